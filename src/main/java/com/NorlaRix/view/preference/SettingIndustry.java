/*
 * Lets the user pick industries on a screen of checkboxes and reports the choice back to the
 * caller. init looks up 43 checkboxes by key, hooks up the click listener and counts the checked
 * ones into the static chk. A click hands the activity to IndustryHandler.setIndustries, raises
 * the "setting_update_industry" flag in the default preferences, recounts, and sets an OK result
 * whose "item" extra is the count as a string. Back returns the same result and finishes.
 */
package com.NorlaRix.view.preference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

import com.NorlaRix.xml.handler.IndustryHandler;
import com.solmeno.R;

public class SettingIndustry extends PreferenceActivity implements Preference.OnPreferenceClickListener,Preference.OnPreferenceChangeListener {
	  /**
	   * Number of preferences on preferenceScr; it sizes the array and bounds the counting loop in
	   * init.
	   */
	  private int Count;
	  private PreferenceScreen preferenceScr;
	  /**
	   * Static, so the count is shared by every instance and outlives this activity; init resets
	   * it to 0 before counting.
	   */
	  public static int  chk;
	   CheckBoxPreference[] industryPrefs ;
	   @Override
	   public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setTitle("sadfdsa");
	      addPreferencesFromResource(R.xml.preference_industry); 
	      // init depends on this screen key existing in preference_industry.
	      preferenceScr =  (PreferenceScreen) findPreference("preferenceScr");
	      init();
	   }

	
	   private void init(){
		   Count = preferenceScr.getPreferenceCount();
		   
		   // The array has Count slots while the lines below fill slots 0 to 42 by key, so the
		   // screen must hold exactly these 43 checkboxes for the loop to find each slot filled.
		   CheckBoxPreference[] industryPrefs = new CheckBoxPreference[Count];
		      industryPrefs[0] = (CheckBoxPreference) findPreference("setting_industry_01_key");
		      industryPrefs[1] = (CheckBoxPreference) findPreference("setting_industry_02_key");
		      industryPrefs[2] = (CheckBoxPreference) findPreference("setting_industry_03_key");
		      industryPrefs[3] = (CheckBoxPreference) findPreference("setting_industry_04_key");
		      industryPrefs[4] = (CheckBoxPreference) findPreference("setting_industry_05_key");
		      industryPrefs[5] = (CheckBoxPreference) findPreference("setting_industry_06_key");
		      industryPrefs[6] = (CheckBoxPreference) findPreference("setting_industry_07_key");
		      industryPrefs[7] = (CheckBoxPreference) findPreference("setting_industry_08_key");
		      industryPrefs[8] = (CheckBoxPreference) findPreference("setting_industry_09_key");
		      industryPrefs[9] = (CheckBoxPreference) findPreference("setting_industry_10_key");
		      industryPrefs[10] = (CheckBoxPreference) findPreference("setting_industry_11_key");
		      industryPrefs[11] = (CheckBoxPreference) findPreference("setting_industry_12_key");
		      industryPrefs[12] = (CheckBoxPreference) findPreference("setting_industry_13_key");
		      industryPrefs[13] = (CheckBoxPreference) findPreference("setting_industry_14_key");
		      industryPrefs[14] = (CheckBoxPreference) findPreference("setting_industry_15_key");
		      industryPrefs[15] = (CheckBoxPreference) findPreference("setting_industry_16_key");
		      industryPrefs[16] = (CheckBoxPreference) findPreference("setting_industry_17_key");
		      industryPrefs[17] = (CheckBoxPreference) findPreference("setting_industry_18_key");
		      industryPrefs[18] = (CheckBoxPreference) findPreference("setting_industry_19_key");
		      industryPrefs[19] = (CheckBoxPreference) findPreference("setting_industry_20_key");
		      industryPrefs[20] = (CheckBoxPreference) findPreference("setting_industry_21_key");
		      industryPrefs[21] = (CheckBoxPreference) findPreference("setting_industry_22_key");
		      industryPrefs[22] = (CheckBoxPreference) findPreference("setting_industry_23_key");
		      industryPrefs[23] = (CheckBoxPreference) findPreference("setting_industry_24_key");
		      industryPrefs[24] = (CheckBoxPreference) findPreference("setting_industry_25_key");
		      industryPrefs[25] = (CheckBoxPreference) findPreference("setting_industry_26_key");
		      industryPrefs[26] = (CheckBoxPreference) findPreference("setting_industry_27_key");
		      industryPrefs[27] = (CheckBoxPreference) findPreference("setting_industry_28_key");
		      industryPrefs[28] = (CheckBoxPreference) findPreference("setting_industry_29_key");
		      industryPrefs[29] = (CheckBoxPreference) findPreference("setting_industry_30_key");
		      industryPrefs[30] = (CheckBoxPreference) findPreference("setting_industry_31_key");
		      industryPrefs[31] = (CheckBoxPreference) findPreference("setting_industry_32_key");
		      industryPrefs[32] = (CheckBoxPreference) findPreference("setting_industry_33_key");
		      industryPrefs[33] = (CheckBoxPreference) findPreference("setting_industry_34_key");
		      industryPrefs[34] = (CheckBoxPreference) findPreference("setting_industry_35_key");
		      industryPrefs[35] = (CheckBoxPreference) findPreference("setting_industry_36_key");
		      industryPrefs[36] = (CheckBoxPreference) findPreference("setting_industry_37_key");
		      industryPrefs[37] = (CheckBoxPreference) findPreference("setting_industry_38_key");
		      industryPrefs[38] = (CheckBoxPreference) findPreference("setting_industry_39_key");
		      industryPrefs[39] = (CheckBoxPreference) findPreference("setting_industry_40_key");
		      industryPrefs[40] = (CheckBoxPreference) findPreference("setting_industry_41_key");
		      industryPrefs[41] = (CheckBoxPreference) findPreference("setting_industry_42_key");
		      industryPrefs[42] = (CheckBoxPreference) findPreference("setting_industry_43_key");
		      
		      // Counting restarts at 0 on each init, so chk is the number of boxes checked right
		      // now, not a running total; three checked boxes give chk 3.
		      chk=0;
		      for (int j = 0; j < Count; j++){
		         // Re-running init on each click only registers the same listener again.
		         industryPrefs[j].setOnPreferenceClickListener(this);
		         if (industryPrefs[j].isChecked())
		         { 
		        	 chk++;
		         } 
		      }
	   }
	   /**
	    * Runs after the framework has toggled the tapped checkbox, so the recount in init includes
	    * this tap: with three boxes checked, checking a fourth returns "item" = "4".
	    */
	   public boolean onPreferenceClick(Preference preference)
	   {
		  IndustryHandler.setIndustries(this);
		 
		  SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(this);
		  String updateIndustry = share.getString("setting_update_industry", "");
					
		  // Raises the flag only when it is missing, empty or "false"; Setting.onActivityResult
		  // reads it, resets it to "false" and then uploads the industries.
		  if (updateIndustry == null || updateIndustry.length() == 0 || updateIndustry.equals("false")){
			  SharedPreferences.Editor spe = share.edit().putString("setting_update_industry", "true");
			  spe.commit();
		  }	
		  
		  init();
		  
		  Intent intent = new Intent();
		  
		  
		  Bundle bundle=new Bundle(); //建立bundle物件
		  
		  bundle.putString("item", chk+""); //將計數點存入bundle
		  intent.putExtras(bundle); //將bundle存入intent
		  // The result is set on each tap, so it is already in place however the activity later
		  // finishes.
		  setResult(RESULT_OK,intent); // 使用RESULT_OK回傳
		  return true;
	   }

	   /**
	    * Accepts every change by returning true.
	    */
	   public boolean onPreferenceChange(Preference preference, Object newValue)
	   {
	      return true;
	   }
	
	   
		/**
		 * Back returns the same "item" count a click does and finishes; other keys go to the
		 * default handling and its return value is passed on.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) { // 當 "Back" 鍵被按下時
			boolean check;
			
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			  
			  Intent intent = new Intent();
			  
			  Bundle bundle=new Bundle(); //建立bundle物件
			  
			  bundle.putString("item", chk+""); //將計數點存入bundle
			  intent.putExtras(bundle); //將bundle存入intent
			  setResult(RESULT_OK,intent); // 使用RESULT_OK回傳
			  finish();
			  
			  check = true; // 回傳真值代表完成行為
			} else { // 其他按鍵交給預設處理
				check = super.onKeyDown(keyCode, event);
			}
			return check; // 回傳Boolean值來判斷是否執行完成
		}

}
