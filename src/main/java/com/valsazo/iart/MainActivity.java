/*
 * Main screen: a FragmentTabHost whose three tabs are built from the arrays fragments, icons and
 * titles, read index by index. The first tab switches as usual. Each later tab gets its own click
 * handler, which switches only when a user is logged in and otherwise opens the login screen,
 * leaving the current tab in place.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsazo.iart.fragment.DecisionFragment;
import com.valsazo.iart.fragment.HomeFragment;
import com.valsazo.iart.fragment.PersonalCenterFragment;
import com.valsazo.iart.manager.UserInfoManager;

/**
 * 主界面：首页、发布、我的三个tab
 */
public class MainActivity extends FragmentActivity {

	public FragmentTabHost fTabHost;

	/**
	 * The three arrays are read by the same index, so an entry added to one needs a match at the
	 * same place in the other two; the loop runs over fragments.length.
	 */
	private Class<?>[] fragments = { HomeFragment.class, DecisionFragment.class,
			PersonalCenterFragment.class };
	private int[] icons = { R.drawable.selector_tab_home,
			R.drawable.selector_tab_decision, R.drawable.selector_tab_personal };
	private int[] titles = { R.string.tab_home, R.string.tab_decision,
			R.string.tab_personal_center };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
	}

	public void initView() {
		fTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab; the tab fragments are placed in the realtabcontent
		// container.
		fTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < fragments.length; i++) {
			View tab = getTabView(i);
			fTabHost.addTab(fTabHost.newTabSpec(getString(titles[i]))
					.setIndicator(tab), fragments[i], null);
			// This is set after addTab, so this listener replaces the one the tab widget attaches
			// when the tab is added.
			if (i > 0) {
				setNeedLogin(tab, i);
			}
		}
	}

	/**
	 * 发布和我的需要登录：未登录时不切换tab，打开登录界面。
	 * The check runs on the tab click, before the tab changes, so the fragment of a tab that
	 * needs a user is never created without one.
	 */
	private void setNeedLogin(View tab, final int index) {
		tab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserInfoManager.isLogin(MainActivity.this)) {
					fTabHost.setCurrentTab(index);
				} else {
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
				}
			}
		});
	}

	public View getTabView(int i) {
		View view = LayoutInflater.from(this).inflate(R.layout.view_tab_main, null);
		ImageView iv = (ImageView) view.findViewById(R.id.ivMainTabIcon);
		iv.setImageResource(icons[i]);
		TextView tv = (TextView) view.findViewById(R.id.tvMainTabTitle);
		tv.setText(getString(titles[i]));
		return view;
	}
}
