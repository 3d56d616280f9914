/*
 * Lists courses the student has signed up for. conver fills subject, teacher, start date and
 * prices, shows the certification icon for status 1, maps student_status to a badge and decides
 * whether the comment panel shows. Tapping the row opens CourseDetailStudentActivity with the
 * whole item. The comment button opens CommentCourseActivity for a result, which needs mContext to
 * be an Activity.
 */
package com.valsazo.iart.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.valsazo.iart.CommentCourseActivity;
import com.valsazo.iart.CourseDetailStudentActivity;
import com.valsazo.iart.R;
import com.valsazo.iart.network.bean.TrainingClassInfo;
import com.valsazo.iart.util.DateUtil;

import java.util.List;

/**
 * 已参加课程列表界面适配器
 */
public class JoinCourseListAdapter extends CommonAdapter<TrainingClassInfo> {

	public JoinCourseListAdapter(Context context,
			List<TrainingClassInfo> data) {
		super(context, data, R.layout.view_item_enrollment_course);
	}

	@Override
	public void conver(ViewHolder holder, final TrainingClassInfo item, int position) {
		holder.setText(R.id.tvJoinItemSubject, item.subject);
		holder.setText(R.id.tvJoinItemTeacher, item.teacher);
		holder.setText(R.id.tvJoinItemStartDate, DateUtil.getTime(item.start_time, 0));
		holder.setText(R.id.tvJoinItemNewPrice, item.new_price+"");
		holder.setText(R.id.tvJoinItemUnit, "/"+item.unit);
		TextView tvOldPrice = (TextView) holder.getView(R.id.tvJoinItemOldPrice);
		if (item.old_price > 0) {
			tvOldPrice.setVisibility(View.VISIBLE);
			// With old_price 200 and unit u the text is ¥200/u; a zero or negative old price hides
			// the view instead.
			tvOldPrice.setText("¥"+item.old_price+"/"+item.unit);
			tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 画中划线
		} else {
			tvOldPrice.setVisibility(View.GONE);
		}
		holder.setText(R.id.tvJoinItemJoinCount, item.join_count+"");
		holder.setText(R.id.tvJoinItemScore, item.all_score+"");
		
		holder.getView(R.id.ivJoinItemCert).setVisibility(
				item.status == 1 ? View.VISIBLE : View.GONE);
		
		// 根据状态修改对应UI
		TextView tvStatus = (TextView) holder.getView(R.id.tvJoinItemStatus);
		// Only student_status 1 makes the comment panel visible; 0 and 2 hide it, and any other
		// value leaves both the badge and the panel as they were.
		switch (item.student_status) {
		case 0:
			tvStatus.setText("未处理");
			tvStatus.setTextColor(mContext.getResources().getColor(R.color.red_dark));
			tvStatus.setBackgroundResource(R.drawable.border_untreated);
			holder.getView(R.id.llJoinItemComment).setVisibility(View.GONE);
			break;
		case 1:
			tvStatus.setText("报名通过");
			tvStatus.setTextColor(mContext.getResources().getColor(R.color.blue_light));
			tvStatus.setBackgroundResource(R.drawable.border_ok);
			holder.getView(R.id.llJoinItemComment).setVisibility(View.VISIBLE);
			break;
		case 2:
			tvStatus.setText("未通过");
			tvStatus.setTextColor(mContext.getResources().getColor(R.color.gray));
			tvStatus.setBackgroundResource(R.drawable.border_no);
			holder.getView(R.id.llJoinItemComment).setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		// The whole row opens the details, passing the item itself; FROM_STU_JOIN tells the detail
		// screen which list opened it.
		holder.getConvertView().setClickable(true);
		holder.getConvertView().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 查看详细
				Intent data = new Intent(mContext, CourseDetailStudentActivity.class);
				// The whole item goes into the intent, so TrainingClassInfo must be storable as an
				// intent extra.
				data.putExtra("data", item);
				data.putExtra("from", CourseDetailStudentActivity.FROM_STU_JOIN);
				mContext.startActivity(data);
			}
		});
		
		// 是否可以评论
		if (item.is_comment != 0) {
			// Must run after the switch: a course with a non-zero is_comment hides the panel even
			// when student_status is 1, and placing this earlier would let the switch show the
			// panel again.
			holder.getView(R.id.llJoinItemComment).setVisibility(View.GONE);
		}
		
		// 课程评论按钮点击
		holder.getView(R.id.btnJoinItemComment).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, CommentCourseActivity.class);
				// Only the course id is passed; the result comes back to the hosting Activity
				// under request code 1.
				it.putExtra("id", item.id);
				((Activity)mContext).startActivityForResult(it, 1);
			}
		});
	}

}
