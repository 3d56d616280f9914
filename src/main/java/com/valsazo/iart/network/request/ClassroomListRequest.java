/*
 * Request body for a classroom list, with a user id, a city name and coordinates as text.
 */
package com.valsazo.iart.network.request;

public class ClassroomListRequest extends BaseRequest {
    public String user_id;
    public String latitude;
    public String longitude;
    public String city_name;
}
