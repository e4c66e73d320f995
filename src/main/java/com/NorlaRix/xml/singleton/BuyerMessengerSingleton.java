/*
 * Caches one BuyerMessenger fetched through XMLParsingHandler in a static field shared by the
 * whole process. initInstance fetches only when nothing usable is cached, renewInstance always
 * refetches, and destroyInstance clears the cache. Lookups scan the cached message list and return
 * null or an empty list when the cache is missing. Every failure is logged and swallowed, so
 * callers never see an exception.
 */
package com.NorlaRix.xml.singleton;

import android.util.Log;

import com.NorlaRix.Login;
import com.NorlaRix.Main;
import com.NorlaRix.view.allPurchase.LoginAndGoRegister;
import com.NorlaRix.xml.XMLParsingHandler;
import com.NorlaRix.xml.handler.IndustryHandler;
import com.NorlaRix.xml.model.BuyerMessenger;
import com.NorlaRix.xml.model.Message;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BuyerMessengerSingleton {

	/**
	 * Null until a fetch succeeds; a failed fetch leaves the previous value in place.
	 */
	private static BuyerMessenger instance = null;

	private BuyerMessengerSingleton() {
	}

	public static void destroyInstance() {
		try {
			if (instance != null)
				instance = null;
		} catch (Exception err) {
			Log.e("BuyerMessengerSingleton destroyInstance err1:", err.toString());
		}
	}

	/**
	 * A cached instance whose message list is null or empty counts as missing, so an empty reply
	 * is fetched again on the next call.
	 */
	public static void initInstance(String lastDate, String notifyDays) {
		try {
			if (instance == null || instance.getMessages() == null || instance.getMessages().size() == 0) {
				renewInstance(lastDate, notifyDays);
			}
		} catch (Exception err) {
			Log.e("BuyerMessengerSingleton initInstance err2:", err.toString());
		}
	}

	/**
	 * Moves lastDate (format yyyy/MM/dd) back by notifyDays days and sends that earlier date to
	 * the server: a notifyDays of "7" sends the date seven days before lastDate, and Calendar
	 * handles month and year boundaries. An unparsable date or a non-numeric day count throws
	 * before the fetch, so the old instance stays.
	 */
	public static void renewInstance(String lastDate, String notifyDays) {
		try {
			String account = Main.loginUserName;
			String invnum = Main.invNum;
			String taitraCode = IndustryHandler.getIndustriesToString();
			DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
			Date lastDate1 = df.parse(lastDate);
			int notify = Integer.parseInt(notifyDays);
			Calendar cal = Calendar.getInstance();
			cal.setTime(lastDate1);
			cal.add(Calendar.DATE, -notify);
			String s = df.format(cal.getTime());
			// Uses the device ID from Login and falls back to the one from LoginAndGoRegister when
			// the first is null or empty.
			String PushToken = Login.getDeviceId_2();
			if(PushToken==null || "".equals(PushToken)){
				PushToken = LoginAndGoRegister.getDeviceId_2();
			}
			System.out.println("account:" + account);
			System.out.println("invnum:" + invnum);
			instance = XMLParsingHandler.getBuyerMessenger(account, invnum, s,  taitraCode, PushToken);
		} catch (Exception err) {
			Log.e("BuyerMessengerSingleton renewInstance err3:", err.toString());
		}
	}

	public static BuyerMessenger getInstance() {
		return instance;
	}

	/**
	 * Linear search by id; returns null when no message matches or when no instance is loaded,
	 * since the resulting exception is caught.
	 */
	public static Message getMessage(String id) {
		Message message = null;
		try {
			for (int i = 0; i < instance.getMessages().size(); i++) {
				if (instance.getMessages().get(i).getId().equals(id)) {
					message = instance.getMessages().get(i);
					break;
				}
			}
		} catch (Exception err) {
			Log.e("getMessage err:", err.toString());
		}
		return message;
	}

	/**
	 * The two bounds test different fields: the publication date must be at or after startDate,
	 * and the message's start date at or before endDate. Returns an empty list when nothing is
	 * cached.
	 */
	public static List<Message> findByPeriodDate(Date startDate,
			Date endDate) {
		List<Message> msgs = new ArrayList<Message>();
		try {
			for (int i = 0; i < instance.getMessages().size(); i++) {
				Message result = instance.getMessages().get(i);
				if (result.getPublicDate().getTime() >= startDate.getTime()
						&& result.getStartDate().getTime() <= endDate
								.getTime())
					msgs.add(result);
			}
		} catch (Exception err) {
			Log.e("Message.findByPeriodDate", err.toString());
		}
		return msgs;
	}
}
