/*
 * Shows three lists: favorites stored on the device, the user's remote subscriptions, and a remote
 * biz list. The layout is built in code and sized from the screen metrics. A tab click stores the
 * tab in tabId and calls M_dataInitialization. That method either parses the "myCollection"
 * preference string or starts one of the M_load…Action methods, which run an XML-RPC call on a
 * worker thread and pass the result through a Handler to a DownLoadComplete callback on the UI
 * thread. dataList, cadp, tabId, menuNum, subscriptionInterval and the paging counters are shared
 * by the tabs, the filter popup, the scroll listener and the item clicks. Favorite events can also
 * be copied to Google Calendar, and the static helpers let other screens read and toggle
 * favorites.
 */
package com.melmemex.solmeno.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.auth.oauth2.GoogleTokenResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.melmemex.solmeno.module.C_comparator;
import com.melmemex.solmeno.module.C_customAdapter;
import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.module.C_encrypt;
import com.melmemex.solmeno.module.C_formatData;
import com.melmemex.solmeno.module.C_imageProcessor;
import com.melmemex.solmeno.module.C_progressDialog;
import com.melmemex.solmeno.module.C_webService;
import com.melmemex.solmeno.module.database.DataBaseDAO;
import com.melmemex.solmeno.view.Utils.DownLoadComplete;
import com.solmeno.R;
import com.solmeno.account.AccountStatus;
import com.solmeno.account.LoginActivity;
import com.solmeno.account.NotLoggedException;
import com.solmeno.account.User;
import com.solmeno.ttm5_3_1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

public class MyFavorite extends Activity {

	private LinearLayout myFavoriteLinLayTopBar, myFavoriteLinLayTopRight,
			myFavoriteItemBar;
	private ListView myFavoriteListV;
	private ImageButton myFavoriteTopLeft, myFavoriteTopRight, myFavoriteTopRight2;
	private Resources res;
	private DisplayMetrics dm;
	private C_customAdapter cadp;
	private Button[] tabBtn;
	/**
	 * tabId is 0 for favorites, 1 for subscriptions and 2 for the biz list; 3 and 4 mark the
	 * subscription or biz tab waiting for a login, and onStart maps them back. menuNum is the
	 * filter index picked in the popup. subscriptionInterval is how many supplier rows sit at the
	 * head of dataList, with product rows after them. startNum is the first row number of the
	 * latest paged request.
	 */
	private int tabId, menuNum, subscriptionInterval, startNum;
	private AlertDialog syncCollectionEventAlert;
	private List<Map<String, String>> dialogList;
	private C_customAdapter dialogCadp;
	private Bitmap bitmap;
	/**
	 * Set by onScroll whenever the last row of the list is on screen; onScrollStateChanged reads
	 * it to decide whether to load more subscription products.
	 */
	private boolean isRefreshFoot;
	/**
	 * Counts the extra product pages already appended on the subscription tab. The next page
	 * starts at row 20 + x * 5 + 1.
	 */
	private int x =0;
	/**
	 * The rows the current tab works on. Loaders replace or append to it. The favorites filter may
	 * swap in a per-category list, and both the item clicks and the calendar sync index into
	 * whatever list is here.
	 */
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	private int temp = 0;
	private int lastLoad = 0;
	
	/**
	 * Builds every view, sets the locale and registers all listeners, then picks the opening tab.
	 * Data is not loaded here; onStart calls M_dataInitialization right after.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 拿掉onCreate onStart onResume...畫面頂部的title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_company_list);
		myFavoriteLinLayTopBar = (LinearLayout) findViewById(R.id.productCompanyLinLayTopBar);
		myFavoriteLinLayTopRight = (LinearLayout) findViewById(R.id.productCompanyLinLayTopRight);
		myFavoriteItemBar = (LinearLayout) findViewById(R.id.productCompanyItemBar);
		myFavoriteTopLeft = (ImageButton) findViewById(R.id.productCompanyTopLeft);
		myFavoriteTopRight = (ImageButton) findViewById(R.id.productCompanyTopRight);
		myFavoriteListV = (ListView) findViewById(R.id.productCompanyListV);

		// 設定語系
		res = this.getResources();
		// The saved locale must have the form language_country, because both parts of the split
		// are used. A value without "_" leaves localeStr[1] out of range.
		String[] localeStr = Utils.getSaveLocale(MyFavorite.this).split("_");
		Locale.setDefault(new Locale(localeStr[0], localeStr[1]));
		res.getConfiguration().locale = Locale.getDefault();
		res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics()); // 自動從資源檔抓取符合該語系檔

		// 依據螢幕解析度調整畫面呈現
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// remainderHe starts as the visible height minus a top margin of 70 dp on big screens or
		// 55 dp otherwise. For example, at density 2 with 1200 visible pixels on a big screen it
		// is 1200 - 140 = 1060.
		int remainderHe;
		if (C_display.isBigScreen(this, 479)) //判斷大螢幕和小螢幕
			remainderHe = Utils.getVisibleHeight(this) - (int) (70 * dm.density);
		else
			remainderHe = Utils.getVisibleHeight(this) - (int) (55 * dm.density);
		int itemWi = dm.widthPixels; // button 寬
		int itemHe = (int) (61.5f * dm.density); // button 高
		// The 61.5 dp top bar is taken off next. In the density-2 example that is 123 px, which
		// leaves 937.
		remainderHe = remainderHe - itemHe; //listView 其他高度
		// 設定linearlayout─topBar的位子
		LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWi, itemHe);
		myFavoriteLinLayTopBar.setLayoutParams(linLayPar);
		// 設定linearlayout─topBarItem的位子
		LinearLayout.LayoutParams linLayPar1 = new LinearLayout.LayoutParams(itemWi / 3 / 2, itemHe);
		myFavoriteTopRight.setLayoutParams(linLayPar1);
		LinearLayout.LayoutParams linLayPar2 = new LinearLayout.LayoutParams(itemWi / 3 / 2, itemHe);
		// The second top-right button does not come from the layout file. It is made here, added
		// beside the first one, and opens the filter popup.
		myFavoriteTopRight2 = new ImageButton(this);
		myFavoriteTopRight2.setLayoutParams(linLayPar2);
		myFavoriteTopRight2.setBackgroundResource(R.color.Transparent);
		myFavoriteTopRight2.setPadding(0, 0, (int) (10 * dm.density), 0);
		myFavoriteTopRight2.setAdjustViewBounds(true);
		myFavoriteTopRight2.setScaleType(ImageView.ScaleType.FIT_CENTER);
		myFavoriteLinLayTopRight.addView(myFavoriteTopRight2);
		
		// 設定linearlayout─mianTabBar的tab位子
		itemHe = (int) (46.125f * dm.density);
		linLayPar = new LinearLayout.LayoutParams(itemWi, itemHe);
		myFavoriteItemBar.setLayoutParams(linLayPar);
		myFavoriteItemBar.setVisibility(View.VISIBLE);
		// 設定三個tab橫向排列
		tabBtn = new Button[3];
		itemHe = (int) (46.125f * dm.density);
		// Each of the three tabs takes a third of the width, so on a 720 px screen each tab is 240
		// px wide.
		linLayPar = new LinearLayout.LayoutParams(itemWi / tabBtn.length, itemHe);
		for (int i = 0; i < tabBtn.length; i++) {
			tabBtn[i] = new Button(this);
			tabBtn[i].setLayoutParams(linLayPar);
			tabBtn[i].setPadding((int) (5 * dm.density), 0, 0, 0);
			tabBtn[i].setGravity(Gravity.CENTER);
			// A new parser is made for each tab. If the colour selector cannot be read, the tab
			// falls back to a plain WhiteGray text colour.
			XmlResourceParser xpp = res.getXml(R.drawable.multi_search_tab_textcolor);
			try {
				ColorStateList colorList = ColorStateList.createFromXml(res, xpp);
				tabBtn[i].setTextColor(colorList);
			} catch (XmlPullParserException e) {
				tabBtn[i].setTextColor(res.getColor(R.color.WhiteGray));
				e.printStackTrace();
			} catch (IOException e) {
				tabBtn[i].setTextColor(res.getColor(R.color.WhiteGray));
				e.printStackTrace();
			}
			tabBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(MyFavorite.this, 2));
			tabBtn[i].setBackgroundResource(R.drawable.multi_search_tab_background);
			myFavoriteItemBar.addView(tabBtn[i]);
		}
		// 設定linearlayout listview 高度:remainder
		linLayPar = new LinearLayout.LayoutParams(itemWi, remainderHe - itemHe);
		myFavoriteListV.setLayoutParams(linLayPar);
		myFavoriteListV.setFastScrollEnabled(true); // 快速滑動
		myFavoriteListV.setCacheColorHint(0); // 例表列點擊時為透明
		myFavoriteListV.setDividerHeight(0); // 將分隔線的高度設為0

		// 設定按鈕
		bitmap = C_imageProcessor.getRawBitmap(res, R.drawable.event_setting, 1);
		myFavoriteTopRight.setImageBitmap(bitmap);
		bitmap = C_imageProcessor.getRawBitmap(res, R.drawable.category_merger, 1);
		myFavoriteTopRight2.setImageBitmap(bitmap);
		bitmap = null;
		
		// 設定tab
		tabId = getIntent().getBooleanExtra("notifyMode", false) ? 1 : 0;
		tabBtn[0].setText(R.string.my_favorite_collection);
		tabBtn[tabId].setSelected(true);
		tabBtn[1].setText(R.string.ttm_subscription);
		tabBtn[2].setText(R.string.ttm_bizexchange);

		// 設定畫面按鈕
		myFavoriteTopLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// What this button does depends on the tab. On favorites it opens the calendar sync
		// dialog. On subscriptions it loads the account's remote subscription categories and opens
		// the editor. The biz tab hides the button, so it has no branch.
		myFavoriteTopRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tabId == 0) {// >追蹤列表>最愛
					M_syncCollectionEventToGoogleAlert();
				} else if (tabId == 1) {// >追蹤列表>訂閱
					// With no logged-in user, getAccountName throws NotLoggedException and the
					// login screen is opened instead.
					User user = User.getInatance();
					try {
						final String account = user.getAccountName();
						final String password = user.getMd5Password();
						M_loadRemoteSubscribeDataAction(account, password, new DownLoadComplete() {
							@Override
							public void loadError(String streamURL) {
								Main.M_alertOnlyMessage(MyFavorite.this, res.getString(R.string.noSearchResults));
							}
							@Override
							public void loaded(String streamURL, Object objectData) {
								MyFavorite.this.M_remoteSubscribeAlert(account, password, objectData);
							}
						});
					} catch (NotLoggedException e) {
						M_goLogin(MyFavorite.this);
					}
				}
			}
		});
		myFavoriteTopRight2.setOnClickListener(new OnClickListener() {
			// One PopupWindow is kept per listener, so a second click while it is showing closes
			// it through the isShowing check rather than opening a copy.
			final PopupWindow popupWindow = new PopupWindow(MyFavorite.this);
			@Override
			public void onClick(final View v) {
				// 設定layout
				int itemWi = dm.widthPixels;
				LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWi / 2,LinearLayout.LayoutParams.WRAP_CONTENT);
				ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
				popupWindow.setWidth(itemWi / 2);
				popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setBackgroundDrawable(colorDrawable);
				if (!popupWindow.isShowing()) {
					LinearLayout linLay = new LinearLayout(MyFavorite.this);
					LinearLayout linLayBody = new LinearLayout(MyFavorite.this);
					Button[] button;
					// Favorites offer four filters (all, products, suppliers, events);
					// subscriptions offer three (all, suppliers, products).
					if (tabId == 0)
						button = new Button[4];
					else
						button = new Button[3];
					linLay.setLayoutParams(linLayPar);
					linLay.setOrientation(LinearLayout.VERTICAL);
					linLay.setGravity(Gravity.CENTER_HORIZONTAL);
					linLay.setBackgroundResource(R.drawable.tensile_bg);
					ScrollView scrollView = new ScrollView(MyFavorite.this);
					scrollView.setLayoutParams(linLayPar);
					linLay.addView(scrollView);
					linLayBody.setLayoutParams(new FrameLayout.LayoutParams(itemWi / 2, LinearLayout.LayoutParams.WRAP_CONTENT));
					linLayBody.setOrientation(LinearLayout.VERTICAL);
					linLayBody.setGravity(Gravity.CENTER_HORIZONTAL);
					scrollView.addView(linLayBody);
					for (int i = 0; i < button.length; i++) {
						button[i] = new Button(MyFavorite.this);
						button[i].setLayoutParams(linLayPar);
						button[i].setGravity(Gravity.CENTER_VERTICAL);
						XmlResourceParser xpp = res.getXml(R.drawable.selector_textcolor_custom_adapter);
						try {
							ColorStateList colorList = ColorStateList.createFromXml(res, xpp);
							button[i].setTextColor(colorList);
						} catch (XmlPullParserException e) {
							button[i].setTextColor(res.getColor(R.color.BlackGray));
							e.printStackTrace();
						} catch (IOException e) {
							button[i].setTextColor(res.getColor(R.color.BlackGray));
							e.printStackTrace();
						}
						button[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(MyFavorite.this, 0));
						linLayBody.addView(button[i]);
						// change selected
						final int count = i;
						button[i].setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								menuNum = count;
								// On subscriptions the list is refiltered only when supplier rows
								// exist (subscriptionInterval > 0). Otherwise only menuNum
								// changes.
								if (tabId == 0)
									M_getCollectionListForCategory(count);
								else if (tabId == 1 && subscriptionInterval > 0)
									M_getSubscriptionListForCategory(count);
								popupWindow.dismiss();
							}
						});
					}
					// 開啟視窗
					popupWindow.setContentView(linLay);
					popupWindow.showAsDropDown(v);
					// 設定resource
					if (tabId == 0) {// >設定
										// >追蹤列表>最愛
										// >全部/訂貨/供貨/展覽
						button[0].setText(res.getString(R.string.ttm_all));
						button[1].setText(res.getString(R.string.ttm_by_products));
						button[2].setText(res.getString(R.string.ttm_supplier));
						button[3].setText(res.getString(R.string.ttm_events));
					} else {// >設定 >追蹤列表>訂閱 >全部/供貨/訂貨
						button[0].setText(res.getString(R.string.ttm_all));
						button[1].setText(res.getString(R.string.ttm_supplier));
						button[2].setText(res.getString(R.string.ttm_by_products));
					}
					// select
					for (int i = 0; i < button.length; i++)
						button[i].setCompoundDrawables(null, null, null, null);
					Drawable drawable = res.getDrawable(R.drawable.checkbox_menu_list);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					switch (menuNum) {
						case 0:
							button[0].setCompoundDrawables(null, null, drawable, null);
							break;
						case 1:
							button[1].setCompoundDrawables(null, null, drawable, null);
							break;
						case 2:
							button[2].setCompoundDrawables(null, null, drawable, null);
							break;
						case 3:
							button[3].setCompoundDrawables(null, null, drawable, null);
							break;
					}
				} else {
					popupWindow.dismiss();
				}
			}// onClick
		});
		// TAB
		for (int i = 0; i < tabBtn.length; i++) {
			final int count = i;
			tabBtn[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
					for (int i = 0; i < tabBtn.length; i++)
						tabBtn[i].setSelected(false);
					v.setSelected(true);
					menuNum = 0;
					tabId = count;
					
					switch (tabId) {
						case 0:// >追蹤列表>最愛
							// The product paging counters are reset here for the favorites and biz
							// tabs. The subscription tab resets them inside M_dataInitialization.
							lastLoad=0;
							x=0;
							tracker.trackPageView("/favorite/mylove");
							bitmap = C_imageProcessor.getRawBitmap(res, R.drawable.event_setting, 1);
							myFavoriteTopRight.setImageBitmap(bitmap);
							bitmap = null;
							break;
						case 1:// >追蹤列表>訂閱
							tracker.trackPageView("/favorite/subscribe");
							User user = User.getInatance();
							// isEdit stays false when the user is not logged in, because the
							// exception is swallowed. The sync button is then hidden.
							boolean isEdit = false;
							try {
								isEdit = user.isEdit();
							} catch (NotLoggedException e) {
							}
							if (isEdit) {
								bitmap = C_imageProcessor.getRawBitmap(res, R.drawable.category_sync, 1);
								myFavoriteTopRight.setImageBitmap(bitmap);
								bitmap = null;
								myFavoriteTopRight.setVisibility(View.VISIBLE);
							} else {
								myFavoriteTopRight.setVisibility(View.INVISIBLE);
							}
							// The filter button is shown only to a logged-in user.
							if(user.getStatus()==AccountStatus.logged) {
								myFavoriteTopRight2.setVisibility(View.VISIBLE);
							} else {
								myFavoriteTopRight2.setVisibility(View.INVISIBLE);
							}
							break;
						case 2:// >追蹤列表>訂貨
							lastLoad=0;
							x=0;
							tracker.trackPageView("/favorite/biz-list");
							// The biz tab has neither a sync action nor filters, so both top-right
							// buttons are removed from the layout.
							myFavoriteTopRight.setVisibility(View.GONE);
							myFavoriteTopRight2.setVisibility(View.GONE);
							break;
					}
					// load data now
					M_dataInitialization(tabId);
					tracker.dispatch();
				}
			});
		}
		myFavoriteListV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Loads more rows only on the subscription tab, once scrolling stops with the
					// last row in view. temp stays 1 while a request is running so a second one is
					// not started, and goes back to 0 when it ends or its result is dropped. lastLoad
					// becomes 1 once a short page has come back.
					if (isRefreshFoot && temp == 0 &&lastLoad == 0 && tabId == 1) {
						// 捲到底部時載入更多訂閱產品
						C_progressDialog.create(MyFavorite.this);
						// The progress dialog is created just before this block because the
						// product loader passes on its result only while a dialog is showing, and
						// it creates one by itself only for the first page.
						try {
							temp = 1;
							System.out.println("x:" + x);
							String account = User.getInatance().getAccountName();
							String password = User.getInatance().getMd5Password();
							// Rows 1–20 come from the first product load and each further page
							// asks for 5 rows. With x = 0 the request is rows 21–25, and with x =
							// 1 it is rows 26–30.
							int point =  20 + x * 5 + 1;
							M_loadSubscriptionProductDataAction(account, password, point, point + 4, new DownLoadComplete() {
								@Override
								public void loaded(String streamURL, Object objectData) {
									// New product rows are appended after the existing rows, so
									// the supplier rows stay at the head and subscriptionInterval
									// still marks where they end.
									dataList.addAll(C_formatData.getList(objectData, C_formatData.Style_MyFavorite_SubscriptionProductList));
									// The chosen filter stays on the longer list.
									M_getSubscriptionListForCategory(subscriptionInterval > 0 ? menuNum : 0);
									C_progressDialog.dismiss();
									temp=0;
									// x goes up only after a successful page. After an error the
									// same range is asked for again on the next scroll to the
									// bottom.
									x=x+1;
		
								}
		
								@Override
								public void loadError(String streamURL) {
									Log.d("test", "test");
									C_progressDialog.dismiss();
									temp=0;
								}
		
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// For example, first visible row 10, 5 rows on screen and 15 rows in all means the
				// last row is showing, so the next idle scroll may load more.
				if(firstVisibleItem + visibleItemCount == totalItemCount)
					isRefreshFoot = true;
				else
					isRefreshFoot = false;
				System.out.println("totalItemCount:" + totalItemCount);
				
				// Biz rows are paged 50 at a time. With startNum 1, seeing row position 11 moves
				// startNum to 51 and requests rows 51–100. The next request waits until the last
				// visible position passes 60. startNum is advanced before the request, so the same
				// threshold does not fire twice.
				if (tabId == 2 && view.getLastVisiblePosition() > startNum + 9) {
					startNum += 49 + 1;
					try {
						String account = User.getInatance().getAccountName();
						String password = User.getInatance().getMd5Password();
						M_loadBizListDataAction(account, password, startNum, startNum + 49, new DownLoadComplete() {
							@Override
							public void loadError(String streamURL) {
							}
							@Override
							public void loaded(String streamURL, Object objectData) {
								// The new page is appended to the shared list, the adapter is
								// pointed at it again, and the views are redrawn.
								dataList.addAll(C_formatData.getList(objectData, C_formatData.Style_MyFavorite_BizList));
								cadp.setDataList(dataList);
								myFavoriteListV.invalidateViews();
								
								
							}
						});
					} catch (NotLoggedException e) {
						M_goLogin(MyFavorite.this);
					}
				}
			}
		});
		// 主畫面點擊
		myFavoriteListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				switch (tabId) {
					case 0:// >追蹤列表>最愛
						// On favorites the tapped position indexes dataList directly, because a
						// favorites filter makes dataList itself the filtered list.
						M_collectionNextActivity(arg0, arg1, arg2, arg3);
						break;
					case 1:// >追蹤列表>訂閱
						lastLoad=0;
						x=0;
						// On subscriptions the adapter may show a filtered copy, so the tapped row
						// is looked up in the full dataList with indexOf to get its position
						// there.
						M_subscriptionNextActivity(arg0, arg1, dataList.indexOf(arg0.getItemAtPosition(arg2)), arg3);
						break;
					case 2:// >追蹤列表>訂貨
						M_bizNextActivity(arg0, arg1, arg2, arg3);
						break;
				}// switch
			}
		});
	}// onCreate

	/**
	 * When the running activity receives a new intent, a notification switches it to the
	 * subscription tab and moves the tab highlight. Loading itself is left to
	 * M_dataInitialization, which onStart calls.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		boolean notifyMode = getIntent().getBooleanExtra("notifyMode", false);
		if (notifyMode)
			tabId = 1;
		for (int i = 0; i < tabBtn.length; i++)
			tabBtn[i].setSelected(i == tabId);
	}

	/**
	 * Runs on every start, so returning from a detail or login screen reloads the current tab.
	 * tabId 3 or 4 means a login was needed. The matching tab stays highlighted, and if the user
	 * is now logged in the real tab index is restored and loaded; otherwise the list is emptied.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		User user = User.getInatance();
		if (tabId > 2) {
			for (int i = 0; i < tabBtn.length; i++)
				tabBtn[i].setSelected(false);
			if (tabId == 3)
				tabBtn[1].setSelected(true);
			else if (tabId == 4)
				tabBtn[2].setSelected(true);
			if (user.getStatus() == AccountStatus.logged) {
				if (tabId == 3)
					tabId = 1;
				else if (tabId == 4)
					tabId = 2;
			}
		}
		if (tabId < 3)
			M_dataInitialization(tabId);
		else
			myFavoriteListV.setAdapter(null);
	}

	@Override
	protected void onPause() {

		// The progress dialog is closed when the screen leaves the foreground. The loaders check
		// isShowing before delivering, so requests still running then are not passed on.
		C_progressDialog.dismiss();
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Utils.activityFinishClear(this, true);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads the given tab. It takes the tab as a parameter, but on a missing login it writes the
	 * waiting marker into the field tabId so that onStart can resume that tab.
	 */
	private void M_dataInitialization(final int tabId) {
		switch (tabId) {
			case 0:// >追蹤列表>最愛
				M_getCollectionListForCategory(0);
				break;
			case 1:// >追蹤列表>訂閱
				User user = User.getInatance();
				boolean isEdit = false;
				try {
					isEdit = user.isEdit();
				} catch (NotLoggedException e) {
				}
				if (isEdit) {
					bitmap = C_imageProcessor.getRawBitmap(res, R.drawable.category_sync, 1);
					myFavoriteTopRight.setImageBitmap(bitmap);
					bitmap = null;
					myFavoriteTopRight.setVisibility(View.VISIBLE);
				} else {
					myFavoriteTopRight.setVisibility(View.INVISIBLE);
				}
				if(user.getStatus()==AccountStatus.logged) {
					myFavoriteTopRight2.setVisibility(View.VISIBLE);
				} else {
					myFavoriteTopRight2.setVisibility(View.INVISIBLE);
				}
				// load remote company Data
				try {
					final String account = User.getInatance().getAccountName();
					final String password = User.getInatance().getMd5Password();
					// startNum 1 makes the loaders open the progress dialog themselves and close
					// it when they finish.
					startNum = 1;
					// A reload pages from row 21 again.
					lastLoad=0;
					x=0;
					// Suppliers are loaded first (rows 1–100). Only after they arrive are the
					// first 20 product rows requested and appended, which keeps suppliers at the
					// head of dataList.
					M_loadSubscriptionSupplierDataAction(account, password, startNum, startNum + 99, new DownLoadComplete() {
						@Override
						public void loaded(String streamURL, Object objectData) {
							// The loaders treat a first row carrying the "Results0x0" key as
							// failure. Such a row is dropped here, so the list starts empty.
							dataList = C_formatData.getList(objectData, C_formatData.Style_MyFavorite_SubscriptionSupplierList);
							if(dataList.get(0).get("Results0x0")!=null)
					            dataList.clear();
							cadp = new C_customAdapter(MyFavorite.this, dataList, C_customAdapter.Style_MyFavorite_SubscriptionList);
							cadp.setAdapterView(myFavoriteListV);
							myFavoriteListV.setAdapter(cadp);
							// With 3 suppliers loaded, subscriptionInterval is 3: rows 0–2 are
							// suppliers and every row from 3 on is a product.
							subscriptionInterval = dataList.size();
				            startNum = 1;
			                M_loadSubscriptionProductDataAction(account, password,startNum ,startNum + 19, new DownLoadComplete() {
			                    @Override
			                    public void loaded(String streamURL, Object objectData) {
			                        dataList.addAll(C_formatData.getList(objectData, C_formatData.Style_MyFavorite_SubscriptionProductList));
			                        cadp.setDataList(dataList);
			                        myFavoriteListV.invalidateViews();
			         
			                    }

								@Override
								public void loadError(String streamURL) {
								}

			                });
						}
						
						@Override
						public void loadError(String streamURL) {
							// A failed supplier load runs the same path with null data, so the
							// adapter is still set and products are still requested.
							// dataList.get(0) needs getList to return at least one row for null as
							// well.
							loaded(streamURL, null);
						}
					});
		        
				} catch (NotLoggedException e) {
					// 3 marks the subscription tab as waiting for a login; onStart turns it back
					// into 1 once the user is logged in.
					this.tabId = 3;
					M_goLogin(MyFavorite.this);
				}
				break;
			case 2:// >追蹤列表>訂貨
				// load remote biz list
				try {
					final String account = User.getInatance().getAccountName();
					final String password = User.getInatance().getMd5Password();
					startNum = 1;
					// The first biz page is rows 1–50. Later pages are appended by the scroll
					// listener.
					M_loadBizListDataAction(account, password,startNum, startNum + 49, new DownLoadComplete() {
						@Override
						public void loaded(String streamURL, Object objectData) {
							dataList = C_formatData.getList(objectData, C_formatData.Style_MyFavorite_BizList);
							cadp = new C_customAdapter(MyFavorite.this, dataList, C_customAdapter.Style_MyFavorite_BizList);
							myFavoriteListV.setAdapter(cadp);
							
							
						}
						@Override
						public void loadError(String streamURL) {
							// On failure the list is emptied and a message says there is no biz
							// data.
							myFavoriteListV.setAdapter(null);
							Main.M_alertOnlyMessage(MyFavorite.this, res.getString(R.string.ttm_no_bizexchange));
						}
					});
				} catch (NotLoggedException e) {
					// 4 marks the biz tab as waiting for a login; onStart turns it back into 2.
					this.tabId = 4;
					M_goLogin(MyFavorite.this);
				}
				break;
		}
	}

	/**
	 * Opens a dialog with three buttons: the notice-days setting, sync to Google Calendar, and
	 * cancel. The dialog is kept in a field so the sync path can close it.
	 */
	private void M_syncCollectionEventToGoogleAlert() {
		// 設定layout
		int itemWi = (int) (dm.widthPixels * 0.9f);
		LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWi, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linLay = new LinearLayout(MyFavorite.this);
		Button[] button = new Button[3];
		linLay.setLayoutParams(linLayPar);
		linLay.setOrientation(LinearLayout.VERTICAL);
		linLay.setGravity(Gravity.CENTER_HORIZONTAL);
		for (int i = 0; i < button.length; i++) {
			button[i] = new Button(MyFavorite.this);
			button[i].setLayoutParams(linLayPar);
			button[i].setGravity(Gravity.CENTER);
			XmlResourceParser xpp = res.getXml(R.drawable.selector_textcolor_custom_adapter);
			try {
				ColorStateList colorList = ColorStateList.createFromXml(res, xpp);
				button[i].setTextColor(colorList);
			} catch (XmlPullParserException e) {
				button[i].setTextColor(res.getColor(R.color.BlackGray));
				e.printStackTrace();
			} catch (IOException e) {
				button[i].setTextColor(res.getColor(R.color.BlackGray));
				e.printStackTrace();
			}
			button[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(MyFavorite.this, 0));
			linLay.addView(button[i]);
		}
		// 設定prompt day 設定
		final SharedPreferences sp = MyFavorite.this.getSharedPreferences("Solmeno", Context.MODE_PRIVATE);
		// "dayItem" defaults to 3 when it is missing or blank. Any stored value must parse as an
		// integer for the label to be built.
		String eventDay = sp.getString("dayItem", "");
		if (eventDay == null || eventDay.trim().length() == 0)
			eventDay = "3";
		button[0].setText(String.format(res.getString(R.string.ttm_setting_notice_day), Integer.parseInt(eventDay)));
		button[1].setText(res.getString(R.string.ttm_sync_google_calendar));
		button[2].setText(res.getString(R.string.ttm_cancel));

		// 開啟視窗
		syncCollectionEventAlert = new AlertDialog.Builder(MyFavorite.this).create();
		syncCollectionEventAlert.setView(linLay);
		syncCollectionEventAlert.show();
		button[0].setOnClickListener(new View.OnClickListener() {
			LinearLayout linLayContentDay, linLayDay;
			ScrollView scroll;
			@Override
			public void onClick(final View v) {
				// 宣告
				String day = sp.getString("dayItem", "");
				// The radio list is built by MainSetting.goRadioDay. On OK the label is rebuilt
				// from "dayItem", read with a default of "3", so it shows whatever value is stored
				// at that moment.
				linLayContentDay = MainSetting.goRadioDay(MyFavorite.this, linLayContentDay, scroll, linLayDay, day);
				AlertDialog.Builder settingAlertDay = new AlertDialog.Builder(MyFavorite.this);
				settingAlertDay.setView(linLayContentDay);
				DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE)
							((Button) v).setText(String.format(res.getString(R.string.ttm_setting_notice_day), Integer.parseInt(sp.getString("dayItem", "3"))));
					}
				};
				settingAlertDay.setPositiveButton(R.string.ttm_ok, click);
				// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the settings dialog is full
				// width and as tall as its content.
				settingAlertDay.show().getWindow().setLayout(-1, -2);
			}
		});
		button[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				M_alertEnterGoogleAccount();
			}
		});
		button[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				syncCollectionEventAlert.dismiss();
			}
		});
	}

	/**
	 * The work is posted to a Handler and runs after the current click has been handled. If no
	 * stored credential has an access token, the old "code" is cleared and WebSite2 is opened. The
	 * sync then runs from onRestart once the user comes back. With a usable credential the sync
	 * thread starts at once. Both paths set isupload first.
	 */
	private void M_alertEnterGoogleAccount() {
		// 已有Google憑證則直接同步，否則開啟授權頁面
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {
            	syncCollectionEventAlert.dismiss();
            	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyFavorite.this);
            	Credential credential = null;
				try {
					credential = new OAuth2Helper(sp, Oauth2Params.GOOGLE_TASKS_OAUTH2).loadCredential();
				} catch (IOException e) {
					e.printStackTrace();
				}
            	if(credential==null || credential.getAccessToken()==null) {
            		SharedPreferences sp2 = MyFavorite.this.getSharedPreferences("Solmeno", Context.MODE_PRIVATE);
            		// Blanking "code" means uploda starts only once a new authorization code has
            		// been stored under that key.
            		sp2.edit().putString("code", "").commit();
				    isupload = true;
            		
            		Intent i = new Intent(MyFavorite.this, WebSite2.class);
				    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				    startActivity(i);
            	}else {
            		isupload = true;
            	    new Thread(sync).start();
            	}
                return false;
            }
        }).sendEmptyMessage(0);
        

    }
    
    /**
     * Set only when a sync is requested and cleared when a sync attempt ends. onRestart starts the
     * sync thread on every return, and this flag stops the returns that were not preceded by a
     * request from uploading anything.
     */
    private boolean isupload;

    // The sync calls the calendar service, so it runs off the UI thread.
    private final Runnable sync = new Runnable() {
        public void run() {
            uploda2();
        }
    };

    /**
     * A plain public method, not the lifecycle callback. It calls the parent onStop directly and
     * blanks the stored authorization code.
     */
    public void Stop(){
 		super.onStop();
 		SharedPreferences sp = getSharedPreferences("Solmeno", MODE_PRIVATE);
 		sp.edit().putString("code", "").commit();
    }
    
    
    
    /**
     * Each return to this screen starts a sync attempt on a new thread. uploda2 and uploda do
     * nothing unless isupload is set and a credential or code is present.
     */
    public void onRestart() {
        super.onRestart();
        new Thread(sync).start();
    }
    
    // 以已儲存的Google憑證將收藏的展覽同步至Google行事曆
    // Synchronized, so a sync that starts while another runs waits and then finds isupload cleared.
    private synchronized void uploda2() {
    	

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		Credential credential = null;
		try {
			credential = new OAuth2Helper(prefs, Oauth2Params.GOOGLE_TASKS_OAUTH2).loadCredential();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(credential!=null && credential.getAccessToken()!=null) {
			
			if(isupload){

			// Both loops read "category", "itemId", "itemTitle" and "itemTxt" from each row. These
			// keys are the ones M_getCollectionListForCategory puts into favorites rows.
			int syncCount=0, syncSuccessCount = 0;
			for (int i=0; i<dataList.size(); i++) {
				if (dataList.get(i).get("category").equals("event")) {
					syncCount++;
				}
			}
			
			
			HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
			JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
			Calendar service = new Calendar.Builder(httpTransport, jsonFactory, credential).setApplicationName("Solmeno").build();

			SharedPreferences sp = getSharedPreferences("Solmeno", MODE_PRIVATE);
			for (int i=0; i<dataList.size(); i++) {
				if (dataList.get(i).get("category").equals("event")) {
	        		syncCount--;
					
					// Dates come from the per-item detail map stored under "event" + itemId by the
					// map overload of M_setMyCollaction. START_DATE must have the form
					// year-month-day; anything that does not split into three parts is skipped.
					Map<String, String> map = M_getMyCollaction(this, "event", dataList.get(i).get("itemId"));
					String[] dateStrArray = map.get("START_DATE").trim().split("-");
					if (dateStrArray.length != 3) { // 無開始日就無法設定行事曆
						continue;
					}
					// Each synced item leaves a boolean under its itemId in the "Solmeno"
					// preferences. The flag is written only after a successful insert, so items
					// that failed are tried again next time.
					if (sp.getBoolean(dataList.get(i).get("itemId"), false)) { // 去除已同步過的
						continue;
					}
					java.util.Calendar cal = java.util.Calendar.getInstance();
					// The event runs from 00:00:00 on the start day to 23:59:59 on the end day, in
					// the device's time zone. The month is lowered by one because
					// java.util.Calendar counts months from 0.
					cal.set(Integer.parseInt(dateStrArray[0]), Integer.parseInt(dateStrArray[1]) - 1, Integer.parseInt(dateStrArray[2]), 0, 0, 0);
					long sDate = cal.getTimeInMillis(); // 設定開始日
					dateStrArray = map.get("END_DATE").trim().split("-");
					cal.set(Integer.parseInt(dateStrArray[0]), Integer.parseInt(dateStrArray[1]) - 1, Integer.parseInt(dateStrArray[2]), 23, 59, 59);
					long eDate = cal.getTimeInMillis(); // 設定結束日
					System.out.println("sDate"+sDate);
					System.out.println("eDate"+eDate);
					Event event = new Event();
					event.setSummary(dataList.get(i).get("itemTitle"));
					event.setDescription(dataList.get(i).get("itemTxt"));
					Date startDate = new Date(sDate);
					Date endDate = new Date(eDate);
					// Wrapping the instant with UTC changes only how the time zone is written, not
					// the moment the event starts or ends.
					DateTime start = new DateTime(startDate, TimeZone.getTimeZone("UTC"));
					event.setStart(new EventDateTime().setDateTime(start));
					DateTime end = new DateTime(endDate, TimeZone.getTimeZone("UTC"));
					event.setEnd(new EventDateTime().setDateTime(end));
					try {		
						// Each event is inserted into the primary calendar of the account that
						// owns the credential. A failed insert only logs and moves on to the next
						// item.
						Event event5 = service.events().insert("primary",event).execute();	
						sp.edit().putBoolean(dataList.get(i).get("itemId"), true).commit();
						syncSuccessCount++;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The message reports how many events were inserted in this run and is shown on the UI
			// thread.
			String syncInfo = res.getString(R.string.ttm_sync_success);
			syncInfo = String.format(syncInfo, syncSuccessCount);
			showSyncInfo(syncInfo);
			isupload=false;
			}
		} else {
			// With no stored credential, the authorization-code path in uploda is tried instead.
			uploda();
		
			
		}
       
    }
	
	// 以授權碼取得Google憑證後將收藏的展覽同步至Google行事曆
	private void uploda() {

		SharedPreferences sp = getSharedPreferences("Solmeno", MODE_PRIVATE);
		String code = sp.getString("code", "");
		if(isupload && code.length()>0) {
		
		int syncCount=0, syncSuccessCount = 0;
		for (int i=0; i<dataList.size(); i++) {
			if (dataList.get(i).get("category").equals("event")) {
				syncCount++;
			}
		}
		System.out.println("syncCount="+syncCount);
		com.google.api.services.calendar.Calendar service = null;
		try {
		     HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
			 JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
		     String clientId = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com"; 
		     String clientSecret = ""; 
		     String redirectUrl = "http://localhost"; 
		     String scope = "https://www.googleapis.com/auth/calendar";
		     String authorizationCode = code;
		     GoogleAuthorizationCodeFlow flow = new GoogleAuthorizationCodeFlow(httpTransport, jsonFactory, clientId, clientSecret, Collections.singleton(scope)); 
		     // The token request goes over the network. If it throws, service stays null, no event
		     // is sent, and the result message reports 0.
		     GoogleTokenResponse response = flow.newTokenRequest(authorizationCode).setRedirectUri(redirectUrl).execute();
		        Credential credential = new GoogleCredential.Builder().setTransport(httpTransport).setJsonFactory(jsonFactory).setClientSecrets(clientId, clientSecret).build().setFromTokenResponse(response);
		        service = new Calendar.Builder(httpTransport, jsonFactory, credential).setApplicationName("Solmeno").build();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Without a service (the code was refused) no event is sent.
		for (int i=0; service != null && i<dataList.size(); i++) {
			if (dataList.get(i).get("category").equals("event")) {
        		syncCount--;
				Map<String, String> map = M_getMyCollaction(this, "event", dataList.get(i).get("itemId"));
				String[] dateStrArray = map.get("START_DATE").trim().split("-");
				if (dateStrArray.length != 3) { // 無開始日就無法設定行事曆
					continue;
				}
				if (sp.getBoolean(dataList.get(i).get("itemId"), false)) { // 去除已同步過的
					continue;
				}
				java.util.Calendar cal = java.util.Calendar.getInstance();
				cal.set(Integer.parseInt(dateStrArray[0]), Integer.parseInt(dateStrArray[1]) - 1, Integer.parseInt(dateStrArray[2]), 0, 0, 0);
				long sDate = cal.getTimeInMillis(); // 設定開始日
				dateStrArray = map.get("END_DATE").trim().split("-");
				cal.set(Integer.parseInt(dateStrArray[0]), Integer.parseInt(dateStrArray[1]) - 1, Integer.parseInt(dateStrArray[2]), 23, 59, 59);
				long eDate = cal.getTimeInMillis(); // 設定結束日
				System.out.println("sDate"+sDate);
				System.out.println("eDate"+eDate);
				com.google.api.services.calendar.model.Event event = new com.google.api.services.calendar.model.Event();
				
				event.setSummary(dataList.get(i).get("itemTitle"));
				event.setDescription(dataList.get(i).get("itemTxt"));
				
				Date startDate = new Date(sDate);
				Date endDate = new Date(eDate);
				DateTime start = new DateTime(startDate, TimeZone.getTimeZone("UTC"));
				event.setStart(new EventDateTime().setDateTime(start));
				DateTime end = new DateTime(endDate, TimeZone.getTimeZone("UTC"));
				event.setEnd(new EventDateTime().setDateTime(end));

				try {		
					com.google.api.services.calendar.model.Event event5 = service.events().insert("primary",event).execute();	
					sp.edit().putBoolean(dataList.get(i).get("itemId"), true).commit();
					syncSuccessCount++;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String syncInfo = res.getString(R.string.ttm_sync_success);
		syncInfo = String.format(syncInfo, syncSuccessCount);
		showSyncInfo(syncInfo);
		}
		// Cleared whether or not anything ran, so a later onRestart does nothing until a new sync
		// is requested.
		isupload = false;
	}
    
	// The sync's result is shown on the UI thread.
	private void showSyncInfo(final String syncInfo) {
		// The sync runs on a worker thread, so both closing the progress dialog and showing the
		// message are posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				C_progressDialog.dismiss();
				Main.M_alertOnlyMessage(MyFavorite.this, syncInfo);
			}
		});
	}

	/**
	 * Rebuilds the favorites list from the "myCollection" string and then filters it by type: 0
	 * all, 1 products, 2 suppliers, 3 events. It also sets whether the two top-right buttons are
	 * shown.
	 */
	private void M_getCollectionListForCategory(int type) {
		SharedPreferences sp = MyFavorite.this.getSharedPreferences("Solmeno", Context.MODE_PRIVATE);
		String itemStr = sp.getString("myCollection", "");

		List<Map<String, String>> listData1 = new ArrayList<Map<String, String>>();
		List<Map<String, String>> listData2 = new ArrayList<Map<String, String>>();
		List<Map<String, String>> listData3 = new ArrayList<Map<String, String>>();
		
		dataList.clear();
		if (itemStr != null && itemStr.trim().length() > 0) {
			// Records are split on quote-newline-quote and fields on quote-comma-quote. Because
			// the separators carry the inner quotes, the first field of a record and its last
			// field have no quote of their own. A stored text such as product","12","T","X","u
			// followed by the record separator and event","7",… splits into two records of five
			// fields each.
			String[] strArray = itemStr.split("\"\n\"");
		
		
			for (int i = 0; i < strArray.length; i++) {
				// Each record fills at most five slots: category, id, title, text, image URL. A
				// record with fewer fields leaves the rest null, and one whose values produce more
				// than five fields runs past the array.
				String[] itemArray = new String[5];
				for (int j = 0; j < strArray[i].split("\",\"").length; j++) {
					itemArray[j] = strArray[i].split("\",\"")[j];
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("category", itemArray[0]);
				map.put("itemId", itemArray[1]);
				map.put("itemTitle", itemArray[2]);
				map.put("itemTxt", itemArray[3]);
				map.put("imageURL", itemArray[4]);
				
				// Records whose category is not product, company or event are read but not shown.
				if (itemArray[0].equals("product"))
					listData1.add(map);
				else if (itemArray[0].equals("company"))
					listData2.add(map);
				else if (itemArray[0].equals("event"))
					listData3.add(map);
				
			}
			// M_setMyCollaction appends new favorites at the end, so reversing puts the newest
			// products and companies first. Events are sorted with C_comparator in its
			// MyCollaction style when there are at least two.
			Collections.reverse(listData1);
			Collections.reverse(listData2);
			if (listData3.size() > 1)
				Collections.sort(listData3, new C_comparator(MyFavorite.this, C_comparator.Style_MyCollaction));
			// "All" fills the existing list with products, then companies, then events. The other
			// filters replace dataList with one category list, so tap positions and the calendar
			// sync then see only that category.
			switch (type) {
			case 0: // 全部
				dataList.addAll(listData1);
				dataList.addAll(listData2);
				dataList.addAll(listData3);
				break;
			case 1:
				dataList = listData1;
				break;
			case 2:
				dataList = listData2;
				break;
			case 3:
				dataList = listData3;
				break;
			}
		} else {
			Utils.setToast(MyFavorite.this, res.getString(R.string.my_favorite_no_collection), Toast.LENGTH_SHORT);
		}
		
		cadp = new C_customAdapter(MyFavorite.this, dataList, C_customAdapter.Style_MyFavorite_Collection);
		cadp.setAdapterView(myFavoriteListV);
		myFavoriteListV.setAdapter(cadp);

		// The sync button is shown only for the "all" or "events" filter, and only when at least
		// one event is saved.
		if ((type > 0 && type < 3) || listData3.size() == 0)
			myFavoriteTopRight.setVisibility(View.INVISIBLE);
		else
			myFavoriteTopRight.setVisibility(View.VISIBLE);
		// The filter button is hidden only when no favorites of any shown category exist.
		if(listData1.size()==0 && listData2.size()==0 && listData3.size()==0)
			myFavoriteTopRight2.setVisibility(View.INVISIBLE);
		else
			myFavoriteTopRight2.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the remote subscription categories in a dialog with Add, Save and Cancel buttons.
	 * dialogList and dialogCadp are fields so that the category picker can add to the same list
	 * and refresh it.
	 */
	private void M_remoteSubscribeAlert(final String account, final String password, Object objectData) {
		// 設定layout
		int itemWi = (int) (dm.widthPixels * 0.9f);
		LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWi, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linLay = new LinearLayout(MyFavorite.this);
		LinearLayout linLayHoriz = new LinearLayout(MyFavorite.this);
		ListView listV = new ListView(MyFavorite.this);
		Button[] button = new Button[3];
		linLay.setLayoutParams(linLayPar);
		linLay.setOrientation(LinearLayout.VERTICAL);
		linLay.setGravity(Gravity.CENTER_HORIZONTAL);
		linLayHoriz.setLayoutParams(linLayPar);
		linLayHoriz.setOrientation(LinearLayout.HORIZONTAL);
		linLayHoriz.setGravity(Gravity.CENTER_VERTICAL);
		linLayHoriz.setBackgroundResource(R.color.WhiteGray);
		listV.setLayoutParams(linLayPar);
		listV.setFastScrollEnabled(true); // 快速滑動
		listV.setCacheColorHint(0); // 例表列點擊時為透明
		listV.setDividerHeight(0); // 將分隔線的高度設為0
		linLayPar = new LinearLayout.LayoutParams(itemWi / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < button.length; i++) {
			button[i] = new Button(MyFavorite.this);
			button[i].setLayoutParams(linLayPar);
			button[i].setGravity(Gravity.CENTER);
			XmlResourceParser xpp = res.getXml(R.drawable.selector_textcolor_custom_adapter);
			try {
				ColorStateList colorList = ColorStateList.createFromXml(res, xpp);
				button[i].setTextColor(colorList);
			} catch (XmlPullParserException e) {
				button[i].setTextColor(res.getColor(R.color.BlackGray));
				e.printStackTrace();
			} catch (IOException e) {
				button[i].setTextColor(res.getColor(R.color.BlackGray));
				e.printStackTrace();
			}
			button[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(MyFavorite.this, 0));
			linLayHoriz.addView(button[i]);
		}
		linLay.addView(listV);
		linLay.addView(linLayHoriz);
		button[0].setText(res.getString(R.string.ttm_add));
		button[1].setText(res.getString(R.string.my_favorite_remoteSubscribe_save));
		button[2].setText(res.getString(R.string.ttm_cancel));
		// set adapter
		dialogList = C_formatData.getList(objectData, C_formatData.Style_MyFavorite_LoadRemoteSubscribe);
		dialogCadp = new C_customAdapter(MyFavorite.this, dialogList, C_customAdapter.Style_MyFavorite_RemoteSubscribe);
		listV.setAdapter(dialogCadp);
		// 開啟視窗
		final AlertDialog remoteSubscribeAlert = new AlertDialog.Builder(MyFavorite.this).create();
		remoteSubscribeAlert.setView(linLay);
		remoteSubscribeAlert.show();
		button[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// At most three categories can be held. Add opens the picker at the top-level
				// categories, ordered by IS_HOT first and then by ORDERID.
				if (dialogList.size() < 3) {
					// 【產品與服務】—》所有主分類—》次分類—》次分類
					// 所有主分類
					final String sql = "select * from category2 order by IS_HOT desc, ORDERID";
					M_remoteSubscribeSelectorAlert(sql);
				} else {
					Main.M_alertOnlyMessage(MyFavorite.this, res.getString(R.string.ttm_max_sub));
				}

			}
		});
		button[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// 設定 subscribe item list
				String itemId = "";
				// Joins the category ids with commas. Three ids a, b and c give "a,b,c", and an
				// empty list sends an empty string.
				for (int i = 0; i < dialogList.size(); i++) {
					if (i == 0)
						itemId = dialogList.get(i).get("categoryID");
					else
						itemId += "," + dialogList.get(i).get("categoryID");
				}
				M_sendRemoteSubscribeDataAction(account, password, itemId,new DownLoadComplete() {
					@Override
					public void loadError(String streamURL) {
						Main.M_alertOnlyMessage(MyFavorite.this, res.getString(R.string.ttm_subscribe_fail));
					}
					@Override
					public void loaded(String streamURL, Object objectData) {
						// After a successful save the current tab is reloaded before the dialog is
						// closed.
						M_dataInitialization(tabId);
						Utils.setToast(MyFavorite.this, res.getString(R.string.my_favorite_remoteSubscribe_saved), Toast.LENGTH_SHORT);
						remoteSubscribeAlert.dismiss();
					}
				});
			}
		});
		button[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remoteSubscribeAlert.dismiss();
			}
		});
	}

	/**
	 * Runs the given query on the first bundled database and lists the rows. Picking a row closes
	 * this dialog. A two-character id opens a new picker with that category's children from
	 * category4. A four-character id is added to dialogList as a subscribed category. Ids of any
	 * other length do nothing.
	 */
	private void M_remoteSubscribeSelectorAlert(final String sql) {
		// 設定layout
		final int itemHe, itemWi = (int) (dm.widthPixels * 0.9f);
		LinearLayout.LayoutParams linLayPar;
		ListView listV = new ListView(MyFavorite.this);
		itemHe = (int) (dm.heightPixels * 0.8f);
		linLayPar = new LinearLayout.LayoutParams(itemWi, itemHe);
		listV.setLayoutParams(linLayPar);
		listV.setFastScrollEnabled(true); // 快速滑動
		listV.setCacheColorHint(0); // 例表列點擊時為透明
		listV.setDividerHeight(0); // 將分隔線的高度設為0
		// 資料庫連線
		DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[0]); // *開啟資料庫
		final List<Map<String, String>> list = DataBaseDAO.findBySQL(MyFavorite.this, sql); // 搜尋資料庫
		final C_customAdapter cadp = new C_customAdapter(MyFavorite.this, list, C_customAdapter.Style_MyFavorite_RemoteSubscribeSelector);
		listV.setAdapter(cadp);
		// 開啟視窗
		final AlertDialog remoteSubscribeSelectorAlert = new AlertDialog.Builder(MyFavorite.this).create();
		remoteSubscribeSelectorAlert.setView(listV);
		remoteSubscribeSelectorAlert.show();
		listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String itemId = ((TextView) arg1.findViewById(R.id.cadpItemListId)).getText().toString();
				String itemTitle = ((TextView) arg1.findViewById(R.id.cadpItemListTitle)).getText().toString();
				remoteSubscribeSelectorAlert.dismiss();

				// Each picker level is a new dialog, so one Add click adds at most one leaf
				// category.
				if (itemId != null && itemId.trim().length() == 2) { // 次分類
					String sql = "select * from category4 where PARENT_CATEGORY_ID ='" + itemId + "'";
					M_remoteSubscribeSelectorAlert(sql);
				} else if (itemId != null && itemId.trim().length() == 4) { // 次次分類
					Map<String, String> clickMap = new HashMap<String, String>();
					clickMap.put("categoryID", itemId);
					clickMap.put("categoryName", itemTitle);
					dialogList.add(clickMap);
					dialogCadp.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Works on the order M_dataInitialization sets up: suppliers first, then products. With 3
	 * suppliers and 20 products, type 1 shows rows 0–2 and type 2 shows rows 3–22. The filters are
	 * copies, so dataList always keeps the full list.
	 */
	private void M_getSubscriptionListForCategory(int type) {
		switch (type) {
			case 0:// 全部
				cadp.setDataList(dataList);
				break;
			case 1:// 供貨
				List<Map<String, String>> listData2 = new ArrayList<Map<String, String>>();
				for (int i = 0; i < subscriptionInterval; i++) {
					listData2.add(dataList.get(i));
				}
				cadp.setDataList(listData2);
				break;
			case 2: // 訂貨
				List<Map<String, String>> listData1 = new ArrayList<Map<String, String>>();
				for (int i = subscriptionInterval; i < dataList.size(); i++) {
					listData1.add(dataList.get(i));
				}
				cadp.setDataList(listData1);
				break;
		}
		myFavoriteListV.invalidateViews();
	}

	/**
	 * Opens the detail screen for a favorite based on its category. A product loads its data and
	 * opens SearchSub. A company loads its data and then its images; if that fails it tries
	 * product images found by the company domain name, and finally opens without an image. An
	 * event opens ttm5_3_1 with its stored detail map. Only the event case reaches the intent
	 * start at the end.
	 */
	private void M_collectionNextActivity(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
		Intent intent = null;
		Bundle bundle = null;
		String category = dataList.get(arg2).get("category");
		final String itemId = dataList.get(arg2).get("itemId");
		if (category.equals("product")) {
			SearchSub.M_loadAction(MyFavorite.this, itemId, new DownLoadComplete() {
				@Override
				public void loadError(String streamURL) {
					Main.M_alertOnlyMessage(MyFavorite.this, res.getString(R.string.noSearchResults));
				}
				@Override
				public void loaded(String streamURL, Object objectData) {
					Intent intent = new Intent(MyFavorite.this, SearchSub.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("itemId", itemId);
					intent.putExtra("productImageURL", dataList.get(arg2).get("imageURL"));
					intent.putExtra("objectData", objectData.toString());
					startActivity(intent);
				}
				
			}); // 讀產品資料
		} else if (category.equals("company")) {
			// load company
			CompanyHead.M_loadCompanyDataAction(MyFavorite.this, itemId, true, new DownLoadComplete() {
				@Override
				public void loadError(String streamURL) {
					Main.M_alertOnlyMessage(MyFavorite.this, res.getString(R.string.noSearchResults));
				}
				@Override
				public void loaded(String streamURL, Object objectData) {
					// The member type from the company data is needed to ask for that company's
					// images.
					final String companyType = C_formatData.getList(objectData, C_formatData.Style_CompanyData).get(0).get("MEMBER_TYPE_AUTNMS");
					final String companyData = objectData.toString();
					// load company image data
					CompanyHead.M_loadCompanyImageDataAction(MyFavorite.this, itemId, companyType, 1, 100, true, new DownLoadComplete() {
						@Override
						public void loaded(String streamURL, Object objectData) {
							String companyImageUrl = objectData.toString();
							SearchSub.M_nextActivity(MyFavorite.this, itemId, companyType, companyData, companyImageUrl);
						}
						@Override
						public void loadError(String streamURL) {
							String companyDomainName = C_formatData.getList(companyData, C_formatData.Style_CompanyData).get(0).get("COMPANY_DOMAIN_NAME_AUTNIS");
							// load productImageUrl
							SearchList.M_loadEPAllProductDataAction(MyFavorite.this, "all", "",companyDomainName, 1, 10, new DownLoadComplete() {
								@Override
								public void loadError(String streamURL) {
									SearchSub.M_nextActivity(MyFavorite.this, itemId, companyType, companyData, null);
								}								
								@Override
								public void loaded(String streamURL, Object objectData) {
									String companyImageUrlByEPAllProduct = objectData.toString();
									SearchSub.M_nextActivity(MyFavorite.this, itemId, companyType, companyData, companyImageUrlByEPAllProduct);
								}
							});
						}
					});
				}
			});
		} else if (category.equals("event")) {
			Map<String, String> map = M_getMyCollaction(this, "event", itemId);
			// An event with no stored detail map leaves intent null, so the tap does nothing.
			if (map != null && map.size() > 0) {
				intent = new Intent(this, ttm5_3_1.class);
				bundle = new Bundle();
				bundle.putSerializable("selected_obj", Utils.getSerializableFromMap(map));
			}
		}
		// 啟動activity
		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("itemId", itemId);
			if (bundle != null)
				intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * The row's type is told by which key it has: a catalog id means an ordered product and a
	 * company id means a supplier. The id itself is read from the tapped row's hidden id view.
	 */
	private void M_subscriptionNextActivity(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
		final String itemId = ((TextView) arg1.findViewById(R.id.cadpItemListId)).getText().toString();
		if (dataList.get(arg2).get("CATALOG_ID_AUTNS") != null) { // 訂貨
			SearchSub.M_loadAction(MyFavorite.this, itemId, new DownLoadComplete() {
				@Override
				public void loadError(String streamURL) {
					Main.M_alertOnlyMessage(MyFavorite.this, res.getString(R.string.noSearchResults));
				}
				@Override
				public void loaded(String streamURL, Object objectData) {
					Intent intent = new Intent(MyFavorite.this, SearchSub.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("itemId", itemId);
					intent.putExtra("productImageURL", dataList.get(arg2).get("MAIN_SPIC_AUTNS"));
					intent.putExtra("objectData", objectData.toString());
					startActivity(intent);
				}
			});
		} else if (dataList.get(arg2).get("COMPANY_ID_AUTNMS") != null) { // 供貨
			CompanyHead.M_loadCompanyDataAction(MyFavorite.this, itemId, true, new DownLoadComplete() {
				@Override
				public void loadError(String streamURL) {
					Main.M_alertOnlyMessage(MyFavorite.this, res.getString(R.string.noSearchResults));
				}
				@Override
				public void loaded(String streamURL, Object objectData) {
					final String companyData = objectData.toString();
					// load company image data
					CompanyHead.M_loadCompanyImageDataAction(MyFavorite.this, itemId, dataList.get(arg2).get("MEMBER_TYPE_AUTNMS"), 1, 100, true, new DownLoadComplete() {
						@Override
						public void loaded(String streamURL, Object objectData) {
							String companyImageUrl = objectData.toString();
							SearchSub.M_nextActivity(MyFavorite.this, itemId, dataList.get(arg2).get("MEMBER_TYPE_AUTNMS"), companyData, companyImageUrl);
						}
						@Override
						public void loadError(String streamURL) {
							SearchSub.M_nextActivity(MyFavorite.this, itemId, dataList.get(arg2).get("MEMBER_TYPE_AUTNMS"), companyData, null);
						}
					});
				}
			});
		}
	}

	/**
	 * Records the tapped id as read before loading the item. Only the first map of the response is
	 * passed to MyFavoriteBizSub.
	 */
	private void M_bizNextActivity(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
		final String itemId = ((TextView) arg1.findViewById(R.id.cadpItemListId)).getText().toString();
		// 儲存所點閱過的產品ID
		M_setBizReadRecord(itemId);
		// 取得產品資料
		try {
			String account = User.getInatance().getAccountName();
			String password = User.getInatance().getMd5Password();
			MyFavoriteBizSub.M_loadAction(MyFavorite.this, itemId, account, password, new DownLoadComplete() {
				@Override
				public void loadError(String streamURL) {
					Main.M_alertOnlyMessage(MyFavorite.this, res.getString(R.string.noSearchResults));
				}
				@Override
				public void loaded(String streamURL, Object objectData) {
					Map<String, String> map = C_formatData.getList(objectData, C_formatData.Style_MyFavorite_BizSub).get(0);
					Bundle bundle = new Bundle();
					bundle.putSerializable("selected_obj", Utils.getSerializableFromMap(map));
					Intent intent = new Intent(MyFavorite.this, MyFavoriteBizSub.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		} catch (NotLoggedException e) {
			this.tabId = 4;
			M_goLogin(MyFavorite.this);
		}
	}

	/**
	 * 進入登入註冊頁面
	 * 
	 * @param context
	 *            來自activity
	 */
	public static void M_goLogin(Context context) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(context, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 寫入我得最愛
	 * 
	 * @param activity
	 *            來自activity
	 * @param category
	 *            存檔收藏分類
	 * @param itemId
	 *            存檔收藏項目id
	 * @param itemTitle
	 *            存檔收藏項目標題
	 * @param itemTxt
	 *            存檔收藏項目內容
	 * @return true:裝入 false:移除
	 */
	public static boolean M_setMyCollaction(Activity activity, String category, String itemId, String itemTitle, String itemTxt, String imageURL) {
		if (itemTitle == null)
			itemTitle = "";
		if (itemTxt == null)
			itemTxt = "";
		if (imageURL == null)
			imageURL = "";
		itemTitle = Html.fromHtml(itemTitle).toString();
		itemTxt = Html.fromHtml(itemTxt).toString();
		SharedPreferences sp = activity.getSharedPreferences("Solmeno", Context.MODE_PRIVATE);
		String str = sp.getString("myCollection", "");
		boolean isExist = false;

		if (str != null && str.trim().length() > 0) {
			String[] strArray = str.split("\"\n\"");
			for (int i = 0; i < strArray.length; i++) {
				String[] itemArray = strArray[i].split("\",\"");
				// Records with the same category and id count as a duplicate. Each record needs at
				// least two fields for this check.
				if (itemArray[0].equals(category) && itemArray[1].equals(itemId)) {
					isExist = true;
					// The separator is removed together with the record. For records A, B and C,
					// removing B deletes the separator and B, leaving A and C joined by one
					// separator. The first record takes the separator that follows it, and a lone
					// record empties the string.
					if (strArray.length > 1) {
						if (i == 0)
							str = str.replace(strArray[i] + "\"\n\"", "");
						else
							str = str.replace("\"\n\"" + strArray[i], "");
					} else {
						str = "";
					}
					Main.M_alertOnlyMessage(activity, activity.getString(R.string.my_favorite_collection_remove));
					break;
				}
			}
			if (!isExist) {
				// New records go to the end, which is why the favorites list is reversed before it
				// is shown.
				str += ("\"\n\"" + category + "\",\"" + itemId + "\",\"" + itemTitle + "\",\"" + itemTxt + "\",\"" + imageURL);
				Main.M_alertOnlyMessage(activity, activity.getString(R.string.my_favorite_collection_add));
			}
		} else {
			// 設定myCollection的字串 0.item分類 1.itemId 2.itemTitle 3.itemTxt
			// 4.imagURL
			str = category + "\",\"" + itemId + "\",\"" + itemTitle + "\",\"" + itemTxt + "\",\"" + imageURL;
			Main.M_alertOnlyMessage(activity, activity.getString(R.string.my_favorite_collection_add));
		}
		 
		Utils.putSharedPreferences(activity, "Solmeno", "myCollection", str, false);

		return !isExist;
	}

	/**
	 * Stores the full detail map under the key category + itemId, so event 7 is kept under
	 * "event7". M_getMyCollaction reads the same key for the calendar sync and for event taps.
	 */
	public static void M_setMyCollaction(Context context, String category, String itemId, Map<String, String> map) {
		Utils.putSharedPreferencesMap(context, "Solmeno", category + itemId, map, true);
	}

	public static Map<String, String> M_getMyCollaction(Context context, String category, String itemId) {
		return Utils.getSharedPreferencesMap(context, "Solmeno", category + itemId);
	}

	/**
	 * Uses the same record and field separators as M_setMyCollaction and matches on category and
	 * id only.
	 */
	public static boolean M_isExistMyCollaction(Context context, String category, String itemId) {
		SharedPreferences sp = context.getSharedPreferences("Solmeno", Context.MODE_PRIVATE);
		String str = sp.getString("myCollection", "");

		if (str != null && str.trim().length() > 0) {
			String[] strArray = str.split("\"\n\"");
			for (int i = 0; i < strArray.length; i++) {
				String[] itemArray = strArray[i].split("\",\"");
				if (itemArray[0].equals(category) && itemArray[1].equals(itemId))
					return true;
			}
		}
		return false;
	}

	/**
	 * 訂貨買主的查看紀錄
	 * 
	 * @param itemId
	 *            產品id
	 */
	private void M_setBizReadRecord(String itemId) {
		SharedPreferences sp = getSharedPreferences("Solmeno", Context.MODE_PRIVATE);
		String str = sp.getString("myBizReadRecord", "");
		if (str != null && str.trim().length() > 0) {
			String[] strArray = str.split(",");
			boolean isExist = false;
			for (int i = 0; i < strArray.length; i++) {
				if (itemId.equals(strArray[i])) {
					isExist = true;
					break;
				}
			}
			if (!isExist)
				str += ("," + itemId);
		} else {
			str = itemId;
		}
		Utils.putSharedPreferences(MyFavorite.this, "Solmeno", "myBizReadRecord", str, false);
	}

	/**
	 * 載入強至google行事曆事件
	 * 
	 * @param account
	 *            使用者帳號
	 * @param password
	 *            使用者密碼
	 * @param complete
	 *            完成
	 */
	private void M_loadEventToGoogleDataAction(final String account, final String password, final String title, final String text, final String startDate, final String endDate,
			final Utils.DownLoadComplete complete) {
		// Every loader in this class works the same way. A Handler made on the calling UI thread
		// receives a Message with what 1 and the data on success, or what 0 on failure, and calls
		// the matching callback. Here success means the response text contains the fragment
		// ok":"true.
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 0)
					complete.loadError(null);
				else if (msg.what == 1)
					complete.loaded(null, msg.obj);
				return false;
			}
		});
		// 執行xmlrpc
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Object objectData = M_updateEventToGoogleData(account, password, title, text, startDate, endDate);
				Message msg = new Message();
				if (objectData != null && objectData.toString().contains("ok\":\"true")) {
					msg.what = 1;
					msg.obj = objectData;
				} else {
					msg.what = 0;
				}
				handler.sendMessage(msg);
			}
		});

		if (C_webService.isConnect(this)) {
			thread.start();
		} else {
			// With no network only a toast is shown and the callback is never called.
			Utils.setToast(this, res.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 載入訂閱產品資料
	 * 
	 * @param account
	 *            使用者帳號
	 * @param password
	 *            使用者密碼
	 * @param startNum
	 *            產品資料開始
	 * @param endNum
	 *            產品資料結束
	 * @param complete
	 *            完成
	 */
	private void M_loadSubscriptionProductDataAction(final String account, final String password, final int startNum,
			final int endNum, final Utils.DownLoadComplete complete) {
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 0)
					complete.loadError(null);
				else if (msg.what == 1)
					complete.loaded(null, msg.obj);
				return false;
			}
		});
		// 執行xmlrpc
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Object objectData = M_updateSubscriptionProductListData(account, password, startNum, endNum);
				System.out.println("start:"+startNum);
				System.out.println("endNum:"+endNum);
				List<Map<String, String>> listData = C_formatData.getList(objectData, C_formatData.Style_MyFavorite_SubscriptionProductList);
				System.out.println("list.size"+listData.size());
				// Fewer than 5 rows means the end has been reached, so lastLoad is set and the
				// scroll listener stops asking. The first page of 20 sets it too if it comes back
				// this short. The field is written from the worker thread.
				if(listData.size() < 5){
					lastLoad = 1;
				}
				Message msg = new Message();
				// A first row carrying "Results0x0" makes the message a failure. getList must
				// return at least one row for get(0) to work.
				if (listData.get(0).get("Results0x0") == null) {
					msg.what = 1;
					msg.obj = objectData;
				} else {
					msg.what = 0;
				}

				// The result is only delivered while the progress dialog is still showing. If
				// onPause dismissed it first, the message is dropped, complete is never called and
				// a bottom load may start again. Only the first page (startNum 1) closes the dialog
				// here.
				if (C_progressDialog.isCreate()	&& C_progressDialog.getAlert().isShowing()) {
					if (startNum == 1)
						C_progressDialog.dismiss();
					handler.sendMessage(msg);
				} else
					temp = 0;
			}
		});

		if (C_webService.isConnect(this)) {
			if (startNum == 1)
				C_progressDialog.create(this);
			thread.start();
		} else {
			Utils.setToast(this, res.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 載入訂閱供貨廠商資料
	 * 
	 * @param account
	 *            使用者帳號
	 * @param password
	 *            使用者密碼
	 * @param complete
	 *            完成
	 */
	private void M_loadSubscriptionSupplierDataAction(final String account, final String password, final int startNum, final int endNum,
			final Utils.DownLoadComplete complete) {
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 0)
					complete.loadError(null);
				else if (msg.what == 1)
					complete.loaded(null, msg.obj);
				return false;
			}
		});
		// 執行xmlrpc
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Object objectData = M_updateSubscriptionSupplierListData(account, password, startNum, endNum);
				List<Map<String, String>> listData = C_formatData.getList(objectData, C_formatData.Style_MyFavorite_SubscriptionSupplierList);
				Message msg = new Message();
				if (listData.get(0).get("Results0x0") == null) {
					msg.what = 1;
					msg.obj = objectData;
				} else {
					msg.what = 0;
				}

				if (C_progressDialog.isCreate() && C_progressDialog.getAlert().isShowing()) {
					if (startNum == 1)
						C_progressDialog.dismiss();
					handler.sendMessage(msg);
				}
			}
		});

		if (C_webService.isConnect(this)) {
			if (startNum == 1)
				C_progressDialog.create(this);
			thread.start();
		} else {
			Utils.setToast(this, res.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 讀遠端訂閱資料
	 * 
	 * @param complete
	 *            完成
	 */
	private void M_loadRemoteSubscribeDataAction(final String account, final String password, final Utils.DownLoadComplete complete) {
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 0)
					complete.loadError(null);
				else if (msg.what == 1)
					complete.loaded(null, msg.obj);
				return false;
			}
		});

		// 執行xmlrpc
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Object objectData = M_updateGetRemoteSubscribeData(account, password);
				List<Map<String, String>> listData = C_formatData.getList(objectData, C_formatData.Style_MyFavorite_LoadRemoteSubscribe);

				Message msg = new Message();
				if (listData.get(0).get("Results0x0") == null) {
					msg.what = 1;
					msg.obj = objectData;
				} else {
					msg.what = 0;
				}

				if (C_progressDialog.isCreate() && C_progressDialog.getAlert().isShowing()) {
					C_progressDialog.dismiss();
					handler.sendMessage(msg);
				}
			}
		});

		if (C_webService.isConnect(this)) {
			C_progressDialog.create(this);
			thread.start();
		} else {
			Utils.setToast(this, res.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 載入訂貨資料
	 * 
	 * @param account
	 *            使用者帳號
	 * @param password
	 *            使用者密碼
	 * @param complete
	 *            完成
	 */
	private void M_loadBizListDataAction(final String account, final String password, final int startNum, final int endNum,
			final Utils.DownLoadComplete complete) {
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 0)
					complete.loadError(null);
				else if (msg.what == 1)
					complete.loaded(null, msg.obj);
				return false;
			}
		});
		// 執行xmlrpc
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Object objectData = M_updateBizListData(account, password, startNum,endNum );
				List<Map<String, String>> listData = C_formatData.getList(objectData, C_formatData.Style_MyFavorite_BizList);
				Message msg = new Message();
				if (listData.get(0).get("Results0x0") == null) {
					msg.what = 1;
					msg.obj = objectData;
				} else {
					msg.what = 0;
				}

				// Later pages run without the dialog and are always delivered.
				if (startNum != 1 || C_progressDialog.isCreate() && C_progressDialog.getAlert().isShowing()) {
					if (startNum == 1)
						C_progressDialog.dismiss();
					handler.sendMessage(msg);
				}
			}
		});

		if (C_webService.isConnect(this)) {
			if (startNum == 1)
				C_progressDialog.create(this);
			thread.start();
		} else {
			Utils.setToast(this, res.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 發佈遠端訂閱資料
	 * 
	 * @param complete
	 *            完成
	 */
	private void M_sendRemoteSubscribeDataAction(final String account, final String password, final String itemId,
			final Utils.DownLoadComplete complete) {
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 0)
					complete.loadError(null);
				else if (msg.what == 1)
					complete.loaded(null, msg.obj);
				return false;
			}
		});
		// 執行xmlrpc
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Object objectData = M_updateSetRemoteSubscribeData(account, password, itemId);
				List<Map<String, String>> listData = C_formatData.getList(objectData, C_formatData.Style_MyFavorite_SendRemoteSubscribe);
				Message msg = new Message();
				if (listData.get(0).get("Results0x0") == null) {
					msg.what = 1;
					msg.obj = objectData;
				} else {
					msg.what = 0;
				}

				if (C_progressDialog.isCreate() && C_progressDialog.getAlert().isShowing()) {
					C_progressDialog.dismiss();
					handler.sendMessage(msg);
				}
			}
		});

		if (C_webService.isConnect(this)) {
			C_progressDialog.create(this);
			thread.start();
		} else {
			Utils.setToast(this, res.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);
		}

	}

	/**
	 * 強至google行事曆事件網路更新資料
	 * 
	 * @param account
	 *            使用者帳號
	 * @param password
	 *            使用者密碼
	 * @return 更新資料
	 */
	private Object M_updateEventToGoogleData(String account, String password, String title, String text, String startDate, String endDate) {
		// 設定xmlrpc
		String url = Utils.xmlrpcUrl;
		String body = "<?xml version='1.0' ?>"
				+ "<methodCall><methodName>CalendarService.createEvent</methodName>"
				+ "<params>" 
				+ "<param><value><string>account</string></value></param>"
				+ "<param><value><string>password</string></value></param>"
				+ "<param><value><string>title</string></value></param>"
				+ "<param><value><string>text</string></value></param>"
				+ "<param><value><string>startDate</string></value></param>"
				+ "<param><value><string>endDate</string></value></param>"
				+ "<param><value><string>locale</string></value></param>" 
				+ "</params></methodCall>";
		// 取代body內的參數值
		body = body.replace("<string>account</string>", "<string>" + account + "</string>")
				.replace("<string>password</string>", "<string>" + C_encrypt.getEncryptedData("BASE64", password) + "</string>")
				.replace("<string>title</string>", "<string>" + title + "</string>")
				.replace("<string>text</string>", "<string>" + text + "</string>")
				.replace("<string>startDate</string>", "<string>" + startDate + "</string>")
				.replace("<string>endDate</string>", "<string>" + endDate + "</string>")
				.replace("<string>locale</string>", "<string>" + Utils.getSaveLocaleForWeb(this) + "</string>");
		// Unlike the other request builders, this one is sent through Main.M_webServiceGoogleData.
		return Main.M_webServiceGoogleData(url, body);
	}

	/**
	 * 訂閱產品資料網路更新
	 * 
	 * @param account
	 *            使用者帳號
	 * @param password
	 *            使用者密碼
	 * @return 網路更新資料
	 */
	private Object M_updateSubscriptionProductListData(String account, String password, int startNum, int endNum) {
		// 設定xmlrpc
		String url = Utils.xmlrpcUrl;
		// The parameter order is locale, password, account, start, end. The password is inserted
		// as the caller passes it, which in this class is the MD5 value from User.
		String body = "<?xml version='1.0' ?>"
				+ "<methodCall><methodName>InfoService.getProductAlertByUser</methodName>"
				+ "<params>"
				+ "<param><value><string>locale</string></value></param>"
				+ "<param><value><string>password</string></value></param>"
				+ "<param><value><string>account</string></value></param>"
				+ "<param><value><string>start</string></value></param>"
				+ "<param><value><string>end</string></value></param>" 
				+ "</params></methodCall>";

		// 取代body內的參數值
		body = body.replace("<string>locale</string>", "<string>"+ Utils.getSaveLocaleForWeb(this) + "</string>")
				.replace("<string>password</string>", "<string>" + password + "</string>")
				.replace("<string>account</string>", "<string>" + account + "</string>")
				.replace("<string>start</string>", "<string>" + startNum + "</string>")
				.replace("<string>end</string>", "<string>" + endNum + "</string>");

		return Main.M_webService(url, body);
	}

	/**
	 * 訂閱供貨廠商列表網路更新
	 * 
	 * @param account
	 *            使用者帳號
	 * @param password
	 *            使用者密碼
	 * @return 網路更新資料
	 */
	private Object M_updateSubscriptionSupplierListData(String account, String password, int startNum, int endNum) {
		// 設定xmlrpc
		String url = Utils.xmlrpcUrl;
		// Same layout as the product request, but for InfoService.getSupplierAlertByUser.
		String body = "<?xml version='1.0' ?>"
				+ "<methodCall><methodName>InfoService.getSupplierAlertByUser</methodName>"
				+ "<params>"
				+ "<param><value><string>locale</string></value></param>"
				+ "<param><value><string>password</string></value></param>"
				+ "<param><value><string>account</string></value></param>"
				+ "<param><value><string>start</string></value></param>"
				+ "<param><value><string>end</string></value></param>" + "</params></methodCall>";
		// 取代body內的參數值
		body = body.replace("<string>locale</string>", "<string>" + Utils.getSaveLocaleForWeb(this) + "</string>")
				.replace("<string>password</string>", "<string>" + password + "</string>")
				.replace("<string>account</string>", "<string>" + account + "</string>")
				.replace("<string>start</string>", "<string>" + startNum + "</string>")
				.replace("<string>end</string>", "<string>" + endNum + "</string>");
		return Main.M_webService(url, body);
	}

	/**
	 * 讀遠端訂閱網路更新
	 * 
	 * @return 網路更新資料
	 */
	private Object M_updateGetRemoteSubscribeData(String account, String password) {
		// 設定xmlrpc
		String url = Utils.xmlrpcUrl;
		// Sends only locale, password and account, because it reads the whole subscription set at
		// once.
		String body = "<?xml version='1.0' ?>"
				+ "<methodCall><methodName>InfoService.getSubscribeByCompany</methodName>"
				+ "<params>" 
				+ "<param><value><string>locale</string></value></param>"
				+ "<param><value><string>password</string></value></param>"
				+ "<param><value><string>account</string></value></param>"
				+ "</params></methodCall>";
		// 取代body內的參數值
		body = body.replace("<string>locale</string>", "<string>" + Utils.getSaveLocaleForWeb(this) + "</string>")
				.replace("<string>password</string>", "<string>" + password + "</string>")
				.replace("<string>account</string>", "<string>" + account + "</string>");
		return Main.M_webService(url, body);
	}

	/**
	 * 發佈遠端訂閱網路更新
	 * 
	 * @return 網路更新資料
	 */
	private Object M_updateSetRemoteSubscribeData(String account, String password, String itemId) {
		// 設定xmlrpc
		String url = Utils.xmlrpcUrl;
		// The 24code placeholder carries the comma-joined category ids built in
		// M_remoteSubscribeAlert.
		String body = "<?xml version='1.0' ?>"
				+ "<methodCall><methodName>InfoService.updateSubscribeByUser</methodName>"
				+ "<params>" 
				+ "<param><value><string>locale</string></value></param>"
				+ "<param><value><string>password</string></value></param>"
				+ "<param><value><string>account</string></value></param>"
				+ "<param><value><string>24code</string></value></param>"
				+ "</params></methodCall>";
		// 取代body內的參數值
		body = body.replace("<string>locale</string>", "<string>" + Utils.getSaveLocaleForWeb(this) + "</string>")
				.replace("<string>password</string>", "<string>" + password + "</string>")
				.replace("<string>account</string>", "<string>" + account + "</string>")
				.replace("<string>24code</string>", "<string>" + itemId + "</string>");
		return Main.M_webService(url, body);
	}

	/**
	 * 訂貨網路更新
	 * 
	 * @param account
	 *            使用者帳號
	 * @param password
	 *            使用者密碼
	 * @return 網路更新資料
	 */
	private Object M_updateBizListData(String account, String password, int startNum, int endNum) {
		// 設定xmlrpc
		String url = Utils.xmlrpcUrl;
		// Same start and end paging parameters as the subscription requests; this class calls it
		// with ranges of 50 rows.
		String body = "<?xml version='1.0' ?>"
				+ "<methodCall><methodName>InfoService.getBizListByUser</methodName>"
				+ "<params>"
				+ "<param><value><string>locale</string></value></param>"
				+ "<param><value><string>password</string></value></param>"
				+ "<param><value><string>account</string></value></param>"
				+ "<param><value><string>start</string></value></param>"
				+ "<param><value><string>end</string></value></param>"
				+ "</params></methodCall>";
		// 取代body內的參數值
		body = body.replace("<string>locale</string>", "<string>" + Utils.getSaveLocaleForWeb(this) + "</string>")
				.replace("<string>password</string>", "<string>" + password + "</string>")
				.replace("<string>account</string>", "<string>" + account + "</string>")
				.replace("<string>start</string>", "<string>" + startNum + "</string>")
				.replace("<string>end</string>", "<string>" + endNum + "</string>");

		return Main.M_webService(url, body);
	}


}
