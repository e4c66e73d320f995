/*
 * Hosts the app's bottom tab bar: a TabActivity that builds six tabs and picks which one opens
 * first from the launching Intent's extras. onCreate reads the starting tag and calls buildTab.
 * buildTab makes each TabSpec with a label view from prepareTabView, points most tabs at an
 * activity through an Intent, adds the tabs in order, then sizes them by screen width and
 * highlights the current one. The field tab_num holds the highlighted index and is shared by
 * buildTab and the tab-change listener, which moves the highlight and runs actions for some tabs.
 * Configuration changes are passed on to one optional listener set from outside.
 */
package com.solmeno;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.NorlaRix.Login;
import com.NorlaRix.Main;
import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.view.MyFavorite;
import com.melmemex.solmeno.view.ProductCompany;
import com.melmemex.solmeno.view.TabBusinessInfo;
import com.melmemex.solmeno.view.TabInfo;
import com.melmemex.solmeno.view.TabVideoChannel_Pad;
import com.solmeno.activityGroup.ttm13_Group;
import com.solmeno.activityGroup.ttm6_Group;
import com.solmeno.language.LanguageNation;
import com.solmeno.language.NowLanguage;

@SuppressWarnings("deprecation")
public class ttm_homepage_footer extends TabActivity {
	String tag = "ttm_homepage_footer";
	/**
	 * These tags are how the TabHost keys each tab; onTabChanged compares against the literal
	 * values "1", "3" and "4", so changing a value here means changing those checks too.
	 */
	public static final String TAG_HOME = "1";
	public static final String TAG_SEARCH_AND_CATEGORY = "2";
	public static final String TAG_NEWS_AND_EVENT = "3";
	public static final String TAG_SOURCING_VIEDO = "4";
	public static final String TAG_MY_FAVORITE = "5";
	public static final String TAG_BUSINESS_MAP = "6";
	// Define TabSpec variable
	private TabHost.TabSpec one, two, three, four, five, six;
	// Declare TabHost variable // Manage all tabs
	public TabHost tabs;
	/**
	 * Drawable ids and label strings for the tab views, filled in by buildTab before any tab is
	 * built.
	 */
	private int image_home, image_bizsearch, image_news_event, image_biztube,
			image_my_favorite, image_NorlaRix, image_businessMap;
	private String string_Home, string_BizSearch, string_News, string_BizTube,
			string_MyFavorite, string_NorlaRix, string_BusinessMap;
	/**
	 * Language setting read only in onTabChanged, to decide whether the video tab leaves for Main.
	 */
	private NowLanguage nowLanguage = null;
	/**
	 * At most one listener; onConfigurationChanged forwards to it when it is not null.
	 */
	private ConfigurationChangedListener configurationChangedListener = null;
	/**
	 * Tab shown first; it stays on the search tab unless the launching Intent names another in its
	 * selected_tab extra.
	 */
	private String currentTag = TAG_SEARCH_AND_CATEGORY;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nowLanguage = NowLanguage.getInstance(this);
		
		// getExtras is used without a null check here and in buildTab, so the launching Intent
		// must carry extras, including the ttm6Token boolean read when the search tab is built.
		Bundle bundle = this.getIntent().getExtras();
		String temp = bundle.getString(KeyRecard.selected_tab.name());
		currentTag = (temp == null) ? currentTag : temp;
		
		// The layout is set before getTabHost so that the tab content ids used in buildTab are in
		// the view.
		setContentView(R.layout.ttm_homepage_footer);
		tabs = getTabHost();// get TabHost
		buildTab();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	public void buildTab() {
		DisplayMetrics dm = C_display.getDisplayMetrics(this);
		final Resources res = getResources();
		// Each Tab shows different image
		image_home = R.drawable.ttm_tabbar_home_style;
		image_bizsearch = R.drawable.ttm_tabbar_bizsearch_style;
		image_news_event = R.drawable.ttm_tabbar_new_event_style;
		image_biztube = R.drawable.ttm_tabbar_biztube_style;
		image_my_favorite = R.drawable.ttm_tabbar_my_favorite_style;
		image_NorlaRix = R.drawable.ttm_tabbar_sourcing_messenger_style;
		image_businessMap = R.drawable.ttm_tabbar_business_map_style;
		string_Home = getString(R.string.ttm_homepage);
		string_BizSearch = getString(R.string.ttm_bizsearch);
		string_News = getString(R.string.ttm_news_event);
		string_BizTube = getString(R.string.ttm_biztube);
		string_MyFavorite = getString(R.string.ttm_my_favorite);
		string_NorlaRix = getString(R.string.ttm_sourcing_messenger);
		string_BusinessMap = getString(R.string.ttm_bizmap);
		Intent intentt6 = new Intent(this, ttm6_Group.class);
		Bundle bundle = this.getIntent().getExtras();
		// The same required bundle is copied into the intent that the search tab shows while a
		// search from the search bar is under way.
		intentt6.putExtras(bundle);
		// Tab Home
		this.one = tabs.newTabSpec(TAG_HOME); // Set Tab Tag
		// For the other tabs, the Intent passed to setContent later replaces this view id as the
		// tab's content; only the home tab keeps its view id.
		one.setContent(R.id.ttm_homepage_footer_tab1content); // Open Specific File
		one.setIndicator(prepareTabView(this, string_Home, image_home)); // Set label style
		// Tab Search and Category
		this.two = tabs.newTabSpec(TAG_SEARCH_AND_CATEGORY);
		two.setContent(R.id.ttm_homepage_footer_tab2content);
		two.setIndicator(prepareTabView(this, string_BizSearch, image_bizsearch));
		// When ttm6Token is true the tab shows the search activity group carrying the copied
		// extras; when it is false or absent (getBoolean gives false) it shows ProductCompany.
		two.setContent(bundle.getBoolean(KeyRecard.ttm6Token.name()) ? intentt6 : new Intent(this, ProductCompany.class));
		// Tab News and Event
		this.three = tabs.newTabSpec(TAG_NEWS_AND_EVENT);
		three.setContent(R.id.ttm_homepage_footer_tab3content);
		three.setIndicator(prepareTabView(this, string_News, image_news_event));
		three.setContent(new Intent(this, TabInfo.class));
		// Tab Sourcing Viedo
		this.four = tabs.newTabSpec(TAG_SOURCING_VIEDO);
		four.setContent(R.id.ttm_homepage_footer_tab4content);
		four.setIndicator(prepareTabView(this, string_BizTube, image_biztube));
		// The same isBigScreen check with 479 that sizes the bar picks the tablet video activity
		// or the phone activity group.
		if (C_display.isBigScreen(this, 479)) {
			four.setContent(new Intent(this, TabVideoChannel_Pad.class));
		} else {
			four.setContent(new Intent(this, ttm13_Group.class));
		}
		// Tab MyFavorite
		this.five = tabs.newTabSpec(TAG_MY_FAVORITE);
		five.setContent(R.id.ttm_homepage_footer_tab5content);
		five.setIndicator(prepareTabView(this, string_MyFavorite, image_my_favorite));
		five.setContent(new Intent(this, MyFavorite.class));
		// Tab Business Map
		this.six = tabs.newTabSpec(TAG_BUSINESS_MAP);
		six.setContent(R.id.ttm_homepage_footer_tab6content);
		six.setIndicator(prepareTabView(this, string_BusinessMap, image_businessMap));
		six.setContent(new Intent(this, TabBusinessInfo.class));
		// Show Content
		tabs.addTab(one);
		tabs.addTab(two);
		tabs.addTab(three);
		tabs.addTab(four);
		tabs.addTab(five);
		tabs.addTab(six);
		tabs.setCurrentTabByTag(currentTag);// 一開始先顯示的tab
    	// tab_num records the highlighted index so that the listener can restore the old tab's
    	// colours when the selection moves.
    	tab_num = tabs.getCurrentTab();
        TextView tv = (TextView) tabs.getTabWidget()
                .getChildAt(tab_num)
                .findViewById(R.id.textView1);
        tv.setTextColor(Color.parseColor("#757575"));
        
		int width = C_display.getDisplay(this).getWidth();
		for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++) {
			if (C_display.isBigScreen(this, 479)) {
				// Big screens show all six tabs at one sixth of the width each; for example, 1080
				// px gives 180 px per tab, and the height is 70 dp, which is 140 px at density 2.
				tabs.getTabWidget().getChildAt(i).getLayoutParams().width = width / 6;
				tabs.getTabWidget().getChildAt(i).getLayoutParams().height = (int) (70 * dm.density);
			} else {
				// Small screens hide the sixth tab
				if (i == 5) {
					tabs.getTabWidget().getChildAt(i).setVisibility(View.GONE);
				} else {
					tabs.getTabWidget().getChildAt(i).getLayoutParams().width = width / 5;
				}
				tabs.getTabWidget().setGravity(Gravity.BOTTOM);
				// Bottom padding equal to the 55 dp bar height keeps the tab content from lying
				// under the bar.
				tabs.getTabContentView().setPadding(0, 0, 0, (int) (55 * dm.density));
				tabs.getTabWidget().getChildAt(i).getLayoutParams().height = (int) (55 * dm.density);
			}
			final View v = tabs.getTabWidget().getChildAt(i);
			// Only the current tab gets the selected background; the others get the plain one that
			// prepareTabView also sets.
			if (tabs.getCurrentTab() == i) {
				v.setBackgroundDrawable(res.getDrawable(R.drawable.tabbar_bg_selected));
			} else {
				v.setBackgroundDrawable(res.getDrawable(R.drawable.tabbar_bg));
			}
		}
		// Highlight the newly selected tab and handle tab-specific actions
		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
		        // Restores the previously highlighted tab's text colour and background before
		        // tab_num moves to the new tab.
		        TextView tvLast = (TextView) tabs.getTabWidget()
		                .getChildAt(tab_num)
		                .findViewById(R.id.textView1);
		        tvLast.setTextColor(Color.parseColor("#ffffff"));
		        View vLast = tabs.getTabWidget().getChildAt(tab_num);
		        vLast.setBackgroundDrawable(res.getDrawable(R.drawable.tabbar_bg));
		        
		        tab_num = tabs.getCurrentTab();
		        TextView tvNow = (TextView) tabs.getTabWidget()
		                .getChildAt(tab_num)
		                .findViewById(R.id.textView1);
		        tvNow.setTextColor(Color.parseColor("#757575"));
		        View vNow = tabs.getTabWidget().getChildAt(tab_num);
		        vNow.setBackgroundDrawable(res.getDrawable(R.drawable.tabbar_bg_selected));
		        
				// Tag "1" is the home tab; selecting it also starts ttm0 on top of this activity.
				if (tabId.equals("1")) {// Conditions after selecting tab
					startActivity(new Intent(ttm_homepage_footer.this, ttm0.class));
				} else if (tabId.equals("3")) {
					// Tag "3" makes TabInfo's static advertisement and close views visible again.
					TabInfo.advertisement.setVisibility(View.VISIBLE);
					TabInfo.close.setVisibility(View.VISIBLE);
				} else if (tabId.equals("4")
						&& !C_display.isBigScreen(ttm_homepage_footer.this, 479)) {
					// On a small screen with the language set to Taiwan, tag "4" leaves the tab
					// bar: it sets Login.firstLoginFlag, opens Main and finishes this activity;
					// with other languages the video tab simply shows.
					if (nowLanguage.getLanguageNation() == LanguageNation.Taiwan) {
						Login.firstLoginFlag = true;
						Intent intent = new Intent();
						intent.setClass(ttm_homepage_footer.this, Main.class);
						startActivity(intent);
						finish();
					}
				}
			}
		});
	}
	
	/**
	 * Index of the tab whose label and background are highlighted, kept in step with the TabHost's
	 * current tab.
	 */
	int tab_num;
	
	/**
	 * Inflates one tab label from footer_tab, with the given text and image on the plain
	 * background; the text size is 18 on big screens and 10 otherwise.
	 */
	public View prepareTabView(Context context, String text, int image) {
		View view = LayoutInflater.from(context).inflate(R.layout.footer_tab, null);
		ImageView iv = (ImageView) view.findViewById(R.id.imageView1);
		TextView tv = (TextView) view.findViewById(R.id.textView1);
		tv.setText(text);
		iv.setBackgroundResource(image);
		view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tabbar_bg));
		
		if (C_display.isBigScreen(this, 479))
			tv.setTextSize(18);
		else
			tv.setTextSize(10);
		
		return view;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (configurationChangedListener != null) {
			configurationChangedListener.onConfigurationChanged(newConfig);
		}
	}
	
	public ConfigurationChangedListener getConfigurationChangedListener() {
		return configurationChangedListener;
	}
	
	/**
	 * Setting another listener replaces the one held, and null stops the forwarding.
	 */
	public void setConfigurationChangedListener(ConfigurationChangedListener configurationChangedListener) {
		this.configurationChangedListener = configurationChangedListener;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
