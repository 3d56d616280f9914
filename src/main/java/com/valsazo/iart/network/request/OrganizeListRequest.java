/*
 * Request body for the organisation list, with city_name as its only field.
 */
package com.valsazo.iart.network.request;

public class OrganizeListRequest extends BaseRequest {
    public String city_name;
}
