// Stand-in for the Baidu location SDK's LocationClientOption: the options are accepted; the fix
// comes from Android's LocationManager as it is.
package com.baidu.location;

public class LocationClientOption {

	public void setAddrType(String addrType) {
	}

	public void setOpenGps(boolean openGps) {
	}

	/**
	 * Ignored, so fixes stay in Android's WGS84 coordinates rather than the converted ones the
	 * Baidu SDK gives.
	 */
	public void setCoorType(String coorType) {
	}
}
