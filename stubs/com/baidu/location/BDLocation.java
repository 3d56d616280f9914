package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one location fix.
 */
public class BDLocation {

	double latitude;
	double longitude;
	String city;
	String cityCode;
	String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCityCode() {
		return cityCode;
	}
}
