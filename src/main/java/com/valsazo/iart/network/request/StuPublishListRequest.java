/*
 * Request body for the student publish list, filtered by property, direction, type, level, city
 * and location.
 */
package com.valsazo.iart.network.request;

public class StuPublishListRequest extends BaseRequest {
    public String user_id;
    public String property;
    public String direction;
    public String type;
    public String current_level;
    public String city_name;
    public String latitude;
    public String longitude;
    public String order_type;//筛选类型
}
