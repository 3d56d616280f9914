/*
 * Binds course comments to rows: conver shows each comment's text, the commenter's nickname and
 * its formatted creation time.
 */
package com.valsazo.iart.adapter;

import android.content.Context;

import com.valsazo.iart.R;
import com.valsazo.iart.network.bean.CommentInfo;
import com.valsazo.iart.util.DateUtil;

import java.util.List;

/**
 * 课程评论列表界面适配器
 */
public class CommentListAdapter extends CommonAdapter<CommentInfo> {

	public CommentListAdapter(Context context, List<CommentInfo> data) {
		super(context, data, R.layout.view_item_comment);
	}

	@Override
	public void conver(ViewHolder holder, CommentInfo item, int position) {
		holder.setText(R.id.tvCommentItemContent, item.content);
		holder.setText(R.id.tvCommentItemName, item.nick_name);
		// create_time is formatted by DateUtil with style 0, the same style the joined-course list
		// uses for start dates.
		holder.setText(R.id.tvCommentItemDate, DateUtil.getTime(item.create_time, 0));
	}

}
