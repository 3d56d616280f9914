/*
 * Request body for a search, with a type, the search text and location fields.
 */
package com.valsazo.iart.network.request;

public class SearchRequest extends BaseRequest {
    public String type;
    public String latitude;
    public String longitude;
    public String city_name;
    public String search_str;
}
