/*
 * Adds no fields, so it carries only the inherited status fields such as result_code.
 */
package com.valsazo.iart.network.response;

public class UpdateUserInfoResponse extends BaseResponse
{

}
