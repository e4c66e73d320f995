/*
 * Static, stateless helpers that check network availability, match codes against the list from
 * IndustryHandler, and test whether a date falls within a day range.
 */
package com.NorlaRix.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.NorlaRix.xml.handler.IndustryHandler;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Utils {
	/**
	 * 檢查目前網路是否連線中
	 * true:有網路
	 * false:沒有網路
	 */
	public static boolean isConnect(Activity activity) {
		boolean isConnect = false;
		ConnectivityManager cwjManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which leaves the result
		// false; otherwise the result is that network's isAvailable.
		if (cwjManager.getActiveNetworkInfo() != null)
			isConnect =  cwjManager.getActiveNetworkInfo().isAvailable();
		return isConnect;
	}	
	
	/**
	 * 檢查TAITRA CODE是否有符合
	 * @return true : 有符合
	 *         false : 沒符合 或 空值
	 */
	public static boolean checkTiatraCode(Activity ac, List<String> taitraCode) {
		boolean isChecked = false;
		List<String> ids = IndustryHandler.getIndustries();
		for(int i = 0 ; i < taitraCode.size(); i++) {
			String taiCode = taitraCode.get(i);
			// Blank codes are skipped, and the first code found in the industry list ends the loop
			// with true; an empty list gives false.
			if(taiCode.trim().length() > 0) {
				if(ids.contains(taiCode)) {
					isChecked = true;
					break;
				}
			}
		}
		return isChecked;
	}		
	
	/**
	 * 檢查目前日期是否在預約日期中
	 * @param nowDate 目前日期
	 * @param startDate 開始日期
	 * @param endDate 結束日期
	 * true : 有預約
	 * false : 沒預約
	 */
	public static boolean checkPeriodDate(Date nowDate, Date startDate, Date endDate) {
		boolean isChecked = false;
		Calendar nowDateCal = Calendar.getInstance();
		nowDateCal.setTime(nowDate);
		// Now is pinned to 01:00:00, the start to 00:00:00 and the end to 23:59:59, so whole days
		// are compared inclusively. Example: with start on the 10th and end on the 12th, any time
		// on the 12th gives 01:00 before 23:59:59, so true. Any time on the 9th gives 9th 01:00,
		// which is not after 10th 00:00, so false.
		nowDateCal.set(Calendar.HOUR_OF_DAY, 1);
		nowDateCal.set(Calendar.MINUTE, 0);
		nowDateCal.set(Calendar.SECOND, 0);
		
		Calendar isCal = Calendar.getInstance();
		isCal.setTime(startDate);
		isCal.set(Calendar.HOUR_OF_DAY, 0);
		isCal.set(Calendar.MINUTE, 0);
		isCal.set(Calendar.SECOND, 0);
		
		Calendar ieCal = Calendar.getInstance();
		ieCal.setTime(endDate);
		ieCal.set(Calendar.HOUR_OF_DAY, 23);
		ieCal.set(Calendar.MINUTE, 59);
		ieCal.set(Calendar.SECOND, 59);

		if(nowDateCal.after(isCal) && nowDateCal.before(ieCal)) {
			isChecked = true;
		}		
		return isChecked;
	}	
}
