/*
 * Binds each TeacherInfo to a teacher row: the avatar loads from NetConstants.HOST plus the photo
 * path, and name, school, years of work and introduction fill text views. The delete button is
 * enabled only when the adapter is built with mode true. Tapping it points one shared
 * DeleteRoomWindow at that teacher's id with type 257, and on a reported success the row leaves
 * mData and the list redraws. Tapping the introduction area opens a dialog with the full text.
 */
package com.valsazo.iart.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.valsazo.iart.R;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.TeacherInfo;
import com.valsazo.iart.widget.dialog.DeleteRoomWindow;

import java.util.List;

public class TeacherListAdapter extends CommonAdapter<TeacherInfo> {
	private DeleteRoomWindow delWindow;
	private boolean mode; // true 删除模式, false 查看模式

	public TeacherListAdapter(Context context, List<TeacherInfo> data, boolean mode) {
		super(context, data, R.layout.view_item_teacher);
		// One window serves every row. Each tap overwrites its id, type and callback before show,
		// so it always acts on the row tapped last.
		delWindow = new DeleteRoomWindow(context);
		this.mode = mode;
	}

	@Override
	public void conver(ViewHolder holder, final TeacherInfo item, final int position) {
		holder.setImageByURL(R.id.civTeacherItemAvatar, NetConstants.HOST + item.teacher_photo);
		holder.setText(R.id.tvTeacherItemName, item.teacher_name);
		holder.setText(R.id.tvTeacherItemSchool, item.school);
		holder.setText(R.id.tvTeacherItemWorkYear, item.work_year + "");
		holder.setText(R.id.tvTeacherItemIntroduce, item.introduction);
		// Only status 1 shows the certificate icon. Any other value uses GONE, so the icon takes
		// no space.
		holder.getView(R.id.ivTeacherItemCert).setVisibility(item.status == 1 ? View.VISIBLE : View.GONE);
		
		holder.getView(R.id.btnTeacherItemDel).setEnabled(mode);
		holder.getView(R.id.btnTeacherItemDel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delWindow.setRoomId(item.id);
				// 删除教师
				delWindow.setType(257);
				delWindow.setDeleteCallback(new DeleteRoomWindow.DeleteCallback() {
					@Override
					public void deleteSucceed() {
						// Removes by the index captured when this row was bound.
						// notifyDataSetChanged then rebinds the visible rows, so later taps
						// capture fresh indexes.
						mData.remove(position);
						notifyDataSetChanged();
					}
				});
				delWindow.show();
			}
		});
		
		holder.getView(R.id.llTeacherItemIntroduce).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext)
				.setTitle("个人简介")
				.setMessage(item.introduction)
				.setPositiveButton("关闭", null)
				.show();
			}
		});
	}

}
