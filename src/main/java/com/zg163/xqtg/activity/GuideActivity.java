/*
 * Shows four inflated guide pages in a ViewPager. The page views are built once in onCreate and
 * handed, together with this activity, to ViewPagerAdapterHome.
 */
package com.zg163.xqtg.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.zg163.xqtg.R;
import com.zg163.xqtg.adapter.ViewPagerAdapterHome;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页，最后一页选择城市后进入首页
 */
public class GuideActivity extends BaseActivity {

	private ViewPager vp;
	private List<View> views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		// Pages are inflated without a parent because the pager adapter attaches them; the order
		// added here is the swipe order.
		views.add(inflater.inflate(R.layout.guide_one, null));
		views.add(inflater.inflate(R.layout.guide_two, null));
		views.add(inflater.inflate(R.layout.guide_three, null));
		// 最后一页含有城市按钮 city_zigong 和 city_neijiang
		views.add(inflater.inflate(R.layout.guide_four, null));

		vp = (ViewPager) findViewById(R.id.viewpager);
		vp.setAdapter(new ViewPagerAdapterHome(views, this));
	}
}
