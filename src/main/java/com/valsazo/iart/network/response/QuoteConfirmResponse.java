package com.valsazo.iart.network.response;

/**
 * data is a plain string, passed unchanged to OnQuoteCallback after confirmation.
 */
public class QuoteConfirmResponse extends BaseResponse
{
	// 出价详情	data	string	出价详情
	public String data;
}
