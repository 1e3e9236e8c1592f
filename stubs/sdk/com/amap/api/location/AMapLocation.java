// Stand-in for the AMap location SDK's fix: part of a plain stand-in for the location device.
package com.amap.api.location;

public class AMapLocation {

	private final int errorCode;
	private final String errorInfo;
	private final String province;
	private final String city;
	private final String district;

	AMapLocation(int errorCode, String errorInfo, String province, String city, String district) {
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
		this.province = province;
		this.city = city;
		this.district = district;
	}

	/** 0 when the fix succeeded. */
	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
