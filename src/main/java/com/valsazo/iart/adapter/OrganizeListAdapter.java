/*
 * Binds organizations to rows: conver shows the top marker, loads the avatar from a URL, and fills
 * the name, teacher and join counts, a one-decimal score and the certification icon.
 */
package com.valsazo.iart.adapter;

import android.content.Context;
import android.view.View;

import com.valsazo.iart.R;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.OrganizeInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 机构—花园列表界面适配器
 */
public class OrganizeListAdapter extends CommonAdapter<OrganizeInfo> {

	public OrganizeListAdapter(Context context, List<OrganizeInfo> data) {
		super(context, data, R.layout.view_item_garden);
	}

	@Override
	public void conver(ViewHolder holder, OrganizeInfo item, int position) {
		// 是否置顶
		holder.getView(R.id.ivOrganizeItemTop).setVisibility(item.is_top == 1 ? View.VISIBLE : View.GONE);
		// user_photo is appended directly to NetConstants.HOST, so it has to be a path on that
		// host.
		holder.setImageByURL(R.id.civOrganizeItemAvatar, NetConstants.HOST+item.user_photo);
		holder.setText(R.id.tvOrganizeItemName, item.nick_name);
		holder.setText(R.id.tvOrganizeItemTeacher, item.teacher_count+"");
		holder.setText(R.id.tvOrganizeItemJoin, item.join_count+"");
		// The #.0 pattern keeps one decimal and drops a zero integer part, so 4.56 shows as 4.6
		// and 0.5 as .5.
		DecimalFormat df = new DecimalFormat("#.0");
		holder.setText(R.id.tvOrganizeItemScore, df.format(item.organize_score));
		// 是否认证
		holder.getView(R.id.ivOrganizeItemCert).setVisibility(
				item.organize_status == 1 ? View.VISIBLE : View.GONE);
	}

}
