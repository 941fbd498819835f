/*
 * Shows merchants near the device's stored position as category-coloured markers on a Baidu map,
 * with a radio group for search radius and a drawer for category filtering. getNearbyMerchants
 * fetches a radius's list into merchants, then initOtherMerchants, initLatLngs and initOverlay run
 * in that order. initLatLngs and initOverlay build latLngs and mMarkers index-aligned with
 * merchants, which the marker click handler relies on. One cache list per radius saves refetching,
 * and otherMerchants keeps the unfiltered list so category filters can be switched without a new
 * request.
 */
package com.zg163.xqtg.activity.tg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zg163.xqtg.R;
import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.activity.merchants.MerchantDetailActivity;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.Merchant;
import com.zg163.xqtg.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyMerchantsForMapShowActivity extends BaseActivity {

	private TextView mapMerchantAddress, mapMerchantPhone, mapMerchantName;
	private InfoWindow mInfoWindow;
	private SlidingDrawer slidingDrawer;
	private RadioGroup nearbyGroup;
	/**
	 * lastMarkerPosition is an index into mMarkers of the highlighted marker, or -1 when none is
	 * highlighted; initOverlay resets it to -1 on every redraw.
	 */
	private int zoom = 18, lastMarkerPosition;
	private String lat, lng;
	private Merchant merchant;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	/**
	 * merchants is the list currently drawn, otherMerchants the unfiltered list for the current
	 * radius, and merchants1 to merchants4 cache the results for the four radii in radio-button
	 * order.
	 */
	private List<Merchant> otherMerchants, merchants, merchants1, merchants2,
			merchants3, merchants4;
	private LatLng latLng2;
	private List<LatLng> latLngs;
	private List<Marker> mMarkers;
	private Marker lastMarker, mMarkerB;
	private LinearLayout layout;

	/**
	 * Each category has a plain and a highlighted descriptor; the click handler tells a marker's
	 * category by comparing its icon against these shared instances, so a marker must use exactly
	 * one of these objects.
	 */
	BitmapDescriptor bdDefault = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	BitmapDescriptor bdDefault_check = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding2);
	BitmapDescriptor bdJF = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding_jifen);
	BitmapDescriptor bdCY = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding_canyin);
	BitmapDescriptor bdDY = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding_dianyin);
	BitmapDescriptor bdXX = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding_xiuxian);
	BitmapDescriptor bdLR = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding_liren);
	BitmapDescriptor bdSH = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding_shenghuo);
	BitmapDescriptor bdJD = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding_jiudian);
	BitmapDescriptor bdGW = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding_gouwu);
	BitmapDescriptor bdQC = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding_qiche);
	BitmapDescriptor bdB = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_geo);
	BitmapDescriptor bdJF_check = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding_jifen2);
	BitmapDescriptor bdCY_check = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding_canyin2);
	BitmapDescriptor bdDY_check = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding_dianyin2);
	BitmapDescriptor bdXX_check = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding_xiuxian2);
	BitmapDescriptor bdLR_check = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding_meirong2);
	BitmapDescriptor bdSH_check = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding_shenghuo2);
	BitmapDescriptor bdJD_check = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding_jiudian2);
	BitmapDescriptor bdGW_check = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding_gouwu2);
	BitmapDescriptor bdQC_check = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding_qiche2);

	/**
	 * Starts at the first radio option's value so the first request and its cache slot agree with
	 * zoom 18.
	 */
	private String distance = "0.3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_map_merchants);

		otherMerchants = new ArrayList<Merchant>();
		merchants = new ArrayList<Merchant>();
		merchants1 = new ArrayList<Merchant>();
		merchants2 = new ArrayList<Merchant>();
		merchants3 = new ArrayList<Merchant>();
		merchants4 = new ArrayList<Merchant>();

		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		nearbyGroup = (RadioGroup) findViewById(R.id.nearby_group);
		layout = (LinearLayout) findViewById(R.id.merchant_show);

		mapMerchantAddress = (TextView) findViewById(R.id.merchant_address);
		mapMerchantPhone = (TextView) findViewById(R.id.phone1);
		mapMerchantName = (TextView) findViewById(R.id.merchant_name);

		initGroup();

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		// Zoom 14 is only a placeholder; initOverlay sets the real zoom and centre once results
		// arrive.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);
		mBaiduMap.setMapStatus(msu);

		// The position is read once here, so every later request and redraw in this screen uses
		// the same coordinates.
		lat = String.valueOf(XiQintgApplication.latituede);
		lng = String.valueOf(XiQintgApplication.longitude);
		
		getNearbyMerchants(lat, lng, distance);

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {

				// Re-reading lastMarker by index ties it to the current mMarkers list after a
				// redraw; while the index is -1 the field keeps whatever it held before.
				if (lastMarkerPosition != -1) {
					lastMarker = mMarkers.get(lastMarkerPosition);
				}

				// 已选中的标注再点一次不变
				if (marker == lastMarker) {
					return true;
				}

				// The user's own marker is not in mMarkers, so clicking it gives -1 here and skips
				// the block below.
				int position = mMarkers.indexOf(marker);
				lastMarkerPosition = position;

				if (marker != mMarkerB) {

					// Swaps the clicked marker to the highlighted twin of its current icon; for
					// example a marker with bdCY becomes bdCY_check, and any icon outside the list
					// becomes bdDefault_check.
					if (marker.getIcon().equals(bdJF)) {
						marker.setIcon(bdJF_check);
					} else if (marker.getIcon().equals(bdCY)) {
						marker.setIcon(bdCY_check);
					} else if (marker.getIcon().equals(bdDY)) {
						marker.setIcon(bdDY_check);
					} else if (marker.getIcon().equals(bdXX)) {
						marker.setIcon(bdXX_check);
					} else if (marker.getIcon().equals(bdLR)) {
						marker.setIcon(bdLR_check);
					} else if (marker.getIcon().equals(bdSH)) {
						marker.setIcon(bdSH_check);
					} else if (marker.getIcon().equals(bdJD)) {
						marker.setIcon(bdJD_check);
					} else if (marker.getIcon().equals(bdGW)) {
						marker.setIcon(bdGW_check);
					} else if (marker.getIcon().equals(bdQC)) {
						marker.setIcon(bdQC_check);
					} else {
						marker.setIcon(bdDefault_check);
					}
					// Restores the previously highlighted marker to its plain icon, so at most one
					// marker is highlighted at a time.
					if (lastMarker != null) {
						if (lastMarker.getIcon().equals(bdJF_check)) {
							lastMarker.setIcon(bdJF);
						} else if (lastMarker.getIcon().equals(bdCY_check)) {
							lastMarker.setIcon(bdCY);
						} else if (lastMarker.getIcon().equals(bdDY_check)) {
							lastMarker.setIcon(bdDY);
						} else if (lastMarker.getIcon().equals(bdXX_check)) {
							lastMarker.setIcon(bdXX);
						} else if (lastMarker.getIcon().equals(bdLR_check)) {
							lastMarker.setIcon(bdLR);
						} else if (lastMarker.getIcon().equals(bdSH_check)) {
							lastMarker.setIcon(bdSH);
						} else if (lastMarker.getIcon().equals(bdJD_check)) {
							lastMarker.setIcon(bdJD);
						} else if (lastMarker.getIcon().equals(bdGW_check)) {
							lastMarker.setIcon(bdGW);
						} else if (lastMarker.getIcon().equals(bdQC_check)) {
							lastMarker.setIcon(bdQC);
						} else {
							lastMarker.setIcon(bdDefault);
						}
					}

					// The marker index is valid for merchants because initOverlay added markers in
					// merchants order.
					merchant = merchants.get(position);

					if (layout.getVisibility() == View.GONE) {
						layout.setVisibility(View.VISIBLE);
					}
					mapMerchantName.setText(merchant.getMerchantName());
					// An empty "tels" array shows an empty phone text.
					mapMerchantPhone.setText(merchant.getMerchantPhones().size() > 0
							? merchant.getMerchantPhones().get(0) : "");
					mapMerchantAddress.setText(merchant.getMerchantAddress());
				}

				return true;
			}
		});

	}

	/**
	 * Each radio option sets a radius and zoom pair: 0.3 with 18, 0.5 with 17, 1 with 16, 2 with
	 * 15. A non-empty cache is redrawn without a request; an empty cache, including one holding an
	 * empty result, triggers a new fetch.
	 */
	private void initGroup() {

		nearbyGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						switch (checkedId) {
						case R.id.distance1:
							distance = "0.3";
							zoom = 18;
							if (merchants1.size() != 0) {
								merchants.clear();
								merchants.addAll(merchants1);
								// Resetting otherMerchants here drops any category filter applied
								// to the previous radius.
								initOtherMerchants();
								initLatLngs();
								initOverlay(zoom);
							} else {
								getNearbyMerchants(lat, lng, distance);
							}
							break;
						case R.id.distance2:
							distance = "0.5";
							zoom = 17;
							if (merchants2.size() != 0) {
								merchants.clear();
								merchants.addAll(merchants2);
								initOtherMerchants();
								initLatLngs();
								initOverlay(zoom);
							} else {
								getNearbyMerchants(lat, lng, distance);
							}
							break;
						case R.id.distance3:
							distance = "1";
							zoom = 16;
							if (merchants3.size() != 0) {
								merchants.clear();
								merchants.addAll(merchants3);
								initOtherMerchants();
								initLatLngs();
								initOverlay(zoom);
							} else {
								getNearbyMerchants(lat, lng, distance);
							}
							break;
						case R.id.distance4:
							distance = "2";
							zoom = 15;
							if (merchants4.size() != 0) {
								merchants.clear();
								merchants.addAll(merchants4);
								initOtherMerchants();
								initLatLngs();
								initOverlay(zoom);
							} else {
								getNearbyMerchants(lat, lng, distance);
							}
							break;
						}

					}
				});

	}

	/**
	 * Builds latLngs in the same order as merchants. Xpoint is passed as latitude; doResult fills
	 * it from the JSON "ypoint" field. Double.valueOf throws on a missing or non-numeric
	 * coordinate.
	 */
	private void initLatLngs() {
		latLngs = new ArrayList<LatLng>();

		for (int i = 0; i < merchants.size(); i++) {
			Merchant merchant = merchants.get(i);

			LatLng latLng1 = new LatLng(Double.valueOf(merchant.getXpoint()),
					Double.valueOf(merchant.getYpoint()));

			latLngs.add(latLng1);
		}
		// latLng2 is the device position, used for the separate location marker.
		latLng2 = new LatLng(XiQintgApplication.latituede,
				XiQintgApplication.longitude);

	}

	/**
	 * Redraws the map from scratch, so any earlier selection and the detail panel are cleared.
	 * latLngs must already match merchants, since both are read at index i. The zoom argument is
	 * the level applied when the map is centred on the device position at the end.
	 */
	public void initOverlay(int zoom) {

		lastMarkerPosition = -1;

		layout.setVisibility(View.GONE);

		mMarkers = new ArrayList<Marker>();
		// Clearing removes all overlays, so the old marker objects are gone and mMarkers is
		// rebuilt to match.
		mBaiduMap.clear();

		for (int i = 0; i < latLngs.size(); i++) {

			LatLng latLng1 = latLngs.get(i);
			Marker mMarkerA;

			Merchant merchant = merchants.get(i);

			OverlayOptions ooA;

			// Category ids pick the icon; an id not listed, including an empty one, falls back to
			// bdDefault. A null id would throw here.
			if (merchant.getDeal_cate_id().equals("33")) {
				ooA = new MarkerOptions().position(latLng1).icon(bdJF)
						.zIndex(9).draggable(true);
			} else if (merchant.getDeal_cate_id().equals("8")) {
				ooA = new MarkerOptions().position(latLng1).icon(bdCY)
						.zIndex(9).draggable(true);
			} else if (merchant.getDeal_cate_id().equals("9")) {
				ooA = new MarkerOptions().position(latLng1).icon(bdXX)
						.zIndex(9).draggable(true);
			} else if (merchant.getDeal_cate_id().equals("37")) {
				ooA = new MarkerOptions().position(latLng1).icon(bdDY)
						.zIndex(9).draggable(true);
			} else if (merchant.getDeal_cate_id().equals("22")) {
				ooA = new MarkerOptions().position(latLng1).icon(bdLR)
						.zIndex(9).draggable(true);
			} else if (merchant.getDeal_cate_id().equals("39")) {
				ooA = new MarkerOptions().position(latLng1).icon(bdSH)
						.zIndex(9).draggable(true);
			} else if (merchant.getDeal_cate_id().equals("21")) {
				ooA = new MarkerOptions().position(latLng1).icon(bdJD)
						.zIndex(9).draggable(true);
			} else if (merchant.getDeal_cate_id().equals("18")) {
				ooA = new MarkerOptions().position(latLng1).icon(bdGW)
						.zIndex(9).draggable(true);
			} else if (merchant.getDeal_cate_id().equals("25")) {
				ooA = new MarkerOptions().position(latLng1).icon(bdQC)
						.zIndex(9).draggable(true);
			} else {
				ooA = new MarkerOptions().position(latLng1).icon(bdDefault)
						.zIndex(9).draggable(true);
			}

			mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));

			mMarkers.add(mMarkerA);

		}
		// The location marker is drawn after the merchant markers and kept in mMarkerB so the
		// click handler can ignore it.
		OverlayOptions ooB = new MarkerOptions().position(latLng2).icon(bdB)
				.zIndex(9).draggable(true);

		mMarkerB = (Marker) (mBaiduMap.addOverlay(ooB));

		LatLng cenpt = new LatLng(XiQintgApplication.latituede,
				XiQintgApplication.longitude);

		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt)
				.zoom(zoom).build();

		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);

		mBaiduMap.setMapStatus(mMapStatusUpdate);

	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();

		super.onResume();
	}

	/**
	 * The descriptors are recycled only after the map view is destroyed, since markers on it still
	 * reference them.
	 */
	@Override
	public void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();

		bdJF.recycle();
		bdCY.recycle();
		bdDY.recycle();
		bdXX.recycle();
		bdLR.recycle();
		bdSH.recycle();
		bdJD.recycle();
		bdGW.recycle();
		bdQC.recycle();

		bdJF_check.recycle();
		bdCY_check.recycle();
		bdDY_check.recycle();
		bdXX_check.recycle();
		bdLR_check.recycle();
		bdSH_check.recycle();
		bdJD_check.recycle();
		bdGW_check.recycle();
		bdQC_check.recycle();

		bdB.recycle();
		bdDefault.recycle();
		bdDefault_check.recycle();

	}

	public void doBack(View view) {
		finish();
	}

	/**
	 * The clicked view's tag must parse as an integer from 0 to 9; any other integer gives an
	 * empty list. otherMerchants is not reset here, so the next filter still starts from the full
	 * list for the radius.
	 */
	public void checkFenLei(View view) {
		int tag = Integer.valueOf(view.getTag().toString());

		List<Merchant> cateMerchants = listMerchants(tag);

		merchants.clear();
		merchants.addAll(cateMerchants);
		initLatLngs();
		initOverlay(zoom);

		slidingDrawer.close();

	}

	/**
	 * distance is captured as a final parameter, so the response is filed under the radius that
	 * was requested even if the user has switched options since.
	 */
	private void getNearbyMerchants(String lat, String lng, final String distance) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("distance", distance);

		ApiAsyncTask.getObject(this, "附近商家请求中，请稍等...", true, HttpConstants.GETNEARBYMERCHANT,
				params, new AjaxCallBack() {

					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							LogUtil.e("", "result is --------"
									+ result.getObj().toString());
							String resultsString = result.getObj().toString();

							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(resultsString);

								// A status of "0" is treated as a failure: the server's info text
								// is shown, the soft keyboard is hidden, and the current markers
								// stay as they are.
								if (jsonObject.getString("status").equals("0")) {
									Toast.makeText(
											NearbyMerchantsForMapShowActivity.this,
											jsonObject.getString("info"), Toast.LENGTH_LONG)
											.show();

									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
								} else {

									merchants.clear();
									merchants.addAll(doResult(jsonObject));
									initOtherMerchants();
									initLatLngs();

									// Only an empty cache for that radius is filled and drawn, so
									// a response for an already cached radius updates merchants
									// and latLngs but leaves the old markers on the map. An empty
									// result still draws, showing just the location marker.
									if (distance.equals("0.3")
											&& merchants1.size() == 0) {
										merchants1.addAll(merchants);
										initOverlay(18);
									} else if (distance.equals("0.5")
											&& merchants2.size() == 0) {
										merchants2.addAll(merchants);
										initOverlay(17);
									} else if (distance.equals("1")
											&& merchants3.size() == 0) {
										merchants3.addAll(merchants);
										initOverlay(16);
									} else if (distance.equals("2")
											&& merchants4.size() == 0) {
										merchants4.addAll(merchants);
										initOverlay(15);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(
									NearbyMerchantsForMapShowActivity.this,
									result.getObj().toString(),
									Toast.LENGTH_LONG).show();
						}
					}
				});

	}

	/**
	 * Parses data.list into Merchant objects. The JSON fields "ypoint" and "xpoint" are stored
	 * crosswise into Xpoint and Ypoint. Any missing field ends parsing at that item, and the
	 * merchants parsed before it are still returned.
	 */
	private List<Merchant> doResult(JSONObject jsonObject) {
		List<Merchant> merchants = new ArrayList<Merchant>();

		JSONArray array;
		JSONObject data;
		try {
			data = jsonObject.getJSONObject("data");
			array = data.getJSONArray("list");

			for (int i = 0; i < array.length(); i++) {
				Merchant merchant = new Merchant();
				JSONObject object = (JSONObject) array.get(i);
				merchant.setId(object.getString("id"));
				merchant.setMerchantName(object.getString("name"));
				merchant.setXpoint(object.getString("ypoint"));
				merchant.setYpoint(object.getString("xpoint"));
				merchant.setMerchantAddress(object.getString("address"));
				JSONArray phoneArray = object.getJSONArray("tels");
				merchant.setMerchantPhones(getPhones(phoneArray));
				merchant.setDeal_cate_id(object.getString("deal_cate_id"));
				merchants.add(merchant);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return merchants;
	}

	/**
	 * Converts each element with toString, so numeric phone entries become strings too; an error
	 * ends the loop and keeps the entries read so far.
	 */
	private List<String> getPhones(JSONArray array) {
		List<String> phones = new ArrayList<String>();
		try {
			for (int i = 0; i < array.length(); i++) {
				phones.add(array.get(i).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phones;
	}

	/**
	 * Tag 0 returns otherMerchants itself rather than a copy. Tags 1 to 9 map to category ids
	 * "33", "8", "37", "9", "22", "39", "21", "18", "25". When otherMerchants is empty it is
	 * filled from merchants first, and if both are empty every tag returns an empty list.
	 */
	private List<Merchant> listMerchants(int tag) {
		if (otherMerchants.size() == 0) {
			otherMerchants.addAll(merchants);
		}

		List<Merchant> listMerchants = new ArrayList<Merchant>();

		for (int i = 0; i < otherMerchants.size(); i++) {
			Merchant merchant = otherMerchants.get(i);
			if (tag == 0) {
				listMerchants = otherMerchants;
			} else if (tag == 1) {
				if (merchant.getDeal_cate_id().equals("33")) {
					listMerchants.add(merchant);
				}
			} else if (tag == 2) {
				if (merchant.getDeal_cate_id().equals("8")) {
					listMerchants.add(merchant);
				}
			} else if (tag == 3) {
				if (merchant.getDeal_cate_id().equals("37")) {
					listMerchants.add(merchant);
				}
			} else if (tag == 4) {
				if (merchant.getDeal_cate_id().equals("9")) {
					listMerchants.add(merchant);
				}
			} else if (tag == 5) {
				if (merchant.getDeal_cate_id().equals("22")) {
					listMerchants.add(merchant);
				}
			} else if (tag == 6) {
				if (merchant.getDeal_cate_id().equals("39")) {
					listMerchants.add(merchant);
				}
			} else if (tag == 7) {
				if (merchant.getDeal_cate_id().equals("21")) {
					listMerchants.add(merchant);
				}
			} else if (tag == 8) {
				if (merchant.getDeal_cate_id().equals("18")) {
					listMerchants.add(merchant);
				}
			} else if (tag == 9) {
				if (merchant.getDeal_cate_id().equals("25")) {
					listMerchants.add(merchant);
				}
			}

		}

		return listMerchants;

	}

	/**
	 * Snapshots the unfiltered list for the current radius so listMerchants can filter from it
	 * later.
	 */
	private void initOtherMerchants() {
		otherMerchants.clear();
		otherMerchants.addAll(merchants);
	}

	/**
	 * Opens the detail screen for the merchant picked by the last marker click; before any marker
	 * is clicked this field is still null.
	 */
	public void toMerchantDetail(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MerchantDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(MerchantDetailActivity.MERCHANTDEL, merchant);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
