/*
 * Pairs an image path with its bitmap. PhotoActivity shows only the bitmap, and the two fields are
 * set independently.
 */
package com.zg163.xqtg.model;

import android.graphics.Bitmap;

public class ImageItem {

	private String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
