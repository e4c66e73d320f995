/*
 * Caches the user's reservation list fetched through XMLParsingHandler in a static field.
 * initInstance and getInstance load lazily using Main.invNum, while renewInstance reloads using
 * the invnum from UserSingleton. findByPeriodDate filters the cached list without loading it.
 * Failures are logged and swallowed.
 */
package com.NorlaRix.xml.singleton;

import android.util.Log;

import com.NorlaRix.Main;
import com.NorlaRix.xml.XMLParsingHandler;
import com.NorlaRix.xml.model.Reservation;
import com.NorlaRix.xml.model.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReservationSingleton {

	private static List<Reservation> instance = null;

	private ReservationSingleton() {
	}

	public static void destroyInstance() {
		try {
			if (instance != null) {
				instance = null;
			}
		} catch (Exception err) {
			Log.e("ReservationSingleton destroyInstance err1:", err.toString());
		}
	}

	/**
	 * Loads only when the list is missing or empty, keyed by Main.invNum.
	 */
	public static void initInstance() {
		try {
			if (instance == null || instance.size() == 0) {
				String invnum = Main.invNum;
				instance = XMLParsingHandler.getReservations(invnum);
			}
		} catch (Exception err) {
			Log.e("ReservationSingleton initInstance err2:", err.toString());
		}
	}

	/**
	 * Keyed by UserSingleton's user rather than Main.invNum; with no user set, the
	 * NullPointerException is caught and the old list stays.
	 */
	public static void renewInstance() {
		try {
			User user = UserSingleton.getInstance();
			instance = XMLParsingHandler.getReservations(user.getInvnum());
		} catch (Exception err) {
			Log.e("ReservationSingleton renewInstance err3:", err.toString());
		}
	}

	/**
	 * Performs the same lazy load as initInstance, so a caller gets a fetched list, or null if the
	 * fetch fails.
	 */
	public static List<Reservation> getInstance() {
		try {
			if (instance == null || instance.size() == 0) {
				String invnum = Main.invNum;
				instance = XMLParsingHandler.getReservations(invnum);
			}
		} catch (Exception err) {
			Log.e("ReservationSingleton initInstance err4:", err.toString());
		}
		return instance;
	}

	/**
	 * Keeps approved reservations (status 1) whose start date lies in the inclusive range
	 * [startDate, endDate]. Returns an empty list if nothing is cached.
	 */
	public static List<Reservation> findByPeriodDate(Date startDate,
			Date endDate) {
		List<Reservation> anserList = new ArrayList<Reservation>();
		try {
			for (int i = 0; i < instance.size(); i++) {
				Reservation res = instance.get(i);
				if (res.getApproveStatus() == 1
						&& res.getStartDate().getTime() >= startDate.getTime()
						&& res.getStartDate().getTime() <= endDate.getTime()) {
					anserList.add(res);
				}
			}
		} catch (Exception err) {
			Log.e("ReservationSingleton initInstance err5:", err.toString());
		}
		return anserList;
	}
}
