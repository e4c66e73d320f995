/*
 * Shows a scrollable result list in one of three modes, chosen from the launch intent: a keyword
 * search with four category tabs and a sort menu, a plain list passed in the intent, or a
 * company's product list filtered through a category popup. Each mode fills the shared dataList
 * from a web-service response, wraps it in a C_customAdapter and adds further pages as the user
 * scrolls. The static load methods all follow one pattern. Each builds an XML-RPC request body
 * from a template, sends it on a worker thread and checks the response for results. It then hands
 * the outcome through a Handler to a Utils.DownLoadComplete callback on the calling thread. Fields
 * such as tabCategory, keyword, listSort, startNum and menuPosition are shared by every listener
 * and callback, so each handler works from whatever the last action left in them.
 */
package com.melmemex.solmeno.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.melmemex.solmeno.module.C_customAdapter;
import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.module.C_formatData;
import com.melmemex.solmeno.module.C_imageProcessor;
import com.melmemex.solmeno.module.C_progressDialog;
import com.melmemex.solmeno.module.C_webService;
import com.solmeno.R;
import com.solmeno.ttm5_3_1;
import com.solmeno.ttm5_4_1;
import com.solmeno.ttm5_5_1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings({"unchecked"})
public class SearchList extends Activity {
	private LinearLayout searchListLinLayTopBar;														//整個畫面最上方
	private LinearLayout searchListItemBar;
	private ImageButton searchListTopLeft;															//整個畫面最上方左邊按鈕
	private ImageButton searchListTopRight;															//整個畫面最上方右邊按鈕
	private AutoCompleteTextView searchListSearchV;													//整個畫面最上方搜尋框
	private ListView searchListListV;																//清單
	
	// Rows behind the list. A new search or a menu choice replaces them, paging appends to them,
	// and M_nextActivity reads the tapped row from here by position.
	private List<Map<String, String>> dataList;
	// Adapter for the list. onRetainNonConfigurationInstance passes a copy to the recreated
	// screen, and M_ExecuteMultiSearch replaces it with each new search.
	private C_customAdapter cadp;
	
	
	private Resources res;
	private DisplayMetrics dm;																		//解析度大小
	private GoogleAnalyticsTracker googleTracker;
	
	
	
	
	// The four category tabs: Product, Company, Events and News, at indexes 0 to 3. Their click
	// listener maps the index to tabCategory.
	private Button tabBtn[];
	
	// Last keyword searched. The paging listener and the sort menu reuse it for their requests.
	private String keyword;
	// Sort value sent with searches: defaultType or timeDesc from the sort menu, or whatever the
	// intent's listSort extra held.
	private String listSort;
	// Current category, such as Product, Company, CompanyC, CompanyP, Act, Opp or Video, or any
	// value the intent supplied. It selects the parse style, the request category and the detail
	// screen.
	private String tabCategory;
	// First row of the most recent page request. The value 1 marks a first page, which the loaders
	// treat differently by showing and closing the progress dialog.
	private int startNum;	
	// A request covers startNum to startNum + 49, and the next one begins at startNum + 50. The
	// pages therefore run 1-50, 51-100, 101-150 and so on.
	public static final int readVolume = 49;														//目前每次讀取個數
	// Index 0 holds the ticked main-menu entry, index 1 the ticked sub-menu entry, and index 2 the
	// main entry that sub choice belongs to. A value of -1 means none.
	private int menuPosition[] = {0,-1,-1};															//看是否有打勾
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_company_list);
		overridePendingTransition(0, 0);														//清空動畫
		searchListLinLayTopBar = (LinearLayout)findViewById(R.id.productCompanyLinLayTopBar);
		searchListItemBar = (LinearLayout)findViewById(R.id.productCompanyItemBar);
		searchListTopLeft = (ImageButton)findViewById(R.id.productCompanyTopLeft);
		searchListTopRight = (ImageButton)findViewById(R.id.productCompanyTopRight);
		searchListSearchV = (AutoCompleteTextView)findViewById(R.id.productCompanySearchV);
		searchListListV = (ListView)findViewById(R.id.productCompanyListV);
		
        
        //取得SharedPreferences的儲存空間，並設立一個AS的常數，之後會用到。
        final String AS = "Solmeno";
        // Search keywords live in this preference file as one comma-joined string under the key
        // keyword. The suggestion watcher reads it, and M_ExecuteMultiSearch appends to it.
        final SharedPreferences sp = getSharedPreferences(AS, MODE_PRIVATE);
		
		/*Initiation Setting*/
		res = getResources();
		
		
		
		// The saved locale must contain an underscore, because both halves are read as language
		// and country. The default locale and resource configuration are switched before any
		// string resource below is loaded.
		String strLocale[] = Utils.getSaveLocale(this).split("_");
        Locale locale = new Locale(strLocale[0],strLocale[1]);							//改變語系
        Locale.setDefault(locale);
		res.getConfiguration().locale = Locale.getDefault();						//設定語系資源
		res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());
        
		googleTracker = GoogleAnalyticsTracker.getInstance();
		
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);										//取得手機螢幕物理尺寸
		
		// The top bar spans the screen width and is 61.5 dp tall; at density 2.0 that is 123
		// pixels.
		int itemWi = dm.widthPixels;
		int itemHe = (int) (61.5f*dm.density);
		LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWi,itemHe);									//w,h
		searchListLinLayTopBar.setLayoutParams(linLayPar);
		
		//tab item & ListView
		final int itemNumber = 4;
		tabBtn = new Button[itemNumber];
		// Each tab takes a quarter of the width and 46.125 dp of height. On a 720-pixel-wide
		// screen at density 2.0 that is 180 by 92 pixels.
		itemHe = (int) (46.125f*dm.density);
		final LinearLayout.LayoutParams linLayPar0 = new LinearLayout.LayoutParams(
				itemWi/(itemNumber),itemHe);
		
		for(int i=0 ; i<tabBtn.length ; i++){
			tabBtn[i] = new Button(this);
			tabBtn[i].setLayoutParams(linLayPar0);
			tabBtn[i].setPadding((int)(5f*dm.density), 0, 0, 0);
			tabBtn[i].setGravity(Gravity.CENTER);
			
	        // Tab text colours come from a colour state list so the selected tab is drawn
	        // differently. If the XML cannot be read, the tab falls back to a fixed grey.
	        XmlResourceParser xpp = res.getXml(R.drawable.multi_search_tab_textcolor);  		
	        ColorStateList colorList = null;
	        try {
	        	colorList = ColorStateList.createFromXml(res, xpp);
	        	tabBtn[i].setTextColor(colorList);
				} catch (XmlPullParserException e){
					tabBtn[i].setTextColor(res.getColor(R.color.WhiteGray));
					e.printStackTrace();
				} catch (IOException e){
					tabBtn[i].setTextColor(res.getColor(R.color.WhiteGray));
					e.printStackTrace();
				}
			tabBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_SP ,Utils.getTextSize(this,2));
			tabBtn[i].setBackgroundResource(R.drawable.multi_search_tab_background);
			searchListItemBar.addView(tabBtn[i]);
		}
		
		searchListListV.setFastScrollEnabled(true);
		searchListListV.setCacheColorHint(0);										//設定cache顏色從背景值
		searchListListV.setDividerHeight(0);
		
		
		searchListSearchV.setHint(res.getString(R.string.ttm_input_keyword));
		
		tabBtn[0].setText(R.string.ttm_product);
		tabBtn[1].setText(R.string.ttm_company);
		tabBtn[2].setText(R.string.ttm_events);
		tabBtn[3].setText(R.string.ttm_news);
		
		// The starting category comes from the intent and defaults to Product when the extra is
		// missing or blank. It must be set before M_initialization, which branches on it.
		String tabTemp = getIntent().getStringExtra("tabCategory");
		if(tabTemp!=null && tabTemp.trim().length()>0)
			tabCategory = tabTemp;
		else
			tabCategory = "Product";
		
		
		M_initialization();
		
		/*Initiation search field*/
		searchListSearchV.addTextChangedListener(new TextWatcher()							//輔助填入字詞
         {
			ArrayAdapter<String> adapter;
			List<String> keywordArray;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				String[] allKeywordArray = sp.getString("keyword", "").split(",");
				
				keywordArray = new ArrayList<String>();
				
				if(s!=null && s.toString().trim().length()>0){
					for(int i=0 ; i<allKeywordArray.length ; i++){

						// contains is case-sensitive and matches anywhere in the entry, so typing
						// ab offers both abc and cab. A field that is empty or only spaces offers
						// every stored entry.
						if( allKeywordArray[i].trim().contains(s) ){
							keywordArray.add(allKeywordArray[i].trim());
						}
					}		
				}
				else{
					for(int i=0 ; i<allKeywordArray.length ; i++){
						keywordArray.add(allKeywordArray[i].trim());
					}												
				}
				
				adapter = new ArrayAdapter<String>(SearchList.this, android.R.layout.simple_dropdown_item_1line,keywordArray);
				
				searchListSearchV.setAdapter(adapter);
			
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}});
		
		//Run the search when enter is released
		searchListSearchV.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

        		// Only the release of Enter starts a search; the matching key-down returns false
        		// and passes on. The keyboard is hidden first, so Enter on a blank field just
        		// closes it and consumes the event.
        		boolean boolReturn = false;

        		if (  (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
        			if(event.getAction() == KeyEvent.ACTION_UP){
        				Utils.toggleSoftInput(SearchList.this , searchListSearchV);				//Hide Keyboard
					
        				if(searchListSearchV.getText().toString().trim().length()>0){
        					keyword = searchListSearchV.getText().toString().trim();
        					// Each category logs its own page view and statistic name before
        					// searching. CompanyC and CompanyP are logged as Company.
        					if(tabCategory.equals("Product")){
        						googleTracker.trackPageView("/search/product");
								Main.M_loadStatisticDataAction(SearchList.this, "SearchProduct");
        					}
							else if(tabCategory.equals("Company") || tabCategory.equals("CompanyC") || tabCategory.equals("CompanyP")){
								googleTracker.trackPageView("/search/company");
								Main.M_loadStatisticDataAction(SearchList.this, "SearchCompany");
							}
							else if(tabCategory.equals("Act")){
								googleTracker.trackPageView("/search/events");
								Main.M_loadStatisticDataAction(SearchList.this, "SearchEvent");
							}
							else if(tabCategory.equals("Opp")){
								googleTracker.trackPageView("/search/news");
								Main.M_loadStatisticDataAction(SearchList.this, "SearchNews");
							}
							else if(tabCategory.equals("Video")){
								googleTracker.trackPageView("/search/video");
								Main.M_loadStatisticDataAction(SearchList.this, "SearchBiztube");
							}
        					// Paging restarts at 1 for each new search. The loader then shows its
        					// progress dialog, and the result replaces the list rather than
        					// extending it.
        					startNum = 1;
        					M_ExecuteMultiSearch(tabCategory, keyword, listSort);
        				}
        				boolReturn = true;	
        			}
        		}
        		return boolReturn;
        	}
          });
		
		
		// Highlights the tab matching the starting category; the three company variants share tab
		// 1.
		for(int i=0 ; i<tabBtn.length ; i++){
			tabBtn[i].setSelected(false);
		}
		if(tabCategory.equals("Product")){
			tabBtn[0].setSelected(true);
		}
		else if(tabCategory.equals("Company") || tabCategory.equals("CompanyC") || tabCategory.equals("CompanyP")){
			tabBtn[1].setSelected(true);
		}
		else if(tabCategory.equals("Act")){
			tabBtn[2].setSelected(true);
		}
		else if(tabCategory.equals("Opp")){
			tabBtn[3].setSelected(true);
		}
		else if(tabCategory.equals("Video")){
			// No tab is selected: tabBtn holds only four buttons (indices 0 to 3), none of them
			// for Video.
		}
    	
		
		for(int i=0 ; i<tabBtn.length ; i++){
			// Copies the tab index into a final local so the listener below can read it.
			final int count = i;
			tabBtn[i].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A click on the already selected tab does nothing. Otherwise the tab's
					// category is set and the sort resets to defaultType. If the search field
					// holds text, the search reruns from the first page under the new category.
					// The right-hand button gets the merge icon on the company tab and the sort
					// icon on the others.
					if(!v.isSelected()){
						
						
						switch (count) {
						case 0:
							googleTracker.trackPageView("/search/product");
							Main.M_loadStatisticDataAction(SearchList.this, "SearchProduct");
							tabCategory = "Product";
							break;
						case 1:
							googleTracker.trackPageView("/search/company");
							Main.M_loadStatisticDataAction(SearchList.this, "SearchCompany");
							tabCategory = "Company";
							break;
						case 2:
							googleTracker.trackPageView("/search/events");
							Main.M_loadStatisticDataAction(SearchList.this, "SearchEvent");
							tabCategory = "Act";
							break;
						case 3:
							googleTracker.trackPageView("/search/news");
							Main.M_loadStatisticDataAction(SearchList.this, "SearchNews");
							tabCategory = "Opp";
							break;
						case 4:
							googleTracker.trackPageView("/search/video");
							Main.M_loadStatisticDataAction(SearchList.this, "SearchBiztube");
							tabCategory = "Video";
							break;
						default:
							break;
						}
						
						
						listSort = "defaultType";			//reset sort				
						if(searchListSearchV.getText().toString().trim().length()>0){
        					keyword = searchListSearchV.getText().toString().trim();
        					startNum = 1;
	        				M_ExecuteMultiSearch(tabCategory, keyword, listSort);
        				}
						if(count == 1)
							searchListTopRight.setImageBitmap(C_imageProcessor.getRawBitmap(res,R.drawable.category_merger,1));
						else
							searchListTopRight.setImageBitmap(C_imageProcessor.getRawBitmap(res,R.drawable.category_merger_sort,1));
						// Clears every tab's selection before selecting the clicked one, so
						// exactly one tab stays highlighted.
						for(int i=0 ; i<tabBtn.length ; i++){
							tabBtn[i].setSelected(false);
						}
						v.setSelected(true);
					}
				}
			});
		}
		
		searchListListV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Row taps are handled by M_nextActivity, which chooses the detail screen from
				// tabCategory.
				M_nextActivity(arg0, arg1, arg2, arg3);						//開新Activity
			}
		});

	}
	
	@Override
    protected void onNewIntent(Intent intent) {			//Reset Activity Data
		// The new intent is stored before M_initialization, because that method reads every extra
		// through getIntent(); without this the screen would rebuild from the old extras.
		// tabCategory keeps its current value when the new intent carries none.
		super.onNewIntent(intent);
		setIntent(intent);
		
		String tabTemp = getIntent().getStringExtra("tabCategory");
		if(tabTemp!=null && tabTemp.trim().length()>0)
			tabCategory = tabTemp;
		
		M_initialization();
    }
	
	@Override
	public Object onRetainNonConfigurationInstance() {			//Save Activity Data
		// Hands the recreated instance a copy of the adapter, then tabCategory, listSort and
		// keyword; M_initialization reads them back at indexes 0 to 3. Null strings become empty
		// strings so the restoring side's toString calls have a value to work on.
		Object[] object = {new C_customAdapter(this,cadp.getDataList(),cadp.getStyle()),tabCategory,listSort,keyword};
		if(this.tabCategory == null)	this.tabCategory = "";
		object[1] = this.tabCategory;
		if(this.listSort == null)		this.listSort = "";
		object[2] = this.listSort;
		if(this.keyword == null)		this.keyword = "";
		object[3] = this.keyword;
		return object;
	}

	@Override
	protected void onPause() {
		// Pending analytics hits are sent, and any progress dialog is closed, when the screen
		// leaves the foreground.
		GoogleAnalyticsTracker.getInstance().dispatch();
		C_progressDialog.dismiss();
		super.onPause();
	}
	
	/*Clear data*/
	@Override
	protected void onDestroy() {
		Utils.activityFinishClear(this,true);
		super.onDestroy();
	}
	
	// Rebuilds the screen from the current intent; runs from onCreate and again from onNewIntent.
	// It lays out one of three modes, parses objectData into dataList and builds or restores the
	// adapter. It then installs the back, right-menu and paging listeners, which capture this
	// run's intent values.
	private void M_initialization(){
		int visibleHe = Utils.getVisibleHeight(SearchList.this);											//取得可視範圍
		int itemWi = dm.widthPixels;
		int itemHe = (int) (61.5f*dm.density);
		// The list height is the visible height minus the top bar. For example, 1200 visible
		// pixels at density 2.0 give 1200 - 123 = 1077.
		int itemHeNew = visibleHe - itemHe;
		startNum = 1;					//reset paging
		
		
		String itemId = getIntent().getStringExtra("itemId");
		listSort = getIntent().getStringExtra("listSort");
		String companyId = getIntent().getStringExtra("companyId");
		final String companyDomainName = getIntent().getStringExtra("companyDomainName");
		String objectResult = getIntent().getStringExtra("objectData");
		//switch Product search mode 0-gone,1-visible
    	final boolean multiSearchMode = getIntent().getBooleanExtra("multiSearchMode", false);
    	
        // A null companyDomainName means a search or plain list; any value selects the company
        // product mode with its category menu.
        if(companyDomainName == null){
        	
        	// Search mode shows a square menu button as tall as the top bar, the search field and
        	// the tab bar.
        	if(multiSearchMode){
	        	//top bar button
		        LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemHe,itemHe);
		    	searchListTopRight.setLayoutParams(linLayPar);
			   	searchListTopRight.setImageBitmap(C_imageProcessor.getRawBitmap(res,R.drawable.category_merger,1));
			   	searchListTopRight.setVisibility(View.VISIBLE);
			   	searchListSearchV.setVisibility(View.VISIBLE);
			   	searchListItemBar.setVisibility(View.VISIBLE);
				
			   	itemHe = (int) (46.125f*dm.density);
				linLayPar = new LinearLayout.LayoutParams(itemWi,itemHe);
				searchListSearchV.setLayoutParams(linLayPar);
				
				itemHe = (int) (46.125f*dm.density);
				linLayPar = new LinearLayout.LayoutParams(itemWi,itemHe);
				searchListItemBar.setLayoutParams(linLayPar);
				
	        	// In search mode the list also gives up the search field and tab bar, each 46.125
	        	// dp. With the numbers above that is 1077 - 2 * 92 = 893 pixels.
	        	linLayPar = new LinearLayout.LayoutParams(itemWi,itemHeNew-2*itemHe);
	    		searchListListV.setLayoutParams(linLayPar);	
	    		
        	}
        	else{
        		searchListTopRight.setVisibility(View.GONE);//Important for onNewIntent
				searchListSearchV.setVisibility(View.GONE);
				searchListItemBar.setVisibility(View.GONE);
				
				LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWi,itemHeNew);
	    		searchListListV.setLayoutParams(linLayPar);	
        	}
    		
    		
	    	
        	
			// Video rows use their own parse style; every other category parses objectData as a
			// plain search list.
			if(tabCategory.equals("Video"))
				dataList = C_formatData.getList(objectResult,C_formatData.Style_MultiSearch_Video);
			else
				dataList = C_formatData.getList(objectResult,C_formatData.Style_SearchList);
        }
        else{
        	searchListTopRight.setVisibility(View.VISIBLE);
			searchListSearchV.setVisibility(View.GONE);
			searchListItemBar.setVisibility(View.GONE);
			
	    	LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWi,itemHeNew);
    		searchListListV.setLayoutParams(linLayPar);	
	    	
			// The category menu starts with its first entry, All, ticked.
			menuPosition[0] = 0;
	    	dataList = C_formatData.getList(objectResult,C_formatData.Style_EPAllProduct);
        }
        
        // Without a retained instance the parsed rows are used, except that a first row carrying
        // the key Results0x0 counts as no results and is swapped for an empty list. get(0)
        // requires the parser to return at least one row.
        if(getLastNonConfigurationInstance() == null){														//if first open
        	
        	if(dataList.get(0).get("Results0x0") != null)
        		dataList = new ArrayList<Map<String,String>>();
        	
			if(tabCategory.equals("Video"))
				cadp = new C_customAdapter(this, dataList, C_customAdapter.Style_MultiSearch_Video);
			else
				cadp = new C_customAdapter(this, dataList, C_customAdapter.Style_SearchList);
		}
		else{
			// After a configuration change, the retained adapter and strings override the intent
			// values, including the tabCategory and listSort just read.
			cadp = (C_customAdapter) ((Object[])getLastNonConfigurationInstance())[0];						//restore saved data
			tabCategory = ((Object[])getLastNonConfigurationInstance())[1].toString();
			listSort = ((Object[])getLastNonConfigurationInstance())[2].toString();
			keyword = ((Object[])getLastNonConfigurationInstance())[3].toString();
			dataList = cadp.getDataList();
		}
        // With no rows the menu button is hidden but keeps its space in the bar.
        if(dataList.size()==0)
        	searchListTopRight.setVisibility(View.INVISIBLE);
		cadp.setAdapterView(searchListListV);
		searchListListV.setAdapter(cadp);
		
		
		/*Listener*/
		searchListTopLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchList.this.finish();
			}
		});
		
		searchListTopRight.setOnClickListener(new OnClickListener() {
			// One popup belongs to this listener and is reused on every click; a click while it is
			// showing only closes it. Each run of M_initialization installs a new listener and so
			// a new popup.
			PopupWindow popupWindow = new PopupWindow(SearchList.this);		
			@Override
			public void onClick(View v) {
				int itemWi = dm.widthPixels;
				final LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWi/2,LinearLayout.LayoutParams.WRAP_CONTENT);
				final ColorDrawable colorDrawable = new ColorDrawable(0);
				
				popupWindow.setWidth(itemWi/2);
				popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);								//Variety高度
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);

				popupWindow.setBackgroundDrawable(colorDrawable);
        		if(popupWindow.isShowing()){
        			popupWindow.dismiss();
        			return;
        		}
        		
				// In search mode the sort menu opens for every category except Video, and in
				// plain-list mode the click does nothing. In company mode the category menu opens,
				// and paging restarts so the filtered list loads from its first page.
				if(companyDomainName == null){
					if(multiSearchMode){
						if(!tabCategory.equals("Video"))
							M_rightMenuMultiSearch(popupWindow, linLayPar, v, keyword);
					}
				}
				else{
					startNum = 1;
					M_rightMenuEPAllProduct(popupWindow, v, companyId, companyDomainName);
				}
			}
		});
		
		searchListListV.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@SuppressWarnings("rawtypes")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// The next page is requested once the last visible position exceeds startNum + 9,
				// about ten rows into the current page. With startNum 1 the trigger is position 11
				// and the request covers 51 to 100. startNum then becomes 51, so the next trigger
				// is position 61.
				if( view.getLastVisiblePosition() > startNum + 9 ){				//Load the next page
							// startNum advances before the request is sent, so later scroll events
							// test against the new page and do not ask for the same range again.
							startNum = startNum + readVolume+1;
							
							Utils.DownLoadComplete complete = new Utils.DownLoadComplete() {
								@Override
								public void loaded(String streamURL, Object object) {
									// New rows are appended to the shared dataList. In search
									// mode, a page whose first row holds Results0x0 is dropped, so
									// an empty page leaves the list unchanged.
									if(companyDomainName == null){
										if(multiSearchMode){
											List<Map<String, String>> multiList = new ArrayList<Map<String,String>>();
											if(tabCategory.equals("Product"))
												multiList = C_formatData.getList(object, C_formatData.Style_MultiSearch_Product);
											else if(tabCategory.equals("Company") || tabCategory.equals("CompanyC") || tabCategory.equals("CompanyP"))
												multiList = C_formatData.getList(object, C_formatData.Style_MultiSearch_Company);
											else if(tabCategory.equals("Act"))
												multiList = C_formatData.getList(object, C_formatData.Style_MultiSearch_Act);
											else if(tabCategory.equals("Opp"))
												multiList = C_formatData.getList(object, C_formatData.Style_MultiSearch_Opp);
											else if(tabCategory.equals("Video"))
												multiList = C_formatData.getList(object, C_formatData.Style_MultiSearch_Video);
											
											if(multiList.get(0).get("Results0x0") == null)
												dataList.addAll(multiList);
										}
										else{
											if(tabCategory.equals("Video"))
												dataList.addAll(C_formatData.getList(object, C_formatData.Style_MultiSearch_Video));
											else
												dataList.addAll(C_formatData.getList(object, C_formatData.Style_SearchList));
										}
									}
									else
										dataList.addAll(C_formatData.getList(object, C_formatData.Style_EPAllProduct));
									// The adapter is given the grown list and told to redraw,
									// keeping the scroll position.
									cadp.setDataList(dataList);
									cadp.notifyDataSetChanged();
								}
								
								// A failed page is ignored while startNum stays advanced, so the
								// next trigger asks for the page after it.
								@Override
								public void loadError(String streamURL) {
			            		}
							};
							// The page request matches the mode: keyword search, company videos by
							// companyId, a category list by itemId, or the company's product list
							// with tabCategory as the flag.
							if(companyDomainName == null){
								if(multiSearchMode){
									M_loadMultiSearchDataAction(SearchList.this, tabCategory, keyword, listSort, startNum, startNum+readVolume, complete);
								}
								else{
									if(tabCategory.equals("Video"))
										M_loadEPVideoDataAction(SearchList.this, companyId, startNum, startNum + readVolume, complete);
									else
										M_loadSearchListDataAction(SearchList.this, itemId, listSort, startNum, startNum + readVolume, complete);
								}
							}
							else
								M_loadEPAllProductDataAction(SearchList.this, tabCategory, companyId, companyDomainName, startNum, startNum + readVolume, complete);
				}
		    }
		});
	
	}
	
	/*Event for popItem menu*/
	private void M_rightMenuEPAllProduct(final PopupWindow popupWindow,final View view, final String companyId, final String companyDomainName){
		// Builds the company category menu from three chained steps: main categories (rows 1 to
		// 100), the count of products outside any category, then the popup. Both requests pass
		// isPart true. The first therefore leaves its progress dialog open for the second to
		// close, so the chain shows one dialog.
		M_loadEPAllProductCategoryDataAction(SearchList.this, companyId, 1, 100, true, true, new Utils.DownLoadComplete() {//achieve current category data
			// Kept in a field so the sub-menu's Back entry, created inside this click action, can
			// reopen the main menu with the same action. An anonymous class cannot refer to the
			// local it is being assigned to.
			Utils.ClickAction clickMain;
			@SuppressWarnings("rawtypes")
			@Override
			public void loaded(String streamURL, Object object) {
				final List<Map<String, String>> categoryList = C_formatData.getList(object, C_formatData.Style_EPAllProductCategory);
				
				// A Results0x0 marker row means no categories. The list is emptied, so the menu
				// holds only its fixed entries.
				if(categoryList.get(0).get("Results0x0") != null)
					categoryList.clear();
				
				M_loadEPAllProductOtherCountDataAction(SearchList.this, companyId, true, new Utils.DownLoadComplete() {	//achieve current category count data
					@Override
					public void loaded(String streamURL, Object object) {
						final List<Map<String, String>> categoryOtherList = C_formatData.getList(object, C_formatData.Style_EPAllProductOtherCount);
						int categoryOtherCount = 0;
						if(categoryOtherList.get(0).get("Results0x0") != null){
							categoryOtherList.clear();
						}
						else
							categoryOtherCount = Integer.parseInt(categoryOtherList.get(0).get("count").trim());

						
						Utils.ClickAction o = new Utils.ClickAction() {
							@Override
							public void action(final View mainView, final int clickIndexMain, Bundle bundle) {
								final int categoryOtherCount = bundle.getInt("categoryOtherCount");
								int buttonLength = bundle.getInt("buttonLength");
								// Index 0 is All, and when uncategorised products exist the last
								// index is Others; both load products at once. Any other index is
								// a category, whose id (held in the button tag) is used to fetch
								// its subcategories. For example, with 4 buttons and a positive
								// other count, indexes 1 and 2 fetch subcategories while 0 and 3
								// load directly.
								if(clickIndexMain != 0 &&
								  (clickIndexMain != buttonLength-1 || categoryOtherCount<=0)){
									M_loadEPAllProductCategoryDataAction(SearchList.this, mainView.getTag().toString(), 1, 100, false, false, new Utils.DownLoadComplete() {		//achieve sub original category data
										@SuppressWarnings("rawtypes")
										@Override
										public void loaded(String streamURL, Object object) {
											final List<Map<String, String>> categorySubList = C_formatData.getList(object, C_formatData.Style_EPAllProductCategory);
					
											if(categorySubList.get(0).get("Results0x0") != null)
												categorySubList.clear();
											
											menuPosition[0] = clickIndexMain;
											if(categorySubList.size() > 0){
												// With subcategories, the same popup is refilled as
												// a sub-menu (Back, All, then the subcategories),
												// ticking the remembered sub position.
												M_rightMenuEPAllProductPopup(popupWindow, view, categorySubList, 0, companyId, companyDomainName, menuPosition[1], false, new Utils.ClickAction() {
													@Override
													public void action(View subView, int clickIndexSub, Bundle bundle) {
														// A real sub choice records both the sub entry and
														// the main category it belongs to. The tick is then
														// shown again only when that same main category is
														// reopened.
														if(clickIndexSub> 0){
															menuPosition[0] = clickIndexMain;							//save main position
															menuPosition[1] = clickIndexSub;
															menuPosition[2] = clickIndexMain;							//main item the sub selection belongs to
														}
														
														// Back opens a fresh popup with the main categories.
														// menuPosition[0] is reset to the main category of
														// the last sub choice, so the tick follows the
														// filter that was applied rather than the category
														// just browsed.
														if(clickIndexSub == 0){
															final PopupWindow popupWindow = new PopupWindow(SearchList.this);
															popupWindow.setWidth(dm.widthPixels/2);
															popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);								//Variety高度
															final ColorDrawable colorDrawable = new ColorDrawable(0);
															popupWindow.setFocusable(true);
															popupWindow.setOutsideTouchable(true);
															popupWindow.setBackgroundDrawable(colorDrawable);
															menuPosition[0] = menuPosition[2];
															M_rightMenuEPAllProductPopup(popupWindow, view, categoryList, categoryOtherCount, companyId, companyDomainName, menuPosition[0], true, clickMain);
														}
														else if(clickIndexSub == 1){
															// All within this category: the main category id is
															// copied onto the clicked view's tag, because the
															// final load reads the id from the tag.
															subView.setTag(mainView.getTag().toString());
															M_rightMenuEPAllProductLoadFinalData(subView, companyId, companyDomainName, 0, 0, clickIndexSub, false);
														}
														else
															M_rightMenuEPAllProductLoadFinalData(subView, companyId, companyDomainName, 0, 0, clickIndexSub, false);
													}
												});
											}
											else{
												// Without subcategories the sub tick is cleared and
												// the main category's products load straight away.
												menuPosition[1] = -1;
												M_rightMenuEPAllProductLoadFinalData(mainView, companyId, companyDomainName, buttonLength, categoryOtherCount, clickIndexMain, true);
											}
										}
			
										@Override
										public void loadError(String streamURL) {
											// A failed request is passed to loaded with null data
											// instead of being handled separately; the other load
											// steps in this chain do the same.
											loaded(streamURL, null);
										}
									});
								}
								else{
									menuPosition[0] = clickIndexMain;
									M_rightMenuEPAllProductLoadFinalData(mainView, companyId, companyDomainName, buttonLength, categoryOtherCount, clickIndexMain, true);
								}
							}
						};
						clickMain = o;
						// The main menu ticks menuPosition[0], the last main choice.
						M_rightMenuEPAllProductPopup(popupWindow, view, categoryList, categoryOtherCount, companyId, companyDomainName, menuPosition[0], true, clickMain);
						
					}
					
					@Override
					public void loadError(String streamURL) {
						loaded(streamURL, null);
					}
				});
			}

			@Override
			public void loadError(String streamURL) {	
				loaded(streamURL, null);
			}
		});
		
	}
	
	// Loads the product list for a menu choice, starting at the current startNum, and replaces
	// dataList and the adapter's data with the result. The flag sent to
	// M_loadEPAllProductDataAction depends on which menu the choice came from and on whether an
	// Others entry exists.
	private void M_rightMenuEPAllProductLoadFinalData(final View view, final String companyId, final String companyDomainName, int buttonLength, int categoryOtherCount, int clickIndex, boolean isMain){
		Utils.DownLoadComplete complete = new Utils.DownLoadComplete() {		//achieve category data
			@SuppressWarnings("rawtypes")
			@Override
			public void loaded(String streamURL, Object object) {
				dataList = C_formatData.getList(object, C_formatData.Style_EPAllProductCategoryList);
				cadp.setDataList(dataList);
				searchListListV.setAdapter(cadp);
			}
			
			@Override
			public void loadError(String streamURL) {
				// Any failure, including an empty result reported by the loader, shows the
				// no-results alert and keeps the current list.
				Main.M_alertOnlyMessage(SearchList.this, res.getString(R.string.noSearchResults));
			}
		};
		// Main menu with Others: 0 loads all products by domain, and the last index loads
		// uncategorised products by companyId with their own parse style. Every other index loads
		// one category by the id in the view tag. For example, with 5 buttons, index 4 is Others.
		if(isMain && categoryOtherCount>0){
			if(clickIndex == 0){		//all
				String allProductCategory = "all";
				M_loadEPAllProductDataAction(SearchList.this, allProductCategory, "", companyDomainName, startNum, startNum + readVolume, complete);
			}
			else if(clickIndex == buttonLength-1){
				String allProductCategory = "other";
				M_loadEPAllProductDataAction(SearchList.this, allProductCategory, companyId, companyDomainName, startNum, startNum + readVolume, new Utils.DownLoadComplete() {					//achieve category data
					@SuppressWarnings("rawtypes")
					@Override
					public void loaded(String streamURL, Object object) {
						dataList = C_formatData.getList(object, C_formatData.Style_EPAllProductOtherList);
						cadp.setDataList(dataList);
						searchListListV.setAdapter(cadp);
					}
					
					@Override
					public void loadError(String streamURL) {
						Main.M_alertOnlyMessage(SearchList.this, res.getString(R.string.noSearchResults));
					}
				});
			}
			else{
				String allProductCategory = "category";
				M_loadEPAllProductDataAction(SearchList.this, allProductCategory, view.getTag().toString(), companyDomainName, startNum, startNum + readVolume, complete);
			}
		}
		else if(isMain){
			if(clickIndex == 0){		//all
				
				String allProductCategory = "all";
				M_loadEPAllProductDataAction(SearchList.this, allProductCategory, "", companyDomainName, startNum, startNum + readVolume, complete);		//achieve category data
			}
			else{
				String allProductCategory = "category";
				M_loadEPAllProductDataAction(SearchList.this, allProductCategory, view.getTag().toString(), companyDomainName, startNum, startNum + readVolume, complete);
			}
		
		}
		else{
			if(clickIndex == 1){		//all
				String allProductCategory = "category";
				M_loadEPAllProductDataAction(SearchList.this, allProductCategory, view.getTag().toString(), companyDomainName, startNum, startNum + readVolume, complete);
			}
			else if(clickIndex>1){
				String allProductCategory = "categorySub";
				M_loadEPAllProductDataAction(SearchList.this, allProductCategory, view.getTag().toString(), companyDomainName, startNum, startNum + readVolume, complete);
			}
		}
	}
	
	// Fills the popup with a scrollable column of buttons for categoryList and shows it under
	// view. A click passes click its index plus a bundle holding the button's categoryID tag,
	// categoryOtherCount and the button total, then closes the popup. Only categories whose
	// categoryCount is non-blank and not 0 get a button.
	private void M_rightMenuEPAllProductPopup(final PopupWindow popupWindow,final View view, final List<Map<String, String>> categoryList, final int categoryOtherCount, final String companyId, final String companyDomainName,int position, boolean isMain,Utils.ClickAction click){
		final int b1 = FrameLayout.LayoutParams.WRAP_CONTENT;
		final LinearLayout linLay = new LinearLayout(SearchList.this);
		final LinearLayout linLayBody = new LinearLayout(SearchList.this);
		Button[] button;
		int categoryCount=0;
		
		for(int i=0 ; i<categoryList.size() ; i++){
			String count = categoryList.get(i).get("categoryCount");
			if(count != null && count.trim().length()>0 && !count.trim().equals("0"))
				categoryCount++;
		}
		
		// Main menu with Others adds All and Others, main menu alone adds All, and the sub-menu
		// adds Back and All. For example, counts 5, 0 and 2 with a positive other count give 2 + 2
		// = 4 buttons: All, first, third, Others.
		if( isMain && (categoryOtherCount>0) ){
			button = new Button[2+categoryCount];	//一個為all,1個為other
		}
		else{
			if(isMain)
				button = new Button[1+categoryCount];	//一個為all
			else
				button = new Button[2+categoryCount];	//一個為back,1個為all
		}

		int itemWi = dm.widthPixels;
		
		LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWi/2,LinearLayout.LayoutParams.WRAP_CONTENT);
		linLay.setLayoutParams(linLayPar);
		linLay.setOrientation(LinearLayout.VERTICAL);
		linLay.setGravity(Gravity.CENTER_HORIZONTAL);
		linLay.setBackgroundResource(R.drawable.tensile_bg);
		
		
		final ScrollView scrollView = new ScrollView(SearchList.this);
		scrollView.setLayoutParams(linLayPar);
		linLay.addView(scrollView);
		
		linLayBody.setLayoutParams(new FrameLayout.LayoutParams(itemWi/2,b1));
		linLayBody.setOrientation(LinearLayout.VERTICAL);
		linLayBody.setGravity(Gravity.CENTER_HORIZONTAL);
		scrollView.addView(linLayBody);
		
		/*Initiation button*/
		for(int i=0 ; i<button.length ; i++){
			button[i] = new Button(SearchList.this);
			button[i].setLayoutParams(linLayPar);
			button[i].setGravity(Gravity.CENTER_VERTICAL);
			
			
			/* XmlResourceParser：xml解析器 */
	        XmlResourceParser xpp = res.getXml(R.drawable.selector_textcolor_custom_adapter);  		
	        ColorStateList colorList = null;
	        try {
	        	colorList = ColorStateList.createFromXml(res, xpp);
	        	button[i].setTextColor(colorList);
				} catch (XmlPullParserException e){
					button[i].setTextColor(res.getColor(R.color.BlackGray));
					e.printStackTrace();
				} catch (IOException e){
					button[i].setTextColor(res.getColor(R.color.BlackGray));
					e.printStackTrace();
				}
			
			button[i].setTextSize(TypedValue.COMPLEX_UNIT_SP ,Utils.getTextSize(this,0));
			// Every tag starts as an empty string. The click handler's getTag().toString() then
			// has a value even for All, Back, Others and categories without an id.
			button[i].setTag("");	//設定空字串
			
			linLayBody.addView(button[i]);
		}
		
		/*show popup window*/
		popupWindow.setContentView(linLay);

		// The popup is shown first; texts, tags and ticks set afterwards still appear because they
		// change views it already holds.
		popupWindow.showAsDropDown(view);
		
		/*set data name*/
		int buttonIndex = 0;
		// The fixed entries take the first slots, plus the last slot for Others, so category names
		// fill from buttonIndex onward in list order. This loop must skip the same zero-count rows
		// as the counting loop above, or the names and array slots drift apart.
		if( isMain && (categoryOtherCount>0) ){			//上一層為主類別，如果有other類別
			button[0].setText(res.getString(R.string.ttm_all));
			button[button.length-1].setText(res.getString(R.string.ttm_others));//這邊如果進行改動，要注意onClick內部有所關聯的地方
			buttonIndex++;
		}
		else{
			if(isMain){
				button[0].setText(res.getString(R.string.ttm_all));
				buttonIndex++;
			}
			else{
				button[0].setText(res.getString(R.string.ttm_back));
				button[1].setText(res.getString(R.string.ttm_all));
				buttonIndex++;
				buttonIndex++;
			}
		}
		
		for(int i=0 ; i<categoryList.size() ; i++){
			String count = categoryList.get(i).get("categoryCount");
			if(count != null && count.trim().length()>0 && !count.trim().equals("0")){
				button[buttonIndex].setText(categoryList.get(i).get("categoryName"));
				if(categoryList.get(i).get("categoryID")!=null){
					button[buttonIndex].setTag(categoryList.get(i).get("categoryID"));
				}
				buttonIndex++;
			}
		}
		// Position -1 means no tick. In the main menu the button at position is ticked. In the
		// sub-menu it is ticked only if it is not Back and the main category shown is the one the
		// saved sub choice belongs to.
		if(position != -1){
			Drawable drawable = res.getDrawable(R.drawable.checkbox_menu_list);				//設定打勾
			drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

			for(int i=0;i<button.length;i++){						//設定position
				if(i == position){
					if( isMain ){
						button[i].setCompoundDrawables(null, null, drawable, null);
					}
					else{
						if(i != 0){
							if(menuPosition[0] == menuPosition[2])
								button[i].setCompoundDrawables(null, null, drawable, null);
						}
					}
				}
				else{
					button[i].setCompoundDrawables(null, null, null, null);
				}
			}
		}
		
		for(int i=0 ; i<button.length ; i++){
			final int count = i;
			final Button[] buttons = button;
			button[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("categoryID", buttons[count].getTag().toString());
					bundle.putInt("categoryOtherCount", categoryOtherCount);
					bundle.putInt("buttonLength", buttons.length);
					click.action(v, count ,bundle);
					popupWindow.dismiss();
				}
			});
		}
	}
	
	// Fills the popup with three buttons. On the company tab they are All, By company and By
	// products, switching between Company, CompanyC and CompanyP. On other tabs they are relevance
	// and newest-first sorts, and the third button is hidden. Each choice restarts paging and
	// reruns the search with the keyword passed in, which is the field's value when the popup was
	// opened.
	private void M_rightMenuMultiSearch(final PopupWindow popupWindow,final LinearLayout.LayoutParams linLayPar, final View view, final String keyword){
		final LinearLayout linLay = new LinearLayout(SearchList.this);
		Button[] button;
		
		button = new Button[3];
		
		linLay.setLayoutParams(linLayPar);
		linLay.setOrientation(LinearLayout.VERTICAL);
		linLay.setGravity(Gravity.CENTER_HORIZONTAL);
		linLay.setBackgroundResource(R.drawable.tensile_bg);
		
		for(int i=0 ; i<button.length ; i++){
			button[i] = new Button(SearchList.this);
			button[i].setGravity(Gravity.CENTER_VERTICAL);
			linLay.addView(button[i]);
		}
		
		/*show popup window*/
		popupWindow.setContentView(linLay);
		
		popupWindow.showAsDropDown(view);
		
		if(tabCategory.equals("Company") || tabCategory.equals("CompanyC") || tabCategory.equals("CompanyP")){
			button[0].setText(res.getString(R.string.ttm_all));
			button[1].setText(res.getString(R.string.ttm_by_company));
			button[2].setText(res.getString(R.string.ttm_by_products));
			button[2].setVisibility(Button.VISIBLE);
		}
		else{
			button[0].setText(res.getString(R.string.search_list_relevancy));
			button[1].setText(res.getString(R.string.search_list_date_desc));
			button[2].setText(null);
			button[2].setVisibility(Button.GONE);
		}
		
		
		
		Drawable drawable = res.getDrawable(R.drawable.checkbox_menu_list);				//設定打勾
		// The bounds are set here because setCompoundDrawables draws a drawable only within bounds
		// already given to it.
		drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		for(int i=0;i<button.length;i++){
			button[i].setCompoundDrawables(null, null, null, null);
		}
		
		// Ticks follow listSort first and then, on the company tab, the chosen company variant.
		if(listSort.equals("defaultType"))
			button[0].setCompoundDrawables(null, null, drawable, null);
		else if(listSort.equals("timeDesc"))
			button[1].setCompoundDrawables(null, null, drawable, null);

		if(tabCategory.equals("Company"))
			button[0].setCompoundDrawables(null, null, drawable, null);
		else if(tabCategory.equals("CompanyC"))
			button[1].setCompoundDrawables(null, null, drawable, null);
		else if(tabCategory.equals("CompanyP"))
			button[2].setCompoundDrawables(null, null, drawable, null);
		
		button[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// All returns the company variants to Company and any tab to the default sort.
				startNum = 1;
				if(tabCategory.equals("CompanyC") || tabCategory.equals("CompanyP"))
					tabCategory = "Company";
				listSort = "defaultType";				//reset sort
				if(keyword != null && keyword.trim().length()>0){
					M_ExecuteMultiSearch(tabCategory, keyword, listSort);
				}
				popupWindow.dismiss();
			}
		});
		
		button[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the company tab the second button selects CompanyC with the default sort; on
				// other tabs it sorts by timeDesc.
				startNum = 1;
				if(tabCategory.equals("Company") || tabCategory.equals("CompanyP"))
					tabCategory = "CompanyC";
				if(tabCategory.equals("CompanyC"))
					listSort = "defaultType";
				else
					listSort = "timeDesc";
				if(keyword != null && keyword.trim().length()>0)
					M_ExecuteMultiSearch(tabCategory, keyword, listSort);
				
				popupWindow.dismiss();
			}
		});
		
		button[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The third button is visible only on the company tab, so only there does it
				// select CompanyP and search.
				startNum = 1;
				if(tabCategory.equals("Company") || tabCategory.equals("CompanyC"))
					tabCategory = "CompanyP";
				if(tabCategory.equals("CompanyP")){
					listSort = "defaultType";
					if(keyword != null && keyword.trim().length()>0)
						M_ExecuteMultiSearch(tabCategory, keyword, listSort);
				}
				
				popupWindow.dismiss();
			}
		});
	}
	
	// Opens the detail screen for the tapped row. The id comes from the row view's cadpItemListId
	// text and everything else from dataList at the same position, so the two must hold the same
	// rows. Branches that need more data load it and start their own activity; the others fill
	// intent and bundle for the shared launch at the end.
	private void M_nextActivity(final AdapterView<?> arg0,final View arg1, final int arg2, long arg3){
		final String itemId = ((TextView)arg1.findViewById(R.id.cadpItemListId)).getText().toString();
		Intent intent = null;
		Bundle bundle = null;

		//IS_VIDEO
		String isVideo = dataList.get(arg2).get("IS_VIDEO");
		// A product row whose IS_VIDEO is Y opens ttm5_5_1 with only its CATALOG_ID_AUTNS as ID.
		// Other product rows are fetched through SearchSub.M_loadAction first and open SearchSub
		// with the raw result. The category all also adds flag gone.
		if(tabCategory.equals("Product") || tabCategory.equals("all")){
			if(isVideo != null && isVideo.equals("Y")){
				intent = new Intent(SearchList.this, ttm5_5_1.class);
				bundle = new Bundle();
				Map<String,String> map = new HashMap<String,String>();
				map.put("ID", dataList.get(arg2).get("CATALOG_ID_AUTNS"));
				bundle.putSerializable("selected_obj", Utils.getSerializableFromMap(map));
			}
			else{
				SearchSub.M_loadAction(SearchList.this, itemId, new Utils.DownLoadComplete() {
					@Override
					public void loaded(String streamURL, Object object) {
						String result = object.toString();
						
						Intent intent = new Intent(SearchList.this, SearchSub.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("itemId",itemId);
		    			intent.putExtra("productImageURL", dataList.get(arg2).get("MAIN_SPIC_AUTNS"));
		    			intent.putExtra("objectData", result);
		    			if(tabCategory.equals("all"))
		    				intent.putExtra("flag", "gone");
						startActivity(intent);
					}
					
					@Override
					public void loadError(String streamURL) {
						Main.M_alertOnlyMessage(SearchList.this, res.getString(R.string.noSearchResults));
					}
				});
	        	
			}
		}
		else if(tabCategory.equals("Company") || tabCategory.equals("CompanyC") || tabCategory.equals("CompanyP")){
				// Company rows make up to three attempts at image data: the company image list,
				// then the first ten products of the company's domain, then none at all. The
				// company data and member type are passed on in every case.
				CompanyHead.M_loadCompanyDataAction(SearchList.this, itemId, true, new Utils.DownLoadComplete() {
					@SuppressWarnings("rawtypes")
					@Override
					public void loaded(String streamURL, Object object) {
						final List<Map<String, String>> companyDataList = C_formatData.getList(object, C_formatData.Style_CompanyData);
						final String companyType = companyDataList.get(0).get("MEMBER_TYPE_AUTNMS");
						final String companyData = object.toString();
						
						CompanyHead.M_loadCompanyImageDataAction(SearchList.this, itemId, companyType, 1, 100, true, new Utils.DownLoadComplete() {
							@Override
							public void loaded(String streamURL, Object object) {
								String companyImageData = object.toString();
								
								SearchSub.M_nextActivity(SearchList.this, itemId, companyType, companyData, companyImageData);
							}
							@SuppressWarnings("rawtypes")
							@Override
							public void loadError(String streamURL) {										//Second chance
								String companyDomainName = C_formatData.getList(companyData,C_formatData.Style_CompanyData).get(0).get("COMPANY_DOMAIN_NAME_AUTNIS");
								
								M_loadEPAllProductDataAction(SearchList.this, "all", "", companyDomainName, 1, 10, new Utils.DownLoadComplete() {
									@SuppressWarnings("rawtypes")
									@Override
									public void loaded(String streamURL, Object object) {
										final String companyImageUrlByEPAllProduct = object.toString();
										
										SearchSub.M_nextActivity(SearchList.this, itemId, companyType, companyData, companyImageUrlByEPAllProduct);
									}
									
									@Override
									public void loadError(String streamURL) {					//Third chance
										SearchSub.M_nextActivity(SearchList.this, itemId, companyType, companyData, null);
									}
								});					
			
							}
						});
					}
					
					@Override
					public void loadError(String streamURL) {
						Main.M_alertOnlyMessage(SearchList.this, res.getString(R.string.noSearchResults));
					}
				});
			}
			else if(tabCategory.equals("Act")){
				// Act, Opp and Video rows hand the whole row map, made serialisable, to their
				// screen.
				intent = new Intent(SearchList.this, ttm5_3_1.class);
				bundle = new Bundle();
				bundle.putSerializable("selected_obj", Utils.getSerializableFromMap(dataList.get(arg2)));
			}
			else if(tabCategory.equals("Opp")){
				intent = new Intent(SearchList.this, ttm5_4_1.class);
				bundle = new Bundle();
				bundle.putSerializable("selected_obj", Utils.getSerializableFromMap(dataList.get(arg2)));
			}
			else if(tabCategory.equals("Video")){
				intent = new Intent(SearchList.this, ttm5_5_1.class);
				bundle = new Bundle();
				bundle.putSerializable("selected_obj", Utils.getSerializableFromMap(dataList.get(arg2)));
			}

			// intent stays null for the asynchronous branches, which launch on their own, and for
			// any unmatched category.
			if(intent!=null){
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("itemId",itemId);
				if(bundle!=null)
					intent.putExtras(bundle);
				startActivity(intent);
			}
	}
	
	// Runs a fresh keyword search from startNum and replaces the list. The parameters hide the
	// fields of the same name, so the callback uses the values passed at call time.
	private void M_ExecuteMultiSearch(final String tabCategory, final String keyword, final String listSort){
		/*Multi search*/
		Utils.DownLoadComplete complete = new Utils.DownLoadComplete() {
			@Override
			public void loaded(String streamURL, Object object) {
				// The adapter style follows the category: 4 for Product, 5 for any Company
				// variant, 6 for Act, 7 for Opp and 8 for Video. 3 remains only for an unmatched
				// category, in which case dataList is not replaced.
				int style = 3;
				if(tabCategory.equals("Product")){
					style = 4;
					dataList = C_formatData.getList(object, C_formatData.Style_MultiSearch_Product);
				}
				else if(tabCategory.equals("Company") || tabCategory.equals("CompanyC") || tabCategory.equals("CompanyP")){
					style = 5;
					dataList = C_formatData.getList(object, C_formatData.Style_MultiSearch_Company);
				}
				else if(tabCategory.equals("Act")){
					style = 6;
					dataList = C_formatData.getList(object, C_formatData.Style_MultiSearch_Act);
				}
				else if(tabCategory.equals("Opp")){
					style = 7;
					dataList = C_formatData.getList(object, C_formatData.Style_MultiSearch_Opp);
				}
				else if(tabCategory.equals("Video")){
					style = 8;
					dataList = C_formatData.getList(object, C_formatData.Style_MultiSearch_Video);
				}
				
				
				// A first row without Results0x0 means the search returned results.
				if(dataList.get(0).get("Results0x0") == null ){									//有搜尋
					
					String allKeyword = getSharedPreferences("Solmeno", MODE_PRIVATE).getString("keyword", "");
			  		String[] allKeywordArray = allKeyword.split(",");
			  		
			  		// The keyword is appended to the stored history only if no stored entry equals
			  		// it; the append happens on the last pass. For example, history a,b with
			  		// keyword c becomes a,b,c, while keyword b stops at the break. With nothing
			  		// stored, the history becomes the keyword alone.
			  		for(int i=0 ; i<allKeywordArray.length ; i++){								//搜尋關鍵字設定(localStorage)
			  			if(allKeywordArray[i].trim().equals(keyword)){
			  				break;
			  			}
			  			else{
			  				if(i == allKeywordArray.length - 1){
			  					if(allKeyword.trim().length()>0)
			  						allKeyword = allKeyword + "," + keyword;
			  					else
			  						allKeyword = keyword;
			  					Utils.putSharedPreferences(SearchList.this, "Solmeno", "keyword", allKeyword, false);
			  				}
			  			}
			  		}
			  		
					searchListTopRight.setVisibility(View.VISIBLE);
				
					cadp = new C_customAdapter(SearchList.this, dataList, style);
					cadp.setAdapterView(searchListListV);
					searchListListV.setAdapter(cadp);
					// Video results have no sort menu, so the button shown just above is made
					// invisible again.
					if(tabCategory.equals("Video"))
						searchListTopRight.setVisibility(View.INVISIBLE);
				}
				else{		//找不到
					// No results and failed requests both clear the list, remove the menu button
					// and show the no-results alert.
					searchListTopRight.setVisibility(View.GONE);
					searchListListV.setAdapter(null);
					Main.M_alertOnlyMessage(SearchList.this, res.getString(R.string.noSearchResults));
				}
			}
			
			@Override
			public void loadError(String streamURL) {
				searchListTopRight.setVisibility(View.GONE);
				searchListListV.setAdapter(null);
				Main.M_alertOnlyMessage(SearchList.this, res.getString(R.string.noSearchResults));
			}
		};
		
		M_loadMultiSearchDataAction(SearchList.this,tabCategory, keyword, listSort, startNum, startNum + readVolume, complete);
	}
			
	// Fetches one page of a category list by itemId, from startNum to endNum, and reports through
	// complete. The Handler binds to the calling thread, which needs a Looper (normally the main
	// thread), so complete runs there after the worker thread finishes.
	public static void M_loadSearchListDataAction(final Context context,final String itemId,final String listSort, final int startNum, final int endNum,final Utils.DownLoadComplete complete){
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Code 1 carries the raw response to loaded, and code 0 calls loadError with no
				// data.
				if(msg.what == 0)
					complete.loadError(null);
				else if(msg.what == 1)
					complete.loaded(null, msg.obj);
				return false;
			}
		});
		
		Thread thread = new Thread(new Runnable() {											 		
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void run() {
				Object objectData = M_updateSearchListData(context,itemId, startNum, endNum, listSort);
				
				List<Map<String, String>> list = C_formatData.getList(objectData, C_formatData.Style_SearchList);
				
				Message msg = new Message();
				
				// The response is parsed here only to look for the Results0x0 marker; loaded
				// receives the unparsed object and parses it again.
				if(list.get(0).get("Results0x0") == null){
					msg.what = 1;
					msg.obj = objectData;
				}
				else{
					msg.what = 0;
				}
				
				// Only a first page closes the dialog, matching the create below, which also
				// happens only for a first page; later pages load without one.
				if(C_progressDialog.isCreate() && C_progressDialog.getAlert().isShowing()){
					if(startNum==1){
						C_progressDialog.dismiss();
					}
				}
				
				handler.sendMessage(msg);
			}
		});
		
		// Without a network connection only a toast appears, and complete is never called.
		if(C_webService.isConnect(context)){
			if(startNum==1)
				C_progressDialog.create(context);
			
			thread.start();
		}
		else{
			Utils.setToast(context, context.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);
		}
	}
	
	// Same pattern as M_loadSearchListDataAction, fetching a company's videos by companyId.
	public static void M_loadEPVideoDataAction(final Context context, final String companyId, final int startNum, final int endNum, final Utils.DownLoadComplete complete){
		final Handler handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == 0)
					complete.loadError(null);
				else if(msg.what == 1)
					complete.loaded(null, msg.obj);
				return false;
			}
		});
		
		Thread thread = new Thread(new Runnable() {										 		
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void run() {
				Object objectData = M_updateSearchListEPVideoData(context, companyId, startNum, endNum);
				
				List<Map<String, String>> list = C_formatData.getList(objectData, C_formatData.Style_MultiSearch_Video);
				
				Message msg = new Message();
				
				if(list.get(0).get("Results0x0") == null){
					msg.what = 1;
					msg.obj = objectData;
				}
				else{
					msg.what = 0;
				}
				
				if(C_progressDialog.isCreate() && C_progressDialog.getAlert().isShowing()){
					if(startNum==1){
						C_progressDialog.dismiss();
					}
				}
				
				handler.sendMessage(msg);
			}
		});
		
		if(C_webService.isConnect(context)){
			if(startNum==1)
				C_progressDialog.create(context);
			
			thread.start();
		}
		else{
			Utils.setToast(context, context.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);
		}
	}
	
	// Same pattern. flag picks the request: category, other and categorySub send categoryId, and
	// anything else, including null or all, loads every product by companyDomainName.
	public static void M_loadEPAllProductDataAction(final Context context, final String flag, final String categoryId, final String companyDomainName, final int startNum, final int endNum, final Utils.DownLoadComplete complete){
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == 0)
					complete.loadError(null);
				else if(msg.what == 1)
					complete.loaded(null, msg.obj);
				return false;
			}
		});
		
		Thread thread = new Thread(new Runnable() {										 		
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void run() {
				Object objectData;
				List<Map<String,String>> list;
				
				// Each branch pairs its request with the parse style used for the Results0x0
				// check.
				if(flag!=null && flag.equals("category")){
					objectData = M_updateSearchListEPAllProductByCategoryListData(context, categoryId, startNum, endNum);
					list = C_formatData.getList(objectData, C_formatData.Style_EPAllProductCategoryList);
				}
				else if(flag!=null && flag.equals("other")){
					objectData = M_updateSearchListEPAllProductByOtherListData(context, categoryId, startNum, endNum);
					list = C_formatData.getList(objectData, C_formatData.Style_EPAllProductOtherList);
				}
				else if(flag!=null && flag.equals("categorySub")){
					objectData = M_updateSearchListEPAllProductByCategorySubListData(context, categoryId, startNum, endNum);
					list = C_formatData.getList(objectData, C_formatData.Style_EPAllProductCategoryList);
				}
				else{
					objectData = M_updateSearchListEPAllProductData(context, companyDomainName, startNum, endNum);
					list = C_formatData.getList(objectData, C_formatData.Style_EPAllProduct);
				}
				
				Message msg = new Message();
				
				if(list.get(0).get("Results0x0") == null){
					msg.what = 1;
					msg.obj = objectData;
				}
				else{
					msg.what = 0;
				}
				
				if(C_progressDialog.isCreate() && C_progressDialog.getAlert().isShowing()){
					if(startNum==1){
						C_progressDialog.dismiss();
					}
				}
				
				handler.sendMessage(msg);
			}
		});
		
		if(C_webService.isConnect(context)){
			if(startNum==1)
				C_progressDialog.create(context);
			
			thread.start();
		}
		else{
			Utils.setToast(context, context.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);
		}
	}
	
	// Same pattern, for a company's main categories when isMain is set, or for subcategories
	// otherwise. The dialog is always created but closed here only when isPart is false. A caller
	// chaining a second request can leave it for that one to close.
	public static void M_loadEPAllProductCategoryDataAction(final Context context, final String companyId, final int startNum, final int endNum, final boolean isPart, final boolean isMain, final Utils.DownLoadComplete complete){
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == 0)
					complete.loadError(null);
				else if(msg.what == 1)
					complete.loaded(null, msg.obj);
				return false;
			}
		});
		
		Thread thread = new Thread(new Runnable() {										 		
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void run() {
				Object objectData;
				
				if(isMain)
					objectData = M_updateAllProductCategoryData(context, companyId, startNum, endNum);
				else
					objectData = M_updateAllProductCategorySubData(context, companyId, startNum, endNum);
				
				List<Map<String,String>> list = C_formatData.getList(objectData, C_formatData.Style_EPAllProductCategory);
				
				Message msg = new Message();
				
				if(list.get(0).get("Results0x0") == null){						//有資料
					msg.what = 1;
					msg.obj = objectData;
				}
				else{
					msg.what = 0;
				}
				
				if(C_progressDialog.isCreate() && C_progressDialog.getAlert().isShowing() && !isPart){
					C_progressDialog.dismiss();
				}
				
				handler.sendMessage(msg);
			}
		});
		
		if(C_webService.isConnect(context)){
			C_progressDialog.create(context);
			
			thread.start();
		}
		else{
			Utils.setToast(context, context.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);
		}
	}
	
	// Fetches the count of a company's products outside any category. It creates a dialog only
	// when isPart is false but closes any dialog showing, so it ends one left open by a preceding
	// isPart category load.
	public static void M_loadEPAllProductOtherCountDataAction(final Context context, final String companyId, final boolean isPart, final Utils.DownLoadComplete complete){
		final Handler handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == 0)
					complete.loadError(null);
				else if(msg.what == 1)
					complete.loaded(null, msg.obj);
				return false;
			}
		});
		
		Thread thread = new Thread(new Runnable() {										 		
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void run() {
				Object objectData = M_updateAllProductOtherCountData(context, companyId);
				List<Map<String,String>> list = C_formatData.getList(objectData, C_formatData.Style_EPAllProductOtherCount);
				
				Message msg = new Message();
				
				if(list.get(0).get("Results0x0") == null){
					msg.what = 1;
					msg.obj = objectData;
				}
				else{
					msg.what = 0;
				}
				
				if(C_progressDialog.isCreate() && C_progressDialog.getAlert().isShowing()){
					C_progressDialog.dismiss();
				}
				
				handler.sendMessage(msg);
			}
		});
		
		if(C_webService.isConnect(context)){
			if(!isPart)
				C_progressDialog.create(context);
			
			thread.start();
		}
		else{
			Utils.setToast(context, context.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);
		}
	}
	
	
	
	// Keyword-search loader. Unlike the others it judges only transport: a null result or one
	// containing Connection Fail goes to loadError. An empty result set still reaches loaded,
	// where callers check for Results0x0.
	private static void M_loadMultiSearchDataAction(final Activity activity,final String tabCategory,final String keyword,final String listSort,final int startNum,final int endNum,final Utils.DownLoadComplete complete){
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == 0)
					complete.loadError(null);
				else if(msg.what == 1)
					complete.loaded(null, msg.obj);
				return false;
			}
		});
		
		Thread thread = new Thread(new Runnable() {										 		
			@Override
			public void run() {
				Object objectData = M_updateMultiSearchData(activity,tabCategory,keyword, startNum, endNum, listSort);
				
				Message msg = new Message();
				
				if(objectData!=null && !objectData.toString().contains("Connection Fail ")){
					msg.what = 1;
					msg.obj = objectData;
				}
				else{
					msg.what = 0;
				}
				
				if(C_progressDialog.isCreate() && C_progressDialog.getAlert().isShowing()){
					if(startNum==1){
						C_progressDialog.dismiss();
					}
				}
				
				handler.sendMessage(msg);
			}
		});
		
		if(C_webService.isConnect(activity)){
			if(startNum==1)
				C_progressDialog.create(activity);
			
			thread.start();
		}
		else{
			Utils.setToast(activity, activity.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);
		}
	}
	
	// Builds an InfoService.getProductListByCategory call by replacing the template's placeholder
	// strings with locale, itemId, startNum, endNum and listSort in that order. It sends the call
	// to Utils.xmlrpcUrl through Main.M_webService and returns the raw response.
	public static Object M_updateSearchListData(Context context,String itemId, int startNum, int endNum, String listSort){
		String url = Utils.xmlrpcUrl;
    	
		String body = "<?xml version='1.0' ?><methodCall><methodName>InfoService.getProductListByCategory</methodName><params><param><value>" +
						"<string>locale</string></value></param><param><value><string>246code</string></value></param><param><value>" +
						"<string>start</string></value></param><param><value><string>end</string></value></param><param><value>" +
						"<string>sort</string></value></param></params></methodCall>";
		body = body.replace("<string>locale</string>", "<string>"+Utils.getSaveLocaleForWeb(context)+"</string>");
		body = body.replace("<string>246code</string>", "<string>"+itemId+"</string>");
		body = body.replace("<string>start</string>", "<string>"+startNum+"</string>");
		body = body.replace("<string>end</string>", "<string>"+endNum+"</string>");
		body = body.replace("<string>sort</string>", "<string>"+listSort+"</string>");
		
		return Main.M_webService(url, body);
	}
	
	// Parameter order is locale, companyId, the fixed value androidphone, start and end.
	public static Object M_updateSearchListEPVideoData(Context context, String companyId, int startNum, int endNum){
		String url = Utils.xmlrpcUrl;
    	
		String body = "<?xml version='1.0' ?><methodCall><methodName>InfoService.getCatalogVideoByCompany</methodName><params><param><value>" +
						"<string>locale</string></value></param><param><value><string>companyId</string></value></param><param><value>" +
						"<string>androidphone</string></value></param><param><value><string>start</string></value></param><param><value>" +
						"<string>end</string></value></param></params></methodCall>";
		body = body.replace("<string>locale</string>", "<string>"+Utils.getSaveLocaleForWeb(context)+"</string>");
		body = body.replace("<string>companyId</string>", "<string>"+companyId+"</string>");
		body = body.replace("<string>start</string>", "<string>"+startNum+"</string>");
		body = body.replace("<string>end</string>", "<string>"+endNum+"</string>");
		
		
		return Main.M_webService(url, body);
	}
	
	// Parameter order is locale, companyDomainName, start and end; the category menu's All entry
	// and the company fallback for images use this call.
	public static Object M_updateSearchListEPAllProductData(Context context, String companyDomainName, int startNum, int endNum){
		String url = Utils.xmlrpcUrl;
    	
		String body = "<?xml version='1.0' ?><methodCall><methodName>InfoService.getEPAllProductByDomain</methodName><params><param><value>" +
						"<string>locale</string></value></param><param><value><string>companyDomainName</string></value></param><param><value>" +
						"<string>start</string></value></param><param><value><string>end</string></value></param></params></methodCall>";
		body = body.replace("<string>locale</string>", "<string>"+Utils.getSaveLocaleForWeb(context)+"</string>");
		body = body.replace("<string>companyDomainName</string>", "<string>"+companyDomainName+"</string>");
		body = body.replace("<string>start</string>", "<string>"+startNum+"</string>");
		body = body.replace("<string>end</string>", "<string>"+endNum+"</string>");
		
		
		return Main.M_webService(url, body);
	}
	
	// Main categories of a company; parameter order is locale, companyId, start and end.
	private static Object M_updateAllProductCategoryData(Context context, final String companyId, int startNum, int endNum){
		String url = Utils.xmlrpcUrl;
    	
		String body = "<?xml version='1.0' ?><methodCall><methodName>InfoService.getMainClassByCompany</methodName><params><param><value>" +
						"<string>locale</string></value></param><param><value><string>companyId</string></value></param><param><value>" +
						"<string>start</string></value></param><param><value><string>end</string></value></param></params></methodCall>";
		body = body.replace("<string>locale</string>", "<string>"+Utils.getSaveLocaleForWeb(context)+"</string>");
		body = body.replace("<string>companyId</string>", "<string>"+companyId+"</string>");
		body = body.replace("<string>start</string>", "<string>"+startNum+"</string>");
		body = body.replace("<string>end</string>", "<string>"+endNum+"</string>");
		
		
		return Main.M_webService(url, body);
	}
	
	// Subcategories; the id sent is whatever the caller passes, and the category menu passes the
	// main category's id from the button tag.
	private static Object M_updateAllProductCategorySubData(Context context, final String companyId, int startNum, int endNum){
		String url = Utils.xmlrpcUrl;
		
		String body = "<?xml version='1.0' ?><methodCall><methodName>InfoService.getSubClassByCompany</methodName><params><param><value>" +
						"<string>locale</string></value></param><param><value><string>companyId</string></value></param><param><value>" +
						"<string>start</string></value></param><param><value><string>end</string></value></param></params></methodCall>";
		body = body.replace("<string>locale</string>", "<string>"+Utils.getSaveLocaleForWeb(context)+"</string>");
		body = body.replace("<string>companyId</string>", "<string>"+companyId+"</string>");
		body = body.replace("<string>start</string>", "<string>"+startNum+"</string>");
		body = body.replace("<string>end</string>", "<string>"+endNum+"</string>");
		
		
		return Main.M_webService(url, body);
	}
	
	// Takes only locale and companyId, with no paging; the caller reads the count field of the
	// first row.
	private static Object M_updateAllProductOtherCountData(Context context, final String companyId){
		
		
		String url = Utils.xmlrpcUrl;
		
		String body = "<?xml version='1.0' ?><methodCall><methodName>InfoService.getOtherClassCountByCompany</methodName><params><param><value>" +
						"<string>locale</string></value></param><param><value><string>companyId</string></value></param></params></methodCall>";
		body = body.replace("<string>locale</string>", "<string>"+Utils.getSaveLocaleForWeb(context)+"</string>");
		body = body.replace("<string>companyId</string>", "<string>"+companyId+"</string>");
		
		return Main.M_webService(url, body);
	}
	
	// The companyId parameter carries the main category id, which M_loadEPAllProductDataAction
	// passes as categoryId for the category flag.
	private static Object M_updateSearchListEPAllProductByCategoryListData(Context context, String companyId, int startNum, int endNum){
		String url = Utils.xmlrpcUrl;
		
		String body = "<?xml version='1.0' ?><methodCall><methodName>InfoService.getProductByCompanyMainClass</methodName><params><param><value>" +
						"<string>locale</string></value></param><param><value><string>companyId</string></value></param><param><value>" +
						"<string>start</string></value></param><param><value><string>end</string></value></param></params></methodCall>";
		body = body.replace("<string>locale</string>", "<string>"+Utils.getSaveLocaleForWeb(context)+"</string>");
		body = body.replace("<string>companyId</string>", "<string>"+companyId+"</string>");
		body = body.replace("<string>start</string>", "<string>"+startNum+"</string>");
		body = body.replace("<string>end</string>", "<string>"+endNum+"</string>");
		
		
		return Main.M_webService(url, body);
	}
	
	// Same template for one subcategory; the id comes from the sub-menu button's tag.
	private static Object M_updateSearchListEPAllProductByCategorySubListData(Context context, String companyId, int startNum, int endNum){
		String url = Utils.xmlrpcUrl;
		
		String body = "<?xml version='1.0' ?><methodCall><methodName>InfoService.getProductByCompanySubClass</methodName><params><param><value>" +
						"<string>locale</string></value></param><param><value><string>companyId</string></value></param><param><value>" +
						"<string>start</string></value></param><param><value><string>end</string></value></param></params></methodCall>";
		body = body.replace("<string>locale</string>", "<string>"+Utils.getSaveLocaleForWeb(context)+"</string>");
		body = body.replace("<string>companyId</string>", "<string>"+companyId+"</string>");
		body = body.replace("<string>start</string>", "<string>"+startNum+"</string>");
		body = body.replace("<string>end</string>", "<string>"+endNum+"</string>");
		
		
		return Main.M_webService(url, body);
	}
	
	// Uncategorised products: here the id really is the company id, passed by the Others menu
	// entry.
	private static Object M_updateSearchListEPAllProductByOtherListData(Context context, String companyId, int startNum, int endNum){
		String url = Utils.xmlrpcUrl;
		
		String body = "<?xml version='1.0' ?><methodCall><methodName>InfoService.getProductByCompanyOtherClass</methodName><params><param><value>" +
						"<string>locale</string></value></param><param><value><string>companyId</string></value></param><param><value>" +
						"<string>start</string></value></param><param><value><string>end</string></value></param></params></methodCall>";
		body = body.replace("<string>locale</string>", "<string>"+Utils.getSaveLocaleForWeb(context)+"</string>");
		body = body.replace("<string>companyId</string>", "<string>"+companyId+"</string>");
		body = body.replace("<string>start</string>", "<string>"+startNum+"</string>");
		body = body.replace("<string>end</string>", "<string>"+endNum+"</string>");
		
		
		return Main.M_webService(url, body);
	}
	
	
	// Keyword search call. For Video the sort slot is replaced by androidphone, so the sort chosen
	// in the menu is not sent for that category.
	private static Object M_updateMultiSearchData(Activity activity, String category, String keyword, int startNum, int endNum, String listSort){
		String url = Utils.xmlrpcUrl;
		
		if(category.equals("Video")){
			if(C_display.isBigScreen(activity, 479))
				listSort = "androidphone";
			else
				listSort = "androidphone";
		}
		
		String body = "<?xml version='1.0' ?><methodCall><methodName>SearchService.keywordSearch</methodName><params><param><value>" +
						"<string>category</string></value></param><param><value><string>keyword</string></value></param><param><value>" +
						"<string>start</string></value></param><param><value><string>end</string></value></param><param><value>" +
						"<string>locale</string></value></param><param><value><string>sort</string></value></param></params></methodCall>";
		body = body.replace("<string>category</string>", "<string>"+category+"</string>");
		// The keyword comes from the search field and is XML-escaped before insertion; category,
		// paging, locale and sort are inserted as their string form.
		body = body.replace("<string>keyword</string>", "<string>"+Utils.getXmlEscapeText(keyword)+"</string>");
		body = body.replace("<string>start</string>", "<string>"+startNum+"</string>");
		body = body.replace("<string>end</string>", "<string>"+endNum+"</string>");
		body = body.replace("<string>locale</string>", "<string>"+Utils.getSaveLocaleForWeb(activity)+"</string>");
		body = body.replace("<string>sort</string>", "<string>"+listSort+"</string>");
		
		
		return Main.M_webService(url, body);
	}
	
}
