/*
 * Lists the applicant's own publish entries: conver fills title, hoped price, unit and auction
 * count, turns status into a colored badge, and wires two buttons. The detail button opens
 * PublishDetailActivity for a result with the entry's id and status, which needs mContext to be an
 * Activity. The delete button reuses one shared DeleteRoomWindow, pointing it at this entry before
 * showing it. On success the entry is dropped from mData and the list redrawn.
 */
package com.valsazo.iart.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.valsazo.iart.PublishDetailActivity;
import com.valsazo.iart.R;
import com.valsazo.iart.network.bean.StuPublishInfo;
import com.valsazo.iart.widget.dialog.DeleteRoomWindow;
import com.valsazo.iart.widget.dialog.DeleteRoomWindow.DeleteCallback;

import java.util.List;

/**
 * 申请者看到的课程列表界面适配器
 */
public class CourseApplyListAdapter extends CommonAdapter<StuPublishInfo> {

	/**
	 * One delete window per adapter, created with the adapter's context and reconfigured on every
	 * delete click, so its id, type and callback belong to the last row tapped.
	 */
	private DeleteRoomWindow delWindow;
	
	public CourseApplyListAdapter(Context context, List<StuPublishInfo> data) {
		super(context, data, R.layout.view_item_apply_course);
		
		delWindow = new DeleteRoomWindow(context);
	}

	@Override
	public void conver(ViewHolder holder, final StuPublishInfo item, final int position) {
		holder.setText(R.id.tvCourseApplyItemTitle, item.title);
		holder.setText(R.id.tvCourseApplyItemPrice, item.hope_price+"");
		holder.setText(R.id.tvCourseApplyItemUnit, item.unit);
		holder.setText(R.id.tvCourseApplyItemAction, item.auction_count+"");
		TextView tvStatus = (TextView) holder.getView(R.id.tvCourseApplyItemStatus);
		// Statuses other than 0 and 1 show no badge, so a recycled row keeps none of the previous
		// item's.
		switch (item.status) {
		case 0:
			tvStatus.setText("未处理");
			tvStatus.setTextColor(mContext.getResources().getColor(R.color.red_dark));
			tvStatus.setBackgroundResource(R.drawable.border_untreated);
			break;
		case 1:
			tvStatus.setText("已选择");
			tvStatus.setTextColor(mContext.getResources().getColor(R.color.blue_light));
			tvStatus.setBackgroundResource(R.drawable.border_ok);
			break;
		default:
			tvStatus.setText("");
			tvStatus.setBackgroundResource(0);
			break;
		}
		
		// 查看详细
		holder.getView(R.id.llCourseApplyItemDetail).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, PublishDetailActivity.class);
				it.putExtra("id", item.id);					// 发布id
				it.putExtra("status", item.status);
				// FROM_COURSE_APPLY tells PublishDetailActivity which screen opened it; the result
				// comes back to the hosting Activity with request code 1.
				it.putExtra("from", PublishDetailActivity.FROM_COURSE_APPLY);
				((Activity)mContext).startActivityForResult(it, 1);
			}
		});
		// 删除
		holder.getView(R.id.btnCourseApplyItemDel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The window is reset on each click because all rows share it; type 259 is passed
				// as is, while the room list and the open-course list pass 256 and 258.
				delWindow.setRoomId(item.id);
				delWindow.setType(259);
				delWindow.setDeleteCallback(new DeleteCallback() {
					
					// Runs after the window reports success; it removes by the position captured
					// when this row was bound, then notifyDataSetChanged rebinds every row.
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
