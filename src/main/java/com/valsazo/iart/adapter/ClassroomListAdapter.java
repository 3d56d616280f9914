/*
 * Binds classroom entries to rows of the view_item_classroom layout: conver shows a top marker
 * when is_top is 1, then copies title, opening time, price, unit, headcount and range into the
 * row's text views.
 */
package com.valsazo.iart.adapter;

import android.content.Context;
import android.view.View;

import com.valsazo.iart.R;
import com.valsazo.iart.network.bean.ClassroomInfo;

import java.util.List;

/**
 * 教室列表界面适配器
 */
public class ClassroomListAdapter extends CommonAdapter<ClassroomInfo> {

	public ClassroomListAdapter(Context context, List<ClassroomInfo> data) {
		super(context, data, R.layout.view_item_classroom);
	}

	@Override
	public void conver(ViewHolder holder, ClassroomInfo item, int position) {		
		// 是否置顶
		if (item.is_top == 1) {
			// Set in both branches because a reused row may still carry the marker from an earlier
			// item.
			holder.getView(R.id.ivRoomItemTop).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.ivRoomItemTop).setVisibility(View.GONE);
		}
		
		holder.setText(R.id.tvRoomItemTitle, item.title);
		holder.setText(R.id.tvRoomItemOpenTime, item.open_time);
		holder.setText(R.id.tvRoomItemPrice, item.price+"");
		holder.setText(R.id.tvRoomItemUnit, item.unit);
		holder.setText(R.id.tvRoomItemPeople, item.all_count+"");
		holder.setText(R.id.tvRoomItemRange, item.range+"");
	}

}
