package com.valsazo.iart.network.bean;

/**
 * One city of the area lists; field names are the JSON keys.
 */
public class CityInfo {
    public String city_code;
    public String city_name;
}
