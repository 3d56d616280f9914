/*
 * Extends the base status envelope with a data list of plain strings.
 */
package com.valsazo.iart.network.response;

import java.util.List;

public class FileUploadResponse extends BaseResponse
{
	public List<String> data;
}
