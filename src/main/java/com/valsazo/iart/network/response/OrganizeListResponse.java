/*
 * Extends the base status envelope with a data list of OrganizeInfo beans.
 */
package com.valsazo.iart.network.response;

import com.valsazo.iart.network.bean.OrganizeInfo;

import java.util.List;

public class OrganizeListResponse extends BaseResponse
{
	public List<OrganizeInfo> data;
}
