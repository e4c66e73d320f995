/*
 * Runs the settings screen. init() builds a list whose rows carry their current values, read from
 * the "Solmeno" preferences, the static counters on SubscribeDialog and SettingIndustry, and the
 * sign-up preferences. Tapping a row either opens a dialog built in code (language list,
 * notify-day radios, category checkboxes, sourcing-day radios) or starts another settings
 * activity. The dialog listeners write each choice to preferences at once, and confirming
 * relaunches this activity so init() rebuilds the labels. The chosen locale is applied through
 * Locale.setDefault and updateConfiguration in onCreate, onConfigurationChanged and init, and a
 * language change from NowLanguage or from the language dialog also relaunches the page.
 */
package com.melmemex.solmeno.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.NorlaRix.view.preference.SettingIndustry;
import com.NorlaRix.view.preference.SettingSignUp;
import com.NorlaRix.xml.singleton.BuyerMessengerSingleton;
import com.NorlaRix.xml.singleton.UpdateSingleton;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.melmemex.solmeno.module.C_customAdapter;
import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.module.C_webService;
import com.melmemex.solmeno.module.database.DataBaseDAO;
import com.solmeno.R;
import com.solmeno.gui.dialog.SubscribeDialog;
import com.solmeno.language.ChangeLanguageListener;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.relation.CheckReceiver;
import com.solmeno.ttm_title;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainSetting extends Activity
{
	private GoogleAnalyticsTracker googleTracker;
	private ListView settingList;
	private NowLanguage nowLanguage=null;
	private PopupWindow languageWindow=null;
	/**
	 * Neither timer is scheduled here; restartActivity cancels and purges both before the page
	 * relaunches.
	 */
	private Timer timer = new Timer();
	private Timer resetLocaletimer = new Timer();
	private SharedPreferences sp;
	/**
	 * Filled from preferences in init, with "" when nothing was saved; day and sourcingDay also
	 * decide which radio button starts checked.
	 */
	private String chkBtnCount,day,sourcingDay;
	/**
	 * Preference key for the chosen category IDs, stored comma-separated with a trailing comma and
	 * IDs under 10 zero-padded, e.g. "03,12,".
	 */
	public static final String chkItem="chkItem";
	public static final String SourcingDayItem="SourcingDayItem";
	/**
	 * Preference key for how many categories are checked, stored as a string.
	 */
	public static final String SettingChkCount = "SettingChkCount";
	private LinearLayout linLay,linLayContent;
	private Resources res;
	private DisplayMetrics dm;
	/**
	 * Preference key for the notify-day choice, stored as the 1-based radio position.
	 */
	public static final String dayItem="dayItem";
	/**
	 * Split from the chkItem preference in goChkBox, and only reassigned when that stored string
	 * is non-empty.
	 */
	private String[] arrayItem;
	private ScrollView scroll;
	/**
	 * linLayContentDay is the dialog root for both day pickers and is replaced each time one of
	 * them is built.
	 */
	private LinearLayout linLayDay,linLayContentDay;
	/**
	 * Rows of the category2 table, one map per category, keyed by column name.
	 */
	private List<Map<String,String>> dataList;
	/**
	 * Recomputed from scratch by every checkbox change listener.
	 */
	private int chkCount=0;
	/**
	 * Request code used when SettingIndustry is started for a result.
	 */
	private final int EDIT=1;
	/**
	 * Checkbox text size in sp, set in init: 24 on a big screen, 15 otherwise.
	 */
	private float txtSize;
	/**
	 * Kept in a field so onDestroy can remove the same instance from NowLanguage.
	 */
	private ChangeLanguageListener changeLanguageListener;

	@Override
	protected void onCreate(Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this has to come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The same "Solmeno" file that Utils.putSharedPreferences writes to from the dialog
		// listeners.
		sp = getSharedPreferences("Solmeno",MODE_PRIVATE);
		nowLanguage=NowLanguage.getInstance(this);
		setContentView(R.layout.main_setting);
		settingList=(ListView)findViewById(R.id.settingList);
		res = getResources();
		googleTracker=GoogleAnalyticsTracker.getInstance();
		ttm_title tt=new ttm_title(this,R.id.ttm_title,0);
		tt.back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				back();
			}
		});
		
		//加入切換語系監聽器
		nowLanguage.addChangeLanguageListener(changeLanguageListener=new ChangeLanguageListener(){
			public void changeLanguage(NowLanguage nowLanguage)
			{
				// Any language change reported by NowLanguage relaunches this page so its texts
				// reload in the new locale.
				restartActivity(nowLanguage.getLocale());
			}
		});
		
		// Applies the chosen locale to the base context's resources, so later string lookups use
		// it instead of the device locale.
		Locale selectedLocale=nowLanguage.getLocale();
		CheckReceiver.timeUpAlarm(this);	
		changeLocale(new Configuration(),selectedLocale);
	}
	protected void onResume() 
	{
		super.onResume();
		// Runs on every resume, so the row labels are rebuilt after returning from SettingIndustry
		// or SettingSignUp without a relaunch.
		init();
		System.out.println("重新呼叫自己");
	}
	
	
	/**
	 * 設定語系改變時
	 */
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// A system configuration change carries the device locale, so the chosen locale is put
		// back before anything is drawn.
		Locale selectedLocale=nowLanguage.getLocale();
		changeLocale(newConfig,selectedLocale);

		//如果語系更換器開啟中
		if(languageWindow!=null && languageWindow.isShowing()==true)
		{
			// The open language popup is closed and shown again so it is laid out for the new
			// configuration.
			languageWindow.dismiss();
			languageWindow=nowLanguage.showChangeLanguageDialog(this, findViewById(R.id.ttm0_language));//將語系更換器設定	
		}
	}
	
	/**
	 * 重新設定Activity
	 */
	public void restartActivity(Locale locale)
	{
		try
		{
			// Both timers are stopped before this instance goes away; any exception thrown while
			// stopping them is ignored.
			resetLocaletimer.cancel();
			resetLocaletimer.purge();
			timer.cancel();//結束頁面更新計時器
			timer.purge();
		}
		catch(Exception exception)
		{}
		
		final Intent intent=new Intent(MainSetting.this,MainSetting.class);
		// A new instance is started without animation. finish() then closes this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.startActivity(intent);
		finish();
        // Called after finish() so the closing transition is suppressed as well.
        overridePendingTransition(0,0);
	}
	
	TimerTask resetLocaleTask=new TimerTask(){
		public void run()
		{
			changeLocale(new Configuration(),nowLanguage.getLocale());
		}
	};
	
	/**
	 * 設定語系
	 */
	public void changeLocale(Configuration config,Locale locale)
	{
      // Sets the JVM default locale and the locale of the given configuration, which is modified
      // in place, then pushes it into the base context's resources.
      Locale.setDefault(locale);
      config.locale=locale;
      getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * 初始化
	 */
	private void init()
	{
		// Expects the saved locale in language_country form, e.g. "zh_TW" splits into {"zh","TW"};
		// a value with no underscore leaves no second element.
		String []localeStr=Utils.getSaveLocale(this).split("_");
		Locale.setDefault(new Locale (localeStr[0],localeStr[1]));//設定語系
		res.getConfiguration().locale=Locale.getDefault();//設定語系
		// Editing the configuration's locale field alone does nothing until updateConfiguration is
		// called.
		res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());
		day=sp.getString(dayItem, "");
		chkBtnCount=sp.getString(SettingChkCount, "");
		sourcingDay=sp.getString(SourcingDayItem, "");
		String chkBtnItem=sp.getString(chkItem,"");
		System.out.println(chkBtnItem);
		dm=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int itemWi=dm.widthPixels;
		if(C_display.isBigScreen(this,479))
			txtSize=24;
		else
			txtSize=15;
		// The list is sized to the full screen width in pixels.
		LinearLayout.LayoutParams linLayPar=new LinearLayout.LayoutParams(itemWi,LinearLayout.LayoutParams.WRAP_CONTENT);
		settingList.setLayoutParams(linLayPar);
		// Each entry gets ",value" appended below. Under en_US, for example, entry 0 ends with
		// ",English".
		final String [] dataArray=getResources().getStringArray(R.array.select_main_setting);//取得list資料

		//取得設定數字資料
		if(Locale.getDefault().toString().equals("zh_TW"))
		{
			// Only zh_TW fills rows 4, 5 and 6. The en_US, zh_CN and ja_JP branches append values
			// to rows 0, 1 and 3 only, and row 2 is filled after the chain for every locale.
			dataArray[0]+=","+"正體中文";
			if(SubscribeDialog.SubscribeCount>0)
				dataArray[1]+=","+"已訂閱";
			else
				dataArray[1]+=","+"未訂閱";
			// With no saved count the row reads 0 items.
			if(chkBtnCount==null || chkBtnCount.length()==0)
				dataArray[3]+=","+"0"+" 項";
			else
				dataArray[3]+=","+chkBtnCount+" 項";
			// When SettingIndustry.chk is not positive the row falls back to 43 items.
			if(SettingIndustry.chk>0)
				dataArray[4]+=","+SettingIndustry.chk+" 項";
			else
				dataArray[4]+=","+"43"+" 項";
			// The saved label is shown with a space before 天, e.g. a stored 7天 reads 7 天; with
			// nothing saved the row shows 3 天.
			if(sourcingDay==null || sourcingDay.length()==0)
				dataArray[5]+=","+"3"+" 天";
			else
				dataArray[5]+=","+sourcingDay.replace("天", " 天");
			if(isSignUp())
				dataArray[6]+=","+"已設定";
			else
				dataArray[6]+=","+"未設定";
		}
		else if(Locale.getDefault().toString().equals("en_US"))
		{
			dataArray[0]+=","+"English";
			if(SubscribeDialog.SubscribeCount>0)
				dataArray[1]+=","+"Setting OK";
			else
				dataArray[1]+=","+"No Setting";
			if(chkBtnCount==null || chkBtnCount.length()==0)
				dataArray[3]+=","+"0"+" Item";
			else
				dataArray[3]+=","+chkBtnCount+" Item";
		}
		else if(Locale.getDefault().toString().equals("zh_CN"))
		{
			dataArray[0]+=","+"简体中文";
			if(SubscribeDialog.SubscribeCount>0)
				dataArray[1]+=","+"已订阅";
			else
				dataArray[1]+=","+"未订阅";
			if(chkBtnCount==null || chkBtnCount.length()==0)
				dataArray[3]+=","+"0"+" 项";
			else
				dataArray[3]+=","+chkBtnCount+" 项";
		}
		else if(Locale.getDefault().toString().equals("ja_JP"))
		{
			dataArray[0]+=","+"日本語";
			if(SubscribeDialog.SubscribeCount>0)
				dataArray[1]+=","+"設定が完了";
			else
				dataArray[1]+=","+"設定が無い";
			if(chkBtnCount==null || chkBtnCount.length()==0)
				dataArray[3]+=","+"0"+" アイテム";
			else
				dataArray[3]+=","+chkBtnCount+" アイテム";
		}
		// day holds the 1-based radio position saved by goRadioDay, so a stored "5" reads 5
		// followed by the ttm_day string; with nothing saved the row shows 3.
		if(day==null || day.length()==0)
			dataArray[2]+=","+"3"+" "+res.getString(R.string.ttm_day);
		else
			dataArray[2]+=","+day+" "+res.getString(R.string.ttm_day);
		C_customAdapter cadp=new C_customAdapter(this,dataArray,C_customAdapter.Style_Setting);
		settingList.setAdapter(cadp);
		settingList.setFastScrollEnabled(true);
		settingList.setCacheColorHint(Color.TRANSPARENT);
		settingList.setDividerHeight(0);
		settingList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{
				// Rows are told apart by the id text the adapter put into cadpItemListId, not by
				// the clicked position.
				final String itemId=((TextView)arg1.findViewById(R.id.cadpItemListId)).getText().toString();
				
				if(itemId.equals("0"))
				{
					googleTracker.trackPageView("/setting/lang");//GA
					// dataArray[0] already carries ",<language>", so the dialog title shows the
					// current language after the comma.
					dialogMenuLonguage(MainSetting.this,dataArray,res.getStringArray(R.array.select_dialog_language));
				}
				else if(itemId.equals("1"))
				{
					SubscribeDialog dialog=new SubscribeDialog(MainSetting.this);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					dialog.show();
					// The listener fires however the dialog closes. It records statistics and
					// relaunches this activity with CLEAR_TOP, so row 1 reflects the new
					// SubscribeCount.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						public void onDismiss(DialogInterface dialog)
						{
							googleTracker.trackPageView("/setting/newsletter");//GA
							Main.M_loadStatisticDataAction(MainSetting.this, "EpaperSubscribe");//見管網統計	
							
							Intent intent=getIntent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							finish();
							startActivity(intent);
							overridePendingTransition(0,0);
						}
					});
				}
				else if(itemId.equals("2"))
				{
					// Java passes the scroll and linLayDay references by value, so those fields
					// are not changed; only the returned layout is kept, in linLayContentDay.
					linLayContentDay=goRadioDay(MainSetting.this,linLayContentDay,scroll,linLayDay,day);
					AlertDialog.Builder settingAlertDay=new AlertDialog.Builder(MainSetting.this);//建立一個新的建構器
					settingAlertDay.setView(linLayContentDay);
					DialogInterface.OnClickListener click=new DialogInterface.OnClickListener()
					{		  
						public void onClick(DialogInterface dialog, int which) 
						{	
	 						// The radio listener has already saved the choice, so OK only
	 						// relaunches the page to refresh the row label. Closing the dialog any
	 						// other way keeps the saved value without refreshing the label.
	 						if(which==DialogInterface.BUTTON_POSITIVE)
							{
	 							googleTracker.trackPageView("/setting/notice_events");//GA
								Intent intent=getIntent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								finish();
								startActivity(intent);
								overridePendingTransition(0,0);
							}
						}
			        };
			        settingAlertDay.setPositiveButton(R.string.ttm_ok, click);
			        // The layout is set on the window returned by show(), so the dialog spans the
			        // full width.
			        settingAlertDay.show().getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				else if (itemId.equals("3"))
				{
					// goChkBox rebuilds linLayContent only when the category query returns rows;
					// otherwise the previous layout, or null on first use, is handed to setView.
					goChkBox();
					AlertDialog.Builder settingAlert=new AlertDialog.Builder(MainSetting.this);//建立一個新的建構器
					settingAlert.setView(linLayContent);
					DialogInterface.OnClickListener click=new DialogInterface.OnClickListener()
					{		  
						public void onClick(DialogInterface dialog, int which) 
						{	
	 						if(which==DialogInterface.BUTTON_POSITIVE)
							{
	 							googleTracker.trackPageView("/setting/category_self");//GA
	 							// The checkbox listeners have already saved the selection. It is
	 							// re-read here and sent for statistics only when it is not blank.
	 							String chkBtnItem=sp.getString(chkItem,"");
								if(chkBtnItem!=null && chkBtnItem.trim().length()>0)
								{
									Main.M_loadIndustryStatisticDataAction(MainSetting.this,chkBtnItem);//見管網統計
								}
								Intent intent=getIntent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

								finish();
								startActivity(intent);
								overridePendingTransition(0,0);
							}
						}
			        };
			        settingAlert.setPositiveButton(R.string.ttm_ok,click);
			        settingAlert.show().getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				else if(itemId.equals("4"))
				{
					// With no connection an error dialog is shown and SettingIndustry is not
					// opened.
					if(C_webService.isConnect(MainSetting.this)==false)
					{
						String error="無連線網路";
						AlertDialog.Builder MyAlertDialog=new AlertDialog.Builder(MainSetting.this);
						MyAlertDialog.setTitle("錯誤通知");
						MyAlertDialog.setMessage(error);
						MyAlertDialog.show();
					}	
					else
					{
						googleTracker.trackPageView("/setting/category_sourcing");//GA
						Main.M_loadStatisticDataAction(MainSetting.this, "SettingIndustry");//見管網統計
						Intent intent=new Intent(MainSetting.this,SettingIndustry.class);
						// onActivityResult only calls super. The new count reaches row 4 through
						// init when this activity resumes.
						startActivityForResult(intent,EDIT);//跳到下一頁
					}	
				}
				else if (itemId.equals("5"))
				{
					// goSourcingDay puts its layout into the linLayContentDay field that the next
					// line uses, the same field row 2 uses.
					goSourcingDay();
					
					AlertDialog.Builder settingAlertDay=new AlertDialog.Builder(MainSetting.this);//建立一個新的建構器
					settingAlertDay.setView(linLayContentDay);
					DialogInterface.OnClickListener click=new DialogInterface.OnClickListener(){		  
						public void onClick(DialogInterface dialog, int which) 
						{	
	 						if(which==DialogInterface.BUTTON_POSITIVE)
							{
	 							googleTracker.trackPageView("/setting/notice_sourcing");//GA
	 							Intent intent=getIntent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								finish();
								startActivity(intent);
								overridePendingTransition(0,0);
							}
						}
			        };
			        settingAlertDay.setPositiveButton(R.string.ttm_ok, click);
			        settingAlertDay.show().getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				else if(itemId.equals("6"))
				{
					// The sign-up status in row 6 is re-checked by init when this activity
					// resumes.
					Intent intent =new Intent(MainSetting.this,SettingSignUp.class);
					startActivity(intent);
					overridePendingTransition(0,0);
					
					googleTracker.trackPageView("/setting/register_sourcing");//GA
					Main.M_loadStatisticDataAction(MainSetting.this, "SettingEnroll");//見管網統計
				}
			}
		});
	}
	
	/**
	 * 建立採購通知天數的單選清單
	 */
	private void goSourcingDay()
	{
		String[] SourcingDay=res.getStringArray(R.array.array_setting_notified_entries);
    	if(SourcingDay!=null && SourcingDay.length>0)
		{			 			
			linLayContentDay=new LinearLayout(MainSetting.this);
			scroll=new ScrollView(MainSetting.this);
			linLayDay=new LinearLayout(MainSetting.this);
			RadioGroup radioGroup=new RadioGroup(MainSetting.this);//設定radio群組
			
			final RadioButton[] radioBtn=new RadioButton[SourcingDay.length];//設定RadioButton的大小(與資料長度相同)
			// The radio area is half the screen height.
			int He=dm.heightPixels/2;//取得ScrollView與TextView的高
			LinearLayout.LayoutParams DialoglinLayPar=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,He);
			linLayDay.setLayoutParams(DialoglinLayPar);//設置linerlaout的長、寬
			linLayDay.setOrientation(LinearLayout.VERTICAL);
			linLayDay.setGravity(Gravity.CENTER_HORIZONTAL);
			
			for(int i=0;i<radioBtn.length;i++)
			{
				radioBtn[i]=new RadioButton(MainSetting.this);
				radioBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
				radioBtn[i].setTextColor(res.getColor(R.color.White));
				radioBtn[i].setText(SourcingDay[i]);
				// IDs equal array indexes, so the listener's checkedId can index radioBtn
				// directly.
				radioBtn[i].setId(i);
				radioGroup.addView(radioBtn[i]);
				// Preselects the button whose full label equals the saved sourcingDay text.
				if(radioBtn[i].getText().equals(sourcingDay))
					radioGroup.check(radioBtn[i].getId());
			}
			// With nothing saved, the button with id 2 (the third entry) starts checked.
			if(sourcingDay.equals(""))
				radioGroup.check(2);
			linLayDay.addView(radioGroup);
			
			scroll.setLayoutParams(DialoglinLayPar); //設令scrollview與線性layout相同大小位相同位置
			scroll.addView(linLayDay);//增加線性LINEROUT到scrollview中

			linLayContentDay.setBackgroundResource(R.color.dark_gray);
			linLayContentDay.setLayoutParams(DialoglinLayPar);
			linLayContentDay.addView(scroll);
			
			// 設置 radioGroup 上的change監聽器，偵測哪裡被選中
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{
				public void onCheckedChanged(RadioGroup group , int checkedId)
				{//儲存選擇的採購通知天數
					// The full label is stored, e.g. 7天. The number left after 天 is removed, here
					// 7, is what renewInstance receives.
					Utils.putSharedPreferences(MainSetting.this, "Solmeno", SourcingDayItem,""+radioBtn[checkedId].getText(), false);
					String day=radioBtn[checkedId].getText().toString().replace("天", "");
					BuyerMessengerSingleton.renewInstance(UpdateSingleton.getInstance(),day);
				}// 改变手机接收推播功能的时间
			});
		}
	}
 
   /**
    * 建立通知天數的單選清單，回傳其外層layout
    */
   public static LinearLayout goRadioDay(final Activity activity,LinearLayout linLayContentDay,ScrollView scroll,LinearLayout linLayDay,final String day)
	{
	      // A static helper taking the activity, so it does not touch this instance's fields. If
	      // the entry array is empty, the linLayContentDay argument is returned unchanged.
	      final Resources res=activity.getResources();
			final String[] RadioDay=res.getStringArray(R.array.array_setting_notified_entries);
	    	if(RadioDay!=null && RadioDay.length>0)
			{			 			
				linLayContentDay=new LinearLayout(activity);
				scroll=new ScrollView(activity);
				linLayDay=new LinearLayout(activity);
				RadioGroup radioGroup=new RadioGroup(activity);//設定radio群組
		
				final RadioButton[] radioBtn=new RadioButton[RadioDay.length];//設定RadioButton的大小(與資料長度相同)

				final DisplayMetrics dm=new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				// widthPixels/heightPixels is integer division, so it is 0 in portrait. For
				// 480x800 the height is 80% of the width (384); for 800x480 it is 70% of the
				// height (336).
				final int itemHe=dm.widthPixels/dm.heightPixels<1?(int)(dm.widthPixels*0.80f):(int)(dm.heightPixels*0.70f);
   				LinearLayout.LayoutParams DialoglinLayPar=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,itemHe);
				linLayDay.setLayoutParams(DialoglinLayPar);//設置linerlaout的長、寬
				linLayDay.setOrientation(LinearLayout.VERTICAL);
				linLayDay.setGravity(Gravity.CENTER_HORIZONTAL);

				for(int i=0;i<radioBtn.length;i++)
				{
					radioBtn[i]=new RadioButton(activity);
					radioBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
					radioBtn[i].setTextColor(res.getColor(R.color.White));
					radioBtn[i].setText(RadioDay[i]);
					radioBtn[i].setId(i);
					
					radioGroup.addView(radioBtn[i]);
					// Preselects the button whose label equals the stored number plus the ttm_day
					// string, e.g. a stored "3" matches a label of 3 followed by that string.
					String checkDay=day+res.getString(R.string.ttm_day);
					if(radioBtn[i].getText().equals(checkDay))
						radioGroup.check(radioBtn[i].getId());
				}
				// With nothing saved, the button with id 2 (the third entry) starts checked.
				if(day.equals(""))
					radioGroup.check(2);
				linLayDay.addView(radioGroup);
				
				scroll.setLayoutParams(DialoglinLayPar); //設令scrollview與線性layout相同大小位相同位置
				scroll.addView(linLayDay);//增加線性LINEROUT到scrollview中

				linLayContentDay.setBackgroundResource(R.color.dark_gray);
				linLayContentDay.setLayoutParams(DialoglinLayPar);
				linLayContentDay.addView(scroll);
				
				// 設置 radioGroup 上的change監聽器，偵測哪裡被選中
				radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{
					public void onCheckedChanged(RadioGroup group , int checkedId)
					{//儲存選擇的通知天數
						// Stores the 1-based position rather than the label, so the third button
						// saves "3".
						Utils.putSharedPreferences(activity, "Solmeno", dayItem,""+(radioBtn[checkedId].getId()+1), false);
					}			
				});
			}
	    	return linLayContentDay;
	}
	
	/**
	 * CheckBox
	 */
	private void goChkBox()
	{
		String sql="select * from category2";
		// Selects the first database in DataBaseDAO.sqlite before findBySQL runs the query.
		DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[0]);
	    dataList=DataBaseDAO.findBySQL(MainSetting.this,sql);
	    //語系
		String categoryName=null;
		// Picks the category column for the current locale; any locale other than zh_TW, zh_CN or
		// ja_JP uses the English column.
		if(Locale.getDefault().toString().equals("zh_TW"))
			categoryName="CATEGORY_NAME";		
		else if(Locale.getDefault().toString().equals("zh_CN"))
			categoryName="CATEGORY_NAME_ZH";
		else if(Locale.getDefault().toString().equals("ja_JP"))
			categoryName="CATEGORY_NAME_JP";
		else
			categoryName="CATEGORY_NAME_EN";
	    
    	if(dataList!=null && dataList.size()>0)
		{	
			CheckBox [] chk=new CheckBox[dataList.size()];//建立checkbox		
			
			linLayContent=new LinearLayout(MainSetting.this);
			scroll=new ScrollView(MainSetting.this);
			linLay=new LinearLayout(MainSetting.this);
				           
			// The checkbox area is half the screen height.
			int He=dm.heightPixels/2;//取得ScrollView與TextView的高
			LinearLayout.LayoutParams DialoglinLayPar=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,He);
			linLay.setLayoutParams(DialoglinLayPar);//設置linerlaout的長、寬
			linLay.setOrientation(LinearLayout.VERTICAL);
			linLay.setGravity(Gravity.CENTER_HORIZONTAL);
			
			String chkBtnItem=sp.getString(chkItem,"");
			if(chkBtnItem==null || chkBtnItem.length()==0)
			{
				System.out.println("無選擇產業別");
			}
			else
				arrayItem=chkBtnItem.split(",");

			for(int i=0;i<chk.length;i++)
			{
				chk[i]=new CheckBox(MainSetting.this);
				chk[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,txtSize);
				chk[i].setTextColor(getResources().getColor(R.color.White));
				chk[i].setGravity(Gravity.CENTER);
				// Each checkbox id is the numeric CATEGORY_ID, so a non-numeric value makes
				// parseInt throw.
				chk[i].setId(Integer.parseInt(dataList.get(i).get("CATEGORY_ID")));

				if(arrayItem==null || arrayItem.length==0)
					System.out.println("產業別未設定");
				else if(arrayItem!=null)
				{				
					for(int j =0; j < arrayItem.length; j++ )
					{
						// Stored IDs are parsed back to ints, so a stored "03" matches id 3.
						if(chk[i].getId()==Integer.parseInt(arrayItem[j].toString()))
							chk[i].setChecked(true);
					}					
				}
				chk[i].setText(dataList.get(i).get(categoryName));//標題
				// Attached after setChecked, so restoring saved checks does not write preferences.
				chk[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					String chkName="";
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						// Each change rebuilds the whole selection from every box. With boxes 3
						// and 12 checked, this saves count "2" and list "03,12,".
						chkCount=0;
						chkName="";
						for(int i=0;i<chk.length;i++)
						{
							if(chk[i].isChecked())
							{
								chkCount++;
								if(chk[i].getId()<10)
									chkName+="0"+chk[i].getId()+",";
								else
									chkName+=chk[i].getId()+",";
							}					
						}
						Utils.putSharedPreferences(MainSetting.this, "Solmeno", SettingChkCount,""+chkCount,false);
						Utils.putSharedPreferences(MainSetting.this, "Solmeno", chkItem,""+chkName,false);
					}
										
				});
				linLay.addView(chk[i]);
			}

			scroll.setLayoutParams(DialoglinLayPar); //設令scrollview與線性layout相同大小位相同位置
			scroll.addView(linLay);//增加線性LINEROUT到scrollview中

			linLayContent.setBackgroundResource(R.color.dark_gray);
			linLayContent.setLayoutParams(DialoglinLayPar);
			linLayContent.addView(scroll);
		}	
	}

	private void back()
	{
		// Closes the page without a result.
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// The language listener goes with the page, so a finished page neither stays in memory
		// nor restarts on a later change.
		nowLanguage.getChangeLanguageListeners().remove(changeLanguageListener);
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		// Sends queued analytics hits whenever the page leaves the foreground.
		GoogleAnalyticsTracker.getInstance().dispatch();
		super.onPause();
	}

	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		boolean retVal;
		// Only the first back press event finishes the page; repeated events fall through to
		// super.
		if(KeyEvent.KEYCODE_BACK==keyCode && event.getRepeatCount()==0)
		{
			back();
			retVal=true;
		}
		else 
		    retVal=super.onKeyDown(keyCode, event); 
		return retVal;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Returns from SettingIndustry need nothing here, because onResume runs init.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 判斷註冊資料是否有輸入
	 */
	private boolean isSignUp()
	{
		// Counts as signed up when any one of the 13 keys in the default shared preferences, not
		// the "Solmeno" file, holds a non-blank value. Checking stops at the first such key.
		boolean isSignUp;
		String signUpNameKey=getResources().getString(R.string.setting_sign_up_name_key);
		String signUpEnNameKey=getResources().getString(R.string.setting_sign_up_en_name_key);
		String signUpEmail1Key=getResources().getString(R.string.setting_sign_up_email1_key);
		String signUpEmail2Key=getResources().getString(R.string.setting_sign_up_email2_key);
		String signUpPhoneKey=getResources().getString(R.string.setting_sign_up_phone_key);
		String signUpFaxKey=getResources().getString(R.string.setting_sign_up_fax_key);
		String signUpMobileKey=getResources().getString(R.string.setting_sign_up_mobile_key);
		String signUpAuthKey=getResources().getString(R.string.setting_sign_up_auth_key);
		String signUpProductKey=getResources().getString(R.string.setting_sign_up_product_key);
		String signUpEnProductKey=getResources().getString(R.string.setting_sign_up_en_product_key);
		String signUpLastTurnoverKey=getResources().getString(R.string.setting_sign_up_last_turnover_key);
		String signUpEmpNumKey=getResources().getString(R.string.setting_sign_up_emp_num_key);
		String signUpMarketAreaKey=getResources().getString(R.string.setting_sign_up_market_area_key);
		
		SharedPreferences preSignUp=PreferenceManager.getDefaultSharedPreferences(this);
		if(preSignUp.getString(signUpNameKey,"")!=null && preSignUp.getString(signUpNameKey,"").trim().length()>0)
			isSignUp=true;
		else if(preSignUp.getString(signUpEnNameKey,"")!=null && preSignUp.getString(signUpEnNameKey,"").trim().length()>0)
			isSignUp=true;
		else if(preSignUp.getString(signUpEmail1Key,"")!=null && preSignUp.getString(signUpEmail1Key,"").trim().length()>0)
			isSignUp=true;
		else if(preSignUp.getString(signUpEmail2Key,"")!=null && preSignUp.getString(signUpEmail2Key,"").trim().length()>0)
			isSignUp=true;
		else if(preSignUp.getString(signUpPhoneKey,"")!=null && preSignUp.getString(signUpPhoneKey,"").trim().length()>0)
			isSignUp=true;
		else if(preSignUp.getString(signUpFaxKey,"")!=null && preSignUp.getString(signUpFaxKey,"").trim().length()>0)
			isSignUp=true;
		else if(preSignUp.getString(signUpMobileKey,"")!=null && preSignUp.getString(signUpMobileKey,"").trim().length()>0)
			isSignUp=true;
		else if(preSignUp.getString(signUpAuthKey,"")!=null && preSignUp.getString(signUpAuthKey,"").trim().length()>0)
			isSignUp=true;
		else if(preSignUp.getString(signUpProductKey,"")!=null && preSignUp.getString(signUpProductKey,"").trim().length()>0)
			isSignUp=true;
		else if(preSignUp.getString(signUpEnProductKey,"")!=null && preSignUp.getString(signUpEnProductKey,"").trim().length()>0)
			isSignUp=true;
		else if(preSignUp.getString(signUpLastTurnoverKey,"")!=null && preSignUp.getString(signUpLastTurnoverKey,"").trim().length()>0)
			isSignUp=true;
		else if(preSignUp.getString(signUpEmpNumKey,"")!=null && preSignUp.getString(signUpEmpNumKey,"").trim().length()>0)
			isSignUp=true;
		else if(preSignUp.getString(signUpMarketAreaKey,"")!=null && preSignUp.getString(signUpMarketAreaKey,"").trim().length()>0)
			isSignUp=true;
		else
			isSignUp=false;
		return isSignUp;
	}
	
	/**
	 * 切換語系dialog功能選單(自行增添變更語系之功能)
	 */
	private void dialogMenuLonguage(final Activity activity,final String []itemName,final String[] strArray)//語系更換
	{
		Resources res=activity.getResources();
		LinearLayout.LayoutParams linLayPar;
	    final DisplayMetrics dm=new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
	    LinearLayout linLay=new LinearLayout(activity);
	    TextView[]textView=new TextView[2];//title、取消
	    ListView listView=new ListView(activity);

	    linLay.setOrientation(LinearLayout.VERTICAL);
	    linLay.setBackgroundResource(R.color.Transparent);
	    linLay.setGravity(Gravity.CENTER_HORIZONTAL);

	    // The title, list and cancel rows are 80% of the screen width; title and cancel are each
	    // 30.75dp tall.
	    int remainderWi=(int)(dm.widthPixels*0.8f);//言語選擇欄目寬度
	    int itemHe=(int)(30.75f*dm.density);//上下欄目的高度
	    for(int i=0;i<textView.length;i++)
	    {
	    	linLayPar=new LinearLayout.LayoutParams(remainderWi,itemHe);
	    	textView[i] =new TextView(activity);
	    	textView[i].setLayoutParams(linLayPar);
	    	
	    	if(i==0)//title
			{
	    		textView[i].setGravity(Gravity.CENTER_VERTICAL);
	    		textView[i].setPadding((int)(10*dm.density),0,0,0);//邊界設定
			}
			else//取消鍵
				textView[i].setGravity(Gravity.CENTER);//對齊方向
			
			textView[i].setTextColor(res.getColor(R.color.White));//文字顏色
			textView[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,Utils.getTextSize(activity,0));//文字大小
			TextPaint textPaint=textView[i].getPaint();
			textPaint.setFakeBoldText(true);
	    }

	    // The list gets 80% of the shorter screen side minus the two rows and 10dp. For 480x800 at
	    // density 1.5: 384 - 2*46 - 15 = 277 pixels.
	    itemHe=(int) ((dm.widthPixels/dm.heightPixels<1?dm.widthPixels*0.8f:dm.heightPixels*0.8f)-textView.length*itemHe-10*dm.density);//計算list需要之高度
		linLayPar=new LinearLayout.LayoutParams(remainderWi, itemHe);
		listView.setLayoutParams(linLayPar);
		listView.setFastScrollEnabled(true);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDividerHeight(1);

		linLay.addView(textView[0]);
		linLay.addView(listView);
		linLay.addView(textView[1]);
		
		textView[0].setText(itemName[0]);//主topic
		textView[1].setText(res.getString(R.string.ttm_cancel));//取消键
		textView[1].setBackgroundResource(R.drawable.ttm4_cancel_button);//取消键设定
		
		int resource=R.layout.longuage_txt;//設定標籤
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);//設定單選
		// Positions follow the switch below: English, 中文, 简体, 日本. A saved locale not among these
		// leaves no row checked.
		boolean[] isSelected=new boolean[4];
		
		String localeStr=Utils.getSaveLocale(activity);//取得選擇語系
		if(localeStr.equals("en_US"))//English
			isSelected[0]=true;
		else if(localeStr.equals("zh_TW"))//中文
			isSelected[1]=true;
		else if(localeStr.equals("zh_CN"))//简体
			isSelected[2]=true;
		else if(localeStr.equals("ja_JP"))//日本
			isSelected[3]=true;

		List<Map<String,String>>list=new ArrayList<Map<String,String>>();
	    for(int i=0;i<strArray.length;i++)
		{
			Map<String, String> hashMap=new HashMap<String,String>();
			hashMap.put("strArray",strArray[i]);
			list.add(hashMap);
		}
	    
	    SimpleAdapter simAdp=new SimpleAdapter(activity,list,resource,new String[]{"strArray"},new int[]{R.id.longuageChkTxt});
	    listView.setAdapter(simAdp);
	    
		// Runs after setAdapter so the checked state applies to rows that exist.
		for(int i=0;i<isSelected.length;i++)
		{
			listView.setItemChecked(i,isSelected[i]);
			if(isSelected[i])
				listView.setSelection(i);
		}
		
		final Dialog menuDialog=new Dialog(activity);
		menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		menuDialog.setContentView(linLay);
		menuDialog.show();

		// The dialog window is 89% of the width, wider than the 80% content.
		remainderWi=(int) (dm.widthPixels*0.89f);
		WindowManager.LayoutParams windowLayPar=menuDialog.getWindow().getAttributes();
		windowLayPar.width=remainderWi;//长
		windowLayPar.height=dm.widthPixels/dm.heightPixels<1?(int)(dm.widthPixels*0.8f):(int)(dm.heightPixels*0.8f);//高
		menuDialog.getWindow().setAttributes(windowLayPar);
		menuDialog.getWindow().setBackgroundDrawableResource(R.drawable.language_bg);
		  
		//設定listview監聽器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
    		public void onItemClick(AdapterView<?> parent, View view,int position,long id)
			{
    			// Positions past 3 fall back to en_US.
    			String localeStr=null;
                switch(position)
        		{
        			case 0:
        				localeStr="en_US";//English
        			break;
        			case 1:
        				localeStr="zh_TW";//中文
        			break;
        			case 2:
        				localeStr="zh_CN";//简体
        			break;
        			case 3:
        				localeStr="ja_JP";//日本
        			break;
        			default:
        				localeStr="en_US";//english
        			break;
        		}

    			// The new locale is saved first; the relaunched page reads it in init through
    			// Utils.getSaveLocale.
    			Utils.setSaveLocale(activity,localeStr);//設定語系
    			menuDialog.dismiss();//刪除dialog
    			//重開頁面
    			Intent intent=new Intent(MainSetting.this,MainSetting.class);
    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			// CLEAR_TOP relaunch; the new instance applies the saved locale when it resumes.
    			startActivity(intent);
    			finish();
    			overridePendingTransition(0, 0);
			}
		});
		
		//取消鍵監聽器
		textView[1].setOnClickListener(new View.OnClickListener()
		{
			// Cancel only closes the dialog and saves nothing.
			public void onClick(View v)
			{
				menuDialog.dismiss();			
			}		
		});      
	}
}
