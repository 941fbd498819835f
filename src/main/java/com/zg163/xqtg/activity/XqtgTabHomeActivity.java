/*
 * Hosts four bottom tabs by creating each tab's activity through Instrumentation, caching it by
 * tag and swapping its window decor view into tabcontent. The radio group listener and the
 * login/logout broadcast both go through showMine or showTab, which creates a tab on first use,
 * pauses the old tab and resumes the new one. The resumed flag mirrors this host's own lifecycle,
 * so a child is only resumed while the host is. closeTab stops and destroys a cached child, and
 * onDestroy closes them all.
 */
package com.zg163.xqtg.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.zg163.xqtg.R;
import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.activity.merchants.MerchantsActivity;
import com.zg163.xqtg.activity.tg.TgActivity;
import com.zg163.xqtg.activity.user.UserActivity;
import com.zg163.xqtg.activity.user.UserCenterActivity;
import com.zg163.xqtg.activity.xqhg.XqhgActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面：首页、商家、西秦好购、我的四个标签，每个标签内嵌一个界面（本界面是它们的 parent，
 * 界面的视图放进 tabcontent）。“我的”未登录时是登录界面，登录后是用户中心。
 * 内嵌用 Instrumentation 的公开方法创建界面并驱动其生命周期。
 */
public class XqtgTabHomeActivity extends BaseActivity {

	private static final String TAB_HOME = "home";
	private static final String TAB_MERCHANTS = "merchants";
	private static final String TAB_XQHG = "xqhg";
	private static final String TAB_USER = "user";
	private static final String TAB_CENTER = "center";

	private Instrumentation instrumentation = new Instrumentation();
	/**
	 * Child activities by tag; the personal tab uses TAB_USER or TAB_CENTER depending on login
	 * state, so both may be cached at once.
	 */
	private Map<String, Activity> tabs = new HashMap<String, Activity>();
	private Activity current;
	/**
	 * True between this host's onResume and onPause; showTab resumes a newly shown tab only while
	 * it is set.
	 */
	private boolean resumed;
	private FrameLayout tabContent;
	private RadioGroup radioGroup;

	/**
	 * 登录或退出后切换“我的”标签。退出时关闭用户中心，下次登录重新创建以显示新的用户信息。
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any action other than LOGIN_OK is treated as logout; the filter registers only
			// LOGIN_OK and LOGOUT.
			boolean login = UserActivity.LOGIN_OK.equals(intent.getAction());
			if (radioGroup.getCheckedRadioButtonId() == R.id.menu_tab_personal) {
				showMine(login);
			}
			if (!login) {
				// Runs after showMine(false), so the center tab is no longer current when it is
				// destroyed and tabcontent keeps the login view.
				closeTab(TAB_CENTER);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		tabContent = (FrameLayout) findViewById(android.R.id.tabcontent);
		radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.menu_tab_home:
					showTab(TAB_HOME, TgActivity.class);
					break;
				case R.id.menu_tab_category:
					showTab(TAB_MERCHANTS, MerchantsActivity.class);
					break;
				case R.id.menu_tab_cart:
					showTab(TAB_XQHG, XqhgActivity.class);
					break;
				case R.id.menu_tab_personal:
					showMine(XiQintgApplication.isLogin);
					break;
				}
			}
		});
		// The first tab is shown directly because the radio listener only fires when the checked
		// button changes.
		showTab(TAB_HOME, TgActivity.class);

		IntentFilter filter = new IntentFilter(UserActivity.LOGIN_OK);
		filter.addAction(UserCenterActivity.LOGOUT);
		registerReceiver(loginReceiver, filter);
	}

	private void showMine(boolean login) {
		if (login) {
			showTab(TAB_CENTER, UserCenterActivity.class);
		} else {
			showTab(TAB_USER, UserActivity.class);
		}
	}

	/** 显示标签的界面，第一次显示时创建 **/
	private void showTab(String tag, Class<?> cls) {
		Activity tab = tabs.get(tag);
		if (tab == null) {
			try {
				// Reads the manifest entry for cls to get its label and theme; a class not
				// declared there throws, which is rethrown as RuntimeException.
				ActivityInfo info = getPackageManager().getActivityInfo(
						new ComponentName(this, cls), 0);
				tab = instrumentation.newActivity(cls, getBaseContext(), null,
						getApplication(), new Intent(this, cls), info,
						info.loadLabel(getPackageManager()), this, tag, null);
				if (info.getThemeResource() != 0) {
					tab.setTheme(info.getThemeResource());
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// Cached before onCreate and onStart are driven; the child's window is attached to
			// tabcontent only further below.
			tabs.put(tag, tab);
			instrumentation.callActivityOnCreate(tab, null);
			instrumentation.callActivityOnStart(tab);
		}
		// Reselecting the current tab returns early, so it is not paused and resumed again.
		if (tab == current) {
			return;
		}
		if (current != null && resumed) {
			instrumentation.callActivityOnPause(current);
		}
		// Only one child's decor view is in tabcontent at a time.
		tabContent.removeAllViews();
		tabContent.addView(tab.getWindow().getDecorView());
		current = tab;
		if (resumed) {
			instrumentation.callActivityOnResume(tab);
		}
	}

	private void closeTab(String tag) {
		// Removing from the map first means a later showTab with this tag creates a fresh
		// activity.
		Activity tab = tabs.remove(tag);
		if (tab == null) {
			return;
		}
		// Only the current tab is attached and possibly resumed, so only it needs pausing and
		// detaching.
		if (tab == current) {
			if (resumed) {
				instrumentation.callActivityOnPause(tab);
			}
			tabContent.removeAllViews();
			current = null;
		}
		instrumentation.callActivityOnStop(tab);
		instrumentation.callActivityOnDestroy(tab);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set before resuming the child so the state matches what showTab checks.
		resumed = true;
		if (current != null) {
			instrumentation.callActivityOnResume(current);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		if (current != null) {
			instrumentation.callActivityOnPause(current);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(loginReceiver);
		// Tags are copied into an array because closeTab removes entries from the map during the
		// loop.
		for (String tag : tabs.keySet().toArray(new String[0])) {
			closeTab(tag);
		}
		super.onDestroy();
	}
}
