/*
 * Extends the base status envelope; data nests two CityInfo lists, area_list and hot_area_list,
 * inside an inner class.
 */
package com.valsazo.iart.network.response;

import com.valsazo.iart.network.bean.CityInfo;

import java.util.List;

public class CityListResponse extends BaseResponse
{
	public CityListInfo data;

	public class CityListInfo
	{
		public List<CityInfo> area_list;
		public List<CityInfo> hot_area_list;
	}
}
