// Stand-in for the Baidu location SDK's BDLocation: a fix without address (street, city and
// address text are null).
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getStreet() {
		return null;
	}

	public String getCity() {
		return null;
	}

	public String getAddrStr() {
		return null;
	}
}
