/*
 * Binds student publish entries to rows of the find-student list: conver shows the top marker,
 * title, nickname, mobile, hoped price, unit and range, then chooses a built-in avatar. The avatar
 * choice follows the same rules as FindCourseListAdapter: direction picks one of two image sets,
 * the first three type constants pick a specific image, and every other type gets the last image
 * of the set.
 */
package com.valsazo.iart.adapter;

import android.content.Context;
import android.view.View;

import com.valsazo.iart.R;
import com.valsazo.iart.app.IArtConstants;
import com.valsazo.iart.network.bean.StuPublishInfo;

import java.util.List;

/**
 * 寻找学生列表界面适配器
 */
public class FindStuListAdapter extends CommonAdapter<StuPublishInfo> {

	public FindStuListAdapter(Context context, List<StuPublishInfo> data) {
		super(context, data, R.layout.view_item_find_student);
	}

	@Override
	public void conver(ViewHolder holder, StuPublishInfo item, int position) {
		// 是否置顶
		if (item.is_top == 1) {
			// Visibility is set in both branches since a recycled row may still show an earlier
			// item's marker.
			holder.getView(R.id.ivFindStuItemTop).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.ivFindStuItemTop).setVisibility(View.GONE);
		}

		holder.setText(R.id.tvFindStuItemTitle, item.title);
		holder.setText(R.id.tvFindStuItemName, item.nick_name);
		holder.setText(R.id.tvFindStuItemMobile, item.mobile);
		// Numbers are joined with an empty string to pass them as text, so a hope_price of 80
		// becomes "80".
		holder.setText(R.id.tvFindStuItemPrice, item.hope_price + "");
		holder.setText(R.id.tvFindStuItemUnit, item.unit);
		holder.setText(R.id.tvFindStuItemRange, item.range + "");
		// 根据类型加载头像
		if (IArtConstants.TRAINING_DIRECTION[0].equals(item.direction)) {
			// 培训
			if (IArtConstants.TRAINING_TYPE[0].equals(item.type)) {
				// 美术
				holder.setImageResource(R.id.civFindStuItemAvatar, R.drawable.meishuxq);
			} else if (IArtConstants.TRAINING_TYPE[1].equals(item.type)) {
				// 舞蹈
				holder.setImageResource(R.id.civFindStuItemAvatar, R.drawable.wudaoxq);
			} else if (IArtConstants.TRAINING_TYPE[2].equals(item.type)) {
				// 音乐
				holder.setImageResource(R.id.civFindStuItemAvatar, R.drawable.yinyuexq);
			} else {
				// 声乐
				holder.setImageResource(R.id.civFindStuItemAvatar, R.drawable.shengyuexq);
			}
		} else {
			// 招生
			if (IArtConstants.TRAINING_TYPE[0].equals(item.type)) {
				// 美术
				holder.setImageResource(R.id.civFindStuItemAvatar, R.drawable.meishuzy);
			} else if (IArtConstants.TRAINING_TYPE[1].equals(item.type)) {
				// 舞蹈
				holder.setImageResource(R.id.civFindStuItemAvatar, R.drawable.wudaozy);
			} else if (IArtConstants.TRAINING_TYPE[2].equals(item.type)) {
				// 音乐
				holder.setImageResource(R.id.civFindStuItemAvatar, R.drawable.yinyuezy);
			} else {
				// 声乐
				holder.setImageResource(R.id.civFindStuItemAvatar, R.drawable.shengyuezy);
			}
		}
	}
	
}
