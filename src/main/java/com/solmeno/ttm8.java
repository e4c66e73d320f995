/*
 * Hosts a four-tab bottom bar whose tabs run their screens as embedded activities through a
 * LocalActivityManager that this activity creates and drives. onCreate builds the tabs with
 * indicators from prepareTabView, then opens the subscription tab when launched with the
 * isNotified extra and the calendar tab otherwise. A tab-change listener keeps the selected label
 * in the highlight colour. Choosing the home tab starts ttm0 and finishes this activity. The
 * lifecycle overrides forward resume, pause, stop and destroy to the embedded activities, and
 * configuration changes go to an optional listener.
 */
package com.solmeno;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.solmeno.activityGroup.ttm10_Group;
import com.solmeno.activityGroup.ttm8_1_Group;
import com.solmeno.activityGroup.ttm9_Group;

public class ttm8 extends Activity {
	// activity default コントロール項目
	private TabHost tabs;// タブ
	/**
	 * Tags "home", "subscription", "calendar" and "bizexchange" are added in that order, so they
	 * sit at indexes 0 to 3.
	 */
	private TabHost.TabSpec one, two, three, four;// タブ項目
	private String tag = "ttm8";
	/**
	 * Index of the tab whose label is currently highlighted, so the listener can reset that label
	 * to white before colouring the new one.
	 */
	int last_tab_num;//歩いてきたタブ番号を記録する暫定変数
	ttm_translation id_translation;
	Intent[] intent;
	protected LocalActivityManager mLocalActivityManager;
	View[] view;
	/**
	 * Receives configuration changes after this activity has handled them; while null they are
	 * simply not passed on.
	 */
	private ConfigurationChangedListener configurationChangedListener = null;
	// 引数
	private boolean isNotified=false;// プッシュ通知から起動されたか
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ttm8);
		// Defaults to false when the launching intent lacks the extra, which selects the calendar
		// tab below.
		isNotified = getIntent().getBooleanExtra(KeyRecard.isNotified.toString(), false);
		Log.v("Ethan","isNotified:"+isNotified);

		tabs = (TabHost) findViewById(R.id.ttm8_tabhost);

		int image_home = R.drawable.ttm_tabbar_home_style;
		int image_subscription = R.drawable.ttm_tabbar_subscription_style;
		int image_calender = R.drawable.ttm_tabbar_calendar_style;
		int image_bizexchange = R.drawable.ttm_tabbar_bizexchange_style;
		String string_home = getString(R.string.ttm_homepage);
		String string_subscription = getString(R.string.ttm_subscription);
		String string_calendar = getString(R.string.ttm_calender);
		String string_bizexchange = getString(R.string.ttm_bizexchange);

		mLocalActivityManager = new LocalActivityManager(
				this, false);
		// The manager must be created before tabs.setup, because the tabs that take Intent content
		// start their activities inside it.
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		if (tabs == null) {
			Log.v(tag, "tabs = null");
		}
		// Calling setup with the manager is what allows the Intent-based tab contents below;
		// addTab needs setup to have run first.
		tabs.setup(mLocalActivityManager);// 啟動LocalActivityManager

		one = tabs.newTabSpec("home");
		one.setContent(R.id.ttm8_tab1content);// 內容
		one.setIndicator(prepareTabView(this, string_home,image_home));// 標題

		two = tabs.newTabSpec("subscription");
		two.setContent(R.id.ttm8_tab2content);
		two.setIndicator(prepareTabView(this, string_subscription,image_subscription));
		// A TabSpec keeps only its last setContent call, so this Intent replaces the view id set
		// above. Tabs two to four therefore show embedded group activities, and only tab one uses
		// its layout id.
		two.setContent(new Intent(this, ttm10_Group.class));// 內容
		
		three = tabs.newTabSpec("calendar");
		three.setContent(R.id.ttm8_tab3content);
		three.setIndicator(prepareTabView(this, string_calendar,image_calender));
		three.setContent(new Intent(this, ttm9_Group.class));

		four = tabs.newTabSpec("bizexchange");
		four.setContent(R.id.ttm8_tab4content);
		four.setIndicator(prepareTabView(this, string_bizexchange,image_bizexchange));
		four.setContent(new Intent(this, ttm8_1_Group.class));

		tabs.addTab(one);
		tabs.addTab(two);
		tabs.addTab(three);
		tabs.addTab(four);

		// 從通知啟動時開啟訂閱頁，否則開啟行事曆頁
		if(isNotified){
			tabs.setCurrentTabByTag("subscription");
		}else{
			tabs.setCurrentTabByTag("calendar");
		}
		
		//設定文字變色
		last_tab_num = tabs.getCurrentTab();
		// The change listener is registered only after the initial selection, so the first
		// highlight has to be applied here directly.
		TextView tv = (TextView) tabs.getTabWidget().getChildAt(last_tab_num)
		.findViewById(R.id.textView1);
		tv.setTextColor(Color.parseColor("#fdb84c"));
		
		
		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener()//變更Tab時呼叫
		{
			@Override
			public void onTabChanged(String tabId)//tabId=tag
			{
				// This is the label of the previously selected tab, whose colour returns to white.
				TextView tv = (TextView) tabs.getTabWidget().getChildAt(last_tab_num)
				.findViewById(R.id.textView1);

				tv.setTextColor(Color.parseColor("#ffffff"));//歸回原色
				
				last_tab_num=tabs.getCurrentTab();
				tv = (TextView) tabs.getTabWidget().getChildAt(last_tab_num)
				.findViewById(R.id.textView1);
				tv.setTextColor(Color.parseColor("#fdb84c"));//變成特殊色
				
	            // The home tab has no embedded activity of its own, so selecting it leaves this
	            // host. Its label has already been highlighted just before finish.
	            if (tabId.equals("home")) {
	            	startActivity(new Intent(ttm8.this, ttm0.class));
	                finish();
	            }
		
			}
		});

	}
	/**
	 * Inflates one footer_tab indicator and fills in its text and icon. The label id textView1 is
	 * also what the tab-change code looks up to recolour it.
	 */
	public View prepareTabView(Context context, String text, int image) {
		View tabView = LayoutInflater.from(context).inflate(
				R.layout.footer_tab, null);
		ImageView iv = (ImageView) tabView.findViewById(R.id.imageView1);
		TextView tv = (TextView) tabView.findViewById(R.id.textView1);
		tv.setText(text);
		iv.setBackgroundResource(image);
		tabView.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.tabbar_bg));
		tv.setTextSize(10);
		return tabView;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
			// The superclass runs first, and the listener gets the same configuration afterwards.
			super.onConfigurationChanged(newConfig);
			if (configurationChangedListener!=null)
					configurationChangedListener .onConfigurationChanged(newConfig) ;
	}

	public ConfigurationChangedListener getConfigurationChangedListener()
	{
			return configurationChangedListener;
	}

	public void setConfigurationChangedListener(ConfigurationChangedListener configurationChangedListener)
	{
			this.configurationChangedListener=configurationChangedListener;
	}

	/**
	 * Takes an index in add order, so 2 selects the calendar. When this actually changes the tab,
	 * the change listener runs, and index 0 leaves for ttm0.
	 */
	public void switchTab(int tab) {
		tabs.setCurrentTab(tab);
	}
	// The hosted tab activities are resumed, paused and stopped with this activity.
	@Override
	protected void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		// Passing isFinishing tells the embedded activities whether they are finishing together
		// with this host.
		mLocalActivityManager.dispatchPause(isFinishing());
		super.onPause();
	}

	@Override
	protected void onStop() {
		mLocalActivityManager.dispatchStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Destroys every embedded tab activity before this host goes away.
		mLocalActivityManager.removeAllActivities();
		super.onDestroy();
	}

}
