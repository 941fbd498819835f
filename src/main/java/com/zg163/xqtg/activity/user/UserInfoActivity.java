/*
 * Shows the user's phone, passed in by the caller, and the cached user name. It opens the password
 * and phone change screens for a result, and closes itself when either returns result code 8888.
 */
package com.zg163.xqtg.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zg163.xqtg.R;
import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.activity.BaseActivity;

public class UserInfoActivity extends BaseActivity{
	
	private TextView phoneView, userNameView;
	private String phone;
	public static String PHONE = "phone";
	public static String UNAME = "uname";
	/**
	 * Request codes that onActivityResult uses to tell the two child screens apart.
	 */
	public static int REQUEST = 1;
	public static int REQUESTPHONE = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		phoneView = (TextView) findViewById(R.id.telphone);
		userNameView = (TextView) findViewById(R.id.user_name);
		
		phone = getIntent().getStringExtra(PHONE);	
		
		phoneView.setText(phone);
		// Falls back to an empty name when no user is cached.
		userNameView.setText(XiQintgApplication.userInfo == null ? "" : XiQintgApplication.userInfo.getUsername());
	}
	
	public void doBack(View view) {
		finish();
	}
	
	public void changePword(View view) {
		Intent toChangePword = new Intent();
		toChangePword.setClass(this, ChangePwordActivity.class);
		startActivityForResult(toChangePword, REQUEST);
	}
	
	public void changePhone(View view) {
		Intent toChangePhone = new Intent();
		toChangePhone.setClass(this, ChangePhoneActivity.class);
		toChangePhone.putExtra(ChangePhoneActivity.OLDPHONE, phone);
		startActivityForResult(toChangePhone, REQUESTPHONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, including a cancelled child screen, leaves this screen open.
		if (REQUEST == requestCode && resultCode == 8888) {
			finish();
		}
		else if (REQUESTPHONE == requestCode && resultCode==8888) {
			finish();
		}
	}
}
