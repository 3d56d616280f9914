/*
 * Extends the base status envelope with a data list of ClassroomInfo beans.
 */
package com.valsazo.iart.network.response;

import com.valsazo.iart.network.bean.ClassroomInfo;

import java.util.List;

public class ClassroomListResponse extends BaseResponse
{
	public List<ClassroomInfo> data;
}
