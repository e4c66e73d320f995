/*
 * Shows companies from a local SQLite database as markers on a Google map and opens a company page
 * when the marker bubble is tapped. The device location, from C_customLocation or
 * MyLocationOverlay, centres the map after its first fix, and then M_loadMapData runs.
 * M_loadMapData queries on a worker thread according to the filter mode in select, then hands the
 * rows to a UI-thread Handler that installs or refreshes the single C_mapOverlay. The filter
 * buttons and popup menus belong to TabBusinessInfo's static fields, and M_loadBtn rebinds them on
 * each resume. Filter clicks change select and the ids it needs, then reload.
 */
package com.melmemex.solmeno.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.melmemex.solmeno.module.C_customLocation;
import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.module.C_formatData;
import com.melmemex.solmeno.module.C_mapOverlay;
import com.melmemex.solmeno.module.C_progressDialog;
import com.melmemex.solmeno.module.database.DataBaseDAO;
import com.solmeno.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TabBusinessInfoMap extends MapActivity {

	private MapView mapView;
	private MapController mapController;
	private C_customLocation customLocation;
	/**
	 * Chooses the location source: true uses C_customLocation for the first fix and centring;
	 * false uses MyLocationOverlay. onResume, onPause, M_init and the first-fix handler all branch
	 * on it.
	 */
	private boolean usingcCustomLocator = true;
	/**
	 * Each row maps column names to string values and must contain "lat" and "longt" for the
	 * overlay. The worker thread in M_loadMapData reassigns it, and the UI-thread handler reads it
	 * after the thread posts its message.
	 */
	private List<Map<String, String>> mapDataList;
	private C_mapOverlay mapOverlay;
	private MyLocationOverlay myLocationOverlay;

	/**
	 * Quoted, comma-separated category ids built in onCreate for the favorite IN clause; for
	 * example, the preference "3,7" becomes '3','7'.
	 */
	private String itemId;
	private String industryId;
	private String showId;
	/**
	 * Static, so it can be set before this activity loads. A non-empty value at the start of
	 * M_loadMapData forces the "fromSupplier" mode, and each load clears it, so one value drives
	 * only one query.
	 */
	public static String tradeShowId;// 從展覽瀏覽過來的展覽id
	/**
	 * Filter mode read by the worker thread: "" or "all" queries the visible map region;
	 * "favorite", "industry", "show" and "fromSupplier" each run their own query.
	 */
	private String select = "";

	private List<Map<String, String>> industryDataList;
	private List<Map<String, String>> showDataList;
	private PopupWindow popupView;
	private SharedPreferences sp;
	private GoogleAnalyticsTracker googleTracker;

	private View subView;
	private Resources res;
	private DisplayMetrics dm;

	// 螢幕方向
	private int orientation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_business_info_map);
		mapView = (MapView) findViewById(R.id.googleMap);
		sp = getSharedPreferences("Solmeno", MODE_PRIVATE);
		String chkBtnItem = sp.getString("chkItem", "");

		// The favorite button is shown only when saved category ids exist, because the favorite
		// query needs itemId.
		if (chkBtnItem != null && chkBtnItem.length() != 0) {
			TabBusinessInfo.button[1].setVisibility(View.VISIBLE);
			String[] item = chkBtnItem.split(",");
			for (int i = 0; i < item.length; i++) {
				if (i == 0) {
					itemId = "'" + item[i] + "'";
				} else {
					itemId += ",'" + item[i] + "'";
				}
			}
		} else {
			TabBusinessInfo.button[1].setVisibility(View.GONE);
		}

		res = getResources();
		googleTracker = GoogleAnalyticsTracker.getInstance();
		// The saved locale must have at least a language and a country joined by "_", such as
		// "zh_TW"; with fewer parts, localeStr[1] throws.
		String[] localeStr = Utils.getSaveLocale(this).split("_");
		Locale.setDefault(new Locale(localeStr[0], localeStr[1]));
		res.getConfiguration().locale = Locale.getDefault();
		res.updateConfiguration(res.getConfiguration(),
				res.getDisplayMetrics());
		orientation = res.getConfiguration().orientation;

		// Real screen metrics, used for density scaling of the bubble and region offsets and for
		// popup widths.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		M_init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to the activity reruns the query for the current filter, so the markers match
		// the database again.
		M_loadMapData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TabBusinessInfo.button is shared static state, so these listeners are reattached each
		// time this activity comes to the front.
		M_loadBtn();
		if (usingcCustomLocator == true) {
			customLocation.autoPointCenter = false;
			// Requests GPS updates at least 10000 ms apart with no minimum distance, matching the
			// request in M_init.
			customLocation.enableLocation(C_customLocation.GPS, 10000, 0);
		}
		if (myLocationOverlay != null)
			myLocationOverlay.enableMyLocation();
	}

	@Override
	protected void onPause() {
		// Sends any queued analytics hits before location updates stop.
		GoogleAnalyticsTracker.getInstance().dispatch();
		if (usingcCustomLocator == true) {
			customLocation.disableLocation();
		}
		if (myLocationOverlay != null)
			myLocationOverlay.disableMyLocation();
		super.onPause();
	}

	// 結束或螢幕轉向時清除activity
	@Override
	protected void onStop() {
		// Clears the activity only when it is finishing or the orientation differs from the one
		// recorded in onCreate; an ordinary stop leaves it alone.
		if (isFinishing() || orientation != res.getConfiguration().orientation)
			Utils.activityFinishClear(this, true);
		super.onStop();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void M_init() {

		// Clears child views first; otherwise a reinitialised map would keep an old bubble.
		mapView.removeAllViews();
		mapView.setStreetView(true);
		mapView.setTraffic(false);
		mapView.setSatellite(false);
		mapView.setClickable(true);
		mapView.setBuiltInZoomControls(true);
		mapView.displayZoomControls(true);
		mapController = mapView.getController();
		mapController.setZoom(17);

		// The bubble must exist before any overlay is built, because the load handler passes
		// subView to C_mapOverlay.
		M_buildComplexSubView();

		// Created on the UI thread, so centring and the first data load run there, whichever
		// thread sent the message.
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (usingcCustomLocator) {
					if (usingcCustomLocator && customLocation.autoPointCenter == false)
						mapController.setCenter(customLocation.getGeoPoint());
				} else {
					mapController.setCenter(myLocationOverlay.getMyLocation());
				}
				M_loadMapData();
				return false;
			}
		});
		// Runs on the thread that reports the first fix. It waits one second, then posts to the
		// handler above so the map work happens on the UI thread.
		Runnable onFirstFix = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			}
		};
		// Built in both modes, because the overlay created in M_loadMapData receives it through
		// setMyLocationOverlay.
		myLocationOverlay = new MyLocationOverlay(this, mapView);
		myLocationOverlay.enableCompass();

		// 未使用自訂定位時，於首次定位後載入資料
		if (!usingcCustomLocator) {
			myLocationOverlay.runOnFirstFix(onFirstFix);
		}
		// Enabled even when the custom locator is used; onResume and onPause enable and disable it
		// again.
		myLocationOverlay.enableMyLocation();

		if (usingcCustomLocator == true) {
			customLocation = new C_customLocation(this, mapView);
			customLocation.autoPointCenter = false;
			// Gives the custom locator the same one-second delayed first-fix action, so the first
			// load waits for a location.
			customLocation.setOnFirstFix(onFirstFix);
			customLocation.enableLocation(C_customLocation.GPS, 10000, 0F);
			customLocation.setGeocodeCompletedNextAction(new Runnable() {
				@Override
				public void run() {

				}

			});
		}
	}

	private void M_buildComplexSubView() {
		subView = LayoutInflater.from(this).inflate(
				R.layout.item_gmap_overlay, null);
		// Fixes the bubble at 250 dp wide, anchored bottom-centre; at density 1.5 that is (int)
		// 375.0 = 375 px.
		MapView.LayoutParams mapLayPar = new MapView.LayoutParams(
				(int) (250 * dm.density), ViewGroup.LayoutParams.WRAP_CONTENT,
				null, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		subView.setLayoutParams(mapLayPar);
		// The map's tag keeps the same layout params object that the bubble uses.
		mapView.setTag(mapLayPar);

		// 點擊氣泡開啟公司頁面
		subView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bubble's tag is read as the company id; a blank id shows the no-results
				// alert instead of loading.
				final String companyId = v.getTag().toString();
				if (companyId != null && companyId.trim().length() > 0) {
					// 企業簡介公司資料
					CompanyHead.M_loadCompanyDataAction(getParent(), companyId,
							true, new Utils.DownLoadComplete() {
								@Override
								public void loaded(String streamURL,
										final Object object) {
									// The raw company data is kept as a string and later passed
									// unchanged to the next activity.
									final String companyData = object
											.toString();
									// 取得會員類別
									final String companyType = C_formatData
											.getList(object, C_formatData.Style_CompanyData).get(0)
											.get("MEMBER_TYPE_AUTNMS");
									CompanyHead.M_loadCompanyImageDataAction(
											getParent(), companyId,
											companyType, 1, 100, true,
											new Utils.DownLoadComplete() {
												@Override
												public void loaded(
														String streamURL,
														Object object) {
													String companyImageData = object
															.toString();
													// 開啟公司頁面
													M_nextActivity(
															TabBusinessInfoMap.this,
															companyId,
															companyType,
															companyData,
															companyImageData);
												};
												// If loading the company images fails, this fallback
												// reads the company domain name from the data
												// already loaded and requests its product list
												// instead.
												@Override
												public void loadError(
														String streamURL) {
													// 取得公司域名進行再一次請求
													String companyDomainName = C_formatData
															.getList(
																	companyData,
																	C_formatData.Style_CompanyData)
															.get(0)
															.get("COMPANY_DOMAIN_NAME_AUTNIS");
													SearchList.M_loadEPAllProductDataAction(
															getParent(),"all","", companyDomainName, 1,
															10,
															new Utils.DownLoadComplete() {
																@Override
																public void loaded(
																		String streamURL,
																		Object object) {
																	String companyImageUrlByEPAllProduct = object
																			.toString();
																	// 開啟公司頁面
																	M_nextActivity(
																			TabBusinessInfoMap.this,
																			companyId,
																			companyType,
																			companyData,
																			companyImageUrlByEPAllProduct);
																}

																@Override
																public void loadError(
																		String streamURL) {
																	// When the fallback also fails, the page still opens
																	// with null image data.
																	M_nextActivity(
																			TabBusinessInfoMap.this,
																			companyId,
																			companyType,
																			companyData,
																			null);
																}
															});
												}
											});
								}

								// A failed company-data request does nothing, so the tap has no
								// visible effect.
								@Override
								public void loadError(String streamURL) {
								}
							});
				} else {
					Main.M_alertOnlyMessage(getParent(),
							res.getString(R.string.noSearchResults));
				}
			}
		});
	}

	/**
	 * Each call builds fresh handlers and starts one worker thread. It has three stages: the
	 * worker query, the UI-thread overlay update, and the overlay touch callback, which can
	 * trigger the next load.
	 */
	private void M_loadMapData() {

		// An incoming trade-show id wins over whatever filter was chosen before.
		if (tradeShowId != null && tradeShowId.trim().length() > 0) {
			select = "fromSupplier";
			System.out.println("從專業展覽:" + tradeShowId);
		}

		// Reloads only when the overlay reports a GeoPoint different from the last one this
		// handler saw. A new handler replaces the old one on every load, so its first reported
		// point always triggers a reload.
		final Handler overlayOnTouchHandler = new Handler(
				new Handler.Callback() {
					GeoPoint geoPointCenter;
					@Override
					public boolean handleMessage(Message msg) {
						if (msg.obj != null) {
							GeoPoint geoPoint = (GeoPoint) msg.obj;
							if (geoPointCenter == null || !geoPointCenter.equals(geoPoint)) {
								geoPointCenter = geoPoint;
								M_loadMapData();
							}
						}
						return false;
					}
				});

		// Runs on the UI thread after the worker posts; msg.what is 0 for an empty result and 1
		// otherwise.
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// 如果搜尋回傳資料為空的，顯示提示訊息
				if (msg.what == 0) {
					Main.M_alertOnlyMessage(getParent(),
							res.getString(R.string.noData));
					// 搜尋無資料時加入預設座標
					Map<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("lat", "0");
					hashMap.put("longt", "0");
					mapDataList.add(hashMap);
				}

				// 寫入資料到地圖
				if (mapOverlay == null) {
					if(usingcCustomLocator)
						mapOverlay = new C_mapOverlay(
									TabBusinessInfoMap.this,
									mapView,
									subView,
									null,
									mapDataList);
					else
						mapOverlay = new C_mapOverlay(
									TabBusinessInfoMap.this,
									mapView,
									subView,
									null,
									mapDataList);
					mapOverlay.setMyLocationOverlay(myLocationOverlay);
				} else {
					mapOverlay.setDataList(mapDataList);
					mapController.setZoom(mapView.getZoomLevel());
				}
				mapOverlay.setOnTouchHandler(overlayOnTouchHandler);
				List<Overlay> mapOverlays = mapView.getOverlays();
				// Clearing first leaves exactly one overlay on the map, with no stale copy from an
				// earlier load.
				mapOverlays.clear();
				mapOverlays.add(mapOverlay);
				return false;
			}
		});
		// The database query runs off the UI thread; the result comes back only through handler.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				// Region mode reads the map corners through the projection. Pixel (0,0) gives the
				// top-left corner, and (width-1, remainderHe-1) gives the bottom-right corner.
				if (select.equals("all") || select.equals("")) {
					Projection pj = mapView.getProjection();
					GeoPoint geoPoint = pj.fromPixels(0, 0);
					// 緯度
					double sLatit = (double) geoPoint.getLatitudeE6() / 1E6;
					// 經度
					double sLongit = (double) geoPoint.getLongitudeE6() / 1E6;
					int remainderHe;
					// The usable height subtracts a density-scaled offset. For example, with a
					// visible height of 800 and density 1.5 on a big screen, 800 - (int) 266.4375
					// = 534, so the bottom-right pixel row is 533.
					if (C_display.isBigScreen(TabBusinessInfoMap.this, 479))
						remainderHe = Utils.getVisibleHeight(TabBusinessInfoMap.this)
								- (int) (177.625f * dm.density);
					else
						remainderHe = Utils.getVisibleHeight(TabBusinessInfoMap.this)
								- (int) (162.625f * dm.density);

					geoPoint = pj.fromPixels(dm.widthPixels - 1,
							remainderHe - 1);
					double eLatit = (double) geoPoint.getLatitudeE6() / 1E6;
					double eLongit = (double) geoPoint.getLongitudeE6() / 1E6;
					String sql;
					// Keeps rows whose lat lies between the bottom (eLatit) and top (sLatit) and
					// whose longt lies between left and right. Only member_type '8' rows qualify,
					// in random order, up to 300 on big screens or 150 otherwise.
					if (C_display.isBigScreen(TabBusinessInfoMap.this, 479))
						sql = "SELECT INVNUM,COMPANY_NAME,COMPANY_NAME_EN,COMPANY_NAME_JP,COMPANY_NAME_ZH,MAIL_ADDRESS,MAIL_ADDRESS_EN,MAIL_ADDRESS_JP,MAIL_ADDRESS_ZH,COMPANY_ID,lat,longt,IMG_BIG,IMG_PREVIEW,USE_EXTERNAL_LINK,MEMBER_TYPE From tb_exhibitor a Where a.member_type='8' and a.lat<="
								+ sLatit
								+ " and a.lat >="
								+ eLatit
								+ " and a.longt>="
								+ sLongit
								+ " and a.longt<="
								+ eLongit
								+ " Order By Random() Limit 0,300";
					else
						sql = "SELECT INVNUM,COMPANY_NAME,COMPANY_NAME_EN,COMPANY_NAME_JP,COMPANY_NAME_ZH,MAIL_ADDRESS,MAIL_ADDRESS_EN,MAIL_ADDRESS_JP,MAIL_ADDRESS_ZH,COMPANY_ID,lat,longt,IMG_BIG,IMG_PREVIEW,USE_EXTERNAL_LINK,MEMBER_TYPE From tb_exhibitor a Where a.member_type='8' and a.lat<="
								+ sLatit
								+ " and a.lat >="
								+ eLatit
								+ " and a.longt>="
								+ sLongit
								+ " and a.longt<="
								+ eLongit
								+ " Order By Random() Limit 0,150";
					// DataBaseDAO keeps the database name as static state, so each query sets it
					// right before findBySQL.
					DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
					mapDataList = DataBaseDAO.findBySQL(TabBusinessInfoMap.this,
							sql);

				} else if (select.equals("favorite")) {
					String sql = "select * from tb_exhibitor where company_id IN ( select  company_id  from tb_ExhibitorType where Category_ID in ("
							+ itemId + ")) ";
					DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
					mapDataList = DataBaseDAO.findBySQL(TabBusinessInfoMap.this,
							sql);
				} else if (select.equals("industry")) {
					// Matches exhibitors in the single category chosen from the industry popup.
					String sql = "select * from tb_exhibitor where company_id IN ( select  company_id  from tb_ExhibitorType where Category_ID in ('"
							+ industryId + "')) ";
					DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
					mapDataList = DataBaseDAO.findBySQL(TabBusinessInfoMap.this,
							sql);
				} else if (select.equals("show")) {
					// Matches exhibitors linked to the chosen show with ep='Y'.
					String sql = "select * from tb_exhibitor where invnum IN  (select co_tax_id from tb_exhibitor_rel where  ep='Y' and sy_id='"
							+ showId + "' )";
					DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
					mapDataList = DataBaseDAO.findBySQL(TabBusinessInfoMap.this,
							sql);
				} else if (select.equals("fromSupplier")) {
					// 從展覽清單過來的
					if (tradeShowId != null
							&& tradeShowId.trim().length() > 0) {
						System.out.println("syid:" + tradeShowId);
						// Matches member_type '8' exhibitors linked to the incoming show whose
						// coordinates are not empty.
						String sql = "SELECT INVNUM,COMPANY_NAME,COMPANY_NAME_EN,COMPANY_NAME_JP,COMPANY_NAME_ZH,MAIL_ADDRESS,MAIL_ADDRESS_EN,MAIL_ADDRESS_JP,MAIL_ADDRESS_ZH,COMPANY_ID,lat,longt,a.IMG_BIG,a.IMG_PREVIEW,a.USE_EXTERNAL_LINK,a.member_type From tb_exhibitor a LEFT join tb_exhibitor_rel b on b.CO_TAX_ID=a.INVNUM where 1=1 and b.SY_ID='"
								+ tradeShowId
								+ "' and a.member_type='8' and a.lat!='' and a.longt!='' ";
						DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
						mapDataList = DataBaseDAO.findBySQL(
								TabBusinessInfoMap.this, sql);
					} else
						System.out.println("syid:" + tradeShowId);
				}
				// Cleared after every query. A later load still in "fromSupplier" mode skips its
				// query and reuses the previous mapDataList.
				tradeShowId = null;

				if (mapDataList == null || mapDataList.size() == 0)
					msg.what = 0;
				else
					msg.what = 1;
				// The progress dialog closes before the result is posted, whatever the outcome.
				C_progressDialog.dismiss();
				handler.sendMessage(msg);
			}
		});
		// The dialog is created on the parent activity before the worker starts, so it is up while
		// the query runs.
		C_progressDialog.create(getParent());
		thread.start();
	}

	/**
	 * Binds the four shared filter buttons: 0 is region, 1 is favorites, 2 opens the industry menu
	 * and 3 opens the show menu. Each click records its index in TabBusinessInfo.menuNum.
	 */
	private void M_loadBtn() {
		// 綜合商情按鈕監聽事件
		TabBusinessInfo.button[0]
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Main.M_loadStatisticDataAction(
								TabBusinessInfoMap.this, "MapAll");
						TabBusinessInfo.popupWindow.dismiss();
						// Clearing tradeShowId keeps M_loadMapData from switching back to
						// "fromSupplier".
						select = "all";
						tradeShowId = null;
						M_loadMapData();
						TabBusinessInfo.menuNum = 0;
					}
				});

		TabBusinessInfo.button[1]
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						select = "favorite";
						tradeShowId = null;
						M_loadMapData();
						TabBusinessInfo.popupWindow.dismiss();
						TabBusinessInfo.menuNum = 1;
					}
				});

		TabBusinessInfo.button[2]
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						googleTracker.trackPageView("/MapIndustry");
						Main.M_loadStatisticDataAction(
								TabBusinessInfoMap.this, "MapIndustry");
						TabBusinessInfo.popupWindow.dismiss();

						// Categories come from database 0; exhibitor queries use database 1.
						String sql = "select * from category2";
						DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[0]);
						industryDataList = DataBaseDAO.findBySQL(
								TabBusinessInfoMap.this, sql);

						String categoryName;
						// Picks the category name column for the default locale set in onCreate;
						// zh_TW, zh_CN and ja_JP have their own columns, and every other locale
						// uses English.
						if (Locale.getDefault().toString().equals("zh_TW"))
							categoryName = "CATEGORY_NAME";
						else if (Locale.getDefault().toString().equals("zh_CN"))
							categoryName = "CATEGORY_NAME_ZH";
						else if (Locale.getDefault().toString().equals("ja_JP"))
							categoryName = "CATEGORY_NAME_JP";
						else
							categoryName = "CATEGORY_NAME_EN";

						popupView = new PopupWindow(TabBusinessInfoMap.this);

						// The popup and its buttons use half the screen width; for example, a
						// 1080-pixel width gives 540.
						int itemWi = dm.widthPixels;
						LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(
								itemWi / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
						// A transparent background drawable is set so that touches outside the
						// popup can dismiss it.
						ColorDrawable colorDrawable = new ColorDrawable(0);
						popupView.setWidth(itemWi / 2);
						popupView.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
						popupView.setFocusable(true);
						// 外面的視窗,點觸時自動消失
						popupView.setOutsideTouchable(true);
						popupView.setBackgroundDrawable(colorDrawable);

						if (!popupView.isShowing()) {

							ScrollView scroll = new ScrollView(TabBusinessInfoMap.this);
							LinearLayout linLay = new LinearLayout(TabBusinessInfoMap.this);
							// One button per category row; an empty table gives an empty menu.
							Button[] button = new Button[industryDataList.size()];

							linLay.setLayoutParams(linLayPar);
							// 將linLayout內的元件設為垂直方向
							linLay.setOrientation(LinearLayout.VERTICAL);
							linLay.setGravity(Gravity.CENTER_HORIZONTAL);
							linLay.setBackgroundResource(R.drawable.tensile_bg);

							for (int i = 0; i < button.length; i++) {
								button[i] = new Button(TabBusinessInfoMap.this);
								button[i].setLayoutParams(linLayPar);
								button[i].setGravity(Gravity.CENTER_VERTICAL);
								// xml色碼檔
								XmlPullParser xpp = res
										.getXml(R.drawable.selector_textcolor_custom_adapter);
								try {
									ColorStateList colorList = ColorStateList
											.createFromXml(res, xpp);
									button[i].setTextColor(colorList);
								} catch (XmlPullParserException e) {
									button[i].setTextColor(res
											.getColor(R.color.WhiteGray));
									e.printStackTrace();
								} catch (IOException e) {
									button[i].setTextColor(res
											.getColor(R.color.WhiteGray));
									e.printStackTrace();
								}

								button[i]
										.setTextSize(
												TypedValue.COMPLEX_UNIT_SP,
												Utils.getTextSize(
														TabBusinessInfoMap.this,
														0));
								// The tag keeps the category id for the click handler; the label
								// reads as id, a dot, then the localised name.
								button[i]
										.setTag(industryDataList
												.get(i)
												.get("CATEGORY_ID"));
								button[i]
										.setText(industryDataList
												.get(i)
												.get("CATEGORY_ID")
												+ "."
												+ industryDataList
														.get(i)
														.get(categoryName));
								linLay.addView(button[i]);

								button[i]
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(
													View v) {
												TabBusinessInfo.menuNum = 2;
												select = "industry";
												tradeShowId = null;
												// The tapped button's tag becomes the id in the
												// industry query.
												industryId = v
														.getTag()
														.toString();
												popupView
														.dismiss();
												M_loadMapData();
											}
										});

							}
							// 重新調整linaLayout大小
							linLayPar = new LinearLayout.LayoutParams(itemWi / 2,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							scroll.setLayoutParams(linLayPar);
							scroll.addView(linLay);

							popupView.setContentView(scroll);
							popupView.showAsDropDown(TabBusinessInfo.rightV);
						} else
							popupView.dismiss();
					}
				});

		TabBusinessInfo.button[3]
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						googleTracker.trackPageView("/MapExpo");
						Main.M_loadStatisticDataAction(
								TabBusinessInfoMap.this, "MapExpo");
						TabBusinessInfo.popupWindow.dismiss();

						// Lists shows in the current locale that have not ended yet and have at
						// least one exhibitor relation, in start-date order.
						String sql = "select a.S_ID,a.SY_ID,a.START_DATE,a.END_DATE,a.SO_ICON,b.SY_NAME,b.SYL_TITLE,b.SYL_DESC from TV_SHOW a inner join TV_Show_Langs b on b.SYL_LANG='"
								+ Locale.getDefault().toString()
								+ "' and b.SY_ID=a.SY_ID and dateTime('now', 'localtime')<=dateTime(a.END_DATE) AND a.SY_ID in (SELECT SY_ID FROM tb_exhibitor_rel) order by a.START_DATE";
						DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
						showDataList = DataBaseDAO.findBySQL(
								TabBusinessInfoMap.this, sql);
						System.out.println(sql);
						popupView = new PopupWindow(TabBusinessInfoMap.this);

						int itemWi = dm.widthPixels;
						LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(
								itemWi / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
						ColorDrawable colorDrawable = new ColorDrawable(0);
						popupView.setWidth(itemWi / 2);
						popupView.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
						popupView.setFocusable(true);
						// 外面的視窗,點觸時自動消失
						popupView.setOutsideTouchable(true);
						popupView.setBackgroundDrawable(colorDrawable);

						if (!popupView.isShowing()) {
							ScrollView scroll = new ScrollView(TabBusinessInfoMap.this);
							LinearLayout linLay = new LinearLayout(TabBusinessInfoMap.this);

							Button[] button = new Button[showDataList.size()];

							linLay.setLayoutParams(linLayPar);
							// 將linLayout內的元件設為垂直方向
							linLay.setOrientation(LinearLayout.VERTICAL);
							linLay.setGravity(Gravity.CENTER_HORIZONTAL);
							linLay.setBackgroundResource(R.drawable.tensile_bg);

							for (int i = 0; i < button.length; i++) {
								button[i] = new Button(TabBusinessInfoMap.this);
								button[i].setLayoutParams(linLayPar);
								button[i].setGravity(Gravity.CENTER_VERTICAL);
								// xml色碼檔
								XmlPullParser xpp = res
										.getXml(R.drawable.selector_textcolor_custom_adapter);
								try {
									ColorStateList colorList = ColorStateList
											.createFromXml(res, xpp);
									button[i].setTextColor(colorList);
								} catch (XmlPullParserException e) {
									button[i].setTextColor(res
											.getColor(R.color.WhiteGray));
									e.printStackTrace();
								} catch (IOException e) {
									button[i].setTextColor(res
											.getColor(R.color.WhiteGray));
									e.printStackTrace();
								}
								button[i]
										.setTextSize(
												TypedValue.COMPLEX_UNIT_SP,
												Utils.getTextSize(
														TabBusinessInfoMap.this,
														0));
								button[i].setTag(showDataList.get(i).get(
										"SY_ID"));
								button[i]
										.setText(showDataList.get(i).get(
												"SY_NAME"));
								linLay.addView(button[i]);

								// Runs the same query as "show" mode for each show and hides shows
								// with no matching exhibitors. It runs against database 1, which
								// was set above.
								String syIdSql = "select * from tb_exhibitor where invnum IN  (select co_tax_id from tb_exhibitor_rel where  ep='Y' and sy_id='"
										+ showDataList.get(i).get("SY_ID")
										+ "' )";
								List<Map<String, String>> dataList = DataBaseDAO
										.findBySQL(TabBusinessInfoMap.this,
												syIdSql);
								if (dataList.size() == 0)
									button[i].setVisibility(View.GONE);

								button[i].setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(
													View v) {
												TabBusinessInfo.menuNum = 3;
												select = "show";
												tradeShowId = null;
												showId = v
														.getTag()
														.toString();
												popupView
														.dismiss();
												M_loadMapData();
												// Zoom is set to 10 right after the load starts; the
												// query in this mode does not depend on the visible
												// region.
												mapController
														.setZoom(10);
											}
										});

							}
							linLayPar = new LinearLayout.LayoutParams(
									itemWi / 2,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							scroll.setLayoutParams(linLayPar);
							scroll.addView(linLay);

							popupView.setContentView(scroll);
							popupView.showAsDropDown(TabBusinessInfo.rightV);
						} else
							popupView.dismiss();
					}
				});
	}

	/**
	 * Opens a company page only for a non-blank member type: "8" opens CompanyHead, and every
	 * other type opens CompanyInfo. REORDER_TO_FRONT brings an existing instance forward instead
	 * of stacking a new one, and the id, type and both data strings travel as extras.
	 */
	public static void M_nextActivity(Context context, String companyID,
			String companyType, String companyData, String companyImageData) {
		// 無會員類別時不開啟頁面
		if (companyType != null && companyType.trim().length() > 0) {
			Intent intent;
			// 會員類別1、2、4進入CompanyInfo
			if (companyType.equals("1") || companyType.equals("2")
					|| companyType.equals("4")) {
				intent = new Intent(context, CompanyInfo.class);

			} // 會員類別8
			else if (companyType.equals("8")) {
				// 進入CompanyHead
				intent = new Intent(context, CompanyHead.class);
			} else {
				// 其他類別進入CompanyInfo
				intent = new Intent(context, CompanyInfo.class);
			}

			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("companyId", companyID);
			intent.putExtra("companyType", companyType);
			intent.putExtra("companyData", companyData);
			intent.putExtra("companyImageData", companyImageData);
			context.startActivity(intent);

		}
	}
}
