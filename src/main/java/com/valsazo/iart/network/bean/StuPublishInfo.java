/*
 * Plain holder for one student publish record: its details, its location and the bidding fields
 * noted below, all as public fields with no logic.
 */
package com.valsazo.iart.network.bean;

public class StuPublishInfo {
    public int id;
    public String title;
    public int student_id;
    public String property;
    public String direction;
    public String unit;
    public String current_level;
    public String nick_name;
    public String mobile;
    public String qq;
    public String type;
    /**
     * hope_price and hope_start_time are numbers here, while AddStuPublishRequest sends the same
     * values as Strings, so the caller converts between the two forms.
     */
    public double hope_price;
    public long hope_start_time;
    public String address;
    public double latitude;
    public double longitude;
    public String city_code;
    public String city_name;
    public String remarks;
    public double range;
    public int auction_count;//报名数量
    public int is_auction;//是否已报名
    public int organize_auction_status;//机构竞价状态
    public double auction_price;//竞价费用
    public int status;//失效状态
    public int order_type;
    public int is_top;
}
