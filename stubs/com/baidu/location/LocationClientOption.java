package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption: the stand-in client ignores the
 * options, so the setters keep nothing.
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setCoorType(String coorType) {
	}

	public void setProdName(String prodName) {
	}
}
