/*
 * Base activity that stores itself in myContext during onCreate, so subclasses can pass it
 * wherever an Activity is needed.
 */
package com.zg163.xqtg.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 所有界面的基类
 */
public class BaseActivity extends Activity {

	protected Activity myContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = this;
	}
}
