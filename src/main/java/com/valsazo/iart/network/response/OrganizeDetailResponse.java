/*
 * Extends the base status envelope with a single UserInfo bean as data.
 */
package com.valsazo.iart.network.response;

import com.valsazo.iart.network.bean.UserInfo;

public class OrganizeDetailResponse extends BaseResponse
{
	public UserInfo data;
}
