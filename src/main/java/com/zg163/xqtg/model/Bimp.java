/*
 * A single process-wide mutable list; PhotoActivity pages through it and removes entries from it.
 */
package com.zg163.xqtg.model;

import java.util.ArrayList;

/**
 * 评价时选中的图片，各页面共用
 */
public class Bimp {

	public static ArrayList<ImageItem> selectBitmap = new ArrayList<ImageItem>();
}
