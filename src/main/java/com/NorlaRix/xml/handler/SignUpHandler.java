/*
 * Reads sign-up form values saved in the app's default shared preferences and packs them into a
 * SignUp object. Missing text keys come back as empty strings and missing flags as false, and the
 * nine business-type flags are folded into one comma-separated code string.
 */
package com.NorlaRix.xml.handler;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.NorlaRix.xml.model.SignUp;

public class SignUpHandler {
	/**
	 * The Activity is used only as the Context for the default preferences; nothing is written
	 * back.
	 */
	public static SignUp getSignUp(Activity activity) {
		
		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(activity);
		String name = share.getString("setting_sign_up_name_key", "");
		String enName = share.getString("setting_sign_up_en_name_key", "");
		String email1 = share.getString("setting_sign_up_email1_key", "");
		String email2 = share.getString("setting_sign_up_email2_key", "");
		String phone = share.getString("setting_sign_up_phone_key", "");
		String fax = share.getString("setting_sign_up_fax_key", "");
		String mobile = share.getString("setting_sign_up_mobile_key", "");
		// These nine flags are not stored on the result directly; each one only adds its code to
		// type below.
		boolean manufacturer = share.getBoolean("setting_sign_up_manufacturer_key", false);
		boolean exporter = share.getBoolean("setting_sign_up_exporter_key", false);
		boolean importer = share.getBoolean("setting_sign_up_importer_key", false);
		boolean agent = share.getBoolean("setting_sign_up_agent_key", false);
		boolean retailer = share.getBoolean("setting_sign_up_retailer_key", false);
		boolean wholesaler = share.getBoolean("setting_sign_up_wholesaler_key", false);
		boolean oem = share.getBoolean("setting_sign_up_oem_key", false);
		boolean odm = share.getBoolean("setting_sign_up_odm_key", false);
		boolean trader = share.getBoolean("setting_sign_up_trader_key", false);
		
		// Each set flag appends its code, 0 to 8, in fixed order, with a comma before every code
		// but the first: exporter, oem and trader set give "1,6,8", and no flags give an empty
		// string.
		String type="";
		// type holds only digits and commas, so this length test just asks whether a code has been
		// added yet.
		if (manufacturer)
			if (type.trim().length() == 0)
				type += "0";
			else
				type += ",0";
		if (exporter)
			if (type.trim().length() == 0)
				type += "1";
			else
				type += ",1";
		if (importer)
			if (type.trim().length() == 0)
				type += "2";
			else
				type += ",2";
		if (agent)
			if (type.trim().length() == 0)
				type += "3";
			else
				type += ",3";
		if (retailer)
			if (type.trim().length() == 0)
				type += "4";
			else
				type += ",4";
		if (wholesaler)
			if (type.trim().length() == 0)
				type += "5";
			else
				type += ",5";
		if (oem)
			if (type.trim().length() == 0)
				type += "6";
			else
				type += ",6";
		if (odm)
			if (type.trim().length() == 0)
				type += "7";
			else
				type += ",7";
		if (trader)
			if (type.trim().length() == 0)
				type += "8";
			else
				type += ",8";
		// These reads are independent of the flag handling above, so their place in the method
		// does not change the result.
		String auth = share.getString("setting_sign_up_auth_key", "");
		String product = share.getString("setting_sign_up_product_key", "");
		String enProduct = share.getString("setting_sign_up_en_product_key", "");
		String lastTurnover = share.getString("setting_sign_up_last_turnover_key", "");
		String empNum = share.getString("setting_sign_up_emp_num_key", "");
		String marketArea = share.getString("setting_sign_up_market_area_key", "");
		// Every field is set from the locals read above; a key absent from preferences leaves its
		// field as an empty string.
		SignUp signUp = new SignUp();
		signUp.setName(name);
		signUp.setEnName(enName);
		signUp.setEmail1(email1);
		signUp.setEmail2(email2);
		signUp.setPhone(phone);
		signUp.setFax(fax);
		signUp.setMobile(mobile);
		signUp.setType(type);
		signUp.setAuth(auth);
		signUp.setProduct(product);
		signUp.setEnProduct(enProduct);
		signUp.setLastTurnover(lastTurnover);
		signUp.setEmpNum(empNum);
		signUp.setMarketArea(marketArea);
		return signUp;
	}
}
