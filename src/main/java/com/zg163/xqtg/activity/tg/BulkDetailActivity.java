/*
 * Shows one group-buy deal. onCreate reads the deal id from the intent extra keyed by BULKNAME,
 * sets the collect icon from the local database and asks the server for the detail. The reply
 * reaches doResult, which fills the shared BulkDetail holder and the bulk field through the parse
 * helpers, then draws every section through initViewValue and showDetailPart. The public handlers
 * that take a View read those same fields, so buyNow, onCollect and onShare return early until a
 * load has set bulk. A user who must log in before buying goes through UserActivity and returns
 * through onActivityResult.
 */
package com.zg163.xqtg.activity.tg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.activity.merchants.MerchantDetailActivity;
import com.zg163.xqtg.activity.user.UserActivity;
import com.zg163.xqtg.db.DBManager;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.Bulk;
import com.zg163.xqtg.model.BulkDetail;
import com.zg163.xqtg.model.Comment;
import com.zg163.xqtg.model.DetailPackage;
import com.zg163.xqtg.model.Merchant;
import com.zg163.xqtg.utils.ImageLoadUtil;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.utils.ShareUtil;
import com.zg163.xqtg.utils.XiQintgUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulkDetailActivity extends BaseActivity {

	/**
	 * Intent extra key for the deal id. toPicText also uses it as the bundle key for the Bulk
	 * object.
	 */
	public static String BULKNAME = "bulk";
	private TextView detailName;
	private TextView subName;
	private TextView sellNum;
	private ImageView imageView;
	private TextView currentPrice, currentPrice1;
	private TextView orignalPrice, orignalPrice1;
	private TextView endTime;
	/**
	 * Deal id taken from the intent. It is sent as the request's id parameter and is also used for
	 * the collect lookup, the share link and the child screens.
	 */
	private String bulkId;
	/**
	 * Icon of the deal, taken from the reply and passed to the share dialog.
	 */
	private String imageUrl;
	/**
	 * Holder filled by doResult. Lists it never receives stay null, and each show method hides its
	 * section when its list is null.
	 */
	private BulkDetail bulkDetail;
	private Bulk bulk;

	private LinearLayout merchantLayouts, bulksLayouts;
	private ImageLoadUtil imageLoadUtil;
	private WebView mustKnowView;
	private TextView packageRemark;
	private LinearLayout packagesLayout;
	private LinearLayout commentLayout;
	private TextView commentCount, commentPoint;
	/**
	 * totalCount text from the reply. The value "0" switches the review header to its no-reviews
	 * state.
	 */
	private String count;
	/**
	 * Good plus medium reviews divided by all three counts, so it lies between 0 and 1.
	 */
	private float point;
	/**
	 * Number of comment rows drawn by showCommentList, capped at 2.
	 */
	private int commentNum;
	private ImageButton collectButton;
	/**
	 * Mirrors whether this deal has a row in the local collect table. onCollect flips the flag and
	 * the row together.
	 */
	private boolean isCollect;
	private DBManager dbManager;
	private RelativeLayout commentTotal;

	private static String SHAREURL = "http://www.shop.example/touch.php/Client/Share/deal?id=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bulk_detail);
		dbManager = new DBManager(this);
		Intent intent = getIntent();
		bulkId = intent.getStringExtra(BULKNAME);

		imageLoadUtil = new ImageLoadUtil();

		initView();
		// This call only starts the request. doResult, reached from its callback, writes into
		// bulkDetail, which is assigned just below.
		getBulkDetail(bulkId);

		bulkDetail = new BulkDetail();

		// queryCollectCursor reports whether this id is already collected, and the icon is set to
		// match.
		isCollect = dbManager.queryCollectCursor(bulkId);
		if (isCollect) {
			collectButton.setImageResource(R.drawable.collect_choose);
		} else {
			collectButton.setImageResource(R.drawable.collect);
		}

	}

	/**
	 * Binds the views once. The two price pairs show the same values in two places of the layout,
	 * and both original prices get a strike-through.
	 */
	private void initView() {

		detailName = (TextView) findViewById(R.id.detail_name);
		subName = (TextView) findViewById(R.id.detail_subname);
		sellNum = (TextView) findViewById(R.id.sell);
		imageView = (ImageView) findViewById(R.id.bulk_img);
		currentPrice = (TextView) findViewById(R.id.detail_bulk_price1);
		orignalPrice = (TextView) findViewById(R.id.detail_price1);
		// 设置中划线
		orignalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		currentPrice1 = (TextView) findViewById(R.id.detail_bulk_price);
		orignalPrice1 = (TextView) findViewById(R.id.detail_price);
		// 设置中划线
		orignalPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		endTime = (TextView) findViewById(R.id.time);

		merchantLayouts = (LinearLayout) findViewById(R.id.merchant_list);
		bulksLayouts = (LinearLayout) findViewById(R.id.bulks_list);

		mustKnowView = (WebView) findViewById(R.id.webview);

		packagesLayout = (LinearLayout) findViewById(R.id.package_list);
		packageRemark = (TextView) findViewById(R.id.package_remark);

		commentLayout = (LinearLayout) findViewById(R.id.comment_list);
		collectButton = (ImageButton) findViewById(R.id.collect);

		commentCount = (TextView) findViewById(R.id.comments_count);
		commentPoint = (TextView) findViewById(R.id.hp_point);
		commentTotal = (RelativeLayout) findViewById(R.id.comment_total);
	}

	/**
	 * Fills the header from bulk, so it must run after getDeal. The original price gets the yuan
	 * suffix; the current price is shown as received.
	 */
	private void initViewValue() {
		detailName.setText(bulk.getName());
		subName.setText(bulk.getBrief());
		sellNum.setText("已售" + bulk.getBuy_count());

		currentPrice.setText(bulk.getCurrent_price());
		orignalPrice.setText(bulk.getOrigin_price() + "元");

		currentPrice1.setText(bulk.getCurrent_price());
		orignalPrice1.setText(bulk.getOrigin_price() + "元");

	}

	/**
	 * Opens the gallery with the deal's imglist. When imglist was empty or "null", the list passed
	 * is null.
	 */
	public void toShowPic(View view) {
		Intent intent = new Intent();
		intent.setClass(BulkDetailActivity.this, ShowPictureActivity.class);
		intent.putStringArrayListExtra(ShowPictureActivity.URLS,
				bulkDetail.getImags());
		startActivity(intent);
	}

	/**
	 * Request code that links the login screen opened by buyNow to onActivityResult.
	 */
	private int requestCode = 1000;

	/**
	 * A logged-in user goes straight to order creation with the Serializable bulk. Anyone else is
	 * sent to UserActivity with ISBUY set and comes back through onActivityResult.
	 */
	public void buyNow(View view) {
		// 详情未加载成功时不能购买
		if (bulk == null) {
			return;
		}
		if (XiQintgApplication.isLogin) {
			Intent intent = new Intent();
			intent.setClass(BulkDetailActivity.this, OrderCreatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(OrderCreatActivity.ORDERBULK, bulk);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(BulkDetailActivity.this, UserActivity.class);
			intent.putExtra(UserActivity.ISBUY, true);
			startActivityForResult(intent, requestCode);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The parameter requestCode shadows the field, hence this.requestCode. Only a reply to the
		// buyNow login that carries result code 8888 continues to order creation; any other result
		// leaves the user on this screen.
		if (this.requestCode == requestCode && resultCode == 8888) {
			Intent intent = new Intent();
			intent.setClass(BulkDetailActivity.this, OrderCreatActivity.class);

			Bundle bundle = new Bundle();
			bundle.putSerializable(OrderCreatActivity.ORDERBULK, bulk);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Sends the deal id as parameter id. On success the reply text goes to doResult; otherwise the
	 * text carried by the result is shown in a toast.
	 */
	private void getBulkDetail(String tId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", tId);

		ApiAsyncTask.getObject(this, "数据加载中...", true, HttpConstants.DDETAIL,
				params, new AjaxCallBack() {

					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							LogUtil.e("", "result is --------"
									+ result.getObj().toString());

							String resultsString = result.getObj().toString();
							doResult(resultsString);
						} else {
							Toast.makeText(BulkDetailActivity.this,
									result.getObj().toString(), 3000).show();
						}
					}
				});
	}

	/**
	 * Reply shape: status "0" means failure with an info message, and any other status carries
	 * data with comments, deal, deals, bizs, messagecount and messages. A JSONException stops the
	 * rest of the method, for example a reply without bizs still updates the review header but
	 * draws no detail.
	 */
	protected void doResult(String resultsString) {
		try {
			JSONObject jsonObject = new JSONObject(resultsString);
			String status = jsonObject.getString("status");
			if (status.equals("0")) {
				String info = jsonObject.getString("info");
				Toast.makeText(BulkDetailActivity.this, info, 3000).show();
			} else {
				JSONObject object = (JSONObject) jsonObject.get("data");

				// Runs first and catches its own errors, so the review header is filled even when
				// later parsing fails.
				showCommentItem(object);
				JSONObject deal = object.getJSONObject("deal");
				imageUrl = deal.getString("icon");

				List<Bulk> bulks = null;
				// A missing related-deal list arrives as the text "null". bulks then stays null,
				// and bulksShow hides the related section.
				if (!object.getString("deals").equals("null")) {
					JSONArray bulksArray = object.getJSONArray("deals");
					bulks = getBulks(bulksArray);
					bulkDetail.setBulks(bulks);// 相关推荐实体信息
				}
				// bizs is read without a check, so if it is absent or not an array, getJSONArray
				// throws and nothing below it is drawn.
				JSONArray merchantArray = object.getJSONArray("bizs");

				List<Comment> comments = null;
				// When messagecount is "0" the messages array is not read. comments stays null,
				// and showCommentList hides the review section.
				if (!object.getString("messagecount").equals("0")) {
					JSONArray commentsArray = object.getJSONArray("messages");
					comments = getComments(commentsArray);
					bulkDetail.setComments(comments);// 评论实体信息
				}

				List<Merchant> merchants = getMerchant(merchantArray);

				bulkDetail.setMerchants(merchants);// 商家实体信息
				// getDeal is what creates and fills the field bulk, so it must run before
				// initViewValue, which reads bulk. Until a load succeeds, bulk is null:
				// buyNow, onCollect and onShare then do nothing.
				getDeal(bulkDetail, object.getJSONObject("deal"));// 详情实体信息

				LogUtil.e("", "remark is ---------"
						+ bulkDetail.getDetailsremark());
				LogUtil.e("", "endtime is --------" + bulkDetail.getEndTime());
				LogUtil.e("", "notes is ----------" + bulkDetail.getNotes());
				// Guarded because an empty bizs array yields an empty merchant list.
				if (!bulkDetail.getMerchants().isEmpty()) {
					LogUtil.e("", "merchant phone is ----------"
							+ bulkDetail.getMerchants().get(0).getMerchantPhones());
				}
				// Draws the header first, then the remaining sections; both read what getDeal has
				// just stored.
				initViewValue();
				showDetailPart();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * good, medium and bad arrive as strings and are parsed to ints. Example: 18 good, 1 medium
	 * and 1 bad give 19/20 = 0.95, which is formatted as "95.00%".
	 */
	private void showCommentItem(JSONObject object) {
		try {
			JSONObject jsonObject = object.getJSONObject("comments");
			count = jsonObject.getString("totalCount");

			int good = Integer.valueOf(jsonObject.getString("good"));
			int medium = Integer.valueOf(jsonObject.getString("medium"));
			int bad = Integer.valueOf(jsonObject.getString("bad"));

			// The cast to float happens before dividing, so the result is not cut to 0 by integer
			// division. With all three counts at zero, the result is NaN rather than an exception.
			point = (float) (good + medium) / (good + medium + bad);
			DecimalFormat df1 = new DecimalFormat("0.00%"); // 百分比格式，保留两位小数
			String showPoint = df1.format(point);

			// A total of "0" hides the rate and disables the header row.
			if (count.equals("0")) {
				commentPoint.setVisibility(View.GONE);
				commentCount.setText("暂无评价");
				commentTotal.setEnabled(false);
			} else {
				commentCount.setText("评价:" + count);
				commentPoint.setText("好评率:" + showPoint);
			}
			// Colours the part after the colon. "暂无评价" has no colon and stays plain.
			setTextColor(commentCount);
			setTextColor(commentPoint);

			LogUtil.e("", "point is ---------" + showPoint);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 将JSonArray转化为相关团购实体类的list
	 */
	private List<Bulk> getBulks(JSONArray array) {
		// Each element must carry all eight string keys. The first element that lacks one ends the
		// loop, and the deals parsed before it are returned; the other list helpers follow the
		// same partial-list rule.
		List<Bulk> bulks = new ArrayList<Bulk>();
		try {
			for (int i = 0; i < array.length(); i++) {
				Bulk bulk = new Bulk();
				JSONObject jsonObject = (JSONObject) array.get(i);
				String id = jsonObject.getString("id");
				bulk.setId(id);
				String name = jsonObject.getString("name");
				bulk.setName(name);
				String sub_name = jsonObject.getString("sub_name");
				bulk.setSub_name(sub_name);
				String img = jsonObject.getString("icon");
				bulk.setImg(img);
				String brief = jsonObject.getString("brief");
				bulk.setBrief(brief);
				String origin_price = jsonObject.getString("origin_price");
				bulk.setOrigin_price(origin_price);
				String current_price = jsonObject.getString("current_price");
				bulk.setCurrent_price(current_price);
				String buy_count = jsonObject.getString("buy_count");
				bulk.setBuy_count(buy_count);

				bulks.add(bulk);
			}
			return bulks;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bulks;
	}

	/**
	 * 将JSonArray转换为商家实体类的list
	 */
	private List<Merchant> getMerchant(JSONArray array) {
		// Each business needs a tels array, whose entries are read by getPhones. A business
		// without one ends the loop, and the merchants parsed so far are returned.
		List<Merchant> merchants = new ArrayList<Merchant>();
		try {
			for (int i = 0; i < array.length(); i++) {
				Merchant merchant = new Merchant();

				JSONObject jsonObject = (JSONObject) array.get(i);

				String id = jsonObject.getString("id");
				merchant.setId(id);

				String name = jsonObject.getString("name");
				merchant.setMerchantName(name);

				String xpoint = jsonObject.getString("ypoint");
				merchant.setXpoint(xpoint);

				String ypoint = jsonObject.getString("xpoint");
				merchant.setYpoint(ypoint);

				String address = jsonObject.getString("address");
				merchant.setMerchantAddress(address);

				JSONArray phoneArray = jsonObject.getJSONArray("tels");
				List<String> phones = getPhones(phoneArray);
				merchant.setMerchantPhones(phones);

				merchants.add(merchant);
			}
			return merchants;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return merchants;
	}

	/**
	 * Each phone entry is turned into text with toString, so entries that are numbers and entries
	 * that are strings are both kept.
	 */
	private List<String> getPhones(JSONArray array) {
		List<String> phones = new ArrayList<String>();
		try {
			for (int i = 0; i < array.length(); i++) {
				phones.add(array.get(i).toString());
			}
			return phones;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phones;
	}

	/**
	 * 将JsonArray转换为评论实体类的list
	 */
	private List<Comment> getComments(JSONArray array) {
		// imgs given as the text "null" becomes an empty list, so every parsed comment has a
		// non-null image list. reply is kept as text and may be "null", which showCommentList
		// treats as no reply.
		List<Comment> comments = new ArrayList<Comment>();
		try {
			for (int i = 0; i < array.length(); i++) {
				Comment comment = new Comment();
				JSONObject jsonObject = (JSONObject) array.get(i);

				String id = jsonObject.getString("id");
				comment.setId(id);

				String title = jsonObject.getString("title");
				comment.setTitle(title);

				String time = jsonObject.getString("create_time");
				comment.setCreatTime(time);

				String username = jsonObject.getString("user_name");
				comment.setUserName(username);

				String point = jsonObject.getString("point");
				comment.setPoint(point);

				if (jsonObject.getString("imgs").equals("null")) {
					comment.setImages(new ArrayList<String>());
				} else {
					JSONArray imageArray = jsonObject.getJSONArray("imgs");
					comment.setImages(getImages(imageArray));
				}
				String response = jsonObject.getString("reply");
				comment.setResponse(response);

				comments.add(comment);
			}
			return comments;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comments;
	}

	/**
	 * 根据json类获取详情实体信息
	 */
	private void getDeal(BulkDetail bulkDetail, JSONObject jsonObject) {
		// Writes into both the holder passed in and the bulk field. bulk is created before any key
		// is read, and the exception is caught here, so a failure part-way leaves a non-null bulk
		// holding only the fields set so far, and doResult still goes on to draw it.
		try {

			bulk = new Bulk();
			String endTime = jsonObject.getString("end_time");
			bulkDetail.setEndTime(endTime);
			String notes = jsonObject.getString("notes");
			bulkDetail.setNotes(notes);

			String remark = jsonObject.getString("detailsremark");
			// A detailsremark of "null" is shown as an empty remark.
			String details = remark.equals("null") ? "" : remark;
			bulkDetail.setDetailsremark(details);

			// details that is empty or "null" leaves packages null, and showPackages then hides
			// the package section.
			if (!jsonObject.getString("details").equals("")
					&& !jsonObject.getString("details").equals("null")) {
				JSONArray packageArray = jsonObject.getJSONArray("details");
				List<DetailPackage> packages = getPackages(packageArray);
				bulkDetail.setPackages(packages);
			}
			// An empty string or JSON null means "no images".
			if (!jsonObject.getString("imglist").equals("")
					&& !jsonObject.getString("imglist").equals("null")) {
				JSONArray imageArray = jsonObject.getJSONArray("imglist");
				bulkDetail.setImags(getImages(imageArray));

			}

			// The id comes from the intent, not the reply, so collect and share use the id that
			// was requested.
			bulk.setId(bulkId);
			bulk.setCurrent_price(jsonObject.getString("current_price"));
			bulk.setOrigin_price(jsonObject.getString("origin_price"));
			bulk.setBuy_count(jsonObject.getString("buy_count"));
			bulk.setName(jsonObject.getString("name"));
			bulk.setImg(jsonObject.getString("icon"));
			bulk.setBrief(jsonObject.getString("brief"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each package is an inner array. One element gives content only; two add a count; three or
	 * more add a total and ignore the rest. Example: ["Set A","1","99"] gives content Set A, count
	 * 1 and total 99. An empty inner array throws on get(0) and ends the loop, keeping the
	 * packages parsed so far.
	 */
	private List<DetailPackage> getPackages(JSONArray array) {
		List<DetailPackage> detailPackages = new ArrayList<DetailPackage>();
		try {
			for (int i = 0; i < array.length(); i++) {
				DetailPackage detailPackage = new DetailPackage();
				if (array.getJSONArray(i).length() == 1) {
					detailPackage.setContent(array.getJSONArray(i).get(0)
							.toString());
					detailPackages.add(detailPackage);
				} else if (array.getJSONArray(i).length() == 2) {
					detailPackage.setContent(array.getJSONArray(i).get(0)
							.toString());
					detailPackage.setCount(array.getJSONArray(i).get(1)
							.toString());
					detailPackages.add(detailPackage);
				} else {
					detailPackage.setContent(array.getJSONArray(i).get(0)
							.toString());
					detailPackage.setCount(array.getJSONArray(i).get(1)
							.toString());
					detailPackage.setTotal(array.getJSONArray(i).get(2)
							.toString());
					detailPackages.add(detailPackage);
				}
			}
			return detailPackages;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detailPackages;
	}

	/**
	 * imglist and the comment imgs share this shape: an array of objects whose img field holds the
	 * picture URL. Order is kept, so index 0 becomes the header image.
	 */
	private ArrayList<String> getImages(JSONArray array) {
		ArrayList<String> imageList = new ArrayList<String>();
		LogUtil.e("", "array is =====" + array.toString());

		try {
			for (int i = 0; i < array.length(); i++) {
				imageList.add(((JSONObject) array.get(i)).getString("img"));
			}
			return imageList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageList;

	}

	/**
	 * 展示详情实体信息
	 */
	private void showDetailPart() {
		// Each line is a prefix followed by its value. A remark that getDeal turned empty still
		// shows its prefix.
		endTime.setText("结束:" + bulkDetail.getEndTime());
		packageRemark.setText("备注：" + bulkDetail.getDetailsremark());
		// The first entry of imglist is used as the header image, when the deal has one.
		if (bulkDetail.getImags() != null && !bulkDetail.getImags().isEmpty()) {
			LogUtil.e("", "url is ----------" + bulkDetail.getImags().get(0));
			imageLoadUtil.loadImage(bulkDetail.getImags().get(0), imageView, true);
		}
		merchantsShow();
		bulksShow();
		showMustAbout();
		showPackages();
		showCommentList();
	}

	/**
	 * 详情中有关商家的信息
	 */
	private void merchantsShow() {
		// Inflates one row per merchant and appends it to merchantLayouts, in the order of bizs.
		for (int i = 0; i < bulkDetail.getMerchants().size(); i++) {
			final Merchant merchant = bulkDetail.getMerchants().get(i);

			View view = LayoutInflater.from(BulkDetailActivity.this).inflate(
					R.layout.bulk_detail_merchant_item, null);
			view.setClickable(true);
			view.setBackgroundResource(R.drawable.list_item_selected);
			TextView merchantName = (TextView) view
					.findViewById(R.id.bulk_merchant_name);
			TextView merchantAddress = (TextView) view
					.findViewById(R.id.bulk_merchant_address);
			// Declared final so the listeners below can read the number these views show at click
			// time.
			final TextView phone1 = (TextView) view.findViewById(R.id.phone1);
			final TextView phone2 = (TextView) view.findViewById(R.id.phone2);
			phone1.setClickable(true);
			phone2.setClickable(true);

			View phoneView = view.findViewById(R.id.mid_view);

			merchantName.setText(merchant.getMerchantName());
			merchantAddress.setText(merchant.getMerchantAddress());

			// At most two phones are shown. With a single phone (or none), the second slot and its
			// divider stay INVISIBLE rather than GONE, so the row keeps its layout.
			if (merchant.getMerchantPhones().size() > 1) {

				phone1.setText(merchant.getMerchantPhones().get(0));
				phone2.setText(merchant.getMerchantPhones().get(1));
			} else {
				phone1.setText(merchant.getMerchantPhones().isEmpty() ? ""
						: merchant.getMerchantPhones().get(0));
				phoneView.setVisibility(View.INVISIBLE);
				phone2.setVisibility(View.INVISIBLE);

			}

			// Opens the dialer with the text of phone1 filled in. ACTION_DIAL does not place the
			// call itself.
			phone1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + phone1.getText().toString()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});

			phone2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + phone2.getText().toString()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});

			// Tapping elsewhere on the row opens the merchant screen with the Serializable
			// Merchant.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent();
					intent.setClass(BulkDetailActivity.this,
							MerchantDetailActivity.class);

					Bundle bundle = new Bundle();
					bundle.putSerializable(MerchantDetailActivity.MERCHANTDEL,
							merchant);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			merchantLayouts.addView(view);
		}
	}

	private void bulksShow() {
		// When the list is null, the xiangguan section is hidden and the loop runs zero times.
		List<Bulk> bulks = bulkDetail.getBulks();
		if (bulks == null) {
			bulks = new ArrayList<Bulk>();
			findViewById(R.id.xiangguan_layout).setVisibility(View.GONE);
		}
		for (int i = 0; i < bulks.size(); i++) {

			final Bulk bulk = bulks.get(i);
			View view = LayoutInflater.from(BulkDetailActivity.this).inflate(
					R.layout.tg_bulk_list_item, null);
			view.setClickable(true);
			view.setBackgroundResource(R.drawable.list_item_selected);
			View lineView = view.findViewById(R.id.bottom_view);
			if (i != bulks.size() - 1) {
				lineView.setVisibility(View.VISIBLE);
			}
			lineView.setVisibility(View.VISIBLE);
			ImageView img = (ImageView) view.findViewById(R.id.bulk_img);
			TextView name1 = (TextView) view.findViewById(R.id.bulk_name1);
			TextView name2 = (TextView) view.findViewById(R.id.bulk_name2);
			TextView currentPrice = (TextView) view
					.findViewById(R.id.bulk_price);
			TextView orignalPrice = (TextView) view.findViewById(R.id.price);
			orignalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			TextView bulkUsersNum = (TextView) view
					.findViewById(R.id.bulk_users);

			ImageLoadUtil imageLoadUtil = new ImageLoadUtil();
			imageLoadUtil.loadImage(bulk.getImg(), img, true);
			name1.setText(bulk.getName());
			name2.setText(bulk.getBrief());

			currentPrice.setText(bulk.getCurrent_price());
			orignalPrice.setText(bulk.getOrigin_price());
			bulkUsersNum.setText(bulk.getBuy_count() + "人");

			// Opens a new instance of this same activity for the tapped deal, stacked on top of
			// the current one.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					LogUtil.e("", "1111111111111111");
					Intent intent = new Intent();
					intent.setClass(BulkDetailActivity.this,
							BulkDetailActivity.class);
					intent.putExtra(BulkDetailActivity.BULKNAME, bulk.getId());
					startActivity(intent);
				}
			});
			bulksLayouts.addView(view);
		}
	}

	/**
	 * 必须了解信息
	 */
	private void showMustAbout() {
		// The notes string is rendered as UTF-8 HTML, with no base URL and no history URL.
		mustKnowView.loadDataWithBaseURL(null, bulkDetail.getNotes(),
				"text/html", "UTF-8", null);
	}

	/**
	 * 套餐信息
	 */
	private void showPackages() {
		List<DetailPackage> packages = bulkDetail.getPackages();
		// A null package list hides the taocan section and draws no rows.
		if (packages == null) {
			packages = new ArrayList<DetailPackage>();
			findViewById(R.id.taocan_layout).setVisibility(View.GONE);
		}
		for (int i = 0; i < packages.size(); i++) {
			DetailPackage detailPackage = packages.get(i);
			View view = LayoutInflater.from(BulkDetailActivity.this).inflate(
					R.layout.bulk_detail_package_item, null);
			TextView content = (TextView) view
					.findViewById(R.id.package_content);
			TextView num = (TextView) view.findViewById(R.id.package_num);
			TextView total = (TextView) view.findViewById(R.id.package_total);

			content.setText(detailPackage.getContent());
			num.setText(detailPackage.getCount());
			total.setText(detailPackage.getTotal());

			packagesLayout.addView(view);
		}
	}

	/**
	 * 查看图文详细
	 */
	public void toPicText(View view) {
		// Passes both the id and the Serializable bulk. bulk is still null if the detail has not
		// loaded.
		Intent intent = new Intent();
		intent.setClass(BulkDetailActivity.this, PictureAndTextActivity.class);
		intent.putExtra(PictureAndTextActivity.ID, bulkId);
		Bundle bundle = new Bundle();
		bundle.putSerializable(BULKNAME, bulk);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 评论部分
	 */
	private void showCommentList() {
		List<Comment> comments = bulkDetail.getComments();
		// A null list hides the review section. Example: five parsed comments draw two rows and
		// show the to_comment link, while two or fewer draw them all and hide the link.
		if (comments == null) {
			comments = new ArrayList<Comment>();
			findViewById(R.id.pingjia_layout).setVisibility(View.GONE);
		}
		if (comments.size() > 2) {
			commentNum = 2;
			findViewById(R.id.to_comment).setVisibility(View.VISIBLE);

		} else {

			commentNum = comments.size();
			findViewById(R.id.to_comment).setVisibility(View.GONE);
		}
		for (int i = 0; i < commentNum; i++) {

			// Declared final so the image listeners can pass this comment's full image list to the
			// gallery.
			final Comment comment = comments.get(i);
			LayoutInflater mInflater = LayoutInflater.from(this);
			View view = mInflater.inflate(R.layout.bulk_detail_comment_item,
					null);

			TextView userName = (TextView) view.findViewById(R.id.user_name);
			TextView rate = (TextView) view.findViewById(R.id.rate);
			TextView time = (TextView) view.findViewById(R.id.creat_time);
			TextView content = (TextView) view.findViewById(R.id.content);
			TextView response = (TextView) view
					.findViewById(R.id.merchant_response);

			final ImageView image1 = (ImageView) view.findViewById(R.id.image1);
			final ImageView image2 = (ImageView) view.findViewById(R.id.image2);
			final ImageView image3 = (ImageView) view.findViewById(R.id.image3);

			image1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(BulkDetailActivity.this,
							ShowPictureActivity.class);
					intent.putStringArrayListExtra(ShowPictureActivity.URLS,
							(ArrayList<String>) comment.getImages());
					startActivity(intent);
				}
			});
			image2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(BulkDetailActivity.this,
							ShowPictureActivity.class);
					intent.putStringArrayListExtra(ShowPictureActivity.URLS,
							(ArrayList<String>) comment.getImages());
					startActivity(intent);
				}
			});
			image3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(BulkDetailActivity.this,
							ShowPictureActivity.class);
					intent.putStringArrayListExtra(ShowPictureActivity.URLS,
							(ArrayList<String>) comment.getImages());
					startActivity(intent);
				}
			});

			// Fills as many of the three slots as there are images and removes the rest with GONE.
			// A fourth or later image can only be reached through the gallery.
			if (comment.getImages().size() >= 3) {
				imageLoadUtil.loadImage(comment.getImages().get(0), image1,
						true);
				imageLoadUtil.loadImage(comment.getImages().get(1), image2,
						true);
				imageLoadUtil.loadImage(comment.getImages().get(2), image3,
						true);

			} else if (comment.getImages().size() == 2) {

				imageLoadUtil.loadImage(comment.getImages().get(0), image1,
						true);
				imageLoadUtil.loadImage(comment.getImages().get(1), image2,
						true);
				image3.setVisibility(View.GONE);

			} else if (comment.getImages().size() == 1) {

				imageLoadUtil.loadImage(comment.getImages().get(0), image1,
						true);
				image2.setVisibility(View.GONE);
				image3.setVisibility(View.GONE);
			} else {
				image1.setVisibility(View.GONE);
				image2.setVisibility(View.GONE);
				image3.setVisibility(View.GONE);
			}

			// A reply that is null, empty or the text "null" counts as no reply, and the reply
			// view is removed.
			if (comment.getResponse() == null || comment.getResponse().equals("")
					|| comment.getResponse().equals("null")) {
				response.setVisibility(View.GONE);
			} else {
				response.setText("商家回复:" + comment.getResponse());

				SpannableStringBuilder style = new SpannableStringBuilder(
						response.getText().toString());
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(
						getResources().getColor(R.color.title_blue));
				// Colours the first five characters, which are exactly the "商家回复:" prefix set
				// above.
				style.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				response.setText(style);
			}

			userName.setText(XiQintgUtil.doString(comment.getUserName()));

			String point = comment.getPoint();

			// Point "1" reads as a bad review and "3" as a medium one; any other value, such as
			// "2", "4" or "5", reads as good.
			if (point.equals("1")) {
				point = "差评";
			} else if (point.equals("3")) {
				point = "中评";
			} else {
				point = "好评";
			}

			rate.setText(point);
			time.setText(comment.getCreatTime());
			content.setText(comment.getTitle());

			commentLayout.addView(view);
		}
	}

	/**
	 * Hands the full parsed list to CommentActivity. The list is null when messagecount was "0".
	 */
	public void toCommentList(View view) {
		Intent intent = new Intent();
		intent.setClass(BulkDetailActivity.this, CommentActivity.class);
		intent.putExtra(CommentActivity.COMMENTS,
				(Serializable) bulkDetail.getComments());
		intent.putExtra(CommentActivity.ID, bulkId);
		startActivity(intent);
	}

	public void doBack(View view) {
		finish();
	}

	/**
	 * Flips the icon, the flag and the database row together. The row is added or deleted using
	 * the loaded bulk.
	 */
	public void onCollect(View view) {
		if (bulk == null) {
			return;
		}

		if (isCollect) {
			collectButton.setImageResource(R.drawable.collect);
			Toast.makeText(this, "取消收藏！", 3000).show();
			isCollect = false;
			dbManager.delCode(bulk);
		} else {
			collectButton.setImageResource(R.drawable.collect_choose);
			Toast.makeText(this, "收藏成功！", 3000).show();
			isCollect = true;
			dbManager.addCode(bulk);
		}
	}

	public void onShare(View view) {
		if (bulk == null) {
			return;
		}

		// The share link is the fixed prefix followed by the requested id. The title and text come
		// from the loaded deal, and the picture from the deal icon.
		String shareUrl = SHAREURL + bulkId;
		String content = bulk.getBrief();
		String title = bulk.getName();

		ShareUtil shareUtil = new ShareUtil(this);
		shareUtil.showShare(shareUrl, title, content, imageUrl);
	}

	/**
	 * Colours everything after the first colon orange. Example: in "评价:12" the colon sits at index
	 * 2, so the span runs from 3 to the length 5 and covers "12".
	 */
	private void setTextColor(TextView tv) {

		String text = tv.getText().toString();

		if (text.contains(":")) {
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
					Color.parseColor("#ff9900"));
			style.setSpan(colorSpan, text.indexOf(":") + 1, text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(style);
		}
	}
}
