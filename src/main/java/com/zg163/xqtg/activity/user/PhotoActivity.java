/*
 * Shows the shared selected-image list as full swipeable pages, starting at the index passed in
 * the "ID" extra. PhotoAdapter reads Bimp.selectBitmap live for both its count and its bitmaps, so
 * the pager always mirrors that list. The delete button removes the current entry from the shared
 * list itself. It then either closes the screen when nothing is left or rebuilds the pager on the
 * shortened list.
 */
package com.zg163.xqtg.activity.user;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.model.Bimp;

/**
 * 预览已选的评价图片，从传入的序号开始，可以删除当前图片
 */
public class PhotoActivity extends BaseActivity {

	private ViewPager pager;
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);

		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new PhotoAdapter();
		pager.setAdapter(adapter);
		// A missing "ID" extra defaults to 0, the first image.
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));

		findViewById(R.id.photo_bt_exit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.photo_bt_del).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = pager.getCurrentItem();
						// The removal only happens when the current page still has a matching
						// entry in the list.
						if (index < Bimp.selectBitmap.size()) {
							Bimp.selectBitmap.remove(index);
						}
						if (Bimp.selectBitmap.size() == 0) {
							finish();
						} else {
							// 重新设置适配器，页面按删除后的列表重建
							adapter = new PhotoAdapter();
							pager.setAdapter(adapter);
							// Keeps the same index when it can, and otherwise moves to the new
							// last page. With three images, deleting index 2 leaves size 2, so
							// min(2, 1) shows index 1.
							pager.setCurrentItem(Math.min(index,
									Bimp.selectBitmap.size() - 1));
						}
					}
				});
	}

	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Bimp.selectBitmap.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = new ImageView(PhotoActivity.this);
			imageView.setImageBitmap(Bimp.selectBitmap.get(position)
					.getBitmap());
			((ViewPager) container).addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
