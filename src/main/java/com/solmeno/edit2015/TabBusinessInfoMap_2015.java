/*
 * Shows exhibitor companies as markers on a Google map and lets the user filter them through the
 * tab menu held by TabBusinessInfo. A filter mode in `select` chooses a query, which runs on a
 * worker thread against DataBaseDAO.sqlite[1]; the rows go back through a Handler to the main
 * thread, which redraws the markers. Tapping a marker's info window finds the company by its shown
 * name, downloads company data and then image data, and passes both to M_nextActivity. Menu
 * buttons set `select`, clear `tradeShowId` and reload, while a non-empty static `tradeShowId` set
 * beforehand forces the "fromSupplier" query for one load.
 */
package com.solmeno.edit2015;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.MapController;
import com.melmemex.solmeno.module.C_formatData;
import com.melmemex.solmeno.module.C_progressDialog;
import com.melmemex.solmeno.module.database.DataBaseDAO;
import com.melmemex.solmeno.view.CompanyHead;
import com.melmemex.solmeno.view.CompanyInfo;
import com.melmemex.solmeno.view.Main;
import com.melmemex.solmeno.view.SearchList;
import com.melmemex.solmeno.view.TabBusinessInfo;
import com.melmemex.solmeno.view.Utils;
import com.solmeno.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TabBusinessInfoMap_2015 extends FragmentActivity {
	private GoogleMap mMap;	
	private MapController mapController;
	/**
	 * mapDataList holds the rows of the latest map query, keyed by column name, and is replaced on
	 * each load; industryDataList and showDataList feed the two popup menus.
	 */
	private List<Map<String, String>> mapDataList,industryDataList,showDataList;
	private GoogleAnalyticsTracker googleTracker;	
	/**
	 * select picks the query in M_loadMapData: "" or "all", "favorite", "industry", "show" or
	 * "fromSupplier". itemId is the comma-joined, SQL-quoted category list built in onCreate;
	 * industryId and showId come from the tag of the popup button tapped.
	 */
	private String industryId,showId,itemId,select="";
	private SharedPreferences sp;
	private Resources res;
	/**
	 * Orientation at creation; onStop compares it with the current one to decide on cleanup.
	 */
	private int orientation;
	private PopupWindow popupView;
	/**
	 * Read at the start of every load and set to null by the worker thread, so it affects only the
	 * next load.
	 */
	public static String tradeShowId;		//外部帶入的展覽SY_ID
	private DisplayMetrics dm;
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_maps);
		sp = this.getSharedPreferences("Solmeno", MODE_PRIVATE);
		String chkBtnItem = sp.getString("chkItem", "");
		// The "chkItem" preference is a comma-separated list; when it is empty the second menu
		// button is hidden, otherwise each entry is quoted with sqlEscapeString and joined, e.g.
		// "3,7" becomes "'3','7'", ready for the IN (...) clause of the "favorite" query.
		if(chkBtnItem == null || chkBtnItem.length() == 0 ){
			TabBusinessInfo.button[1].setVisibility(View.GONE);					
		}else{
			TabBusinessInfo.button[1].setVisibility(View.VISIBLE);
			String itemArr[];
			itemArr = chkBtnItem.split(",");		
			for (int j=0;j<itemArr.length;j++){
				if (j == 0){itemId = DatabaseUtils.sqlEscapeString(itemArr[j]);}
				else{itemId = itemId+","+DatabaseUtils.sqlEscapeString(itemArr[j]);}
			}
		}
		res = getResources();
		googleTracker = GoogleAnalyticsTracker.getInstance();
		// The saved locale must have language and country joined by an underscore, e.g. "zh_TW",
		// because both halves are indexed.
		String[] localeStr = Utils.getSaveLocale(this).split("_");
		// The default locale matters beyond resources: setUpMap, the info-window listener and the
		// category popup compare Locale.getDefault().toString() with "zh_TW", "en_US", "zh_CN" and
		// "ja_JP" to pick which name and address columns to read.
		Locale.setDefault(new Locale(localeStr[0],localeStr[1]));
		res.getConfiguration().locale = Locale.getDefault();
		res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());
		orientation = res.getConfiguration().orientation;
		// Screen metrics are kept so the popup menus can be sized to half the screen width.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);	
		M_loadMapData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads when the user comes back to this activity, so a tradeShowId set meanwhile takes
		// effect.
		M_loadMapData();
	}	
	@Override
	protected void onResume() {
		super.onResume();
		// TabBusinessInfo.button is a static array, so the listeners are bound again on every
		// resume to make the menu act on this instance.
		M_loadBtn();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop(){
		// Cleanup runs when the activity is finishing or when the orientation differs from the one
		// seen in onCreate.
		if(this.isFinishing() || orientation != res.getConfiguration().orientation)Utils.activityFinishClear(this, true);
		super.onStop();
	}
	
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	// 初始化google map
	private void setUpMapIfNeeded() {
	    // The map is fetched from the R.id.map fragment once and cached; setUpMap still runs on
	    // every load to redraw.
	    if (mMap == null) {
	        mMap = ((SupportMapFragment) getSupportFragmentManager()
	                .findFragmentById(R.id.map)).getMap();
	    }	   
	    setUpMap();
	}
	//設置map
	private void setUpMap() {
		// Clearing first stops markers from an earlier filter piling up under the new ones.
		mMap.clear();
		mMap.setMyLocationEnabled(true);
		for(int i=0;i<mapDataList.size();i++){
			// Rows with an empty lat or longt get no marker; the placeholder row added when a
			// query finds nothing has "0" for both and so yields a marker at 0,0.
			if(!TextUtils.isEmpty(mapDataList.get(i).get("lat")) && !TextUtils.isEmpty(mapDataList.get(i).get("longt")) ){
				Double Lat = Double.valueOf(mapDataList.get(i).get("lat"));			
				Double Lng = Double.valueOf(mapDataList.get(i).get("longt"));
				String title = "";
				String cnt = "";
				String company_name = "";
				String mail_address = "";
				// Name and address columns depend on the locale; other locales leave the keys
				// empty.
				if(Locale.getDefault().toString().equals("zh_TW")){
					company_name = "COMPANY_NAME";
					mail_address = "MAIL_ADDRESS";
				}else if(Locale.getDefault().toString().equals("en_US")){
					company_name = "COMPANY_NAME_EN";
					mail_address = "MAIL_ADDRESS_EN";
				}else if(Locale.getDefault().toString().equals("zh_CN")){
					company_name = "COMPANY_NAME_ZH";
					mail_address = "MAIL_ADDRESS_ZH";
				}else if(Locale.getDefault().toString().equals("ja_JP")){
					company_name = "COMPANY_NAME_JP";
					mail_address = "MAIL_ADDRESS_JP";
				}
				title = mapDataList.get(i).get(company_name) ;
				cnt = mapDataList.get(i).get(mail_address) ;
				mMap.addMarker(new MarkerOptions().position(new LatLng(Lat, Lng)).title(title).snippet(cnt));
			}
		}
	    // The camera always moves to the same fixed coordinates at zoom 15, whatever markers were
	    // placed.
	    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(25.033082, 121.563080) , 15)));
		mMap.setOnMarkerClickListener( new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Returning false keeps the map's default handling, which centers on the marker
				// and opens its info window.
				return false;
			}
		});		
		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {			
			@Override
			public void onInfoWindowClick(Marker marker) {
				// The company is found by matching the marker title against the same locale column
				// used to build it; the first row with an equal name wins, so two companies
				// sharing a name both open the first one's COMPANY_ID.
				String id = null;
				String name = marker.getTitle();
				String company_name = "";
				if(Locale.getDefault().toString().equals("zh_TW")){
					company_name = "COMPANY_NAME";
				}else if(Locale.getDefault().toString().equals("en_US")){
					company_name = "COMPANY_NAME_EN";
				}else if(Locale.getDefault().toString().equals("zh_CN")){
					company_name = "COMPANY_NAME_ZH";
				}else if(Locale.getDefault().toString().equals("ja_JP")){
					company_name = "COMPANY_NAME_JP";
				}				
				for(int i = 0;i <mapDataList.size();i++ ){					
					Log.d(String.valueOf(i), mapDataList.get(i).get(company_name));
					if(name.equals(mapDataList.get(i).get(company_name))){
						id = mapDataList.get(i).get("COMPANY_ID");
						break;
					}	
				}		
				final String companyId = id;
				// A blank or unmatched id ends with a "no search results" alert instead of a
				// download.
				if(companyId != null && companyId.trim().length() >0){									
					// Loads and alerts use getParent(), the hosting activity. The chain is:
					// company data, then image data for that company, then M_nextActivity with
					// both strings.
					CompanyHead.M_loadCompanyDataAction(getParent(), companyId, true, new Utils.DownLoadComplete() {						
						@Override
						public void loadError(String streamURL) {																						
						}						
						@Override
						public void loaded(String streamURL, final Object object) {
							final String companyData = object.toString();
							String membertype="";
							//get company info from company data
							List<Map<String,String>> dataList = C_formatData.getList(object, C_formatData.Style_CompanyData);		
							// MEMBER_TYPE_AUTNMS of the first parsed row becomes companyType, used
							// both for the image request and for choosing the next activity in
							// M_nextActivity.
							membertype = dataList.get(0).get("MEMBER_TYPE_AUTNMS");
							
							final String companyType = membertype;
							// Requests image data page 1 with up to 100 items.
							CompanyHead.M_loadCompanyImageDataAction(getParent(), companyId, companyType, 1, 100, true, new Utils.DownLoadComplete() {																
								@Override
								public void loaded(String streamURL, Object object) {																		
									//get data
									
									String companyImageData = object.toString();									
									//go to other activity with company data & image data
									TabBusinessInfoMap_2015.M_nextActivity(TabBusinessInfoMap_2015.this, companyId, companyType, companyData, companyImageData);
								}
								// Fallback when image data fails: the domain name is parsed from
								// the saved company data and the product list (page 1, 10 items)
								// is fetched; its result stands in for image data, and if that
								// fails too the next activity gets null.
								@Override
								public void loadError(String streamURL) {									
									//getting company domain name
									List<Map<String,String>> dataList = C_formatData.getList(companyData, C_formatData.Style_CompanyData);
									String companyDomainName = dataList.get(0).get("COMPANY_DOMAIN_NAME_AUTNIS");
									
									//get all product data
									SearchList.M_loadEPAllProductDataAction(getParent(), "all", "", companyDomainName, 1, 10, new Utils.DownLoadComplete() {																
										@Override
										public void loaded(String streamURL, Object object) {
											//get data
											String companyImageUrlByEPAllProduct = object.toString();
											//go to other activity with company data & image data
											TabBusinessInfoMap_2015.M_nextActivity(TabBusinessInfoMap_2015.this, companyId, companyType, companyData, companyImageUrlByEPAllProduct);
										}								
										@Override
										public void loadError(String streamURL) {
											//go to other activity with company data & image data
											TabBusinessInfoMap_2015.M_nextActivity(TabBusinessInfoMap_2015.this, companyId, companyType, companyData, null);
										}
									});
								}			
							});
						}
					});
				}else{
					Main.M_alertOnlyMessage(getParent(), res.getString(R.string.noSearchResults));	
				}
			}
		});		
	}
	//取得地圖設定資料
	private void M_loadMapData(){
		// A non-empty tradeShowId overrides whatever filter mode was set.
		if(tradeShowId != null && tradeShowId.trim().length()>0){
			select = "fromSupplier";
			System.out.println("從專業展覽:" + tradeShowId);
		}		
		// The Handler is built on the calling main thread, so handleMessage runs there and may
		// touch the map; what 0 means the query returned nothing, 1 means rows.
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == 0){ //none data
					Main.M_alertOnlyMessage(getParent(), res.getString(R.string.noData));
					Map<String,String> hashMap = new HashMap<String,String>();
					hashMap.put("lat","0");
					hashMap.put("longt", "0");
					// The zero-coordinate row keeps the list non-empty before the map is set up.
					mapDataList.add(hashMap);
				} 
				setUpMapIfNeeded();

				return false;
			}
		});
		// The query runs off the main thread and assigns mapDataList, which the main thread reads
		// only after the message arrives.
		Thread thread = new Thread(new Runnable() {			
			@Override
			public void run() {
				Message msg = new Message();
				// 全部廠商
				if (select.equals("all") || select.equals("")){ 
					String sql = "SELECT INVNUM,COMPANY_NAME,COMPANY_NAME_EN,COMPANY_NAME_JP,COMPANY_NAME_ZH,MAIL_ADDRESS,"+
							"MAIL_ADDRESS_EN,MAIL_ADDRESS_JP,MAIL_ADDRESS_ZH,COMPANY_ID,lat,longt,IMG_BIG,IMG_PREVIEW,USE_EXTERNAL_LINK,MEMBER_TYPE From tb_exhibitor a "+
							"Where a.member_type='8'";
					// The database is chosen by a static call on DataBaseDAO and the industry
					// popup switches it to sqlite[0], so every branch selects sqlite[1] before
					// querying.
					DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
					mapDataList = DataBaseDAO.findBySQL(TabBusinessInfoMap_2015.this, sql);	
	
				} else if(select.equals("favorite")){ //喜好產業
					// Companies whose id is linked in tb_ExhibitorType to any category in itemId.
					String sql = "select * from tb_exhibitor where company_id IN ( select  company_id  from tb_ExhibitorType "
							+ "where Category_ID in ("+itemId+")) ";							
					DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
					mapDataList = DataBaseDAO.findBySQL(TabBusinessInfoMap_2015.this, sql);	
								
				}else if(select.equals("industry")){ //產業分類
					
					
					// Same as "favorite" but for the single quoted category taken from the tapped
					// industry button.
					String sql = "select * from tb_exhibitor where company_id IN ( select  company_id  from tb_ExhibitorType "
							+ "where Category_ID in ("+DatabaseUtils.sqlEscapeString(String.valueOf(industryId))+")) ";						
					DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
					mapDataList = DataBaseDAO.findBySQL(TabBusinessInfoMap_2015.this, sql);	
					
				} else if(select.equals("show")){ //專業展覽會
					// Exhibitors whose invnum appears in tb_exhibitor_rel with ep='Y' for the
					// chosen show.
					String sql = "select * from tb_exhibitor where invnum IN  (select co_tax_id from tb_exhibitor_rel where  ep='Y' and sy_id="+DatabaseUtils.sqlEscapeString(String.valueOf(showId))+" )";
					DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
					mapDataList = DataBaseDAO.findBySQL(TabBusinessInfoMap_2015.this, sql);	
				} else if(select.equals("fromSupplier")){   // 供貨商匯入
					if(tradeShowId != null && tradeShowId.trim().length() >0){
						System.out.println("syid:" + tradeShowId);							
						// Exhibitors joined to tb_exhibitor_rel for the given SY_ID, limited to
						// member_type '8' and rows whose lat and longt are not empty.
						String sql = "SELECT INVNUM,COMPANY_NAME,COMPANY_NAME_EN,COMPANY_NAME_JP,COMPANY_NAME_ZH,MAIL_ADDRESS,MAIL_ADDRESS_EN,MAIL_ADDRESS_JP,MAIL_ADDRESS_ZH,COMPANY_ID,lat,longt," +
								"a.IMG_BIG,a.IMG_PREVIEW,a.USE_EXTERNAL_LINK,a.member_type From tb_exhibitor a " +
								"LEFT join tb_exhibitor_rel b on " +
								"b.CO_TAX_ID=a.INVNUM " +
								"where 1=1 and b.SY_ID="+DatabaseUtils.sqlEscapeString(tradeShowId)+" " +
								"and a.member_type='8' and a.lat!='' and a.longt!='' ";							
						DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
						mapDataList = DataBaseDAO.findBySQL(TabBusinessInfoMap_2015.this, sql);							

					}else{
						System.out.println("syid:" + tradeShowId);
					}
				}
				// If select matched no branch, mapDataList keeps its previous rows; tradeShowId is
				// cleared in every case.
				tradeShowId = null;		
				if(mapDataList == null || mapDataList.size() ==0)msg.what = 0;  //none data
				else msg.what = 1;
				
				// The progress dialog opened before the thread started is closed before the result
				// is posted.
				C_progressDialog.dismiss();
				handler.sendMessage(msg);
			}
		});
		// The dialog is created before the thread starts so it shows for the whole query.
		C_progressDialog.create(getParent());
		thread.start();
	}
	//按鈕列表
	private void M_loadBtn(){
		// "All companies" button: records a statistic, closes the tab menu, resets the filter and
		// stores menu index 0 in TabBusinessInfo.
		TabBusinessInfo.button[0].setOnClickListener(new View.OnClickListener() { //全廠商

			@Override
			public void onClick(View v) {
				Main.M_loadStatisticDataAction(TabBusinessInfoMap_2015.this, "MapAll");
				TabBusinessInfo.popupWindow.dismiss();
				select = "all";	
				tradeShowId = null;
				M_loadMapData();
				TabBusinessInfo.menuNum = 0;
		
			}
		});
		// Favorites button: filters by the categories saved in "chkItem"; unlike the other buttons
		// it records no statistic.
		TabBusinessInfo.button[1].setOnClickListener(new View.OnClickListener() { //喜好產業
			@Override
			public void onClick(View v) {			
				select = "favorite";
				tradeShowId = null;
				M_loadMapData();
				TabBusinessInfo.popupWindow.dismiss();
				TabBusinessInfo.menuNum = 1;
			}
		});
		// Industry button: builds a popup with one button per row of category2 read from sqlite[0]
		// on the main thread.
		TabBusinessInfo.button[2].setOnClickListener(new View.OnClickListener() { //產業分類
			@Override
			public void onClick(View v) {				
				googleTracker.trackPageView("/MapIndustry");
				Main.M_loadStatisticDataAction( TabBusinessInfoMap_2015.this, "MapIndustry");
				TabBusinessInfo.popupWindow.dismiss();
				//依語系選擇產業名稱欄位
				String sql = "select * from category2";
				DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[0]);
				industryDataList = DataBaseDAO.findBySQL(TabBusinessInfoMap_2015.this, sql);					
				String cateName = "";
				// Category labels come from the locale's column, with English for any locale not
				// listed.
				if (Locale.getDefault().toString().equals("zh_TW")){
					cateName = "CATEGORY_NAME";
				} else if (Locale.getDefault().toString().equals("zh_CN")){
					cateName = "CATEGORY_NAME_ZH";
				}else if (Locale.getDefault().toString().equals("ja_JP")){
					cateName = "CATEGORY_NAME_JP";
				}else{
					cateName = "CATEGORY_NAME_EN";
				}				
				popupView = new PopupWindow(TabBusinessInfoMap_2015.this);
				// Popup and its buttons take half the screen width, e.g. 540 px on a 1080 px wide
				// screen.
				int itemWi = dm.widthPixels;		        
				LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWi/2, LinearLayout.LayoutParams.WRAP_CONTENT);
				ColorDrawable colorDrawable = new ColorDrawable(0);	        		        
		        popupView.setWidth(itemWi/2);
		        popupView.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		        popupView.setFocusable(true);
		        popupView.setOutsideTouchable(true);
		        popupView.setBackgroundDrawable(colorDrawable);
		        if(!popupView.isShowing()){
		        	ScrollView scroll = new ScrollView(TabBusinessInfoMap_2015.this);		    		
					LinearLayout linLay = new LinearLayout(TabBusinessInfoMap_2015.this);
		    		Button[] button = new Button[industryDataList.size()];		    		
		    		linLay.setLayoutParams(linLayPar);
		    		linLay.setOrientation(LinearLayout.VERTICAL);
		    		linLay.setGravity(Gravity.CENTER_HORIZONTAL);
		    		linLay.setBackgroundResource(R.drawable.tensile_bg);
		    		for(int i=0;i<button.length;i++){		    			
		    			button[i] = new Button(TabBusinessInfoMap_2015.this);		    		
		    			button[i].setLayoutParams(linLayPar);
		    			button[i].setGravity(Gravity.CENTER_VERTICAL);
		    			// Each button's text colors come from an XML selector; if parsing fails
		    			// the button falls back to a fixed WhiteGray color.
		    			XmlPullParser xpp = res.getXml(R.drawable.selector_textcolor_custom_adapter);		    			
		    			ColorStateList colorList;
						try {
							colorList = ColorStateList.createFromXml(res, xpp);
							button[i].setTextColor(colorList);
						} catch (XmlPullParserException e) {
							button[i].setTextColor(res.getColor(R.color.WhiteGray));
							e.printStackTrace();
						} catch (IOException e) {
							button[i].setTextColor(res.getColor(R.color.WhiteGray));
							e.printStackTrace();
						}
		    			button[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,  Utils.getTextSize(TabBusinessInfoMap_2015.this,0));
		    			// The tag keeps CATEGORY_ID for the click handler, and the label reads
		    			// "id.name", e.g. "12." followed by the category name.
		    			button[i].setTag(industryDataList.get(i).get("CATEGORY_ID"));
		    			button[i].setText(industryDataList.get(i).get("CATEGORY_ID") + "."  + industryDataList.get(i).get(cateName));
		    			linLay.addView(button[i]);
		    			button[i].setOnClickListener(new View.OnClickListener() { //產業分類					
		    				public void onClick(View v) {                                                       	                  
		    					TabBusinessInfo.menuNum = 2;		    					
		    					select = "industry";
		    					tradeShowId = null;
		    					// Picking a category switches to "industry" mode with that id,
		    					// closes the popup and reloads.
		    					industryId = v.getTag().toString();
		    					popupView.dismiss();
		    					M_loadMapData();
		    				}
		    			});		    			
		    		}
		    		linLayPar = new LinearLayout.LayoutParams(itemWi/2, LinearLayout.LayoutParams.WRAP_CONTENT);
		    		scroll.setLayoutParams(linLayPar);
		    		scroll.addView(linLay);
		    		popupView.setContentView(scroll);
		    		// The popup opens below TabBusinessInfo.rightV.
		    		popupView.showAsDropDown(TabBusinessInfo.rightV);
		        }else{		        	
					popupView.dismiss();
				}
				
			}
		});
		// Show button: lists shows that have not ended yet and appear in tb_exhibitor_rel, named
		// in the current locale and ordered by start date.
		TabBusinessInfo.button[3].setOnClickListener(new View.OnClickListener() { //專業展覽會
			@Override
			public void onClick(View v) {				
				googleTracker.trackPageView("/MapExpo");
				Main.M_loadStatisticDataAction(TabBusinessInfoMap_2015.this, "MapExpo");
				TabBusinessInfo.popupWindow.dismiss();
				//未過期且有參展廠商的展覽
				String sql = "select a.S_ID,a.SY_ID,a.START_DATE,a.END_DATE,a.SO_ICON,b.SY_NAME,b.SYL_TITLE,b.SYL_DESC from TV_SHOW a "
							+"inner join TV_Show_Langs b on "
							+"b.SYL_LANG="+DatabaseUtils.sqlEscapeString(Locale.getDefault().toString())+" and b.SY_ID=a.SY_ID "
							+"and dateTime('now', 'localtime')<=dateTime(a.END_DATE) "
							+"AND a.SY_ID in (SELECT SY_ID FROM tb_exhibitor_rel) order by a.START_DATE";
				DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
				showDataList = DataBaseDAO.findBySQL(TabBusinessInfoMap_2015.this, sql);
				
				System.out.println(sql);
				popupView = new PopupWindow(TabBusinessInfoMap_2015.this);
				int itemWi = dm.widthPixels;		        
				LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWi/2, LinearLayout.LayoutParams.WRAP_CONTENT);
				ColorDrawable colorDrawable = new ColorDrawable(0);	        		        
		        popupView.setWidth(itemWi/2);
		        popupView.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		        popupView.setFocusable(true);
		        popupView.setOutsideTouchable(true);
		        popupView.setBackgroundDrawable(colorDrawable);
		        if(!popupView.isShowing()){
		        	ScrollView scroll = new ScrollView(TabBusinessInfoMap_2015.this);		    		
					LinearLayout linLay = new LinearLayout(TabBusinessInfoMap_2015.this);
		    		Button[] button = new Button[showDataList.size()];		    		
		    		linLay.setLayoutParams(linLayPar);
		    		linLay.setOrientation(LinearLayout.VERTICAL);
		    		linLay.setGravity(Gravity.CENTER_HORIZONTAL);
		    		linLay.setBackgroundResource(R.drawable.tensile_bg);
		    		for(int i=0;i<button.length;i++){		    			
		    			button[i] = new Button(TabBusinessInfoMap_2015.this);		    		
		    			button[i].setLayoutParams(linLayPar);
		    			button[i].setGravity(Gravity.CENTER_VERTICAL);
		    			XmlPullParser xpp = res.getXml(R.drawable.selector_textcolor_custom_adapter);		    			
		    			ColorStateList colorList;
						try {
							colorList = ColorStateList.createFromXml(res, xpp);
							button[i].setTextColor(colorList);
						} catch (XmlPullParserException e) {
							button[i].setTextColor(res.getColor(R.color.WhiteGray));
							e.printStackTrace();
						} catch (IOException e) {
							button[i].setTextColor(res.getColor(R.color.WhiteGray));
							e.printStackTrace();
						}
		    			button[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,  Utils.getTextSize(TabBusinessInfoMap_2015.this,0));
		    			button[i].setTag(showDataList.get(i).get("SY_ID"));
		    			button[i].setText(showDataList.get(i).get("SY_NAME")) ;
		    			linLay.addView(button[i]);
		    			
		    			// For each show the same query "show" mode would run is tried now, and the
		    			// button is hidden when it returns no rows, so only shows with ep='Y'
		    			// exhibitors can be picked; this means one query per show on the main
		    			// thread.
		    			String syIdSql = "select * from tb_exhibitor where invnum IN  (select co_tax_id from tb_exhibitor_rel where  ep='Y' and sy_id="+DatabaseUtils.sqlEscapeString(String.valueOf(showDataList.get(i).get("SY_ID")))+" )";
		    			List<Map<String, String>> dataList = DataBaseDAO.findBySQL(TabBusinessInfoMap_2015.this, syIdSql);
		    			if(dataList.size()==0 )
		    				button[i].setVisibility(View.GONE);
		    			
		    			button[i].setOnClickListener(new View.OnClickListener() { //專業展覽會					
		    				public void onClick(View v) {                                                       	                  
		    					TabBusinessInfo.menuNum = 3;		    					
		    					select = "show";
		    					tradeShowId = null;
		    					// The tapped show's SY_ID becomes showId before the reload.
		    					showId = v.getTag().toString();
		    					popupView.dismiss();
		    					M_loadMapData();
		    					if (mapController != null) mapController.setZoom(10);		    					
		    				}
		    			});		    			
		    		}
		    		linLayPar = new LinearLayout.LayoutParams(itemWi/2, LinearLayout.LayoutParams.WRAP_CONTENT);
		    		scroll.setLayoutParams(linLayPar);
		    		scroll.addView(linLay);
		    		popupView.setContentView(scroll);
		    		popupView.showAsDropDown(TabBusinessInfo.rightV);
		        }else{		        	
					popupView.dismiss();
				}			
			}
		});
		
	}
	
	/**
	 * Starts the company screen for a downloaded company: companyType "8" opens CompanyHead and
	 * every other non-blank type opens CompanyInfo, while a null or blank type starts nothing.
	 * REORDER_TO_FRONT brings an existing instance of that activity forward, and the id, type,
	 * company data and image data go along as extras.
	 */
	public static void M_nextActivity(Context context, String companyID, String companyType, String companyData, String companyImageData) {
		if (companyType != null && companyType.trim().length()>0) {
			Intent intent;
			
			// select next activity with "companyType" for different membership
			if (companyType.equals("1") || companyType.equals("2") || companyType.equals("4")) {
				intent = new Intent(context, CompanyInfo.class);
			}
			else {
				if (companyType.equals("8")) {
					intent = new Intent(context, CompanyHead.class);
				}
				else {
					intent = new Intent(context, CompanyInfo.class);
				}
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
