/*
 * Lists every image path from the device's media store, newest first, in a grid where tapping a
 * path toggles its selection. The total selection is limited by what Bimp.selectBitmap already
 * holds plus the paths chosen here, up to MAX_COUNT. The finish button decodes each chosen path to
 * a reduced bitmap and appends it as an ImageItem to Bimp.selectBitmap; cancel finishes without
 * adding anything.
 */
package com.zg163.xqtg.activity.user;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.model.Bimp;
import com.zg163.xqtg.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选择图片，连同已选的最多三张，完成后加入 Bimp.selectBitmap
 */
public class ImageGridActivity extends BaseActivity {

	private static final int MAX_COUNT = 3;
	private List<String> paths = new ArrayList<String>();
	/**
	 * Paths chosen in this screen only; the adapter reads this list to show the check mark.
	 */
	private List<String> selected = new ArrayList<String>();
	private ImageAdapter adapter;
	private Button finishButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);

		// Only the DATA column is requested, so column 0 below is the file path; a null cursor
		// leaves the grid empty.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}

		finishButton = (Button) findViewById(R.id.bt);
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (String path : selected) {
					ImageItem item = new ImageItem();
					item.setImagePath(path);
					// Decoding runs in the click handler, one file per chosen path, before finish.
					item.setBitmap(decodeBitmap(path));
					Bimp.selectBitmap.add(item);
				}
				finish();
			}
		});
		findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		GridView gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String path = paths.get(position);
				// The limit counts images already in Bimp.selectBitmap. For example, with 2
				// already there, one path can be picked here and the next tap shows the toast;
				// tapping a chosen path always unselects it.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (Bimp.selectBitmap.size() + selected.size() < MAX_COUNT) {
					selected.add(path);
				} else {
					Toast.makeText(ImageGridActivity.this, "最多选择3张图片", 3000)
							.show();
				}
				// The label counts only this screen's choices.
				finishButton.setText("完成(" + selected.size() + ")");
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** 按约400像素缩小读取 **/
	private static Bitmap decodeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size, not the pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		// Doubles the sample size while both halved sides stay at least 400. For example,
		// 3000x2000 gives scale 2 (1500x1000), then 4 (750x500), and stops because 375 is below
		// 400, so the decoded image is 750x500.
		while (options.outWidth / (scale * 2) >= 400
				&& options.outHeight / (scale * 2) >= 400) {
			scale *= 2;
		}
		// New options, so inJustDecodeBounds is off and the second pass decodes the pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageGridActivity.this)
						.inflate(R.layout.item_image_grid, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			// Paths are turned into file URIs for ImageLoader.
			ImageLoader.getInstance().displayImage(
					"file://" + paths.get(position), image);
			// A recycled view must have its mark set both ways, since it may previously have shown
			// a selected image.
			convertView.findViewById(R.id.isselected).setVisibility(
					selected.contains(paths.get(position)) ? View.VISIBLE
							: View.GONE);
			return convertView;
		}
	}
}
