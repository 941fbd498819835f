/*
 * Shows the signed-in user's account summary and links to the order, voucher, comment, collection
 * and profile screens. onCreate fills the views from the user cached on the application at login.
 * Each onResume fetches the same numbers from the server with the saved token and overwrites the
 * views, but leaves the cached user unchanged, so the phone passed to the profile screen comes
 * from login-time data. Logout asks for confirmation first; on server success it broadcasts LOGOUT
 * and clears the login flag and the saved credentials.
 */
package com.zg163.xqtg.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.zg163.xqtg.R;
import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.UserInfo;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity {

	/**
	 * Action of the broadcast sent after a successful logout.
	 */
	public static String LOGOUT = "logout";
	public static String CENTER = "center";
	private TextView userName, balance, point, unuseNum, waitNum;
	private UserInfo userInfo;
	/**
	 * Only count is initialised to ""; phone stays null until onResume.
	 */
	private String phone, count = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		userInfo = XiQintgApplication.userInfo;
		
		userName = (TextView) findViewById(R.id.user_name);
		balance = (TextView) findViewById(R.id.user_count);
		point = (TextView) findViewById(R.id.point);
		unuseNum = (TextView) findViewById(R.id.unuse_num);
		waitNum = (TextView) findViewById(R.id.wait_num);
		
		// With no logged-in user, an empty UserInfo stands in so the getters below can still be
		// called.
		if (userInfo ==null) {
			userInfo = new UserInfo();
		}
		
		LogUtil.e("", "userinf count is -------" + userInfo.getCount());
		LogUtil.e("", "userinf uname is -------" + userInfo.getUsername());
		LogUtil.e("", "userinf balance is -------" + userInfo.getBalance());
		LogUtil.e("", "userinf point is -------" + userInfo.getIntegral());
		
		userName.setText(userInfo.getUsername());
		balance.setText("账户余额：" + userInfo.getBalance());
		point.setText("好购金币:" + userInfo.getIntegral());
		count = userInfo.getCount();
		// A wait count of "0" hides the badge but keeps its space (INVISIBLE), while the unused
		// badge below is removed entirely (GONE).
		if ("0".equals(userInfo.getWait())) {
			waitNum.setVisibility(View.INVISIBLE);
		}
		else {
			waitNum.setText(userInfo.getWait());
		}

		// The unused badge is shown only for a non-null, non-empty count other than "0"; for
		// example "3" shows 3 and "0" hides it.
		if(count != null && !count.equals("0") && !count.equals("")){
			unuseNum.setVisibility(View.VISIBLE);
			unuseNum.setText(count);
		}else {
			unuseNum.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read from the cached user on each resume; refresh does not change it.
		phone = userInfo.getPhone();
		refresh();
	}

	@Override
	public void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/**
	 * 我的代金券
	 * @param view
	 */
	public void toMyBulks(View view) {
		Intent toMyVouchers = new Intent();
		toMyVouchers.setClass(this, MyVouchersActivity.class);
		startActivity(toMyVouchers);
	}

	/**
	 * 我的评论
	 * @param view
	 */
	public void toMyComments(View view) {
		Intent toMyComments = new Intent();
		toMyComments.setClass(this, MyCommentsActivity.class);
		startActivity(toMyComments);
	}
	/**
	 * 我的收藏
	 * @param view
	 */
	public void toMyCollections(View view) {
		Intent toMyCollections = new Intent();
		toMyCollections.setClass(this, MyCollectionsActivity.class);
		startActivity(toMyCollections);
	}

	/**
	 * 个人信息
	 * @param view
	 */
	public void toMyMessage(View view) {
		Intent toMyMessage = new Intent();
		toMyMessage.setClass(this, UserInfoActivity.class);
		toMyMessage.putExtra(UserInfoActivity.PHONE, phone);
		startActivity(toMyMessage);
	}

	/**
	 * 获取优惠券
	 * @param view
	 */
	public void toGetCoupons(View view){
		Intent getCoupons = new Intent();
		getCoupons.setClass(this, GetCouponsActivity.class);
		startActivity(getCoupons);
	}

	public void onExit(View view) {
		dialog();
	}
	/**
	 * @param view 不同状态的订单列表
	 */
    public void toListOrder(View view) {
    	// Each order button carries its order type as a numeric string tag; a missing or
    	// non-numeric tag throws NumberFormatException here.
    	int type = Integer.valueOf((String)view.getTag());
    	Intent orderCenter = new Intent();
		orderCenter.setClass(this, OrderListActivity.class);
		orderCenter.putExtra(OrderListActivity.TYPE, type);
		startActivity(orderCenter);
    }
    
    
    /**
     * Sends an empty parameter map. Status "0" means refusal and shows its info text. Any other
     * status broadcasts LOGOUT, sets the login flag to false and clears the stored credentials.
     * The screen itself is not closed here.
     */
    private void logout(){
		Map<String, String> params = new HashMap<String, String>();

		ApiAsyncTask.getObject(UserCenterActivity.this, "账号注销中，请稍等...", true, HttpConstants.LOGOUT,
				params, new AjaxCallBack() {
			@Override
			public void receive(Result result) {
				if (result.isSuccess()) {
					LogUtil.e("", "result is --------" + result.getObj()
							.toString());
					String resultsString = result.getObj()
							.toString();
					try {
						JSONObject  jsonObject = new JSONObject(resultsString);
						if (jsonObject.getString("status").equals("0")) {
							Toast.makeText(UserCenterActivity.this, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
						}else {
							Intent send = new Intent(LOGOUT);
							sendBroadcast(send);
							XiQintgApplication.isLogin = false;
							KeeperInfo.clearInfo(getApplicationContext());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else {
					Toast.makeText(UserCenterActivity.this, result.getObj().toString(), 3000).show();
				}
			}

		}
				);
	}
    
    /**
     * The negative button does nothing beyond the dialog's own dismissal; only the positive button
     * triggers logout.
     */
    protected void dialog(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认要退出当前账号吗？");
		builder.setTitle("退出账号");
		builder.setPositiveButton("确认", 
				new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				logout();
			}
		}); 
		builder.setNegativeButton("取消", 
				new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		
		builder.create().show();
	}
    
    /**
     * Unlike login and logout, success here requires status exactly "1". Any other status, a
     * failed request or a JSON error leaves the views as they were, with no message. An unused
     * value of "0" or the string "null" hides that badge.
     */
    private void refresh(){
		Map<String, String> params = new HashMap<String, String>();

		params.put("token", XiQintgApplication.token);
		ApiAsyncTask.getObject(UserCenterActivity.this, "正在刷新，请稍等...", false, HttpConstants.REFRESH,
				params, new AjaxCallBack() {
			@Override
			public void receive(Result result) {
				if (result.isSuccess()) {
					LogUtil.e("", "result is --------" + result.getObj()
							.toString());
					String resultsString = result.getObj()
							.toString();
					try {
						JSONObject  jsonObject = new JSONObject(resultsString);
						if (jsonObject.getString("status").equals("1")) {
							JSONObject object =  jsonObject.getJSONObject("data");
							userName.setText(object.getString("user_name"));
							balance.setText("账户余额：" + object.getString("money"));
							point.setText("好购金币:" + object.getString("score"));
							if (object.getString("wait").equals("0")) {
								waitNum.setVisibility(View.INVISIBLE);
							}
							else {
								// Visibility is set back explicitly because onCreate or an earlier
								// refresh may have hidden the badge.
								waitNum.setVisibility(View.VISIBLE);
								waitNum.setText(object.getString("wait"));
							}

							if(!object.getString("unused").equals("0")  && !object.getString("unused").equals("null")){
								unuseNum.setVisibility(View.VISIBLE);
								unuseNum.setText(object.getString("unused"));
							}else {
								unuseNum.setVisibility(View.GONE);
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}
				);
	}

}
