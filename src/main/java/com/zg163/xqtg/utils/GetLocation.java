/*
 * Starts the Baidu location client and copies each reported fix into static fields of the
 * application class. Nothing is reported until startLocation runs. It builds the client from the
 * stored context and registers the inner listener. InitLocation then sets the options (address
 * info, GPS on, coordinate type from tempcoor) and starts the client. The listener logs each fix
 * through LogUtil and writes latitude, longitude and address string into the shared statics.
 */
package com.zg163.xqtg.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zg163.xqtg.XiQintgApplication;

public class GetLocation {
	public LocationClient mLocationClient;
	public MyLocationListenner mMyLocationListener = new MyLocationListenner();
	private String tempcoor = "bd09ll";
	Context context;

	public GetLocation(Context cxt) {
		this.context = cxt;

	}
	/**
	 * Each call creates and starts a new client; the listener object is the same one each time.
	 */
	public void startLocation() {
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(mMyLocationListener);
		InitLocation();
	}

	private void InitLocation() {

		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开gps
		option.setCoorType(tempcoor); // 设置坐标类型
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

		@Override
		public void onReceiveLocation(BDLocation location)

		{

			LogUtil.e("", "latitude is -----------" + location.getLatitude());

			LogUtil.e("", "longitude is -----------" + location.getLongitude());

			LogUtil.e("", "street is -----------" + location.getStreet());

			LogUtil.e("", "city is -----------" + location.getCity());

			LogUtil.e("", "address is -----------" + location.getAddrStr());

			// Overwritten on every callback, so these statics hold only the most recent fix.
			XiQintgApplication.latituede = location.getLatitude();

			XiQintgApplication.longitude = location.getLongitude();

			XiQintgApplication.address = location.getAddrStr();
		}

	}
}
