/*
 * Holds the relative folder name used for cached images.
 */
package com.zg163.xqtg;

public class Constants {
    // 图片缓存目录
    public static final String FOLDER_NAME = "xqtg/images";
}
