package com.valsazo.iart.network.response;

import com.valsazo.iart.network.bean.UserInfo;

/**
 * Registration result; data holds the new user's info.
 */
public class RegistResponse extends BaseResponse
{
	// 用户信息	data	User 	用户信息详情
	public UserInfo data;
}
