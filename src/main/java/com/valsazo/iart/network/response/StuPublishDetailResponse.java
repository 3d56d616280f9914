package com.valsazo.iart.network.response;

import com.valsazo.iart.network.bean.QuoteInfo;
import com.valsazo.iart.network.bean.StuPublishInfo;

import java.util.List;

public class StuPublishDetailResponse extends BaseResponse
{
	public PublishDetail data;

	/**
	 * Inner class holding one student request, the quotes on it and the caller's own quote.
	 */
	public class PublishDetail
	{
		// 学生需求信息	student_publish	学生需求信息列表
		public StuPublishInfo student_publish;
		// 竞价详情	organize_auctions	Array 	竞价详情列表
		public List<QuoteInfo> organize_auctions;
		// 是否已报价 0=否；1=是	is_auction	int(11)		
		public int is_auction;
		// 我的报价	auction_price	double	
		public double auction_price;
	}
}
