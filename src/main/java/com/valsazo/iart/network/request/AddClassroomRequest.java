/*
 * Request body for adding a classroom; every field is a String, so BaseRequest.toJson sends a
 * price such as "80" as a JSON string, not a number.
 */
package com.valsazo.iart.network.request;

public class AddClassroomRequest extends BaseRequest {
    public String user_id;
    public String address;//地址
    public String title;//机构名称
    public String mobile;//手机
    public String price;//价格
    public String qq;//qq
    public String all_count;//容纳人数
    public String open_time;//开放时间
    public String room_describe;//描述
    public String room_img;//封面图
    public String latitude;
    public String longitude;
    public String city_code;
    public String city_name;
    public String unit;//单位
}
