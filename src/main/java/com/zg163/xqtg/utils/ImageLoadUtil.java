/*
 * Wraps the Universal Image Loader singleton to show images in ImageViews. Both loadImage
 * overloads first rebuild the shared options field. They use one placeholder for stub, empty URI
 * and failure, plus memory and disc caching, exact scaling and RGB_565 decoding. They then call
 * initImage, which reads that field. When the application flags say neither Wi-Fi nor pictures,
 * the URL is blanked so the loader shows the empty-URI placeholder instead.
 */
package com.zg163.xqtg.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.zg163.xqtg.R;
import com.zg163.xqtg.XiQintgApplication;

public class ImageLoadUtil {

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ImageLoadUtil() {
		this.imageLoader = ImageLoader.getInstance();
	}

	public void loadImage(String imgUrl, int imgSource, ImageView v,
			boolean isFull) {
		options = new DisplayImageOptions.Builder()
				// 设置图片下载期间显示的图片
				.showStubImage(imgSource)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(imgSource)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(imgSource).resetViewBeforeLoading(true)
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();

		// FIT_XY stretches the image to the view bounds, ignoring its aspect ratio; without isFull
		// the view keeps its current scale type.
		if (isFull)
			v.setScaleType(ImageView.ScaleType.FIT_XY);
		// Both flags must be false to skip loading. For example, isWifi false and hasPicture false
		// blank the URL, while hasPicture true still loads on mobile data.
		if (!XiQintgApplication.isWifi && !XiQintgApplication.hasPicture)
			imgUrl = "";

		initImage(imgUrl, v);
	}

	/**
	 * Same steps as the other overload, but the placeholder is fixed to R.drawable.empt.
	 */
	public void loadImage(String imgUrl, ImageView v, boolean isFull) {
		options = new DisplayImageOptions.Builder()
				// 设置图片下载期间显示的图片
				.showStubImage(R.drawable.empt)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.empt)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.empt).resetViewBeforeLoading(true)
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();

		if (isFull)
			v.setScaleType(ImageView.ScaleType.FIT_XY);
		if (!XiQintgApplication.isWifi && !XiQintgApplication.hasPicture)
			imgUrl = "";

		initImage(imgUrl, v);

	}

	/**
	 * Reads the options field set by the caller just before, so it has to follow an options build.
	 * All three listener callbacks are empty.
	 */
	private void initImage(String imgUrl, ImageView v) {
		imageLoader.displayImage(imgUrl, v, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}

				});
	}


	/**
	 * Clears both memory and disc caches, so later loads fetch again.
	 */
	public void clearCache() {
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
	}

	/**
	 * Returns the path of the file the disc cache holds for this URL.
	 */
	public String imagePath(String imgUrl) {
		String path = imageLoader.getDiscCache().get(imgUrl).getPath();
		return path;
	}
}
