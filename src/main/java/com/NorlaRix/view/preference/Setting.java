/*
 * Runs the settings screen: it fills the notified list and three notice checkboxes from the
 * preference XML, and opens the sign-up and industry screens on tap. A notified-list change, when
 * online, is sent through BuyerMessengerSingleton on a background thread, saved with a 天 suffix
 * under "SourcingDayItem" in the "Solmeno" file, and undone if either step throws. On return from
 * SettingIndustry, a "setting_update_industry" flag in the default preferences decides whether the
 * chosen industries are uploaded, also off the UI thread. Each background job shows the shared
 * progress dialog and reports back through a Handler.
 */
package com.NorlaRix.view.preference;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.KeyEvent;

import com.NorlaRix.util.Utils;
import com.NorlaRix.xml.XMLParsingHandler;
import com.NorlaRix.xml.handler.IndustryHandler;
import com.NorlaRix.xml.model.User;
import com.NorlaRix.xml.singleton.BuyerMessengerSingleton;
import com.NorlaRix.xml.singleton.UpdateSingleton;
import com.NorlaRix.xml.singleton.UserSingleton;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.melmemex.solmeno.view.Main;
import com.solmeno.R;

@SuppressLint("CommitPrefEdits")
public class Setting extends PreferenceActivity implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener{

	/** preference key */
	String settingSignUpDataKey;
	String settingIndustryKey;
	String settingNoticeMsgKey;
	String settingSoundMsgKey;
	String settingShockMsgKey;
	String settingNotifiedKey;
	
	/** preference object */
	CheckBoxPreference noticeMsgChk;
	CheckBoxPreference noticeSoundChk;
	CheckBoxPreference noticeShockChk;
	
	ListPreference notifiedList;
	
	private SharedPreferences sp;
	/**
	 * Saved notified value in the form onPreferenceChange stores it, the list value plus 天; empty
	 * when nothing has been saved yet.
	 */
	private String sourcingDay;
	
	private GoogleAnalyticsTracker googleTracker;
	
	ProgressDialog pd;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		googleTracker = GoogleAnalyticsTracker.getInstance(); 
		googleTracker.trackPageView("/sourcing/setting");
						       
		// Inflates the preferences that every findPreference call below needs, so it must come
		// first.
		addPreferencesFromResource(R.xml.preference);
		
		// The reminder period lives in the "Solmeno" file, which is not the default preference
		// file the preference screen writes to.
		sp = getSharedPreferences("Solmeno", MODE_PRIVATE);
		
		sourcingDay = sp.getString("SourcingDayItem", "");
						
		settingSignUpDataKey = this.getResources().getString(R.string.setting_sign_up_data_key);
		settingIndustryKey = this.getResources().getString(R.string.setting_industry_key);
		settingNotifiedKey = this.getResources().getString(R.string.setting_notified_key);
		
		notifiedList = (ListPreference) findPreference(settingNotifiedKey);
		// A saved "7天" gives summary "7天" and list value "7", since the list's values carry no
		// suffix; with nothing saved, the summary shows the entry for the list's current value.
		if(sourcingDay != null && sourcingDay.trim().length() > 0){
			notifiedList.setSummary(sourcingDay);
			notifiedList.setValue(sourcingDay.replace("天", ""));			
		}else{
			notifiedList.setSummary(notifiedList.getEntry());
		}
				
		settingNoticeMsgKey = this.getResources().getString(R.string.setting_notice_msg_key);
		noticeMsgChk = (CheckBoxPreference) findPreference(settingNoticeMsgKey);
		
		settingSoundMsgKey = this.getResources().getString(R.string.setting_notice_sound_key);
		noticeSoundChk = (CheckBoxPreference) findPreference(settingSoundMsgKey);
		
		settingShockMsgKey = this.getResources().getString(R.string.setting_notice_shock_key);
		noticeShockChk = (CheckBoxPreference) findPreference(settingShockMsgKey);
	
		
		notifiedList.setOnPreferenceClickListener(this);
		noticeMsgChk.setOnPreferenceClickListener(this);
		noticeSoundChk.setOnPreferenceClickListener(this);
		noticeShockChk.setOnPreferenceClickListener(this);

		notifiedList.setOnPreferenceChangeListener(this);
		noticeMsgChk.setOnPreferenceChangeListener(this);
		noticeSoundChk.setOnPreferenceChangeListener(this);
		noticeShockChk.setOnPreferenceChangeListener(this);
		
		
	}

	public boolean onPreferenceClick(Preference preference) {

		return true;
	}

	/**
	 * Hands the chosen notified value to the background thread started in onPreferenceChange.
	 */
	Object new_Value;

	/**
	 * Returning true lets the framework store the new value; unknown keys return false and are
	 * rejected. The three checkboxes are only logged, so their new state is stored as chosen.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		
		if(preference.getKey().equals(settingNoticeMsgKey)){
			Log.v("SystemSetting", "checkbox preference is changed");
		}
		else if(preference.getKey().equals(settingSoundMsgKey)){
			Log.v("SystemSetting", "checkbox preference is changed");
		}
		else if(preference.getKey().equals(settingShockMsgKey)){
			Log.v("SystemSetting", "checkbox preference is changed");
		}
		else if(preference.getKey().equals(settingNotifiedKey)){
			if (Utils.isConnect(this)) {
				final ListPreference lp = (ListPreference) preference;
				// The framework applies newValue only after this method returns, so these still
				// hold the old value and summary, which the Handler restores on failure.
				final String oldValue = lp.getValue();
				final CharSequence oldSummary = lp.getSummary();
				lp.setSummary(lp.getEntry());
				Resources res = getResources();
				// strings1 holds list values and strings their entries at the same index: if
				// newValue equals strings1[2], the summary becomes strings[2]; with no match it
				// keeps the entry set just above.
				CharSequence[] strings = res.getTextArray(R.array.array_setting_notified_entries);
				CharSequence[] strings1 = res.getTextArray(R.array.array_setting_notified_values);
				for (int i = 0; i < strings1.length; i++) {
					if (newValue.equals(strings1[i])) {
						preference.setSummary(strings[i]);
						break;
					}
				}
				
				pd = new ProgressDialog(this);
				pd.show();		
				
				new_Value = newValue;
				
				Thread myThread = new Thread(new Runnable() {
					// Built while the Runnable is constructed on the UI thread, so the Handler
					// binds to the main Looper and handleMessage runs where the dialog and
					// preference may be changed.
					Handler myHandler = new Handler(){
						@Override
						public void handleMessage(Message msg) {
							pd.dismiss();
							// A nonzero result means run() caught an exception; restoring the old
							// value undoes the one the framework stored when onPreferenceChange
							// returned true.
							if (msg.what != 0) {
								lp.setValue(oldValue);
								lp.setSummary(oldSummary);
							}
						};
					};
					int result = 0;
					public void run() {
						try {
							// The file is written only after renewInstance returns, so a throwing
							// call leaves "SourcingDayItem" as it was and sets result to 1.
							BuyerMessengerSingleton.renewInstance(UpdateSingleton.getInstance(), new_Value.toString());	
							
							com.melmemex.solmeno.view.Utils.putSharedPreferences(Setting.this, "Solmeno", "SourcingDayItem", new_Value.toString() + "天", false);							
						
						} catch (Exception e) {							
							Log.e("Setting err", e.toString());
							result = 1;
						}
						myHandler.sendEmptyMessage(result); // 執行緒發送訊息    	
					}		
				});
						
				myThread.start();	// 此行執行序才開始動作		
			} else {
				String error = "無連線網路";
				AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
				MyAlertDialog.setTitle("錯誤通知"); // 顯示錯誤訊息
				MyAlertDialog.setMessage(error);
				MyAlertDialog.show();
			}
		}
		else {
			return false;
		}
		
		return true;
	}

	/**
	 * Every tap, including these two, still reaches the superclass call at the end.
	 */
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

		if (preference.getKey().equals(settingSignUpDataKey)) {
			Intent intent = new Intent(this, SettingSignUp.class);
			startActivity(intent);
		} 
		else if (preference.getKey().equals(settingIndustryKey)) {
			if (!Utils.isConnect(this)) {
				String error = "無連線網路";
				AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
				MyAlertDialog.setTitle("錯誤通知"); // 顯示錯誤訊息
				MyAlertDialog.setMessage(error);
				MyAlertDialog.show();	
			} else {
				Intent intent = new Intent(this, SettingIndustry.class);
				startActivityForResult(intent, 0);
			}
		}
		
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	/**
	 * Ignores requestCode, resultCode and data; only the "setting_update_industry" flag, set to
	 * "true" by a checkbox click in SettingIndustry, decides whether to upload.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
					
		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(this);
		String updateIndustry = share.getString("setting_update_industry", "");
				
		if (updateIndustry != null && updateIndustry.equals("true")){
			// The flag is cleared and committed before the upload, so returning again without new
			// clicks does not resend; a failed upload is only logged.
			SharedPreferences.Editor spe = share.edit().putString("setting_update_industry", "false");
			spe.commit();	
			
			pd = new ProgressDialog(this);
			pd.show();				

			Thread myThread = new Thread(new Runnable() {
						
				Handler myHandler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						pd.dismiss();
					};
				};
				public void run() {

					// 此段為執行緒實作此 method，為所要執行動作內容	    
					try {
								
						User user = UserSingleton.getInstance();
						String Account = user.getUserID();
						String Ban = user.getInvnum();
						String TaitraCode = IndustryHandler.getIndustriesToString();
						String PushToken = com.solmeno.utils.Utils.getDeviceId();
						XMLParsingHandler.updateIndustry(Account, Ban, TaitraCode, PushToken);			
					}
					catch (Exception e) {
						
						Log.e("update industry err", e.toString());
					}
					// Sent after success or failure alike, so the dialog is dismissed either way.
					myHandler.sendEmptyMessage(0); // 執行緒發送訊息    	
				}		//run()
			});			//new_Thread()			
										
			myThread.start();	// 此行執行序才開始動作																						
		}			
	}

	/**
	 * Back opens Main, reordered to the front if it is already in the task, and finishes this
	 * screen. true is returned for every key, so other keys are consumed without action.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
											
			Intent intent = new Intent(this, Main.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			System.out.println("Setting");
			finish();
			
		}
		return true;

	}
	
	@Override
	protected void onPause() {
		// Sends queued analytics hits before the screen leaves the foreground.
		GoogleAnalyticsTracker.getInstance().dispatch();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		
		GoogleAnalyticsTracker.getInstance().stopSession();

		super.onDestroy();
	}
}
