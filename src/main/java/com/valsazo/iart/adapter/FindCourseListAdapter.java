/*
 * Binds training classes to course rows. conver sets the top marker, subject, teacher,
 * organization, prices, join count, score, range and the two certification icons, then picks a
 * built-in avatar. The direction chooses between two image sets: the first direction constant
 * gives one set, and any other value gives the second. Within a set, the first three type
 * constants pick a specific image, and every other type falls to the last image.
 */
package com.valsazo.iart.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.valsazo.iart.R;
import com.valsazo.iart.app.IArtConstants;
import com.valsazo.iart.network.bean.TrainingClassInfo;

import java.util.List;

/**
 * 寻找课程列表界面适配器
 */
public class FindCourseListAdapter extends CommonAdapter<TrainingClassInfo> {

	public FindCourseListAdapter(Context context, List<TrainingClassInfo> data) {
		super(context, data, R.layout.view_item_course);
	}

	@Override
	public void conver(ViewHolder holder, TrainingClassInfo item, int position) {
		// 是否置顶
		if (item.is_top == 1)
			holder.getView(R.id.ivCourseItemTop).setVisibility(View.VISIBLE);
		else
			holder.getView(R.id.ivCourseItemTop).setVisibility(View.GONE);
		
		holder.setText(R.id.tvCourseItemSubject, item.subject);
		holder.setText(R.id.tvCourseItemTeacher, item.teacher);
		holder.setText(R.id.tvCourseItemOrganize, item.organize_name);
		holder.setText(R.id.tvCourseItemNewPrice, item.new_price+"");
		// The slash is added here so the unit reads as a rate after the new price, while the old
		// price below builds its whole ¥price/unit string itself.
		holder.setText(R.id.tvCourseItemUnit, "/"+item.unit);
		TextView tvOldPrice = (TextView) holder.getView(R.id.tvCourseItemOldPrice);
		// The old price shows only when above zero: old_price 150 with unit u gives ¥150/u, struck
		// through, and zero or below hides the view.
		if (item.old_price > 0) {
			tvOldPrice.setVisibility(View.VISIBLE);
			tvOldPrice.setText("¥"+item.old_price+"/"+item.unit);
			// setFlags replaces the paint's whole flag set, leaving just strike-through and
			// anti-aliasing; the flag stays set when the view is later hidden, which has no
			// visible effect while it is GONE.
			tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 画中划线
		} else {
			tvOldPrice.setVisibility(View.GONE);
		}
		holder.setText(R.id.tvCourseItemJoinCount, item.join_count+"");
		holder.setText(R.id.tvCourseItemScore, item.all_score+"");
		holder.setText(R.id.tvCourseItemRange, item.range+"");
		
		// Teacher and organization certification icons each appear only when their own status
		// equals 1.
		holder.getView(R.id.ivCourseItemTeacherCert).setVisibility(
				item.teacher_status == 1 ? View.VISIBLE : View.GONE);
		holder.getView(R.id.ivCourseItemOrgCert).setVisibility(
				item.organize_status == 1 ? View.VISIBLE : View.GONE);
		
		// 根据类型加载头像
		if (IArtConstants.TRAINING_DIRECTION[0].equals(item.direction)) {
			// 培训
			if (IArtConstants.TRAINING_TYPE[0].equals(item.type)) {
				// 美术
				holder.setImageResource(R.id.civCourseItemAvatar, R.drawable.meishuxq);
			} else if (IArtConstants.TRAINING_TYPE[1].equals(item.type)) {
				// 舞蹈
				holder.setImageResource(R.id.civCourseItemAvatar, R.drawable.wudaoxq);
			} else if (IArtConstants.TRAINING_TYPE[2].equals(item.type)) {
				// 音乐
				holder.setImageResource(R.id.civCourseItemAvatar, R.drawable.yinyuexq);
			} else {
				// 声乐
				holder.setImageResource(R.id.civCourseItemAvatar, R.drawable.shengyuexq);
			}
		} else {
			// 招生
			if (IArtConstants.TRAINING_TYPE[0].equals(item.type)) {
				// 美术
				holder.setImageResource(R.id.civCourseItemAvatar, R.drawable.meishuzy);
			} else if (IArtConstants.TRAINING_TYPE[1].equals(item.type)) {
				// 舞蹈
				holder.setImageResource(R.id.civCourseItemAvatar, R.drawable.wudaozy);
			} else if (IArtConstants.TRAINING_TYPE[2].equals(item.type)) {
				// 音乐
				holder.setImageResource(R.id.civCourseItemAvatar, R.drawable.yinyuezy);
			} else {
				// 声乐
				holder.setImageResource(R.id.civCourseItemAvatar, R.drawable.shengyuezy);
			}
		}
	}
}
