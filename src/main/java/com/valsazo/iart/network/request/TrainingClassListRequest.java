package com.valsazo.iart.network.request;

/**
 * Request body for the training class list, filtered by direction, type and city and ordered by
 * order_type, with coordinates as Strings.
 */
public class TrainingClassListRequest extends BaseRequest {
    public String user_id;
    public String direction;
    public String type;
    public String city_name;
    public String order_type;
    public String latitude;
    public String longitude;
}
