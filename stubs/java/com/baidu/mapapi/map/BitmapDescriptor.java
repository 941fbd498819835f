// Stand-in for the Baidu map SDK's BitmapDescriptor: names the drawable of a marker icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}

	/**
	 * Empty in this stub; the Baidu SDK frees the bitmap here.
	 */
	public void recycle() {
	}
}
