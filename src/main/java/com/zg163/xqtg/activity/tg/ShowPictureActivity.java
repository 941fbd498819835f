/*
 * Shows image URLs from the intent as full-screen pages in a ViewPager, with one ImageLoadUtil
 * shared by all pages. The inner adapter inflates a page per position, starts loading its image
 * and adds it to the pager; destroyItem removes it again.
 */
package com.zg163.xqtg.activity.tg;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.utils.ImageLoadUtil;

import java.util.ArrayList;

/**
 * 全屏查看图片，左右滑动切换
 */
public class ShowPictureActivity extends BaseActivity {

	public static String URLS = "urls";
	private ArrayList<String> urls;
	private ImageLoadUtil imageLoadUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		urls = getIntent().getStringArrayListExtra(URLS);
		// A missing extra gives zero pages rather than a null list.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		imageLoadUtil = new ImageLoadUtil();
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new PicturePagerAdapter());
	}

	private class PicturePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View page = LayoutInflater.from(ShowPictureActivity.this).inflate(
					R.layout.image_detail_fragment, null);
			ImageView imageView = (ImageView) page.findViewById(R.id.imageView);
			imageLoadUtil.loadImage(urls.get(position), imageView, false);
			((ViewPager) container).addView(page);
			return page;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the key object and the view are the
			// same.
			return view == object;
		}
	}
}
