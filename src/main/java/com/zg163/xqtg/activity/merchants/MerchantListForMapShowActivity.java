/*
 * Shows the merchants handed over by the list screen as category-coloured markers on a Baidu map,
 * plus one marker for the device's own position. onCreate reads the merchant list from the intent,
 * converts coordinates in initLatLngs, then initOverlay adds one marker per merchant in list
 * order, so a marker's index in mMarkers is also its merchant's index; the marker click handler
 * relies on that parallel order. Clicking a merchant marker swaps its icon for the highlighted
 * variant, restores the previously highlighted one, and fills the info panel, whose merchant then
 * feeds toMerchantDetail. Dragging the map hides the panel, and onDestroy releases the map and
 * every icon descriptor.
 */
package com.zg163.xqtg.activity.merchants;

import android.content.Intent;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.zg163.xqtg.model.Merchant;
import com.zg163.xqtg.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MerchantListForMapShowActivity extends BaseActivity {
	private BaiduMap mBaiduMap;

	private MapView mMapView;

	private Marker mMarkerB;
	private InfoWindow mInfoWindow;
	
	private LatLng latLng2;
	
	/**
	 * Markers for merchants only, in the same order as merchants and latLngs; the own-position
	 * marker mMarkerB is kept outside this list, so indexOf returns -1 for it.
	 */
	private List<Marker> mMarkers;
	
	private List<Merchant> merchants;
	private List<LatLng> latLngs;
	
	private LinearLayout layout;
	
	private TextView mapMerchantAddress;
	private TextView mapMerchantPhone;
	private TextView mapMerchantName;
	
	/**
	 * Merchant currently shown in the info panel; it stays null until a merchant marker is
	 * clicked, and it is what toMerchantDetail sends on.
	 */
	private Merchant merchant;
	
	private Marker lastMarker;
	/**
	 * Index into mMarkers of the highlighted marker, or -1 before any click or after the
	 * own-position marker was clicked; lastMarker is re-read from it at the start of each click.
	 */
	private int lastMarkerPosition = -1;
	
	
	/**
	 * Each category has a normal descriptor and a _check variant; the click handler tells
	 * categories apart only by comparing a marker's current icon with these exact instances, so an
	 * icon matching none of them falls to the default pair.
	 */
	BitmapDescriptor bdDefault = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
	BitmapDescriptor bdDefault_check = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding2);

	
	
	// ///////////////////////////未点击分类//////////////////////////////////////////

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

	// ///////////////////////////已点击分类//////////////////////////////////////////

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
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_merchants);
		
		// The list is the Serializable extra put by MerchantsActivity under its MERCHANTS key; it
		// must be non-null, since initLatLngs iterates it directly.
		merchants = (List<Merchant>) getIntent().getSerializableExtra(MerchantsActivity.MERCHANTS);
		mMapView = (MapView) findViewById(R.id.bmapView);
		layout = (LinearLayout) findViewById(R.id.merchant_show);
		mapMerchantAddress = (TextView) findViewById(R.id.merchant_address);
		mapMerchantPhone = (TextView) findViewById(R.id.phone1);
		mapMerchantName = (TextView) findViewById(R.id.merchant_name);
		mBaiduMap = mMapView.getMap();
		
		// Zoom 14 is applied first, but initOverlay later sets a status centred on the user's
		// position at zoom 15, which replaces it.
		MapStatusUpdate msu = MapStatusUpdateFactory
				.zoomTo(Float.valueOf("14"));// 设置地图显示比例
		mBaiduMap.setMapStatus(msu);

		// initLatLngs must run before initOverlay, which reads latLngs and latLng2.
		initLatLngs();
		initOverlay();
		
		// Hides the merchant panel as soon as a drag starts; every drag event is logged and
		// consumed by returning true.
		mMapView.setOnDragListener(new View.OnDragListener() {
			
			@Override
			public boolean onDrag(View arg0, DragEvent arg1) {
				LogUtil.e("", "event is ----------"+arg1.getAction());
				if(arg1.getAction()==DragEvent.ACTION_DRAG_STARTED){
					if (layout.getVisibility() == View.VISIBLE) {
						layout.setVisibility(View.GONE);
					}
				}
				return true;
			}
		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				// After the own-position marker is clicked, lastMarkerPosition is -1, so
				// lastMarker is not reassigned and keeps the marker highlighted before that.
				if (lastMarkerPosition != -1) {
					lastMarker = mMarkers.get(lastMarkerPosition);
				}
				// 已选中的标注再点一次不变
				if (marker == lastMarker) {
					return true;
				}
				// Recorded before the own-position check, so clicking mMarkerB stores -1 here.
				int position = mMarkers.indexOf(marker);
				lastMarkerPosition = position;
				// Only merchant markers get highlighted; a click on the own-position marker
				// changes no icon and no panel text.
				if (marker != mMarkerB) {
					// Example: a marker showing bdCY becomes bdCY_check; an icon matching no
					// category, such as bdDefault, becomes bdDefault_check.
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
					// Reverses the mapping for the marker highlighted before, so at most one
					// marker shows a _check icon; anything unmatched is reset to bdDefault.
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
					
					// position indexes merchants directly because markers were added in merchant
					// order.
					merchant = merchants.get(position);
					if(layout.getVisibility()==View.GONE){
						layout.setVisibility(View.VISIBLE);
					}				
					mapMerchantName.setText(merchant.getMerchantName());
					// A merchant without phones shows an empty phone text.
					mapMerchantPhone.setText(merchant.getMerchantPhones().size() > 0 ? merchant.getMerchantPhones().get(0) : "");
					mapMerchantAddress.setText(merchant.getMerchantAddress());
				}

				return true;
			}
		});
	}
	
	private void initLatLngs(){
		latLngs = new ArrayList<LatLng>();
		// A merchant's Xpoint becomes the first LatLng argument (latitude) and Ypoint the
		// longitude; Double.valueOf throws NumberFormatException on a non-numeric coordinate, and
		// nothing here catches it.
		for(int i=0;i<merchants.size();i++){
			Merchant merchant = merchants.get(i);
			LatLng latLng1 = new LatLng(Double.valueOf(merchant.getXpoint()),
					Double.valueOf(merchant.getYpoint()));
			latLngs.add(latLng1);
		}
		 // Own position is read from static fields on the application class at the moment this
		 // runs.
		 latLng2= new LatLng(XiQintgApplication.latituede, XiQintgApplication.longitude);
	}

	/**
	 * 按分类添加商家标注和自己位置标注，并设置地图中心
	 */
	public void initOverlay() {
		mMarkers = new ArrayList<Marker>();
		// Iterates latLngs but indexes merchants with the same i, relying on initLatLngs having
		// built one LatLng per merchant in order.
		for(int i=0;i<latLngs.size();i++){
			LatLng latLng1 = latLngs.get(i);
			Merchant merchant =merchants.get(i);
			LogUtil.e("", "merchant cate id is ======="+merchant.getDeal_cate_id());
			OverlayOptions ooA ;
			// Each listed deal_cate_id string selects one category icon and any other id gets
			// bdDefault; a null id throws NullPointerException here. All markers share zIndex 9
			// and are draggable.
			if(merchant.getDeal_cate_id().equals("33")){
				ooA = new MarkerOptions().position(latLng1).icon(bdJF)
					.zIndex(9).draggable(true);
			}else if(merchant.getDeal_cate_id().equals("8")){
				ooA = new MarkerOptions().position(latLng1).icon(bdCY)
						.zIndex(9).draggable(true);
			}else if(merchant.getDeal_cate_id().equals("9")){
				ooA = new MarkerOptions().position(latLng1).icon(bdXX)
						.zIndex(9).draggable(true);
			}else if(merchant.getDeal_cate_id().equals("37")){
				ooA = new MarkerOptions().position(latLng1).icon(bdDY)
						.zIndex(9).draggable(true);	
			}else if(merchant.getDeal_cate_id().equals("22")){
				ooA = new MarkerOptions().position(latLng1).icon(bdLR)
						.zIndex(9).draggable(true);
			}else if(merchant.getDeal_cate_id().equals("39")){
				ooA = new MarkerOptions().position(latLng1).icon(bdSH)
						.zIndex(9).draggable(true);
			}else if(merchant.getDeal_cate_id().equals("21")){
				ooA = new MarkerOptions().position(latLng1).icon(bdJD)
						.zIndex(9).draggable(true);
			}else if(merchant.getDeal_cate_id().equals("18")){
				ooA = new MarkerOptions().position(latLng1).icon(bdGW)
						.zIndex(9).draggable(true);
			}else if(merchant.getDeal_cate_id().equals("25")){
				ooA = new MarkerOptions().position(latLng1).icon(bdQC)
						.zIndex(9).draggable(true);
			}else{
				ooA = new MarkerOptions().position(latLng1).icon(bdDefault)
						.zIndex(9).draggable(true);
			}
			
			// The cast holds because a MarkerOptions was passed to addOverlay.
			Marker mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
			mMarkers.add(mMarkerA);
		}
		// 添加自己位置标注
		OverlayOptions ooB = new MarkerOptions().position(latLng2).icon(bdB)
				.zIndex(9).draggable(true);
		 // Added after the merchant markers and never put into mMarkers.
		 mMarkerB = (Marker) (mBaiduMap.addOverlay(ooB));

		// 设置地图中心位置
		LatLng cenpt = new LatLng(XiQintgApplication.latituede, XiQintgApplication.longitude);

		// Centres on the same coordinates as latLng2, at zoom 15.
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15)
				.build();

		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);

		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}
	/**
	 * Opens the detail screen for the merchant last shown in the panel, under MERCHANTDEL, the
	 * same key MerchantsActivity uses for a tapped row.
	 */
	public void toMerchantDetail(View view){
		Intent intent = new Intent();
		intent.setClass(this, MerchantDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(MerchantDetailActivity.MERCHANTDEL, merchant);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public void onPause() {
		// Forwards each lifecycle step to the MapView before the superclass call.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		super.onDestroy();
		// Recycles all 21 descriptor fields, after the map view itself has been destroyed.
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
}
