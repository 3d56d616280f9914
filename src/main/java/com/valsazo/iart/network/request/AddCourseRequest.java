/*
 * Request body for adding a training class; all values, including prices, counts and coordinates,
 * are Strings and go out as JSON strings through BaseRequest.toJson.
 */
package com.valsazo.iart.network.request;

public class AddCourseRequest extends BaseRequest {
    public String user_id;
    public String organize_name;
    public String subject;
    public String type;
    public String direction;
    public String teacher;
    public String student_schedule;
    public String remarks;
    /**
     * start_time is text here, while TrainingClassInfo holds it as a long.
     */
    public String start_time;
    public String old_price;
    public String new_price;
    public String address;
    public String unit;
    public String city_name;
    public String city_code;
    public String longitude;
    public String latitude;
    public String all_count;
    public String qq;//qq
    public String mobile;//mobile
    public String teacher_id;
}
