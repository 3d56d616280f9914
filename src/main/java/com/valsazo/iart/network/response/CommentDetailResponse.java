package com.valsazo.iart.network.response;

import com.valsazo.iart.network.bean.CommentInfo;

import java.util.List;

public class CommentDetailResponse extends BaseResponse
{
	public CommentDetailInfo data;

	/**
	 * Inner class, so Gson must be able to build it without an outer instance; scores are doubles
	 * and counts ints.
	 */
	public class CommentDetailInfo
	{
		// 培训班ID	training_class_id	Int(11)
		public int training_class_id;
		// 总体评分	all_score	double 
		public double all_score;
		// 服务态度评分	service_score	Double 
		public double service_score;
		// 教学评分	teaching_score	Double 
		public double teaching_score;
		// 描述评分	description_score	Double 
		public double description_score;
		// 评价数	comment_count	Int(11)
		public int comment_count;

		// 用户评价	user_comments	Array User评价列表
		public List<CommentInfo> user_comments;
	}
}
