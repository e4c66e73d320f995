/*
 * Builds a tabbed screen that shows either two tabs (news, events) or three (special, news,
 * events). The choice is three tabs only when the saved locale is not ja_JP and the EP_Special_m
 * query for the current language returns rows. onCreate applies the saved locale, sizes the top
 * bar, tab strip, ad banner and close button from the display density, and runs the query before
 * any tab is built. The same two-or-three decision is then re-read from dataList by buildTabView,
 * selectedTabAction and the top-right button. selectedTabAction restyles every tab on each change,
 * and the lifecycle methods show the banner and start or stop its rotation.
 */
package com.melmemex.solmeno.view;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.module.C_progressDialog;
import com.melmemex.solmeno.module.database.DataBaseDAO;
import com.solmeno.R;
import com.solmeno.gui.dialog.SubscribeDialog;
import com.solmeno.showPopup;
import com.solmeno.ttm12_2;
import com.solmeno.ttm12_3;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TabInfo extends TabActivity {

	private ImageButton tabTopLeft, tabTopRight;
	/**
	 * Static, so each onCreate overwrites it with the newest instance's view; tabInfoOnClick and
	 * the lifecycle methods reach the banner through the class.
	 */
	public static ImageView advertisement;
	public static ImageView close;
	// 螢幕寬度
	private DisplayMetrics dm;
	/**
	 * Set by getLanguage to "tw", "en" or "zh" for zh_TW, en_US or zh_CN; any other locale, ja_JP
	 * included, leaves it null.
	 */
	private String language;
	/**
	 * Rows of EP_Special_m for the current language. Whether it is empty decides the tab layout
	 * everywhere, so it must be loaded before the first buildTabView call.
	 */
	private List<Map<String, String>> dataList;
	private GoogleAnalyticsTracker googleTracker;

	private Resources res;
	private String string_Special, string_News, string_Events;
	private LinearLayout tabLinLayTopBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabhost);

		tabLinLayTopBar = (LinearLayout) findViewById(R.id.tabLinLayTopBar);
		tabTopLeft = (ImageButton) findViewById(R.id.tabTopLeft);
		tabTopRight = (ImageButton) findViewById(R.id.tabTopRight);
		advertisement = (ImageView) findViewById(R.id.ad);
		close = (ImageView) findViewById(R.id.close);
		googleTracker = GoogleAnalyticsTracker.getInstance();
		res = getResources(); // Resource 物件
		// Expects a saved value such as zh_TW, split into language and country; a value without an
		// underscore has no lang[1] and throws here.
		String lang[] = Utils.getSaveLocale(this).split("_");
		// Sets the process default locale and pushes it into the resource configuration, so the
		// getString calls below and getLanguage both see the saved locale.
		Locale.setDefault(new Locale(lang[0], lang[1]));
		res.getConfiguration().locale = Locale.getDefault();
		res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());

		tabInfoOnClick OnClick = new tabInfoOnClick();
		advertisement.setOnClickListener(OnClick);
		close.setOnClickListener(OnClick);

		getLanguage();

		final TabHost tabHost = getTabHost();
		TabWidget tabWidget = tabHost.getTabWidget();
		// dm must be filled here, before buildTabView and the sizing below read widthPixels and
		// density.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		LinearLayout.LayoutParams linLayPar;
		RelativeLayout.LayoutParams relLayPar;

		// 設置tabLinLayTopBar的大小
		int itemWi = dm.widthPixels;
		// 61.5 dp converted to pixels; at density 2.0 this gives 123 px.
		int itemHe = (int) (61.5f * dm.density);
		linLayPar = new LinearLayout.LayoutParams(itemWi, itemHe);
		tabLinLayTopBar.setLayoutParams(linLayPar);

		// 設置tabhost的大小
		int adHe;
		// Both branches give the tabs the same 46.125 dp height; only the banner differs, 123 dp
		// versus 61.5 dp. At density 1.5 that is 69 px for the tabs and 184 or 92 px for the
		// banner.
		if (C_display.isBigScreen(this, 479)) {
			itemHe = (int) (46.125f * dm.density);
			adHe = (int) (123f * dm.density);
		} else {
			itemHe = (int) (46.125f * dm.density);
			adHe = (int) (61.5f * dm.density);
		}
		relLayPar = new RelativeLayout.LayoutParams(itemWi, itemHe);
		tabWidget.setLayoutParams(relLayPar);
		tabWidget.setPadding(0, 0, 0, 0);

		relLayPar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				adHe);
		relLayPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		advertisement.setLayoutParams(relLayPar);
		// Reads back the height just set, so it equals adHe.
		int hight = advertisement.getLayoutParams().height;

		relLayPar = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		relLayPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relLayPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The close button is bottom-aligned with a margin of the banner height minus 30 dp, so
		// its bottom edge sits 30 dp below the banner's top. For example, 123 px minus 60 px gives
		// 63 px at density 2.0.
		relLayPar.bottomMargin = hight - (int) (30 * dm.density);
		close.setLayoutParams(relLayPar);

		// The raw stream of the drawable resource is decoded into a bitmap and set as the whole
		// window's background.
		BitmapDrawable bd = new BitmapDrawable(res,
				res.openRawResource(R.drawable.main_bg));
		getWindow().getDecorView().setBackgroundDrawable(bd);

		tabWidget.setBackgroundResource(R.drawable.tab_button_bg);

		// tabhost要顯示的字串
		string_Special = getString(R.string.ttm_special_reports);
		string_News = getString(R.string.ttm_news);
		string_Events = getString(R.string.ttm_events_news);

		// ---------取特定的EP-----------------
		String sql = "SELECT ID,title,body,hyperlink_url,hyperlink_text,banner_url FROM EP_Special_m where xLanguage='"
				+ language + "' order by data_order ";
		System.out.println("sql=" + sql);
		// The database is chosen before findBySQL so that the query runs against it.
		DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
		dataList = DataBaseDAO.findBySQL(TabInfo.this, sql);
		// ---------取特定的EP-----------------

		// 沒有EP(或日文)時只顯示news與event，否則多顯示EP分頁
		if (Locale.getDefault().toString().equals("ja_JP")
				|| dataList.size() == 0) {
			// news
			Intent intent = new Intent(this, ttm12_3.class);
			TabHost.TabSpec tabSpec = tabHost.newTabSpec("center");
			// The index passed to buildTabView sets the top-right image as a side effect; the last
			// call wins, so selectedTabAction resets it afterwards.
			tabSpec.setIndicator(buildTabView(0, string_News));
			tabSpec.setContent(intent);
			tabHost.addTab(tabSpec);

			// event
			intent = new Intent(this, ttm12_2.class);
			tabSpec = tabHost.newTabSpec("right");
			tabSpec.setIndicator(buildTabView(1, string_Events));
			tabSpec.setContent(intent);
			tabHost.addTab(tabSpec);

			// Styling is applied by hand because the change listener is only attached below and
			// does not see this first selection; each call also logs a page view.
			tabHost.setCurrentTab(0);
			selectedTabAction(tabHost, 0, true);
			selectedTabAction(tabHost, 1, false);

			// Maps the tag back to its index and restyles both tabs, so exactly one shows the
			// selected look.
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

				@Override
				public void onTabChanged(String tabId) {

					if (tabId.equals("center")) {
						selectedTabAction(tabHost, 0, true);
						selectedTabAction(tabHost, 1, false);
					} else if (tabId.equals("right")) {
						selectedTabAction(tabHost, 0, false);
						selectedTabAction(tabHost, 1, true);
					}
				}
			});

		} else {
			// ep
			Intent intent = new Intent(this, TabInfoSpecialFeature.class);
			TabHost.TabSpec tabSpec = tabHost.newTabSpec("left");
			tabSpec.setIndicator(buildTabView(0, string_Special));
			tabSpec.setContent(intent);
			tabHost.addTab(tabSpec);

			// news
			intent = new Intent(this, ttm12_3.class);
			tabSpec = tabHost.newTabSpec("center");
			tabSpec.setIndicator(buildTabView(1, string_News));
			tabSpec.setContent(intent);
			tabHost.addTab(tabSpec);

			// event
			intent = new Intent(this, ttm12_2.class);
			tabSpec = tabHost.newTabSpec("right");
			tabSpec.setIndicator(buildTabView(2, string_Events));
			tabSpec.setContent(intent);
			tabHost.addTab(tabSpec);

			// As in two-tab mode, the initial selection is styled manually before the listener
			// exists.
			tabHost.setCurrentTab(0);
			selectedTabAction(tabHost, 0, true);
			selectedTabAction(tabHost, 1, false);
			selectedTabAction(tabHost, 2, false);

			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

				@Override
				public void onTabChanged(String tabId) {

					if (tabId.equals("left")) {
						selectedTabAction(tabHost, 0, true);
						selectedTabAction(tabHost, 1, false);
						selectedTabAction(tabHost, 2, false);
					} else if (tabId.equals("center")) {
						selectedTabAction(tabHost, 0, false);
						selectedTabAction(tabHost, 1, true);
						selectedTabAction(tabHost, 2, false);
					} else if (tabId.equals("right")) {
						selectedTabAction(tabHost, 0, false);
						selectedTabAction(tabHost, 1, false);
						selectedTabAction(tabHost, 2, true);
					}
				}
			});

		}

		// The top-left button just closes this activity.
		tabTopLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// 訂閱或是合併
		tabTopRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Repeats the layout test to find which content is on the current tab. The special
				// tab opens SubscribeDialog, while news or events opens showPopup with the static
				// data of ttm12_3 or ttm12_2.
				if (Locale.getDefault().toString().equals("ja_JP")
						|| dataList.size() == 0) {
					if (tabHost.getCurrentTab() == 0) {
						new showPopup(TabInfo.this, v,
								ttm12_3.newsPopupData, ttm12_3.newsName,
								ttm12_3.newsId);
					} else if (tabHost.getCurrentTab() == 1) {
						new showPopup(TabInfo.this, v,
								ttm12_2.eventsPopupData, ttm12_2.eventsName,
								ttm12_2.eventsId);
					}
				} else {
					if (tabHost.getCurrentTab() == 0) {
						SubscribeDialog sDialog = new SubscribeDialog(
								TabInfo.this);
						// ColorDrawable(0) is fully transparent, so only the dialog's own layout
						// is drawn.
						sDialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(0));
						sDialog.show();
					} else if (tabHost.getCurrentTab() == 1) {
						new showPopup(TabInfo.this, v,
								ttm12_3.newsPopupData, ttm12_3.newsName,
								ttm12_3.newsId);
					} else if (tabHost.getCurrentTab() == 2) {
						new showPopup(TabInfo.this, v,
								ttm12_2.eventsPopupData, ttm12_2.eventsName,
								ttm12_2.eventsId);
					}
				}
			}
		});

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-shows the banner and close button on every start, undoing a tap on close from
		// earlier.
		advertisement.setVisibility(View.VISIBLE);
		close.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with stopRotation in onPause, so the banner rotates only while this screen is in
		// the foreground.
		Main.C_rotationImage.startRotation(this, advertisement);
	}

	@Override
	protected void onPause() {
		Main.C_rotationImage.stopRotation();
		C_progressDialog.dismiss(); // 若有圈圈則讓他消失
		// Sends any queued analytics hits whenever the screen leaves the foreground.
		GoogleAnalyticsTracker.getInstance().dispatch();
		super.onPause();
	}

	private void getLanguage() {
		if (Locale.getDefault().toString().equals("zh_TW")) {
			language = "tw";
		} else if (Locale.getDefault().toString().equals("en_US")) {
			language = "en";
		} else if (Locale.getDefault().toString().equals("zh_CN")) {
			language = "zh";
		}
	}

	// 點下tabhost後主頁改變事件
	private void selectedTabAction(TabHost tabHost, int tabNum,
			boolean isSelect) {
		LinearLayout tabhostLinLay = (LinearLayout) tabHost.getTabWidget()
				.getChildAt(tabNum).findViewById(R.id.tabhostLinLay);
		TextView tabhostTxt = (TextView) tabHost.getTabWidget()
				.getChildAt(tabNum).findViewById(R.id.tabhostTxt);
		int tabImg = R.drawable.tab_button_bg;
		int tabSelectImg = R.drawable.tab_button_bg_down;

		if (Locale.getDefault().toString().equals("ja_JP")
				|| dataList.size() == 0) {
			switch (tabNum) {
			case 0:
				tabhostLinLay.setGravity(Gravity.CENTER);
				if (isSelect) {
					googleTracker.trackPageView("/news_events/newslist");
					tabhostLinLay.setBackgroundResource(tabSelectImg);
					tabTopRight
							.setImageResource(R.drawable.category_merger);
					tabhostTxt
							.setTextColor(res.getColor(R.color.ttm_black));

				} else {
					tabhostLinLay.setBackgroundResource(tabImg);
					tabhostTxt.setTextColor(res.getColor(R.color.White));
				}
				break;
			case 1:
				tabhostLinLay.setGravity(Gravity.LEFT);
				if (isSelect) {
					googleTracker.trackPageView("/news_events/eventlist");
					tabhostLinLay.setBackgroundResource(tabSelectImg);
					tabTopRight
							.setImageResource(R.drawable.category_merger);
					tabhostTxt
							.setTextColor(res.getColor(R.color.ttm_black));

				} else {
					tabhostLinLay.setBackgroundResource(tabImg);
					tabhostTxt.setTextColor(res.getColor(R.color.White));
				}
				break;
			}
		} else {
			switch (tabNum) {
			case 0:
				tabhostLinLay.setGravity(Gravity.RIGHT);
				if (isSelect) {
					googleTracker.trackPageView("/news_events/special");
					tabhostLinLay.setBackgroundResource(tabSelectImg);
					tabTopRight
							.setImageResource(R.drawable.category_subscribe);
					tabhostTxt
							.setTextColor(res.getColor(R.color.ttm_black));
				} else {
					tabhostLinLay.setBackgroundResource(tabImg);
					tabhostTxt.setTextColor(res.getColor(R.color.White));
				}
				break;
			case 1:
				tabhostLinLay.setGravity(Gravity.CENTER);
				if (isSelect) {
					googleTracker.trackPageView("/news_events/newslist");
					tabhostLinLay.setBackgroundResource(tabSelectImg);
					tabTopRight
							.setImageResource(R.drawable.category_merger);
					tabhostTxt
							.setTextColor(res.getColor(R.color.ttm_black));
				} else {
					tabhostLinLay.setBackgroundResource(tabImg);
					tabhostTxt.setTextColor(res.getColor(R.color.White));
				}
				break;
			case 2:
				tabhostLinLay.setGravity(Gravity.LEFT);
				if (isSelect) {
					googleTracker.trackPageView("/news_events/eventlist");
					tabhostLinLay.setBackgroundResource(tabSelectImg);
					tabTopRight
							.setImageResource(R.drawable.category_merger);
					tabhostTxt
							.setTextColor(res.getColor(R.color.ttm_black));
				} else {
					tabhostLinLay.setBackgroundResource(tabImg);
					tabhostTxt.setTextColor(res.getColor(R.color.White));
				}
				break;
			}
		}
	}

	// tabhost外觀
	private View buildTabView(int arg, String txt) {
		// Inflates one indicator and returns its inner LinearLayout sized to an equal share of the
		// screen width. For 1080 px that is 540 px in two-tab mode or 360 px in three-tab mode.
		View itemView = LayoutInflater.from(this).inflate(
				R.layout.tabhost_view, null);
		LinearLayout tabhostLinLay = (LinearLayout) itemView
				.findViewById(R.id.tabhostLinLay);
		TextView tabhostTxt = (TextView) itemView
				.findViewById(R.id.tabhostTxt);
		tabhostTxt.setText(txt);
		tabhostTxt.getPaint().setFakeBoldText(true);
		tabhostLinLay.setPadding((int) (5 * dm.density), 0, 0, 0);
		if (arg == 0) {
			tabTopRight.setImageResource(R.drawable.category_subscribe);
		} else {
			tabTopRight.setImageResource(R.drawable.category_merger);
		}
		int itemWi, itemHe;
		if (Locale.getDefault().toString().equals("ja_JP")
				|| dataList.size() == 0) {
			itemWi = dm.widthPixels / 2;
		} else {
			itemWi = dm.widthPixels / 3;
		}

		// Only the text size depends on screen class, 20 sp versus 14 sp; the height is 46.125 dp
		// either way.
		if (C_display.isBigScreen(this, 479)) {
			tabhostTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			itemHe = (int) (46.125f * dm.density);
		} else {
			tabhostTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			itemHe = (int) (46.125f * dm.density);
		}

		LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(
				itemWi, itemHe);
		tabhostLinLay.setLayoutParams(linLayPar);
		return tabhostLinLay;
	}

	/**
	 * The button listener is empty, so OK only closes the dialog.
	 */
	public void alertDialog(Context context, String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};

		alert.setMessage(message);
		alert.setPositiveButton(context.getString(R.string.ttm_ok), click);
		alert.show();
	}

	/**
	 * Handles both the banner and the close button. A banner tap opens WebSite with the banner's
	 * tag text as the "html" extra, but only when that tag is non-blank. Close hides both views
	 * until the next onStart.
	 */
	private class tabInfoOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			switch (id) {
			case R.id.ad:
				if (v.getTag() != null && v.getTag().toString().trim().length() > 0) {
					String link = v.getTag().toString();
					Intent intent = new Intent(TabInfo.this, WebSite.class);
					// REORDER_TO_FRONT brings an existing WebSite activity forward instead of
					// stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("html", link);
					startActivity(intent);
				}
				break;

			case R.id.close:
				TabInfo.close.setVisibility(View.GONE);
				TabInfo.advertisement.setVisibility(View.GONE);
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Ends the analytics session that onPause keeps dispatching, then asks the VM for a
		// garbage collection.
		GoogleAnalyticsTracker.getInstance().stopSession();
		super.onDestroy();
		System.out.println("TabonDestroy");
		System.gc();
	}

}
