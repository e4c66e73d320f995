/*
 * Shows the sign-up profile as 13 text fields inflated from preference_sign_up, each displaying
 * its saved text as its summary. init resolves every key from string resources, looks up the
 * matching EditTextPreference, copies any non-empty stored text into the summary and registers
 * this activity for change events. Each later edit passes through onPreferenceChange, which
 * updates the summary before the framework saves the text.
 */
package com.NorlaRix.view.preference;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.solmeno.R;

public class SettingSignUp extends PreferenceActivity implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

	/**
	 * Keys come from string resources in init and must match keys in preference_sign_up; a key
	 * with no preference there makes the summary check that follows its lookup throw.
	 */
	String signUpNameKey;
	String signUpEnNameKey;
	String signUpEmail1Key;
	String signUpEmail2Key;
	String signUpPhoneKey;
	String signUpFaxKey; 
	String signUpMobileKey;
	String signUpAuthKey; 
	String signUpProductKey; 
	String signUpEnProductKey; 
	String signUpLastTurnoverKey; 
	String signUpEmpNumKey; 
	String signUpMarketAreaKey;


	/**
	 * Set by init; each key must name an EditTextPreference in the XML, or the cast in init fails.
	 */
	EditTextPreference signUpName;
	EditTextPreference signUpEnName;
	EditTextPreference signUpEmail1;
	EditTextPreference signUpEmail2;
	EditTextPreference signUpPhone;
	EditTextPreference signUpFax; 
	EditTextPreference signUpMobile;
	EditTextPreference signUpAuth; 
	EditTextPreference signUpProduct; 
	EditTextPreference signUpEnProduct; 
	EditTextPreference signUpLastTurnover; 
	EditTextPreference signUpEmpNum; 
	EditTextPreference signUpMarketArea;
    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init must follow this call, since findPreference finds preferences only after the XML is
		// inflated.
		addPreferencesFromResource(R.xml.preference_sign_up);

		init();
	}

	private void init() {
		signUpNameKey = this.getResources().getString(R.string.setting_sign_up_name_key);
		signUpName = (EditTextPreference) findPreference(signUpNameKey);		
		// A null or empty stored text leaves whatever summary the XML defines, so an unset field
		// is not shown as blank.
		if (signUpName.getText() != null && !signUpName.getText().equals("") && signUpName.getText().length() > 0){
			signUpName.setSummary(signUpName.getText());
		}

		signUpEnNameKey = this.getResources().getString(R.string.setting_sign_up_en_name_key);
		signUpEnName = (EditTextPreference) findPreference(signUpEnNameKey);		
		if (signUpEnName.getText() != null && !signUpEnName.getText().equals("") && signUpEnName.getText().length() > 0){
			signUpEnName.setSummary(signUpEnName.getText());
		}

		// The same lookup-and-summary step repeats for each field below; only the key and field
		// change.
		signUpEmail1Key = this.getResources().getString(R.string.setting_sign_up_email1_key);
		signUpEmail1 = (EditTextPreference) findPreference(signUpEmail1Key);
		if (signUpEmail1.getText() != null && !signUpEmail1.getText().equals("") && signUpEmail1.getText().length() > 0){
			signUpEmail1.setSummary(signUpEmail1.getText());
		}

		signUpEmail2Key = this.getResources().getString(R.string.setting_sign_up_email2_key);
		signUpEmail2 = (EditTextPreference) findPreference(signUpEmail2Key);
		if (signUpEmail2.getText() != null && !signUpEmail2.getText().equals("") && signUpEmail2.getText().length() > 0){
			signUpEmail2.setSummary(signUpEmail2.getText());
		}
		
		signUpPhoneKey = this.getResources().getString(R.string.setting_sign_up_phone_key);
		signUpPhone = (EditTextPreference) findPreference(signUpPhoneKey);
		if (signUpPhone.getText() != null && !signUpPhone.getText().equals("") && signUpPhone.getText().length() > 0){
			signUpPhone.setSummary(signUpPhone.getText());
		}
		
		signUpFaxKey = this.getResources().getString(R.string.setting_sign_up_fax_key);
		signUpFax = (EditTextPreference) findPreference(signUpFaxKey);
		if (signUpFax.getText() != null && !signUpFax.getText().equals("") && signUpFax.getText().length() > 0){
			signUpFax.setSummary(signUpFax.getText());
		}
		
		signUpMobileKey = this.getResources().getString(R.string.setting_sign_up_mobile_key);
		signUpMobile = (EditTextPreference) findPreference(signUpMobileKey);
		if (signUpMobile.getText() != null && !signUpMobile.getText().equals("") && signUpMobile.getText().length() > 0){
			signUpMobile.setSummary(signUpMobile.getText());
		}
		
		signUpAuthKey = this.getResources().getString(R.string.setting_sign_up_auth_key);
		signUpAuth = (EditTextPreference) findPreference(signUpAuthKey);
		if (signUpAuth.getText() != null && !signUpAuth.getText().equals("") && signUpAuth.getText().length() > 0){
			signUpAuth.setSummary(signUpAuth.getText());
		}
		
		
		signUpProductKey = this.getResources().getString(R.string.setting_sign_up_product_key);
		signUpProduct = (EditTextPreference) findPreference(signUpProductKey);
		if (signUpProduct.getText() != null && !signUpProduct.getText().equals("") && signUpProduct.getText().length() > 0){
			signUpProduct.setSummary(signUpProduct.getText());
					
		}
		
		signUpEnProductKey = this.getResources().getString(R.string.setting_sign_up_en_product_key);
		signUpEnProduct = (EditTextPreference) findPreference(signUpEnProductKey);
		if (signUpEnProduct.getText() != null && !signUpEnProduct.getText().equals("") && signUpEnProduct.getText().length() > 0){
			signUpEnProduct.setSummary(signUpEnProduct.getText());
		}
		
		signUpLastTurnoverKey = this.getResources().getString(R.string.setting_sign_up_last_turnover_key);
		signUpLastTurnover = (EditTextPreference) findPreference(signUpLastTurnoverKey);
		if (signUpLastTurnover.getText() != null && !signUpLastTurnover.getText().equals("") && signUpLastTurnover.getText().length() > 0){
			signUpLastTurnover.setSummary(signUpLastTurnover.getText());
					
		}
		
		signUpEmpNumKey = this.getResources().getString(R.string.setting_sign_up_emp_num_key);
		signUpEmpNum = (EditTextPreference) findPreference(signUpEmpNumKey);
		if (signUpEmpNum.getText() != null && !signUpEmpNum.getText().equals("") && signUpEmpNum.getText().length() > 0){
			signUpEmpNum.setSummary(signUpEmpNum.getText());
					
		}
		
		// Last field; after it every preference has its key and summary, so the listeners below
		// can be attached.
		signUpMarketAreaKey = this.getResources().getString(R.string.setting_sign_up_market_area_key);
		signUpMarketArea = (EditTextPreference) findPreference(signUpMarketAreaKey);
		if (signUpMarketArea.getText() != null && !signUpMarketArea.getText().equals("") && signUpMarketArea.getText().length() > 0){
			signUpMarketArea.setSummary(signUpMarketArea.getText());
					
		}
		

		
		// Listeners are attached after the summaries are set, and setSummary raises no change
		// events, so loading never runs onPreferenceChange.
		signUpName.setOnPreferenceChangeListener(this);
		signUpEnName.setOnPreferenceChangeListener(this);
		signUpEmail1.setOnPreferenceChangeListener(this);
		signUpEmail2.setOnPreferenceChangeListener(this);
		signUpPhone.setOnPreferenceChangeListener(this);
		signUpFax.setOnPreferenceChangeListener(this);
		signUpMobile.setOnPreferenceChangeListener(this);
		signUpAuth.setOnPreferenceChangeListener(this);
		signUpProduct.setOnPreferenceChangeListener(this);
		signUpEnProduct.setOnPreferenceChangeListener(this);
		signUpLastTurnover.setOnPreferenceChangeListener(this);
		signUpEmpNum.setOnPreferenceChangeListener(this);
		signUpMarketArea.setOnPreferenceChangeListener(this);
		
		
	
		
	}

	/**
	 * Re-runs init, which re-reads every stored text into its summary and attaches the change
	 * listeners again.
	 */
	public boolean onPreferenceClick(Preference preference) {
		

		
		init();
	
		return true;
	}

	/**
	 * Returning true lets the framework save newValue after the summary changes. A value blank
	 * after trimming, such as "  ", shows the setting_no_set string; "abc" shows "abc".
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (newValue.toString() !=null && newValue.toString().trim().length() > 0){
			preference.setSummary(newValue.toString());
		}
		else{			
			// Uses the resource-ID form of setSummary, so the text is taken from the string
			// resources.
			preference.setSummary(R.string.setting_no_set);
		}
		
		return true;
	}
}
