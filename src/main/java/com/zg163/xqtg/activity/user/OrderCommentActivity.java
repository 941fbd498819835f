/*
 * Lets the user write a new comment on an order, or edit an existing one, with a text, a rating
 * picked from three radio buttons, and up to three photos, then uploads it all to the server.
 * Photos live in the shared static list Bimp.selectBitmap. The camera result here adds to it,
 * onRestart redraws it into the three image slots, commit uploads it, and onDestroy clears it. The
 * upload runs on a worker thread, and the handler turns the server's status code into UI actions
 * on the main thread.
 */
package com.zg163.xqtg.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.model.Bimp;
import com.zg163.xqtg.model.Comment;
import com.zg163.xqtg.model.ImageItem;
import com.zg163.xqtg.utils.FileUtils;
import com.zg163.xqtg.utils.HttpUploadUtil;
import com.zg163.xqtg.utils.ImageLoadUtil;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.utils.UserLoginApi;
import com.zg163.xqtg.view.CustomLoading;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderCommentActivity extends BaseActivity {

	/**
	 * Intent extra keys read in onCreate: COMMENT carries the deal id, ORDERID the order id, and
	 * ORDERCOMMENT an existing Comment, whose presence switches the screen into edit mode.
	 */
	public static String COMMENT = "comment";
	public static String ORDERID = "order_id";
	public static String ORDERCOMMENT = "order_comment";
	private LinearLayout ll_popup;

	private CustomLoading loading;
	private EditText commentEditText;
	private RadioGroup group;

	/**
	 * Rating sent as "point". It starts at "5", so a submit without touching the radio group
	 * counts as the good rating; the listener in onCreate maps the three buttons to 5, 3 and 1.
	 */
	private String point = "5";

	private String dealId;

	/**
	 * The three photo slots in index order; slot i displays Bimp.selectBitmap.get(i) once that
	 * entry exists.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;

	private Comment orderComment;

	// 表示sd卡根目录的一个常量字符串
	private String path = Environment.getExternalStorageDirectory().getPath()
			+ "/";

	/**
	 * Message codes: 0 is failure, 1 is success, 2 (login expired) logs in again, 3 re-runs
	 * commit(). The server's "status" value is sent straight through as the code, so any other
	 * status is silently ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				thread = null;
				loading.closeDialog();
				Toast.makeText(OrderCommentActivity.this, "评价提交失败，请稍后再试！",
						3000).show();
				break;
			case 1:
				loading.closeDialog();
				Toast.makeText(OrderCommentActivity.this, "评价提交成功！", 3000)
						.show();
				finish();
				break;

			case 2:
				loading.closeDialog();
				// Logs in again with the stored credentials but does not resend the comment, so
				// the user has to press submit again after the login.
				new UserLoginApi(myContext).login(KeeperInfo.readUserName(myContext), KeeperInfo.readPassword(myContext));
				Toast.makeText(myContext, "用户信息已过期，正在重新登录", 3000).show();
				break;

			case 3:
				// Runs commit on the main thread again, rereading the current text field and photo
				// list and starting a new upload thread; the loading dialog was not closed, and
				// commit shows it again.
				commit();
				break;

			default:
				break;
			}
		};
	};
	private Thread thread;
	private String orderId;
	private boolean isUpdate = false;
	private ImageLoadUtil imageLoadUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.activity_comment,
				null);
		setContentView(parentView);
		// The result code is set before anything else, so the caller receives 88888 however this
		// activity finishes.
		setResult(88888);
		orderComment = (Comment) getIntent().getSerializableExtra(ORDERCOMMENT);
		dealId = getIntent().getStringExtra(COMMENT);
		orderId = getIntent().getStringExtra(ORDERID);
		group = (RadioGroup) findViewById(R.id.comment_group);
		imageView1 = (ImageView) findViewById(R.id.show_image1);
		imageView2 = (ImageView) findViewById(R.id.show_image2);
		imageView3 = (ImageView) findViewById(R.id.show_image3);
		imageViews.add(imageView1);
		imageViews.add(imageView2);
		imageViews.add(imageView3);
		commentEditText = (EditText) findViewById(R.id.comment_content);
		loading = new CustomLoading(OrderCommentActivity.this, "评价提交中...");
		imageLoadUtil = new ImageLoadUtil();
		// Edit mode: image i of the comment goes into slot i. These remote images are not added to
		// Bimp.selectBitmap, so showPic and commit still treat the slots as empty.
		if (orderComment != null) {
			isUpdate = true;
			commentEditText.setText(orderComment.getTitle());
			for (int i = 0; i < orderComment.getImages().size(); i++) {
				imageLoadUtil.loadImage(orderComment.getImages().get(i),
						imageViews.get(i), true);
			}
		}

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.comment_good:
					point = "5";
					break;

				case R.id.comment_zhong:
					point = "3";
					break;

				case R.id.comment_cha:
					point = "1";
					break;
				}
			}
		});
		init();
	}

	public void init() {
		// Builds the bottom popup with camera, album and cancel choices. The background drawable,
		// set alongside focusable and outside-touchable, lets a touch outside the window close it.
		pop = new PopupWindow(OrderCommentActivity.this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the dimmed area around the panel closes the popup just like cancel.
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// The album choice opens ImageGridActivity; when the user comes back, onRestart redraws
		// the slots from Bimp.selectBitmap.
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OrderCommentActivity.this,
						ImageGridActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	public void doBack(View view) {
		finish();
	}

	/**
	 * Chooses between previewing and adding a photo. With n photos selected, the slots before n
	 * open PhotoActivity, and the slot at n opens the popup. Example: with n = 1, show_image1
	 * previews and show_image2 or show_image3 opens the popup; with n = 2, only show_image3 opens
	 * it. The view's tag must be integer text, because it is parsed as the preview index.
	 */
	public void showPic(View view) {
		InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard so it does not cover the popup or the preview.
		inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		final int size = Bimp.selectBitmap.size();
		final int id = view.getId();
		if (size == 3) {
			Intent intent = new Intent(OrderCommentActivity.this,
					PhotoActivity.class);
			intent.putExtra("ID", Integer.parseInt(String.valueOf(view.getTag())));
			startActivity(intent);
		} else if (size == 2) {
			if (id == R.id.show_image3) {
				ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			} else {
				Intent intent = new Intent(OrderCommentActivity.this,
						PhotoActivity.class);
				intent.putExtra("ID", Integer.parseInt(String.valueOf(view.getTag())));
				startActivity(intent);
			}
		} else if (size == 1) {
			if (id == R.id.show_image1) {
				Intent intent = new Intent(OrderCommentActivity.this,
						PhotoActivity.class);
				intent.putExtra("ID", Integer.parseInt(String.valueOf(view.getTag())));
				startActivity(intent);
			} else {
				ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		} else {
			ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.activity_translate_in));
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		}
	}

	public void onCommit(View view) {
		commit();
	}

	/**
	 * An empty text only shows a toast, and nothing is sent. Edit mode sends message_id; a new
	 * comment sends deal_id, city_id and order_id instead. Both send point, content and token.
	 */
	private void commit() {
		String contentString = ((EditText) findViewById(R.id.comment_content))
				.getText().toString();
		if (!contentString.equals("")) {
			Map<String, String> params = new HashMap<String, String>();
			if (isUpdate) {
				params.put("message_id", orderComment.getId());
				params.put("point", point);
			} else {
				params.put("deal_id", dealId);
				params.put("point", point);
				params.put("city_id", XiQintgApplication.cityId);
				params.put("order_id", orderId);
			}
			params.put("content", contentString);
			params.put("token", XiQintgApplication.token);

			Map<String, String> files = new HashMap<String, String>();
			// File keys are image1 to image3, numbered by list index plus one, and each value is a
			// local file path.
			for (int i = 0; i < Bimp.selectBitmap.size(); i++) {
				LogUtil.e("", "bitmap url is ---------"+ Bimp.selectBitmap.get(i).getImagePath());
				files.put("image" + (i+1), Bimp.selectBitmap.get(i).getImagePath());
			}
			loading.showDialog();
			// The network call runs off the main thread; every outcome is posted back through the
			// handler, because views must not be touched from this thread.
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String resultString = "";
						if (isUpdate) {
							resultString = HttpUploadUtil.uploadToServer2(HttpConstants.SERIVCE_IP + HttpConstants.COMMENTUPDATE,
									params, files);
						} else {
							resultString = HttpUploadUtil.uploadToServer2(
									HttpConstants.SERIVCE_IP + HttpConstants.COMMENT, params, files);
						}
						// This log line parses the reply before the status check. A reply that is
						// not JSON or has no "info" throws here and ends in the catch that sends
						// 0.
						LogUtil.e("", "result is ---------"+ new JSONObject(resultString).getString("info"));
						if (resultString.contains("status")) {
							String status = new JSONObject(resultString)
									.getString("status");
							// The status string becomes msg.what, so "1" means success and "2"
							// means re-login. A non-numeric status throws NumberFormatException
							// and is reported as failure.
							handler.sendEmptyMessage(Integer.valueOf(status));
						}else {
							handler.sendEmptyMessage(0);
						}

					} catch (EOFException eof) {
						// Retry the submission
						handler.sendEmptyMessage(3);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}
			});
			thread.start();
		} else {
			Toast.makeText(OrderCommentActivity.this, "请输入您反馈的内容！", 3000).show();
		}
	}

	// 照相获取图片
	public static final int MEDIA_TYPE_IMAGE = 1;
	private static final String LOG_TAG = "ShowCamera";
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	/**
	 * Request code shared by photo() and onActivityResult to recognise the camera result.
	 */
	private static final int TAKE_PICTURE = 1;
	private PopupWindow pop = null;
	private View parentView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// Photos beyond the third are dropped.
			if (Bimp.selectBitmap.size() < 3 && resultCode == RESULT_OK) {
				String fileName = String.valueOf(System.currentTimeMillis());
				// With no output file given to the capture intent, the camera returns a small
				// bitmap in the "data" extra. It is saved under a millisecond timestamp name.
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);

				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				// This path has to match the file saveBitmap writes, since commit uploads photos
				// by path and not by bitmap.
				takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".JPEG");
				Bimp.selectBitmap.add(takePhoto);
			}
			break;
		}
	}

	/**
	 * Number of selected photos as of the last onRestart.
	 */
	private int chooseIndex = 0;

	protected void onRestart() {
		super.onRestart();
		// Called when returning from the camera, album or preview. Slots below the photo count
		// show their bitmaps, and the remaining slots show the plus icon.
		chooseIndex = Bimp.selectBitmap.size();
		for (int i = 0; i < 3; i++) {
			if (i < chooseIndex) {
				imageViews.get(i)
						.setImageBitmap(Bimp.selectBitmap.get(i).getBitmap());
			} else {
				imageViews.get(i).setImageResource(R.drawable.jia);
			}
		}
		if (chooseIndex == 0) {
			for (int index = 0; index < imageViews.size(); index++) {
				imageViews.get(index).setImageResource(R.drawable.jia);
			}
		}
	}

	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The result is handled in onActivityResult under TAKE_PICTURE.
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The list is static, so without this clear the photos would still be selected the next
		// time a comment screen opens.
		if (Bimp.selectBitmap.size() != 0)
			Bimp.selectBitmap.clear();
	}
	
}
