/*
 * Shows a drill-down list of product categories read from a local SQLite database, stepping from
 * category2 rows to category4 and then category6 rows as items are tapped, and opening a search
 * result list from a category6 row. The integer flag records the current level, and flag1sql keeps
 * the category4 query so that quit() can step back up one level at a time. The top-level list is
 * either the hot ordering or a custom ordering that puts the industries saved under "chkItem"
 * first, chosen by the process-wide C_categoryIsCustom flag. Each non-leaf load starts a
 * background download of a category text file into the static categoryArray, then refreshes the
 * adapter through a Handler.
 */
package com.melmemex.solmeno.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.melmemex.solmeno.module.C_customAdapter;
import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.module.C_progressDialog;
import com.melmemex.solmeno.module.C_webService;
import com.melmemex.solmeno.module.database.DataBaseDAO;
import com.solmeno.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProductCompany extends Activity
{
	private LinearLayout	productCompanyLinLayTopBar,productCompanyLinLay;
	private AutoCompleteTextView productCompanySearchV;
	private ImageButton productCompanyTopLeft, productCompanyTopRight;
	private ListView productCompanyListV;
	private C_customAdapter cadp;
	private Resources res;
	private List<Map<String, String>> dataList;
	private SharedPreferences sp;
	private C_categoryIsCustom categoryIsCustom;
	/**
	 * Current depth: 0 lists category2, 1 lists category4, 2 lists category6; raised by item
	 * clicks and lowered by quit().
	 */
	private int flag = 0;
	/**
	 * Category4 query from the last category2 tap, replayed by quit() when going back from
	 * category6 to category4.
	 */
	private String flag1sql;

	/**
	 * Newline-split lines of the downloaded category file, or null until a download succeeds;
	 * cleared before each new fetch and when the screen is left.
	 */
	public static String[] categoryArray ;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_company_list);
		productCompanyLinLayTopBar = (LinearLayout) findViewById(R.id.productCompanyLinLayTopBar);
		productCompanyLinLay = (LinearLayout) findViewById(R.id.productCompanyLinLay);
		productCompanySearchV = (AutoCompleteTextView) findViewById(R.id.productCompanySearchV);
		productCompanyTopLeft = (ImageButton) findViewById(R.id.productCompanyTopLeft);
		productCompanyTopRight = (ImageButton) findViewById(R.id.productCompanyTopRight);
		productCompanyListV = (ListView) findViewById(R.id.productCompanyListV);
		res = getResources();
		// The saved locale must contain an underscore, as in "en_US", or indexing localeStr[1]
		// throws.
		String[] localeStr =Utils.getSaveLocale(this).split("_");
		Locale.setDefault(new Locale(localeStr[0], localeStr[1]));
		res.getConfiguration().locale = Locale.getDefault();
		res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());

		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Height left for the content area: visible height minus 70 dp on screens passing the 479
		// check, otherwise minus 55 dp.
		int remainderHe;
		if (C_display.isBigScreen(this, 479))
		{
			remainderHe = Utils.getVisibleHeight(this) - (int) (70.0f * dm.density);
		}
		else
		{
			remainderHe = Utils.getVisibleHeight(this) - (int) (55.0f * dm.density);
		}

		int itemWi = dm.widthPixels;
		int itemHe = (int) (61.5f * dm.density);

		LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWi, itemHe);
		productCompanyLinLayTopBar.setLayoutParams(linLayPar);
		// Worked example with density 2, a smaller screen and a visible height of 1200 px: 1200 -
		// 110 = 1090, minus the 123 px top bar leaves 967 px for the content area.
		remainderHe = remainderHe - itemHe;

		 linLayPar =  new LinearLayout.LayoutParams(itemWi, remainderHe);
		productCompanyLinLay.setLayoutParams(linLayPar);

		 // Search box height of 46.125 dp; at density 2 this truncates to 92 px, so the list below
		 // gets 967 - 92 = 875 px.
		 itemHe = (int) (46.125f * dm.density);
        
		 linLayPar = new LinearLayout.LayoutParams(itemWi, itemHe);
		productCompanySearchV.setLayoutParams(linLayPar);
		productCompanySearchV.setVisibility(View.VISIBLE);

		 linLayPar = new LinearLayout.LayoutParams(itemWi, remainderHe - itemHe);
		productCompanyListV.setLayoutParams(linLayPar);

		productCompanySearchV.setHint(res.getString(R.string.ttm_search));

		// Width converted to dp; only layouts wider than 479 dp get the larger search text size.
		if ((dm.widthPixels / dm.density) > 479f)
		{
			productCompanySearchV.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(this, 1));
		}

		productCompanyListV.setFastScrollEnabled(true);
		productCompanyListV.setCacheColorHint(0);
		productCompanyListV.setDividerHeight(0);

		// dataList is still null here; M_setListViewResults below fills it and passes it to the
		// adapter.
		cadp = new C_customAdapter(this, dataList, C_customAdapter.Style_ProductCompany);

		sp = getSharedPreferences("Solmeno", MODE_PRIVATE);
		categoryIsCustom = C_categoryIsCustom.getInstance();
		// Custom mode only applies if some industries were saved; with an empty "chkItem" the hot
		// ordering is shown even when custom mode is on.
		if (categoryIsCustom.getIsCategory())
		{
			String industry = sp.getString("chkItem", "");
			if (industry != null && industry.trim().length() > 0)
			{
				String sql = "customMode:" + industry;
				M_setListViewResults(sql);
			}
			else
			{
				M_setListViewResults(null);
			}
		}
		else
		{
			M_setListViewResults(null);
		}

		productCompanyTopLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				quit();

			}
		});

		productCompanyTopRight.setOnClickListener(new OnClickListener() {

			// One popup per listener, reused across clicks, so a second tap while it is showing
			// dismisses it.
			PopupWindow popupWindow = new PopupWindow(ProductCompany.this);

			@Override
			public void onClick(View v)
			{
				int itemWi = dm.widthPixels;
				
				// Shared by the popup container and both buttons, each half the screen width.
				LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWi / 2, LayoutParams.WRAP_CONTENT);
				ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);

				popupWindow.setWidth(itemWi / 2);
				popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setBackgroundDrawable(colorDrawable);

				if (!popupWindow.isShowing())
				{
					LinearLayout linLay = new LinearLayout(ProductCompany.this);
					Button button[] = new Button[2];

					linLay.setLayoutParams(linLayPar);
					linLay.setOrientation(LinearLayout.VERTICAL);
					linLay.setGravity(Gravity.CENTER_HORIZONTAL);
					linLay.setBackgroundResource(R.drawable.tensile_bg);

					for (int i = 0; i < button.length; i++)
					{
						button[i] = new Button(ProductCompany.this);
						button[i].setLayoutParams(linLayPar);
						button[i].setGravity(Gravity.CENTER_VERTICAL);
						// A fresh parser is needed per button because createFromXml consumes it;
						// on a parse or read failure the button falls back to a fixed colour.
						XmlPullParser xpp = res.getXml(R.drawable.selector_textcolor_custom_adapter);
						try
						{
							ColorStateList colorList = ColorStateList.createFromXml(res, xpp);
							button[i].setTextColor(colorList);
						}
						catch (XmlPullParserException e)
						{
							button[i].setTextColor(res.getColor(R.color.WhiteGray));
							e.printStackTrace();
						}
						catch (IOException e)
						{
							button[i].setTextColor(res.getColor(R.color.WhiteGray));
							e.printStackTrace();
						}
						button[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(ProductCompany.this, 0));

						linLay.addView(button[i]);
					}

					popupWindow.setContentView(linLay);
					popupWindow.showAsDropDown(v);

					button[0].setText(res.getString(R.string.product_company_category_hot));
					button[1].setText(res.getString(R.string.product_company_category_custom));

					// Check mark beside the currently active category mode
					Drawable drawable = res.getDrawable(R.drawable.checkbox_menu_list);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					if (categoryIsCustom.getIsCategory())
					{
						button[1].setCompoundDrawables(null, null, drawable, null);
						button[0].setCompoundDrawables(null, null, null, null);
					}
					else
					{
						button[0].setCompoundDrawables(null, null, drawable, null);
						button[1].setCompoundDrawables(null, null, null, null);
					}

					button[0].setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v)
						{
							// Choosing hot mode always resets to the top level, whatever depth is
							// being shown.
							flag = 0;
							categoryIsCustom.setIsCategory(false);
							M_setListViewResults(null);
							popupWindow.dismiss();
						}
					});

					button[1].setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v)
						{
							// Custom mode needs at least one saved industry; otherwise the
							// settings screen is opened and the mode is left unchanged.
							String industry = sp.getString("chkItem", "");
							if (industry != null && industry.trim().length() > 0)
							{
								flag = 0;
								categoryIsCustom.setIsCategory(true);
								String sql = "customMode:" + industry;
								M_setListViewResults(sql);
								popupWindow.dismiss();
							}
							else
							{
								// No industries chosen yet: open the settings screen
								Intent intent = new Intent(ProductCompany.this, MainSetting.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								Bundle bundle = new Bundle();
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					});

				}
				else
				{
					popupWindow.dismiss();
				}
			}
		});

		productCompanySearchV.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					// The search box acts as a launcher: gaining focus opens the search screen,
					// and clearing focus lets the next tap fire again.
					Intent intent = new Intent(ProductCompany.this, SearchList.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("multiSearchMode", true);
					intent.putExtra("listSort", "defaultType");
					startActivity(intent);
					productCompanySearchV.clearFocus();
				}
			}
		});

		productCompanyListV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The row's category id is read from a text view inside the tapped row.
				final String itemId = ((TextView) view.findViewById(R.id.cadpItemListId)).getText().toString();
				GoogleAnalyticsTracker googleTracker = GoogleAnalyticsTracker.getInstance();
				// flag: 0 = category2 level, 1 = category4 level, 2 = category6 level
				if(flag != 2){
					// Example: tapping id "05" at level 0 queries category4 for parent "05",
					// stores that query in flag1sql and moves to level 1.
					String sql = null;
					if(flag == 0){
						flag = 1;
						sql = "select * from category4 where PARENT_CATEGORY_ID = '"+itemId+"' order by CATEGORY_ID";
						flag1sql = sql;
						googleTracker.trackPageView("/product/"+"category2_"+itemId);
					}else if(flag == 1){
						flag = 2;
						sql = "select * from category6 where PARENT_CATEGORY_ID = '"+itemId+"' order by CATEGORY_ID";
						googleTracker.trackPageView("/product/"+"category4_"+itemId);
					}
					M_setListViewResults(sql);
				}else{
                    // At level 2 the tap leaves the list: search data for the category6 id is
                    // loaded and, on success, handed to the search screen as a string.
                    googleTracker.trackPageView("/product/"+"category6_"+itemId);
					SearchList.M_loadSearchListDataAction(ProductCompany.this, itemId, "default", 1,
							50,new Utils.DownLoadComplete() {
								
								@Override
								public void loaded(String streamURL, Object object)
								{
									Intent intent = new Intent(ProductCompany.this, SearchList.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									intent.putExtra("itemId", itemId);
									intent.putExtra("listSort","default");
									intent.putExtra("objectData", object.toString());
									startActivity(intent);
								}
								
								@Override
								public void loadError(String streamURL)
								{
									Main.M_alertOnlyMessage(ProductCompany.this,
											res.getString(R.string.noSearchResults));
									
								}
							});
				}
				
			}
		});
	}

	@Override
	protected void onPause()
	{
		// Sends queued page views before the screen goes to the background, and closes any
		// progress dialog still showing.
		GoogleAnalyticsTracker.getInstance().dispatch();
		C_progressDialog.dismiss();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		Utils.activityFinishClear(this, true);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		boolean isBack = false;
		// Back is consumed and routed to quit(), so it climbs one level before the screen
		// finishes.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			quit();
			isBack = true;
		}
		else
		{
			isBack = super.onKeyDown(keyCode, event);
		}

		return isBack;
	}

	/**
	 * Picks the query from sql: null means the hot top level, a "customMode:" prefix carries
	 * comma-separated industry ids, and anything else is run as a query.
	 */
	private void M_setListViewResults(String sql)
	{

		if (sql == null)
		{
			sql = "select * from category2 order by IS_HOT desc, ORDERID";
			DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[0]);
			dataList = DataBaseDAO.findBySQL(this, sql);

		}
		else if (sql.contains("customMode:"))
		{
			// Example: "customMode:05,12" yields the ids "05" and "12".
			String[] industryArray = sql.substring(sql.indexOf(":") + 1).split(",");
			sql = "select * from category2 order by ORDERID";
			DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[0]);
			dataList = DataBaseDAO.findBySQL(this, sql);

			// Move the user's chosen industries to the top and mark them
			for (int i = 0; i < dataList.size(); i++)
			{
				for (int j = 0; j < industryArray.length; j++)
				{
					if (dataList.get(i).get("CATEGORY_ID").equals(industryArray[j]))
					{
						Map<String, String> map = dataList.get(i);
						map.put("IS_HOT", "2");
						dataList.add(0, map);
						dataList.remove(i + 1);
					}
				}
			}
		}
		else
		{
			DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[0]);
			dataList = DataBaseDAO.findBySQL(this, sql);
		}

		cadp.setDataList(dataList);
		productCompanyListV.setAdapter(cadp);

		// sql is never null here, since the first two branches replace it; category6 queries and
		// empty results skip the file download.
		if(!sql.contains(" category6 ") && !dataList.isEmpty()){
			// Only the first row's id picks the file, so every row is taken to share its leading
			// digits.
			final String CATEGORY_ID = dataList.get(0).get("CATEGORY_ID");

			// Cleared before fetching so lines from the previous level are not kept once this
			// level loads.
			categoryArray = null;

			// Created on the calling thread, so the adapter refresh runs there after the worker
			// finishes.
			final Handler handler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					cadp.setDataList(dataList);
					cadp.notifyDataSetChanged();
					return false;
				}
			});


			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Category file is chosen from the first two digits of the category id
					String url = "http://mobile.exporthub.example/MobileWebServer/db/category";
					// File choice: a two-character id such as "07" gives "0", "05123" drops the
					// leading zero and gives "5", and "12345" gives "12".
					if (CATEGORY_ID != null && CATEGORY_ID.trim().length() == 2) {
						url =  url+"0.txt";
					} else if (CATEGORY_ID != null && CATEGORY_ID.trim().length() > 2) {
						if (CATEGORY_ID.substring(0, 1).equals("0")) {
							url =  url+CATEGORY_ID.substring(1, 2)+".txt";
						} else {
							url =  url+CATEGORY_ID.substring(0, 2)+".txt";
						}
					}
					// Chinese and Japanese locales get the matching "_cn" or "_jp" variant of the
					// same file.
					if(Utils.getSaveLocale(ProductCompany.this).contains("CN")){
						url = url.replace(".txt","_cn.txt");
					}else if(Utils.getSaveLocale(ProductCompany.this).contains("JP")){
						url = url.replace(".txt","_jp.txt");
					}

					Object objectData = C_webService.getHttpData(ProductCompany.this, url, null);
					// The body is accepted only if it contains the first id followed by a comma;
					// otherwise categoryArray stays null.
					if (objectData != null && !objectData.toString().contains("Connection Fail")
							&& objectData.toString().contains(CATEGORY_ID + ",")) {
						categoryArray = objectData.toString().split("\n");
					}
					// Sent whether or not the download succeeded, so the list is redrawn either
					// way.
					handler.sendEmptyMessage(0);
				}
			});

			// Without a connection no fetch is made and only a short toast is shown.
			if(C_webService.isConnect(this)){
				thread.start();
			}else{
				Utils.setToast(this,res.getString(R.string.noNetworkConnection),Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Steps back one level: from 2 to the saved category4 query, from 1 to the top level in its
	 * current mode, and from 0 clears categoryArray and finishes.
	 */
	private void quit(){
		if(flag>0){
			flag--;
			if(flag == 1){
				M_setListViewResults(flag1sql);
			}else if(flag == 0 && categoryIsCustom.getIsCategory()){
				String industry = sp.getString("chkItem", "");
				if (industry != null && industry.trim().length() > 0)
				{
					flag = 0;
					categoryIsCustom.setIsCategory(true);
					String sql = "customMode:" + industry;
					M_setListViewResults(sql);
				}
			}else{
				M_setListViewResults(null);
			}
			
		}else{
			categoryArray = null;
			finish();
		}
	}

	/**
	 * Lazily created static holder for the custom-mode flag, so the choice survives across
	 * instances of this screen within the process.
	 */
	public static class C_categoryIsCustom
	{
		private static C_categoryIsCustom categoryIsCustom;
		private boolean isCustom;

		public static C_categoryIsCustom getInstance()
		{
			if (categoryIsCustom == null)
			{
				categoryIsCustom = new C_categoryIsCustom();
			}
			return categoryIsCustom;
		}

		public void setIsCategory(boolean isCustom)
		{
			this.isCustom = isCustom;
		}

		public boolean getIsCategory()
		{
			return isCustom;
		}

	}
}
