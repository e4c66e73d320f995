/*
 * Hosts the main tabbed screen. onCreate loads the saved login state, current tab, invoice number
 * and member type from the default preferences, and rebuilds UserSingleton from the saved
 * credentials when the state is "2". It then sizes the top bar, content area and five bottom icons
 * in style, picks their images in bottomUiLoad, and finally chooses the page placed in the content
 * area from pageType and member type. Login sets loginOrNot both on this class and in preferences
 * before starting it.
 */
package com.NorlaRix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.NorlaRix.view.DefaultAdvModel;
import com.NorlaRix.view.allPurchase.AllPurchaseItems;
import com.NorlaRix.view.notified.ECUser;
import com.NorlaRix.view.notified.Notified;
import com.NorlaRix.view.preference.Setting;
import com.NorlaRix.view.reservation.MyAppointment;
import com.NorlaRix.xml.handler.IndustryHandler;
import com.NorlaRix.xml.model.User;
import com.NorlaRix.xml.singleton.UpdateSingleton;
import com.NorlaRix.xml.singleton.UserSingleton;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.melmemex.solmeno.module.C_display;
import com.solmeno.R;
import com.solmeno.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Main extends DefaultAdvModel {
	private static final Logger logger = LoggerFactory.getLogger();
	/**
	 * "2" means logged in and "1" logged out; onCreate reloads it from preferences with "1" as the
	 * default.
	 */
	public static String loginOrNot = "";	//登入狀態
	/**
	 * Tab code: "1" notified, "2" all purchase, "3" my appointment, "4" setting; it defaults to
	 * "2" when nothing is stored.
	 */
	public static String pageType = "";		//目前頁面
	public static String invNum;
	public static String loginUserName;
	private SharedPreferences share;
	/**
	 * Read from preferences with a default of 0; type 4 swaps tabs 1 and 4 to ECUser.
	 */
	public int memberType;
	//------------------版面設定----------------------------
	private LinearLayout titleLinLay;			//上方工具列
	private LinearLayout content_layout;		//顯示內容
	private LinearLayout bottomLinLay;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_entry);
		//產業預初始化  此method勿刪
		IndustryHandler.setIndustries(this);
		//設定Microlog
		PropertyConfigurator.getConfigurator(this).configure();
		//取得外部參數儲存設定檔
		share = PreferenceManager.getDefaultSharedPreferences(this);
		//取得已儲存的會員狀態
		loginOrNot = share.getString("loginOrNot", "1");
		//點選的頁面
		pageType = share.getString("pageType", "2");
		invNum = share.getString("InvNum", "");
		//會員類型
		memberType = share.getInt("memberType", 0);
		
		String PushToken=Settings.Secure.getString(getContentResolver(),  Settings.Secure.ANDROID_ID);
		// Utils.getDeviceId() is called only when ANDROID_ID comes back null or empty.
		if(PushToken == null || "".equals(PushToken)){
			//取得裝置註冊號碼
			Utils.getDeviceId();
		}
		/***********儲放登入者資料************/ 
		//判別登入狀態1登出2登入
		if(loginOrNot.equals("2"))
		{//登入
			// These are the credentials Login's confirm button saved; here UserSingleton is
			// rebuilt from them on the UI thread.
			loginUserName = share.getString("login_username", "");
			String loginPassword = share.getString("login_password", "");
			
			//讀入要的account(使用者帳號)和password(使用者密碼)
			UserSingleton.initInstance(this, loginUserName, loginPassword );
			
			//判別上次儲存的日期並且更新日期為最新日期
			String sysLastDate = share.getString("setting_last_date_key", "");
			// Same date rule as Login.determineUserStatus: an existing date is renewed through
			// UpdateSingleton, and a missing one is set to today.
			if(sysLastDate != null && sysLastDate.trim().length() != 0 ){
				SharedPreferences.Editor spe;
				spe = share.edit().putString("setting_last_date_key", UpdateSingleton.renewInstance());
				spe.commit();
			}else{
				Calendar nowCal = Calendar.getInstance();
				// The month is zero-based, hence the +1, and no part is padded.
				sysLastDate = nowCal.get(Calendar.YEAR)+"/"+(nowCal.get(Calendar.MONTH)+1)+"/"+nowCal.get(Calendar.DATE);
				SharedPreferences.Editor spe;
				spe = share.edit().putString("setting_last_date_key", sysLastDate);
				spe.commit();
			}
		}
		
		//設定初始化
		//上方title(文字)
		topSubject = (TextView) findViewById(R.id.top_subject);

		//下方button(圖示)
		notified_img = (ImageView) findViewById(R.id.ic_notified);
		all_purchase_img = (ImageView) findViewById(R.id.ic_all_purchase);
		my_appointment_img = (ImageView) findViewById(R.id.ic_my_appointment);
		setting_img = (ImageView) findViewById(R.id.ic_setting);
		
			//內容顯示畫面
		content_layout = (LinearLayout)findViewById(R.id.content_layout);
			//上方工具列
	    titleLinLay = (LinearLayout)findViewById(R.id.titleLinLay);
	    
			//下方工具列
		bottomLinLay = (LinearLayout)findViewById(R.id.bottomLinLay);
		home_img = (ImageView)findViewById(R.id.ic_home);
		
     	// style must run after every view above is found, since it sets layout params on all of
     	// them; bottomUiLoad likewise needs the five icons.
     	style();
		
		bottomUiLoad();
		
		try {
				User user = null;
				user = UserSingleton.getInstance();
				// A missing user always lands on the all-purchase page whatever the tab, and
				// resets the saved state to "1"; pageType values outside "1" to "4" choose no page
				// at all.
				if(user == null || pageType.equals("2"))
				{
					// A null user stores "1"; otherwise the current state is written back
					// unchanged.
					SharedPreferences.Editor log = share.edit().putString("loginOrNot", user == null ? "1" : loginOrNot);
			    	log.commit();
			    	
					//設定名稱為看板
					topSubject.setText(R.string.all_purchase);
					//頁面導向看板
					chooseActivity(new Intent(this, AllPurchaseItems.class));
					//變換旗標
					onloadButton("2");
				}
				else if(pageType.equals("1"))
				{
					//設定名稱為通知對象
					topSubject.setText(R.string.notified);
					//頁面導向通知對象
					if(memberType == 4){
						// Member type 4 gets ECUser instead of Notified here and instead of
						// Setting on tab 4.
						chooseActivity(new Intent(this, ECUser.class));
					}else{
						chooseActivity(new Intent(this, Notified.class));
					}
					//變換旗標
					onloadButton("1");
					
				}
				else if(pageType.equals("3"))
				{
						//設定名稱為我的預約
						topSubject.setText(R.string.my_appointment);
						//頁面導向我的預約
						chooseActivity(new	Intent(this, MyAppointment.class));
						//變換旗標
						onloadButton("3");
				}
				else if(pageType.equals("4"))
				{
					//設定名稱為設定
					topSubject.setText(R.string.setting);
					//頁面導向設定
					if(memberType == 4){
						chooseActivity(new Intent(this, ECUser.class));
					}else{
						chooseActivity(new Intent(this, Setting.class));
					}
					//變換旗標
					onloadButton("4");
				}
					
				
		} catch (Exception e) {
			// A failure is only logged with a timestamp; the screen keeps whatever was set up
			// before the exception.
			Calendar calendar = Calendar.getInstance();
			Date tempDate = calendar.getTime();
			DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			String Date = df.format(tempDate);
			logger.debug(Date+"[Error!] [MainEntry]", e);
		}
	}
	
	/**
	 * Portrait and landscape use separate icon selectors, while every icon shares the same
	 * background selector.
	 */
	private void bottomUiLoad(){
		if(C_display.isOrientationPortrait(this)){
			home_img.setImageResource(R.drawable.selector_home);
			notified_img.setImageResource(R.drawable.selector_notified);
			all_purchase_img.setImageResource(R.drawable.selector_all_purchase);
			my_appointment_img.setImageResource(R.drawable.selector_my_appointment);
			setting_img.setImageResource(R.drawable.selector_setting);
		}else{
			home_img.setImageResource(R.drawable.selector_home_land);
			notified_img.setImageResource(R.drawable.selector_notified_land);
			all_purchase_img.setImageResource(R.drawable.selector_all_purchase_land);
			my_appointment_img.setImageResource(R.drawable.selector_my_appointment_land);
			setting_img.setImageResource(R.drawable.selector_setting_land);
		}
		home_img.setBackgroundResource(R.drawable.selector_background);
		notified_img.setBackgroundResource(R.drawable.selector_background);
		all_purchase_img.setBackgroundResource(R.drawable.selector_background);
		my_appointment_img.setBackgroundResource(R.drawable.selector_background);
		setting_img.setBackgroundResource(R.drawable.selector_background);
	}
	
	/**********************UI寬高***********************/  
	private Display display;
	/**
	 * Filled in style and used to convert dp sizes to pixels through density.
	 */
	private DisplayMetrics dm;//顯示螢幕尺寸
	public void style()
	{
		//初始化取得手機螢幕尺寸
		display = getWindowManager().getDefaultDisplay(); 
		dm = new DisplayMetrics();
      	getWindowManager().getDefaultDisplay().getMetrics(dm);//取得螢幕尺寸
      	//下方icon縮放規則
		notified_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		all_purchase_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		my_appointment_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setting_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		home_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		//不同螢幕尺寸規則
		LinearLayout.LayoutParams linLayPar;
		// The bars span the full display width in pixels.
		int itemWi = display.getWidth();
		int itemHe;
		LinearLayout.LayoutParams bottomLinLayPar;
		// When C_display.isBigScreen(this, 479) is true, content_layout gets height 0 with weight
		// 12, so its height comes from its weight share in the parent; the bars are 61.5 dp, e.g.
		// 123 px at density 2.0.
		if(C_display.isBigScreen(this, 479)){//寬螢幕
			linLayPar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
			linLayPar.weight = 12;
			content_layout.setLayoutParams(linLayPar);
			itemHe = (int) (61.5f* dm.density);
			bottomLinLayPar = new LinearLayout.LayoutParams(itemWi,itemHe);
		}else if(C_display.isOrientationPortrait(this)){//直向螢幕
			itemHe = (int) (61.5f* dm.density);
			bottomLinLayPar = new LinearLayout.LayoutParams(itemWi,itemHe);
		}else{
			// Landscape on other screens uses 46.125 dp, three quarters of 61.5; at density 2.0
			// that is 92.25, cut to 92 px by the int cast.
			itemHe = (int) (46.125f * dm.density);
			bottomLinLayPar = new LinearLayout.LayoutParams(itemWi,itemHe);
		}
		itemWi = display.getWidth();
		// The title bar gets the same height as the bottom bar chosen above.
		linLayPar = new LinearLayout.LayoutParams(itemWi,itemHe);
		titleLinLay.setLayoutParams(linLayPar);
		bottomLinLay.setLayoutParams(bottomLinLayPar);
		
		// The five icons share the width equally by integer division: a 722 px display gives 144
		// px each and leaves 2 px unused.
		itemWi = display.getWidth()/5;
		linLayPar = new LinearLayout.LayoutParams(itemWi, LinearLayout.LayoutParams.WRAP_CONTENT);
		notified_img.setLayoutParams(linLayPar);
		all_purchase_img.setLayoutParams(linLayPar);
    	my_appointment_img.setLayoutParams(linLayPar);
    	setting_img.setLayoutParams(linLayPar);
    	home_img.setLayoutParams(linLayPar);
	}
}
