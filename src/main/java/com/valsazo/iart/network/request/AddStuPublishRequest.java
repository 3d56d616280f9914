/*
 * Request body for publishing a student entry; its fields match StuPublishInfo's input fields but
 * are all Strings, serialized by BaseRequest.toJson.
 */
package com.valsazo.iart.network.request;

public class AddStuPublishRequest extends BaseRequest {
    public String user_id;
    public String title;
    public String property;//属性
    public String direction;//方向
    public String unit;//单位
    public String current_level;//当前水平
    public String nick_name;
    public String mobile;
    public String qq;
    public String type;
    /**
     * The caller must format numeric values such as hope_price as text.
     */
    public String hope_price;
    public String hope_start_time;
    public String address;
    public String latitude;
    public String longitude;
    public String city_code;
    public String city_name;
    public String remarks;
}
