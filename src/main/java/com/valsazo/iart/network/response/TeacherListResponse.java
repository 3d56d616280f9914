/*
 * Extends the base status envelope with a data list of TeacherInfo beans.
 */
package com.valsazo.iart.network.response;

import com.valsazo.iart.network.bean.TeacherInfo;

import java.util.List;

public class TeacherListResponse extends BaseResponse
{
	public List<TeacherInfo> data;
}
