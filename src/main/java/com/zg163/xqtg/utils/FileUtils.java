/*
 * Writes a bitmap as a JPEG at quality 90 into SDPATH on external storage, creating the folder
 * first if needed.
 */
package com.zg163.xqtg.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	// 拍照图片保存目录
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

	/**
	 * 保存为 SDPATH + picName + ".JPEG"
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		try {
			File dir = new File(SDPATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// A file of the same name is overwritten, and an IO failure is only printed, so the
			// caller gets no signal of it.
			FileOutputStream out = new FileOutputStream(new File(dir, picName + ".JPEG"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
