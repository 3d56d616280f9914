/*
 * Extends the base status envelope with a data list of StuPublishInfo beans.
 */
package com.valsazo.iart.network.response;

import com.valsazo.iart.network.bean.StuPublishInfo;

import java.util.List;

public class StuPublishResponse extends BaseResponse
{
	public List<StuPublishInfo> data;
}
