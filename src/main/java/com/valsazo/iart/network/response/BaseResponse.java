package com.valsazo.iart.network.response;

/**
 * Common envelope for every response; callers test result_code against "0" before reading data.
 */
public class BaseResponse
{
	// 状态码	result_code	string(50)	必填	0=成功；1=失败
	public String result_code;
	// 状态描述		string(500)			接口调用详细结果描述，仅当错误时必填
	public String result_desc;
	// 请求ID		string(50)			本次请求ID
	public String request_id;
	// 时间戳		string(100)			响应时间戳，格式yyyy-MM-dd HH:mm:ss
	public String timestamp;
}
