/*
 * Extends the base status envelope with a data list of TrainingClassInfo beans.
 */
package com.valsazo.iart.network.response;

import com.valsazo.iart.network.bean.TrainingClassInfo;

import java.util.List;

public class TrainingClassListResponse extends BaseResponse
{
	public List<TrainingClassInfo> data;
}
