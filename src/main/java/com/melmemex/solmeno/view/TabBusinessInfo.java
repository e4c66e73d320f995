/*
 * Shows three tab pages (a map, an exhibition hall list and a trade show list) inside a TabHost,
 * under a custom top bar with a back button and a menu button. onCreate applies the saved locale
 * first, then builds the popup buttons, the tab indicators (through buildTabView) and the
 * listeners. selectedTabAction restyles each indicator on every tab change, logs a page view for
 * the chosen tab and shows or hides the menu button. The menu button toggles a dropdown of four
 * buttons whose labels depend on the current tab, with button[menuNum] marked by a check image.
 * The public static flag is read once in onStart to pick a tab and is then cleared.
 */
package com.melmemex.solmeno.view;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.module.C_progressDialog;
import com.solmeno.R;
import com.solmeno.edit2015.TabBusinessInfoMap_2015;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TabBusinessInfo extends TabActivity 
{
	private TabHost tabHost;
	/**
	 * Scratch holder for the most recently loaded bitmap, reassigned for the window, popup, tab
	 * bar, check mark and per-tab backgrounds; onStop sets it to null.
	 */
	private BitmapDrawable bd;
	private DisplayMetrics dm;
	/**
	 * Vertical container for the four popup buttons, built once and set as the popup content each
	 * time the popup opens.
	 */
	private LinearLayout linLay;
	private GoogleAnalyticsTracker googleTracker;
	
	private LinearLayout tabLinLayTopBar;
	private ImageButton tabTopLeft,tabTopRight;
	
    public static View rightV;
    public static PopupWindow popupWindow;
	/**
	 * Four popup entries whose labels are rewritten for the current tab each time the popup opens.
	 */
	public static Button[] button;
	private String string_Map,string_Exhibition,string_TradeShow;
	/**
	 * Orientation at creation time; onStop compares it with the current one to detect a rotation.
	 */
	private int orientation;
	private Resources res;

    /**
     * Either "map" or "show" selects tab 0 or 2 in the next onStart; any other non-blank value
     * changes nothing but is still reset to null.
     */
    public static String flag=null;
    public static String CO_ID=null;
    
    /**
     * Index 0 to 3 of the popup button that gets the check image; any other value leaves every
     * button unmarked.
     */
    public static int menuNum;
    
	/**
	 * The order matters: the locale is applied before any getString call so labels use it, dm is
	 * filled before buildTabView reads it, and the tabs are added before selectedTabAction looks
	 * up their indicators.
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabhost);
		
		tabLinLayTopBar=(LinearLayout)findViewById(R.id.tabLinLayTopBar);
		tabTopLeft=(ImageButton)findViewById(R.id.tabTopLeft);
		tabTopRight=(ImageButton)findViewById(R.id.tabTopRight);
		tabTopRight.setVisibility(View.GONE);
		
		googleTracker = GoogleAnalyticsTracker.getInstance();
		res=getResources();
		// The saved locale must have the form language_country, for example "zh_TW" giving
		// language "zh" and country "TW", because str[1] is read directly.
		String str[]=Utils.getSaveLocale(this).split("_");
		Locale.setDefault(new Locale(str[0],str[1]));
		Configuration config = res.getConfiguration();
		config.locale = Locale.getDefault();
		res.updateConfiguration(config, res.getDisplayMetrics());
		orientation=res.getConfiguration().orientation;
		
		//取得TabHost對像
		tabHost = getTabHost();
		TabWidget tabWidget=tabHost.getTabWidget();
		
		//取得螢幕尺寸
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// 建立一個PopupWindow pop
		popupWindow = new PopupWindow(this);
		
		bd=new BitmapDrawable(res, res.openRawResource(R.drawable.main_bg));
		getWindow().getDecorView().setBackgroundDrawable(bd);
		
		// This bitmap becomes the popup's background through linLay.
		bd=new BitmapDrawable(res, res.openRawResource(R.drawable.tensile_bg));
		
		//設置一個LinearLayout 準備放入 Button
		linLay=new LinearLayout(getApplication());
		linLay.setOrientation(LinearLayout.VERTICAL);
		linLay.setGravity(Gravity.CENTER_HORIZONTAL);
		linLay.setBackgroundDrawable(bd);
		
		//設置 Button
		button=new Button[4];
		for(int i=0;i<button.length;i++)
		{
			button[i]=new Button(this);
			button[i].setGravity(Gravity.CENTER_VERTICAL);
			// Each button parses the colour selector XML again; if parsing fails, it falls back to
			// a single fixed colour.
			XmlPullParser xpp = res.getXml(R.drawable.selector_textcolor_custom_adapter);
			try {
				ColorStateList colorList = ColorStateList.createFromXml(res, xpp);
				button[i].setTextColor(colorList);
			} catch (XmlPullParserException e) {
				button[i].setTextColor(res.getColor(R.color.WhiteGray));
				e.printStackTrace();
			} catch (IOException e) {
				button[i].setTextColor(res.getColor(R.color.WhiteGray));
				e.printStackTrace();
			}
			button[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(this, 0));
			linLay.addView(button[i]);
		}
		
		//設置LinLay屬性
		float itemWi=dm.widthPixels;
		// The top bar is 61.5 dp high across the full screen width; at density 2.0 that is 123 px.
		float itemHe=(float) (61.5*dm.density);
		LinearLayout.LayoutParams linLayPar=new LinearLayout.LayoutParams((int)(itemWi),(int)(itemHe));
		tabLinLayTopBar.setLayoutParams(linLayPar);
		
		//設置Tab 背景圖
		bd=new BitmapDrawable(res, res.openRawResource(R.drawable.tab_button_bg));
		
		//Tab欄位的高度
		if(C_display.isBigScreen(this, 479))
		{
			// The tab bar is 46.125 dp high; at density 2.0 that is 92.25, truncated to 92 px.
			itemHe=(float) (46.125*dm.density);
		}
		else
		{
			itemHe=(float) (46.125*dm.density);
		}
		 
		// 設定tab widget的顯示方式
		RelativeLayout.LayoutParams relLayPar=new RelativeLayout.LayoutParams((int)(itemWi),(int)(itemHe));
		tabWidget.setLayoutParams(relLayPar);
		
		//Tab欄位的 內距
		tabWidget.setPadding(0, 0, 0, 0);
		//Tab欄位的 背景顏色
		tabWidget.setBackgroundDrawable(bd);
		
		string_Map=getString(R.string.business_info_map);
		string_Exhibition=getString(R.string.ttm_exhibition_hall);
		string_TradeShow=getString(R.string.business_info_tradeshow);
		
		//設置Tab分頁1
		Intent intent_01 =new Intent(this,TabBusinessInfoMap_2015.class);
		// The tags "left", "center" and "right" are the ids that the tab change listener matches.
		TabHost.TabSpec spec = tabHost.newTabSpec("left");
		spec.setIndicator(buildTabView(0, string_Map));
		spec.setContent(intent_01); 
		tabHost.addTab(spec);

		//設置Tab分頁2
		Intent intent_02 =new Intent(this,TabBusinessInfoExhibitionList.class);
		spec = tabHost.newTabSpec("center");
		spec.setIndicator(buildTabView(1, string_Exhibition));
        spec.setContent(intent_02);
        tabHost.addTab(spec);

		//設置Tab分頁3
		Intent intent_03 =new Intent(this,TabBusinessInfoTradeShowList.class);
		spec = tabHost.newTabSpec("right");
		spec.setIndicator(buildTabView(2, string_TradeShow));
        spec.setContent(intent_03);
        tabHost.addTab(spec);
        
        String inFlag = getIntent().getStringExtra("flag");
        if(inFlag != null)
        {
        	inFlag.equals("map");
        }
        
        tabHost.setCurrentTab(0);
       
		// Initial styling is done by hand because the change listener is registered only
		// afterwards.
		selectedTabAction(tabHost, 0, true);
		selectedTabAction(tabHost, 1, false);
		selectedTabAction(tabHost, 2, false);
		// Each branch restyles all three tabs, so exactly one indicator shows the selected look;
		// only the call with true decides whether the menu button is visible.
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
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
		
		tabTopLeft.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		
		// The menu button shows the popup if it is hidden and dismisses it otherwise.
		tabTopRight.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				rightV=v;
				
				if (!popupWindow.isShowing())
				{
					int itemWi=dm.widthPixels;
					
					//設置一個 ColorDrawable BackgroundDrawable
					ColorDrawable colorDrawable = new ColorDrawable(0);
	
					// The popup takes half the screen width, for example 540 px on a 1080 px
					// screen.
					popupWindow.setWidth(itemWi/2);
					popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
					popupWindow.setFocusable(true);
					popupWindow.setOutsideTouchable(true);
					popupWindow.setBackgroundDrawable(colorDrawable);
					popupWindow.setContentView(linLay);
					popupWindow.showAsDropDown(v);

					// All marks are cleared first so that at most one button carries the check
					// image.
					for(int i=0;i<button.length;i++)
					{
						button[i].setCompoundDrawables(null,null,null,null);
					}
					
					bd=new BitmapDrawable(res, res.openRawResource(R.drawable.checkbox_menu_list));
					// setCompoundDrawables draws using the drawable's own bounds, so without them
					// the check image would have zero size.
					bd.setBounds(0, 0,bd.getMinimumWidth(), bd.getMinimumHeight());
					
					switch(menuNum)
					{
						case 0:
							button[0].setCompoundDrawables(null,null,bd,null);
							break;
							
						case 1:
							button[1].setCompoundDrawables(null,null,bd,null);
							break;
							
						case 2:
							button[2].setCompoundDrawables(null,null,bd,null);
							break;
							
						case 3:
							button[3].setCompoundDrawables(null,null,bd,null);
							break;
							
						default:
							break;
					}
					// Tab 0 offers four choices. Tab 2 offers three and hides the fourth, which
					// tab 0 makes visible again. Tab 1 hides the menu button, so it never reaches
					// this code.
					if(tabHost.getCurrentTab()==0)
					{
						button[0].setText(getResources().getString(R.string.ttm_all));
						button[1].setText(getResources().getString(R.string.product_company_category_custom));
						button[2].setText(getResources().getString(R.string.by_categories));
						button[3].setText(getResources().getString(R.string.by_trade_shows));
						button[3].setVisibility(View.VISIBLE);
					}
					else if(tabHost.getCurrentTab()==2)
					{
						button[0].setText(getResources().getString(R.string.ttm_all));
						button[1].setText(getResources().getString(R.string.taitra));
						button[2].setText(getResources().getString(R.string.other_organizations));
						button[3].setText(getResources().getString(R.string.ttm_cancel));
						button[1].setVisibility(View.VISIBLE);
						button[3].setVisibility(View.GONE);
					}
				}
				else
				{
					popupWindow.dismiss();
				}
			}
		});
	}
	
	@Override
	public void onNewIntent(Intent it) //當已有一個實體，再度呼叫該實體時，不再重新OnCreate()，而是呼叫此方法。
	{ 
		super.onNewIntent(it);
		this.setIntent(it);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// The tab choice from flag is applied on every start, including a return to this screen;
		// clearing it makes the choice apply only once.
		if(flag!=null && flag.trim().length()>0)
		{
			if(flag.equals("map"))
			{
				tabHost.setCurrentTab(0);
			}
			else if(flag.equals("show"))
			{
				tabHost.setCurrentTab(2);
			}
			flag=null;
		}
		else
		{
			System.out.println("返回");
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}	
	
	@Override
	protected void onPause()
	{
		// Queued analytics hits are sent, and any progress dialog is closed before the screen
		// leaves the foreground.
		GoogleAnalyticsTracker.getInstance().dispatch();
		C_progressDialog.dismiss();
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
		// Cleanup runs when the activity is finishing or has been rotated since onCreate, not on
		// an ordinary stop.
		if(this.isFinishing()==true ||(orientation!=res.getConfiguration().orientation))
        {
			bd=null;
			Utils.activityFinishClear(this, true);
        }
		super.onStop();
	}

	/**
	 * 點擊Tab後的背景、字
	 * @param tabHost 當前tabHost
	 * @param tabNum Tab頁編號
	 * @param isSelect Tab是否被選中
	 */
	private void selectedTabAction(TabHost tabHost,int tabNum,boolean isSelect)
	{
		LinearLayout tabhostLinLay=(LinearLayout)tabHost.getTabWidget().getChildAt(tabNum).findViewById(R.id.tabhostLinLay);
        TextView tabhostTxt=(TextView)tabHost.getTabWidget().getChildAt(tabNum).findViewById(R.id.tabhostTxt);
		int tabImg =R.drawable.tab_button_bg;
		int tabSelectImg=R.drawable.tab_button_bg_down;
		
        switch(tabNum)
        {
        	case 0:
        		menuNum=0;
        		tabhostLinLay.setGravity(Gravity.RIGHT);
        		if(isSelect)
        		{
        			//google analytics
        			googleTracker.trackPageView("/bizmap/companymap");
        			//end
        			
        			bd=new BitmapDrawable(res,res.openRawResource(tabSelectImg));
        			tabhostLinLay.setBackgroundDrawable(bd);
        			tabTopRight.setVisibility(View.VISIBLE);
        			tabhostTxt.setTextColor(res.getColor(R.color.ttm_black));
        		}
        		else
        		{
        			bd=new BitmapDrawable(res,res.openRawResource(tabImg));
        			tabhostLinLay.setBackgroundDrawable(bd);
        			tabhostTxt.setTextColor(res.getColor(R.color.White));
        		}
        		break;

        	case 1:
        		tabhostLinLay.setGravity(Gravity.CENTER);
        		if(isSelect)
        		{
        			//google analytics
        			googleTracker.trackPageView("/bizmap/exhibitionhall");
        			//end 
        			Main.M_loadStatisticDataAction(this,"Exhibition");
        			bd=new BitmapDrawable(res,res.openRawResource(tabSelectImg));
        			tabhostLinLay.setBackgroundDrawable(bd);
        			tabTopRight.setVisibility(View.GONE);
        			tabhostTxt.setTextColor(res.getColor(R.color.ttm_black));
        		}
        		else
        		{
        			bd=new BitmapDrawable(res,res.openRawResource(tabImg));
        			tabhostLinLay.setBackgroundDrawable(bd);
        			tabhostTxt.setTextColor(res.getColor(R.color.White));
        		}
        		break;
        		
        	case 2:
        		menuNum=0;
        		tabhostLinLay.setGravity(Gravity.LEFT);
        		if(isSelect)
        		{
        			//google analytics
        			googleTracker.trackPageView("/bizmap/shows");
        			//end
        			Main.M_loadStatisticDataAction(this,"ExpoCalendar");
        			bd=new BitmapDrawable(res,res.openRawResource(tabSelectImg));
        			tabhostLinLay.setBackgroundDrawable(bd);
        			tabTopRight.setVisibility(View.VISIBLE);
        			tabhostTxt.setTextColor(res.getColor(R.color.ttm_black));
        		}
        		else
        		{
        			bd=new BitmapDrawable(res,res.openRawResource(tabImg));
        			tabhostLinLay.setBackgroundDrawable(bd);
        			tabhostTxt.setTextColor(res.getColor(R.color.White));
        		}
        		break;
        }
	}
	
	/**
	 * 設定Tab頁的區域
	 * @param tabNum Tab頁編號
	 * @param txt Tab顯示文字
	 */
	private View buildTabView(int tabNum,String txt)
	{
		View itemView = LayoutInflater.from(this).inflate(R.layout.tabhost_view, null);
		LinearLayout tabhostLinLay=(LinearLayout)itemView.findViewById(R.id.tabhostLinLay);
        TextView tabhostTxt=(TextView)itemView.findViewById(R.id.tabhostTxt);
        
        tabhostTxt.setText(txt);
        tabhostTxt.getPaint().setFakeBoldText(true);
        tabhostTxt.setPadding((int)(5 * dm.density),0, 0, 0);
        
        //設置Tab文字區域大小
        float itemWi=(float) (dm.widthPixels/3),itemHe=0;
        
        if(C_display.isBigScreen(this, 479))
		{
        	tabhostTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        	itemHe=(float) (46.125*dm.density);
		}
		else
		{
			tabhostTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			itemHe=(float) (46.125*dm.density);
		}
        
		LinearLayout.LayoutParams linLayPar=new LinearLayout.LayoutParams((int)(itemWi),(int)(itemHe));
		tabhostLinLay.setLayoutParams(linLayPar);
		return tabhostLinLay;
	}
}
