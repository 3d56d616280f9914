package com.valsazo.iart.network.response;

import com.valsazo.iart.network.bean.VCodeInfo;

/**
 * Verification code result; data holds the code info.
 */
public class VCodeResponse extends BaseResponse
{
	// 验证码	data	VCode 	验证码信息详情
	public VCodeInfo data;
}
