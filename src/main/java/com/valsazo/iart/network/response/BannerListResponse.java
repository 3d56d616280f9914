/*
 * Extends the base status envelope with a data list of Banner beans.
 */
package com.valsazo.iart.network.response;

import com.valsazo.iart.network.bean.Banner;

import java.util.List;

public class BannerListResponse extends BaseResponse
{
	public List<Banner> data;
}
