package com.valsazo.iart.network.response;

import com.valsazo.iart.network.bean.UserInfo;

/**
 * Same UserInfo payload as the login and register responses.
 */
public class ForgetPwdResponse extends BaseResponse
{
	// 用户信息	data	User 	用户信息详情
	public UserInfo data;
}
