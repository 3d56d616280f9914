/*
 * Lists the user's own classrooms in the shared classroom row layout. conver fills title, opening
 * time, price, unit and headcount, and hides the range block. It makes the delete label open a
 * shared DeleteRoomWindow, which removes the row from mData on success.
 */
package com.valsazo.iart.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.valsazo.iart.R;
import com.valsazo.iart.network.bean.ClassroomInfo;
import com.valsazo.iart.widget.dialog.DeleteRoomWindow;
import com.valsazo.iart.widget.dialog.DeleteRoomWindow.DeleteCallback;

import java.util.List;

/**
 * 我的教室列表界面适配器
 */
public class MyRoomListAdapter extends CommonAdapter<ClassroomInfo> {

	private DeleteRoomWindow delWindow;
	
	public MyRoomListAdapter(Context context, List<ClassroomInfo> data) {
		super(context, data, R.layout.view_item_classroom);
		
		delWindow = new DeleteRoomWindow(context);
	}

	@Override
	public void conver(ViewHolder holder, final ClassroomInfo item, final int position) {
		holder.setText(R.id.tvRoomItemTitle, item.title);
		holder.setText(R.id.tvRoomItemOpenTime, item.open_time);
		holder.setText(R.id.tvRoomItemPrice, item.price+"");
		holder.setText(R.id.tvRoomItemUnit, item.unit);
		holder.setText(R.id.tvRoomItemPeople, item.all_count+"");
		
		// 没有被查看数 隐藏被查看范围布局
		holder.getView(R.id.llRoomItemRange).setVisibility(View.GONE);			
		// 点击删除该条目
		holder.getView(R.id.tvRoomItemDel).setClickable(true);
		holder.getView(R.id.tvRoomItemDel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delWindow.setRoomId(item.id);
				// Type 256 is passed as is along with the room id; the window is reconfigured on
				// every click because all rows share it.
				delWindow.setType(256);
				delWindow.setDeleteCallback(new DeleteCallback() {
					
					// Removes by the position bound into this listener, then redraws the list.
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
