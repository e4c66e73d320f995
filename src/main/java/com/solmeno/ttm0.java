/*
 * Builds and runs the app's home screen: a grid of six image buttons with captions, a title banner
 * and bar, a search field, an advertisement, and login and language buttons. onCreate applies the
 * saved locale before any layout is inflated. It then inflates the layout through
 * changeOrientationLayout. init sizes every view from the display metrics, the current orientation
 * and a big-screen check, and attaches one shared click listener. A rotation inflates the layout
 * again in place, while a language change finishes and restarts the activity. nCurrentOrientation
 * is shared state: it must be set before changeOrientationLayout because init reads the field
 * rather than the parameter.
 */
package com.solmeno;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.NorlaRix.Login;
import com.NorlaRix.Main;
import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.view.MainSetting;
import com.melmemex.solmeno.view.SearchList;
import com.melmemex.solmeno.view.Tab;
import com.melmemex.solmeno.view.Utils;
import com.solmeno.account.LoginActivity;
import com.solmeno.account.User;
import com.solmeno.activityGroup.ttm10_Group;
import com.solmeno.activityGroup.ttm12_Group;
import com.solmeno.activityGroup.ttm13_Group;
import com.solmeno.activityGroup.ttm6_Group;
import com.solmeno.activityGroup.ttm8_1_Group;
import com.solmeno.activityGroup.ttm9_Group;
import com.solmeno.cache.Cacher;
import com.solmeno.gui.LoginButton;
import com.solmeno.gui.dialog.CustomDialogs;
import com.solmeno.language.ChangeLanguageListener;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.relation.CheckReceiver;
import com.solmeno.sharedpreferences.PreferencesController;

import java.util.Locale;

public class ttm0 extends Activity {
	User user = User.getInatance();// 取得一個 User
	private NowLanguage nowLanguage = null;
	/**
	 * Kept so onDestroy can remove the same instance that onCreate registered; removing a freshly
	 * created anonymous listener would match nothing.
	 */
	private ChangeLanguageListener changeLanguageListener = null;
	PreferencesController pc = null;

	private ImageView ttm0_language, product_catagory, bizmap, news_event,
			favo, biztube, sourcingmanager, titleBannerImg, leftSpace,
			centerSpace, rightSpace, advertisement;
	private LoginButton ttm0_login;
	private TextView product_companyTxt, bizmapTxt, news_eventTxt,
			my_favoriteTxt, biztubeTxt, ttm0_sourcingmanager_text;
	private ScrollView ttm0_ScrollView;
	private DisplayMetrics dm;
	/**
	 * Checked on rotation so that a popup shown before the change is dismissed and reopened
	 * against the newly inflated language button.
	 */
	private PopupWindow languageWindow = null;
	private RelativeLayout ttm0_bar;
	/**
	 * Holds a Configuration.ORIENTATION_* value; init chooses its landscape or non-landscape sizes
	 * from this field.
	 */
	private int nCurrentOrientation;
	private Display display;

	/**
	 * Only the first back event (repeat count 0) is consumed and replaced by the leave dialog, so
	 * back never finishes the activity directly; repeats of a held key and all other keys go to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			CustomDialogs.getLeaveActivityDialog(this).show();// 離開 App
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Requesting to turn the title OFF before setting the layout
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which happens later in changeOrientationLayout; the
		// framework rejects window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除標題列
		nowLanguage = NowLanguage.getInstance(this);

		Cacher.getInstance(this); // 初始化
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER); // 解決圖片鋸齒狀的問題
		// Each created instance registers one listener, and any later language change restarts
		// this activity through it until onDestroy removes it.
		nowLanguage.addChangeLanguageListener(changeLanguageListener = new ChangeLanguageListener() {

					@Override
					public void changeLanguage(NowLanguage nowLanguage) {
						
						restartActivity(nowLanguage.getLocale());
					}
				});

		// The locale is applied to the resources before the layout is inflated, so strings and
		// drawables in the first layout resolve in the saved language.
		Locale locale = nowLanguage.getLocale();
		CheckReceiver.timeUpAlarm(this);

		Configuration config = new Configuration();
		changeLocale(config, locale);

		// Read after the locale update, from the same resources whose configuration carries the
		// current orientation.
		nCurrentOrientation = _getScreenOrientation();
		changeOrientationLayout(nCurrentOrientation);

	}

	/**
	 * The framework calls this instead of recreating the activity only for changes the activity
	 * declares it handles; for other changes onCreate runs again and repeats the same setup.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// 由程式切換語系
		Locale locale = nowLanguage.getLocale();
		// The incoming configuration is reused, so its new orientation and other fields are kept
		// while only the locale is forced back to the app's choice; without this, a system change
		// would switch the text to the device locale.
		Configuration config = newConfig;
		changeLocale(config, locale);

		// 免Restart Activity重新製作頁面
		nCurrentOrientation = _getScreenOrientation();
		// setContentView replaces the whole view hierarchy, so init fetches every view field again
		// and reattaches the listeners.
		changeOrientationLayout(nCurrentOrientation);

		// 當彈窗時旋轉Orientation, 需要重新打開
		if (languageWindow != null && languageWindow.isShowing()) {
			languageWindow.dismiss();
			languageWindow = nowLanguage.showChangeLanguageDialog(this,
					findViewById(R.id.ttm0_language));
		}
	}

	/**
	 * Any value other than ORIENTATION_LANDSCAPE takes the portrait sizing path in init.
	 */
	private int _getScreenOrientation() {

		return getResources().getConfiguration().orientation;
	}

	private void changeOrientationLayout(int nCurrentOrientation) {

		// Inflation has to come first because every findViewById in init searches the hierarchy
		// set here.
		setContentView(R.layout.ttm0);
		init();
	}

	/**
	 * Restarts with the intent that launched this screen, so the same extras are kept; the new
	 * instance runs onCreate and picks up the locale that nowLanguage now holds.
	 */
	public void restartActivity(Locale selectLanguage) {
		Intent intent = getIntent();
		overridePendingTransition(0, 0);// 去除畫面閃爍
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);// 去除畫面閃爍
		finish();
		overridePendingTransition(0, 0);// 去除畫面閃爍
		startActivity(intent);
	}

	public void changeLocale(Configuration config, Locale locale) {
		// Changing the JVM default locale also affects locale-sensitive formatting, such as
		// String.format, across the process, not only this screen.
		Locale.setDefault(locale);

		config.locale = locale;

		// updateConfiguration changes the base context's resources in place, so later getString
		// and layout inflation in this context use the new locale.
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

	}

	/**
	 * Assumes R.layout.ttm0 is the current content view; apart from the click loop below, the
	 * views found here are used without null checks, so the layout must contain every id.
	 */
	private void init() {

		// ////preconfig////
		ttm0_bar = (RelativeLayout) findViewById(R.id.ttm0_bar);
		titleBannerImg = (ImageView) findViewById(R.id.titleBannerImg);

		// //////圖片/////
		// 取得View
		product_catagory = (ImageView) findViewById(R.id.ttm0_product_catagory);
		bizmap = (ImageView) findViewById(R.id.ttm0_bizmap);
		news_event = (ImageView) findViewById(R.id.ttm0_news_event);
		favo = (ImageView) findViewById(R.id.ttm0_favo);
		biztube = (ImageView) findViewById(R.id.ttm0_biztube);
		sourcingmanager = (ImageView) findViewById(R.id.ttm0_sourcingmanager);
		leftSpace = (ImageView) findViewById(R.id.leftSpace);
		centerSpace = (ImageView) findViewById(R.id.centerSpace);
		rightSpace = (ImageView) findViewById(R.id.rightSpace);

		// 文字
		product_companyTxt = (TextView) findViewById(R.id.product_companyTxt);
		bizmapTxt = (TextView) findViewById(R.id.bizmapTxt);
		news_eventTxt = (TextView) findViewById(R.id.news_eventTxt);
		my_favoriteTxt = (TextView) findViewById(R.id.my_favoriteTxt);
		biztubeTxt = (TextView) findViewById(R.id.biztubeTxt);
		ttm0_sourcingmanager_text = (TextView) findViewById(R.id.ttm0_sourcingmanager_text);

		// 廣告
		advertisement = (ImageView) findViewById(R.id.ad);

		// 搜尋
		EditText search = (EditText) findViewById(R.id.ttm0_search);

		// 登入
		ttm0_login = (LoginButton) findViewById(R.id.ttm0_login);

		// 語言設定
		ttm0_language = (ImageView) findViewById(R.id.ttm0_language);

		// 取得View end
		ttm0_ScrollView = (ScrollView) findViewById(R.id.ttm0_ScrollView);

		// 取得目前螢幕長寬
		display = getWindowManager().getDefaultDisplay();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// he is the display height in pixels; remainderHe is the value from Utils.getVisibleHeight
		// and is used only for the portrait ad height.
		int he = display.getHeight();
		int remainderHe = Utils.getVisibleHeight(this);

		int itemWi;
		int itemHe;
		RelativeLayout.LayoutParams relLayPar;
		LinearLayout.LayoutParams linLayPar;

		// 圖片view 上面一列排版的調整
		if (nCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			/*
			 * 以螢幕高度除以4.5作為ImageView的寬高,
			 * 隱藏leftSpace、centerSpace、rightSpace, 廣告置於底部置中
			 */

			itemWi = (int) (display.getHeight() / 4.5);
			itemHe = itemWi;
			linLayPar = new LinearLayout.LayoutParams(itemWi, itemHe);
			leftSpace.setVisibility(View.GONE);
			centerSpace.setVisibility(View.GONE);
			rightSpace.setVisibility(View.GONE);

			itemHe = he / 8;
			relLayPar = new RelativeLayout.LayoutParams(
					(int) (display.getWidth() * 0.7f), itemHe);
			relLayPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			relLayPar.addRule(RelativeLayout.CENTER_HORIZONTAL);
			advertisement.setLayoutParams(relLayPar);

		} else {
			// 螢幕寬度除以4
			itemWi = display.getWidth() / 4;
			itemHe = itemWi;
			linLayPar = new LinearLayout.LayoutParams(itemWi, itemHe);

			// 廣告調整為底部填滿螢幕20%
			itemHe = (int) (remainderHe * 0.2f);
			relLayPar = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, itemHe);
			relLayPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			advertisement.setLayoutParams(relLayPar);
		}

		// The big-screen branch uses 24sp text and leaves the login and language buttons at their
		// layout sizes, while the other branch uses 13sp and sizes those two buttons explicitly.
		if (C_display.isBigScreen(this, 479)) {
			product_companyTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
			bizmapTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
			news_eventTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
			my_favoriteTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
			biztubeTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
			ttm0_sourcingmanager_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					24f);
			search.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);

			itemWi = (int) (display.getWidth() / 3.5);
			// relLayPar becomes the search field's params. Example at density 2.0: 61.5 × 1.2 × 2
			// = 147.6, truncated to 147 px high.
			itemHe = (int) (61.5f * 1.2f * dm.density);
			relLayPar = new RelativeLayout.LayoutParams(itemWi, itemHe);
			if (nCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Landscape replaces those params. Example at density 2.0 on a 1280 px display:
				// 256 × 123 px, with a 140 px right margin and a 50 px bottom margin.
				itemWi = display.getWidth() / 5;
				itemHe = (int) (61.5f * 1 * dm.density);
				relLayPar = new RelativeLayout.LayoutParams(itemWi, itemHe);
				relLayPar.rightMargin = (int) (70f * dm.density);
				relLayPar.bottomMargin = (int) (25f * dm.density);

				itemHe = (int) (104.55f * dm.density);
				RelativeLayout.LayoutParams relLayParTitle = new RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT, itemHe);
				titleBannerImg.setLayoutParams(relLayParTitle);

				itemWi = display.getWidth();
				itemHe = (int) (110.7f * dm.density);
				relLayParTitle = new RelativeLayout.LayoutParams(
						(int) (itemWi * 0.98f), itemHe);
				relLayParTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
				ttm0_bar.setLayoutParams(relLayParTitle);

				itemHe = display.getHeight();
				// The scroll view takes 60% of the display height, for example 480 of 800 px, and
				// is placed below the title banner.
				RelativeLayout.LayoutParams relLayParScroll = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, (int) (itemHe * 0.6f));
				relLayParScroll.addRule(RelativeLayout.BELOW, R.id.titleBannerImg);
				relLayParScroll.addRule(RelativeLayout.CENTER_VERTICAL);
				ttm0_ScrollView.setLayoutParams(relLayParScroll);
			} else {
				itemHe = display.getHeight();
				RelativeLayout.LayoutParams relLayParScroll = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, (int) (itemHe * 0.6f));
				relLayParScroll.addRule(RelativeLayout.BELOW, R.id.titleBannerImg);
				relLayParScroll.addRule(RelativeLayout.CENTER_VERTICAL);
				ttm0_ScrollView.setLayoutParams(relLayParScroll);
			}
		} else {
			System.out.println("不是平版");
			product_companyTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
			bizmapTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
			news_eventTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
			my_favoriteTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
			biztubeTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
			ttm0_sourcingmanager_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					13f);

			itemWi = (int) (display.getWidth() / 3.5);
			itemHe = (int) (61.5f * dm.density);
			int btnHei;
			if (nCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

				// 水平排列時TitleBanner调整的尺寸
				itemHe = (int) (73.8f * dm.density);
				RelativeLayout.LayoutParams linLayParTitle = new RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						itemHe);
				titleBannerImg.setLayoutParams(linLayParTitle);

				// 橫向畫面調整TitleBar的尺寸
				itemWi = display.getWidth();
				itemHe = (int) (79.95f * dm.density);
				RelativeLayout.LayoutParams relLayParTitle = new RelativeLayout.LayoutParams(
						(int) (itemWi * 0.98f), itemHe);
				relLayParTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
				ttm0_bar.setLayoutParams(relLayParTitle);

				// 調整搜尋按鈕大小與間距
				itemWi = (int) (display.getWidth() / 3.5);
				itemHe = (int) (61.5f * dm.density);
				// The search field gets half of both base sizes. Example at density 1.5 on a 1280
				// px display: 1280 / 3.5 = 365, then 182 px wide; 61.5 × 1.5 = 92, then 46 px
				// high.
				relLayPar = new RelativeLayout.LayoutParams((int) (itemWi * 0.5f),
						(int) (itemHe * 0.5f));
				relLayPar.rightMargin = (int) (50f * dm.density);
				relLayPar.bottomMargin = (int) (25f * dm.density);
			} else {
				// 直向畫面TitleBanner调整的尺寸
				itemHe = (int) (110.7f * dm.density);
				android.widget.RelativeLayout.LayoutParams relLayParTitle = new RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						itemHe);
				titleBannerImg.setLayoutParams(relLayParTitle);

				// 直向畫面調整TitleBar的尺寸
				itemWi = display.getWidth();
				itemHe = (int) (116.85f * dm.density);
				relLayParTitle = new RelativeLayout.LayoutParams(
						(int) (itemWi * 0.98f), itemHe);
				relLayParTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
				ttm0_bar.setLayoutParams(relLayParTitle);

				itemWi = (int) (display.getWidth() / 3.5);
				itemHe = (int) (61.5f * dm.density);
				// In portrait the field keeps the full 1/3.5 of the width but only half the
				// height.
				relLayPar = new RelativeLayout.LayoutParams(itemWi, (int) (itemHe * 0.5f));
			}
			// Login and language share one square size, for example 79 px at density 2.0; separate
			// params objects are needed because each side gets different alignment rules.
			btnHei = (int) (39.975f * dm.density);
			RelativeLayout.LayoutParams relLayParLeft = new RelativeLayout.LayoutParams(
					btnHei, btnHei);
			RelativeLayout.LayoutParams relLayParRight = new RelativeLayout.LayoutParams(
					btnHei, btnHei);

			relLayParLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			relLayParLeft.addRule(RelativeLayout.CENTER_VERTICAL);
			ttm0_login.setLayoutParams(relLayParLeft);

			relLayParRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			relLayParRight.addRule(RelativeLayout.CENTER_VERTICAL);
			ttm0_language.setLayoutParams(relLayParRight);

			// Both orientations get the same scroll params here; unlike the big-screen branch, no
			// CENTER_VERTICAL rule is added.
			if (nCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				itemHe = display.getHeight();
				RelativeLayout.LayoutParams relLayParScroll = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, (int) (itemHe * 0.6f));
				relLayParScroll.addRule(RelativeLayout.BELOW, R.id.titleBannerImg);
				ttm0_ScrollView.setLayoutParams(relLayParScroll);
			} else {
				itemHe = display.getHeight();
				RelativeLayout.LayoutParams relLayParScroll = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, (int) (itemHe * 0.6f));
				relLayParScroll.addRule(RelativeLayout.BELOW, R.id.titleBannerImg);
				ttm0_ScrollView.setLayoutParams(relLayParScroll);
			}
		}

		// A single listener serves every clickable view and tells them apart by view id.
		TTOnClickListener ttOnClickListener = new TTOnClickListener();
		int[] id = { R.id.ttm0_language, R.id.ttm0_product_catagory,
				R.id.ttm0_bizmap, R.id.ttm0_news_event, R.id.ttm0_favo,
				R.id.ttm0_biztube };

		for (int i : id) {
			ImageView tmpImageView = (ImageView) findViewById(i);
			// Ids missing from the inflated layout are skipped here, but the same views are used
			// directly just below.
			if (null != tmpImageView) {
				tmpImageView.setOnClickListener(ttOnClickListener);
			}
		}

		// One LayoutParams instance is shared by all six buttons, so changing it would resize all
		// of them together.
		product_catagory.setLayoutParams(linLayPar);
		bizmap.setLayoutParams(linLayPar);
		news_event.setLayoutParams(linLayPar);
		favo.setLayoutParams(linLayPar);
		biztube.setLayoutParams(linLayPar);
		sourcingmanager.setLayoutParams(linLayPar);

		// search
		relLayPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relLayPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		search.setLayoutParams(relLayPar);
		search.setOnClickListener(ttOnClickListener);

		// 廣告點擊
		advertisement.setOnClickListener(ttOnClickListener);

		// TitleBanner點擊
		ImageView title_banner = (ImageView) findViewById(R.id.ttm0_title_banner);
		title_banner.setImageDrawable(getResources().getDrawable(
				R.drawable.index_logo));
		title_banner.setOnClickListener(ttOnClickListener);

		// sourcing manager 中文顯示商客網, 其他語系顯示關於我們
		sourcingmanager
				.setImageResource(("zh_TW".equals(nowLanguage.getLocale()
						.toString())) ? R.drawable.ttm0_sourcing_messenger_xml
						: R.drawable.ttm0_about_us_xml);
		sourcingmanager.setOnClickListener(ttOnClickListener);

		if (!"zh_TW".equals(nowLanguage.getLocale().toString())) {
			ttm0_sourcingmanager_text.setText(R.string.ttm_about_us);
		}

		// 設置Login
		setupLogin();
	}

	/**
	 * The button is looked up again on each call, so after a rotation it reaches the newly
	 * inflated one; it is called from init, onStart and the login click.
	 */
	private void setupLogin() {
		LoginButton loginButton = (LoginButton) findViewById(R.id.ttm0_login);
		loginButton.init(nowLanguage.getServerWord(), this);
	}

	/**
	 * Each click builds a new Intent and an empty Bundle; ids without a case do nothing.
	 */
	private class TTOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = 0;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			id = v.getId();
			switch (id) {
			//登入
			case R.id.ttm0_login:
				// Without a cached user the login screen opens; otherwise the button is
				// initialised again with the current server word.
				if (!User.hasCache(ttm0.this)) {
					intent.setClass(ttm0.this, LoginActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);// 開啟登入畫面
				} else {
					setupLogin();
				}
				break;
			//語言設定
			case R.id.ttm0_language:
				intent = new Intent(ttm0.this, MainSetting.class);
				// REORDER_TO_FRONT brings an existing instance of MainSetting forward instead of
				// stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtras(bundle);
				startActivity(intent);// 開啟MainSetting
				break;
			// 顯示AboutUs
			case R.id.ttm0_title_banner:
				// The "aboutUs" property is used as a format template, with the server word
				// substituted, and the result is passed as the "url" extra.
				String weburl = String.format(com.solmeno.utils.Utils.getProperty("aboutUs"), nowLanguage.getServerWord());
				bundle.putString("url", weburl);
				intent.setClass(ttm0.this, WebViewActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);// 開啟AboutUs畫面
				break;
			//搜尋
			case R.id.ttm0_search:
				intent = new Intent(ttm0.this, SearchList.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("multiSearchMode", true);
				intent.putExtra("listSort", "defaultType");
				startActivity(intent);// 開啟MultiSearch畫面
				break;
			//產品型錄
			case R.id.ttm0_product_catagory:
				// These Tab cases differ only in the "flag" extra, which selects the section Tab
				// shows.
				intent = new Intent(ttm0.this, Tab.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("flag", "ProductCompany");
				startActivity(intent);// 開啟ProductCompany
				break;
			//商業圖譜
			case R.id.ttm0_bizmap:
				intent = new Intent(ttm0.this, Tab.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("flag", "TabBusinessInfo");
				startActivity(intent);// 開啟TabBusiness
				break;
			//新聞活動
			case R.id.ttm0_news_event:
				intent = new Intent(ttm0.this, Tab.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("flag", "TabInfo");
				startActivity(intent);// 開啟TabInfo
				break;
			//我的最愛
			case R.id.ttm0_favo:
				intent = new Intent(ttm0.this, Tab.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("flag", "MyFavorite");
				startActivity(intent);// 開啟Favorite
				break;
			//商客網/關於我們
			case R.id.ttm0_sourcingmanager:
				// 中文為商客網
				if ("zh_TW".equals(nowLanguage.getLocale().toString())) {
					Login.firstLoginFlag = true;
					intent.setClass(ttm0.this, Main.class);
				} else {
				// 其他語系為關於我們
					String aboutUs = String.format(com.solmeno.utils.Utils
							.getProperty("aboutUs"), nowLanguage
							.getServerWord());
					bundle.putString("url", aboutUs);
					intent.setClass(ttm0.this, WebViewActivity.class);
					intent.putExtras(bundle);
				}
				startActivity(intent);
				break;
				
			// 進入Biz Tube 影片
			case R.id.ttm0_biztube:
				intent = new Intent(ttm0.this, Tab.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("flag", "Video");
				// 開啟影片
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 995 is handled. Each group's static instance is cleaned only when
		// non-null, and other codes are ignored.
		switch (requestCode) {
		case 995: // 清除各 ActivityGroup 的頁面
			Log.v(getClass().getSimpleName(), "clean activity group...");
			if (ttm10_Group.group != null) {
				ttm10_Group.group.cleanActivity();
			}
			if (ttm12_Group.group != null) {
				ttm12_Group.group.cleanActivity();
			}
			if (ttm13_Group.group != null) {
				ttm13_Group.group.cleanActivity();
			}
			if (ttm6_Group.group != null) {
				ttm6_Group.group.cleanActivity();
			}
			if (ttm8_1_Group.group != null) {
				ttm8_1_Group.group.cleanActivity();
			}
			if (ttm9_Group.group != null) {
				ttm9_Group.group.cleanActivity();
			}
			break;
		}
	}

	@Override
	protected void onStart() {
		// Called before super.onStart on every start, including a return from LoginActivity, so
		// the button reflects the latest login state.
		setupLogin();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// A finished screen's language listener is removed, so it doesn't restart on a later change.
		nowLanguage.getChangeLanguageListeners().remove(changeLanguageListener);
		super.onDestroy();
	}

	/**
	 * The OK listener is empty; a click only dismisses the dialog, which the standard dialog
	 * button does by default.
	 */
	public void alertDialog(Context context, String text) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		};

		alert.setMessage(text);
		alert.setPositiveButton(context.getString(R.string.ttm_ok), click);
		alert.show();

	}
}
