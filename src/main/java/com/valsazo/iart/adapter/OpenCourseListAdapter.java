/*
 * Lists the courses an organization has opened. conver fills subject, teacher, start date, join
 * count, score and prices, and shows the certification icon for status 1. The detail area opens
 * CourseDetailStudentActivity with the item. Deletes go through one shared DeleteRoomWindow, which
 * removes the row from mData once the deletion succeeds.
 */
package com.valsazo.iart.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.valsazo.iart.CourseDetailStudentActivity;
import com.valsazo.iart.R;
import com.valsazo.iart.network.bean.TrainingClassInfo;
import com.valsazo.iart.util.DateUtil;
import com.valsazo.iart.widget.dialog.DeleteRoomWindow;
import com.valsazo.iart.widget.dialog.DeleteRoomWindow.DeleteCallback;

import java.util.List;

/**
 * 开课列表界面适配器
 */
public class OpenCourseListAdapter extends CommonAdapter<TrainingClassInfo> {

	/**
	 * Created once in the constructor and retargeted on each delete click, so its id, type and
	 * callback match the row last tapped.
	 */
	private DeleteRoomWindow delWindow;
	
	public OpenCourseListAdapter(Context context, List<TrainingClassInfo> data) {
		super(context, data, R.layout.view_item_open_up);
		
		delWindow = new DeleteRoomWindow(context);
	}

	@Override
	public void conver(ViewHolder holder, final TrainingClassInfo item, final int position) {
		holder.setText(R.id.tvOpenCourseItemSubject, item.subject);
		holder.setText(R.id.tvOpenCourseItemTeacher, item.teacher);
		// Start time uses DateUtil style 2, unlike the style 0 used by the joined-course list.
		holder.setText(R.id.tvOpenCourseItemDate, DateUtil.getTime(item.start_time, 2));
		holder.setText(R.id.tvOpenCourseItemJoin, item.join_count+"");
		holder.setText(R.id.tvOpenCourseItemScore, item.all_score+"");
		holder.setText(R.id.tvOpenCourseItemPrice, item.new_price+"");
		holder.setText(R.id.tvOpenCourseItemUnit, item.unit);
		TextView tvOldPrice = (TextView) holder.getView(R.id.tvOpenCourseItemOldPrice);
		holder.getView(R.id.ivOpenCourseItemCert).setVisibility(
				item.status == 1 ? View.VISIBLE : View.GONE);
		
		// Example: old_price 300 and unit u give ¥300/u with a strike-through; zero or below hides
		// the view.
		if (item.old_price > 0) {
			tvOldPrice.setVisibility(View.VISIBLE);
			tvOldPrice.setText("¥"+item.old_price+"/"+item.unit);
			tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 画中划线
		} else {
			tvOldPrice.setVisibility(View.GONE);
		}
		
		// 点击查看详细信息
		holder.getView(R.id.llOpenCourseItemDetail).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 查看详细
				Intent data = new Intent(mContext, CourseDetailStudentActivity.class);
				data.putExtra("data", item);
				// FROM_ORG_OPEN_UP tells the detail screen it was opened from this list; no result
				// is requested.
				data.putExtra("from", CourseDetailStudentActivity.FROM_ORG_OPEN_UP);
				mContext.startActivity(data);
			}
		});
				
		// 点击删除该条目
		holder.getView(R.id.btnOpenCourseItemDel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delWindow.setRoomId(item.id);
				// Type 258 goes to the window together with the course id.
				delWindow.setType(258);
				delWindow.setDeleteCallback(new DeleteCallback() {
					
					@Override
					public void deleteSucceed() {
						// 从数据中移除
						mData.remove(position);
						// 更新界面
						notifyDataSetChanged();
					}
				});
				delWindow.show();
			}
		});
	}

}
