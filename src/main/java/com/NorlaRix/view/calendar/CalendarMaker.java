/*
 * Holds a year, month, day and an int color together, built from separate numbers, a Date or a
 * Calendar. All three constructors funnel into init, and the setters overwrite fields without
 * range checks.
 */
package com.NorlaRix.view.calendar;

import java.util.Calendar;
import java.util.Date;

public class CalendarMaker {
	private int Year;
	private int Month;
	private int Day;
	private int Color;
	
	public CalendarMaker(int year, int month, int day, int color) {
		init(year, month, day, color);
	}
	
	public CalendarMaker(Date date, int color) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.MONTH is zero-based, so a March date stores 2 here. The int constructor stores
		// whatever month it is given, so its callers need the same convention.
		init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), color);
	}
	
	public CalendarMaker(Calendar cal, int color) {
		init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), color);
	}
	
	private void init(int year, int month, int day, int color) {
		this.Year = year;
		this.Month = month;
		this.Day = day;
		this.Color = color;
	}

	public int getYear() {
		return Year;
	}

	public void setYear(int year) {
		Year = year;
	}

	public int getMonth() {
		return Month;
	}

	public void setMonth(int month) {
		Month = month;
	}

	public int getDay() {
		return Day;
	}

	public void setDay(int day) {
		Day = day;
	}

	public int getColor() {
		return Color;
	}

	public void setColor(int color) {
		Color = color;
	}
}
