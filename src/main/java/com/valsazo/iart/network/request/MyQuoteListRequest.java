/*
 * Request body for a user's paged quote list, which also carries coordinates and a city name.
 */
package com.valsazo.iart.network.request;

public class MyQuoteListRequest extends BaseRequest {
    public String user_id;
    public String page_no;
    public String page_size;
    public String latitude;
    public String longitude;
    public String city_name;
}
