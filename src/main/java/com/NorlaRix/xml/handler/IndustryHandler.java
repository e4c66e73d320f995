package com.NorlaRix.xml.handler;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The industries the user follows, from the 43 checkboxes setting_industry_01_key ..
 * setting_industry_43_key of SettingIndustry (checked by default). The code of industry NN is
 * "NN" ("01" .. "43"), the value the server sends in TaitraCode.
 * No industry checked counts as all of them, as does a list not read yet.
 */
public class IndustryHandler {
	
	private static final int INDUSTRY_COUNT = 43;
	
	/**
	 * All industries until setIndustries has run.
	 */
	private static List<String> industries = allIndustries();
	
	private IndustryHandler(){}
	
	public static void setIndustries(Activity activity) {
		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(activity);
		List<String> codes = new ArrayList<String>();
		for (int i = 1; i <= INDUSTRY_COUNT; i++) {
			String code = code(i);
			// Defaults to true, so a box never saved counts as checked.
			if (share.getBoolean("setting_industry_" + code + "_key", true)) {
				codes.add(code);
			}
		}
		if (codes.size() == 0) {
			codes = allIndustries();
		}
		// The list is replaced rather than edited, so a list taken earlier from getIndustries
		// keeps its old contents.
		industries = codes;
	}
	
	public static List<String> getIndustries() {
		return industries;
	}
	
	/**
	 * The codes as a comma list, e.g. "01,05,12".
	 */
	public static String getIndustriesToString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < industries.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(industries.get(i));
		}
		return sb.toString();
	}
	
	private static List<String> allIndustries() {
		List<String> codes = new ArrayList<String>();
		for (int i = 1; i <= INDUSTRY_COUNT; i++) {
			codes.add(code(i));
		}
		return codes;
	}
	
	private static String code(int i) {
		// Pads to two digits: 5 gives "05", 43 gives "43".
		return (i < 10 ? "0" : "") + i;
	}
}
