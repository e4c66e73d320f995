/*
 * Shows the "my appointments" screen: two tabs that swap what is embedded in the shared content
 * area. The list tab embeds the MyAppointmentList activity's window through a
 * LocalActivityManager. The calendar tab builds a CalendarView on a worker thread and attaches it
 * through a Handler on the UI thread. Both tab handlers and onPause share the inherited progress
 * dialog field pd.
 */
package com.NorlaRix.view.reservation;

import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.NorlaRix.view.DefaultProgressModel;
import com.NorlaRix.view.calendar.CalendarMaker;
import com.NorlaRix.view.calendar.CalendarView;
import com.NorlaRix.view.calendar.MyReservationInfo;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.solmeno.R;

import java.util.Calendar;

public class MyAppointment
	extends DefaultProgressModel
{
	/**
	 * Null until the calendar tab is first opened; it is created on the worker thread, then read
	 * by the handler and by the calendar listeners.
	 */
	CalendarView calendarView = null;
	/**
	 * Set by the calendar tab's click handler before the worker thread starts, so the handler can
	 * add the scroll view to it.
	 */
	LinearLayout contentLayout = null;
	private GoogleAnalyticsTracker googleTracker;//GoogleAnalytics

	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		this.setContentView(R. layout.my_appointment);
		pd = new ProgressDialog(MyAppointment.this);
		pd.show();
		//GoogleAnalytics
		googleTracker = GoogleAnalyticsTracker.getInstance();
		googleTracker.trackPageView("/sourcing/register");
		//GoogleAnalytics
		
		
		// 建立一個引爆的起點並執行
		Intent intent = new Intent(this, MyAppointmentList.class);
		// Embeds the list screen at start-up, so the list tab is the one shown first.
		chooseActivity(intent, R.id.tab_content_layout);		
		TextView tv1 = (TextView) findViewById(R.id.my_list);
		tv1.setOnClickListener(new OnClickListener(){			
			public void onClick(View v)
			{
				
				TextView tv = (TextView) findViewById(R.id.my_list);
				// The branch runs only while this tab's text color equals the fixed value. A click
				// sets this tab to BLUE, which does not match, so tapping the tab already shown
				// does nothing. The other tab's handler later resets this tab's color, which makes
				// it switchable again.
				if(-3355444 == tv.getTextColors().getDefaultColor())
				{
					pd = new ProgressDialog(MyAppointment.this);
					pd.show();
					tv.setBackgroundResource(R.drawable.sub_menu_open);
					tv.setTextColor(Color.BLUE);
					
					tv = (TextView) findViewById(R.id.my_calendar);
					tv.setBackgroundResource(R.drawable.sub_menu_main);
					tv.setTextColor(Color.LTGRAY);
					Intent intent = new Intent(MyAppointment.this, MyAppointmentList.class);
					chooseActivity(intent, R.id.tab_content_layout);
					pd.dismiss();

					
				}


			}
		});

		TextView tv2 = (TextView) findViewById(R.id.my_calendar);
		tv2.setOnClickListener(new OnClickListener(){			
			public void onClick(View v)
			{
				TextView tv = (TextView) findViewById(R.id.my_calendar);
				// Same guard as the list tab: a second tap on the calendar tab while it is shown
				// is ignored.
				if(-3355444 == tv.getTextColors().getDefaultColor())
				{
					pd = new ProgressDialog(MyAppointment.this);
					pd.show();
				
					tv.setBackgroundResource(R.drawable.sub_menu_open);
					tv.setTextColor(Color.BLUE);
					
					tv = (TextView) findViewById(R.id.my_list);
					tv.setBackgroundResource(R.drawable.sub_menu_main);
					tv.setTextColor(Color.LTGRAY);
					contentLayout = (LinearLayout) findViewById(R.id.tab_content_layout);
					// Clears the embedded list first, so the content area stays empty until the
					// handler attaches the calendar.
					contentLayout.removeAllViews();
					
					Thread myThread;
					myThread = new Thread(new Runnable()
					{
						public void run()
						{
							calendarView = new CalendarView(getApplicationContext());
							// The message's what value is not read by handleMessage; the message
							// only hands control back to the UI thread.
							myHandler.sendEmptyMessage(0);
						}

						// This field is initialised when the anonymous Runnable is constructed
						// inside onClick, on the UI thread. The Handler is therefore bound to the
						// main looper, and handleMessage may touch views.
						Handler myHandler = new Handler()
						{
							@Override
							public void handleMessage(Message msg)
							{
								ScrollView sv = new ScrollView(MyAppointment.this);
								sv.addView(calendarView);
								contentLayout.addView(sv);
								
								calendarView
									.setOnMonthChangedListener(new CalendarView.OnMonthChangedListener()
									{

										public void onMonthChanged(CalendarView view)
										{
											markDays();
										}
									});
								calendarView
									.setOnSelectedDayChangedListener(new CalendarView.OnSelectedDayChangedListener()
									{
										public void onSelectedDayChanged(CalendarView view)
										{
											// Builds an unpadded "year/month/day" string with the
											// wrapper's month plus one. For example, a month value
											// of 2 and a day of 5 give ".../3/5", not ".../03/05".
											String year = String.valueOf(calendarView
												.getCalendarWrapper()
												.getYear());
											String month = String.valueOf(calendarView
												.getCalendarWrapper()
												.getMonth() + 1);
											String date = String.valueOf(calendarView
												.getCalendarWrapper()
												.getDay());

											Bundle bundle = new Bundle();
											bundle.putString("dateItem", year + "/"
												+ month + "/" + date);
											Intent intent = new Intent();
											intent.putExtras(bundle);
											intent.setClass(
												MyAppointment.this,
												MyReservationInfo.class);
											startActivity(intent);
										}
									});

								// Marks days once after attaching the calendar; the progress
								// dialog is dismissed only after that.
								markDays();
								pd.dismiss();
							}
						};

						// Marks only the current date, in gray. It runs on each month change
						// because that marking is not carried across months here.
						private void markDays()
						{
							calendarView
								.setDaysWithEvents(new CalendarMaker[] { new CalendarMaker(
									Calendar.getInstance(), Color.GRAY) });
						}
					});

					myThread.start();
				}

			}});
		
		
		
		
		
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Each tab is half the screen width and 46.125 dp high. For example, 480 px wide at
		// density 1.5 gives 240 by 69 px, since 46.125 × 1.5 = 69.19 is truncated.
		int itemWi = display.getWidth()/2;
		int itemHe = (int)(46.125f * dm.density);
		TableRow.LayoutParams tabrowLayPar = new TableRow.LayoutParams(itemWi, itemHe);
		tv1.setLayoutParams(tabrowLayPar);
		tv2.setLayoutParams(tabrowLayPar);
		tv1.setGravity(Gravity.CENTER);
		tv2.setGravity(Gravity.CENTER);
		
		
		// The row and its table span the full width at the same height as the tabs, so both tabs
		// fill one row.
		TableLayout.LayoutParams tableLayPar = new TableLayout.LayoutParams(display.getWidth(),itemHe);
		TableRow tableRow = (TableRow) findViewById(R. id.tableRow);
		tableRow.setLayoutParams(tableLayPar);

			
		LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(display.getWidth(),itemHe);
		TableLayout tableLay = (TableLayout) findViewById(R. id.tableLay);
		tableLay.setLayoutParams(linLayPar);		
		
	}
	
	/**
	 * Sends queued analytics hits and dismisses pd before pausing, so no dialog outlives the
	 * visible activity.
	 */
	public void onPause() {
		//GoogleAnalytics送出
		GoogleAnalyticsTracker.getInstance().dispatch();
		//確保pd物件的釋放
		if(pd!=null)
			pd.dismiss();
		super.onPause();
	}   
	
	/**
	 * Starts the intent's activity inside this activity and replaces everything in the given
	 * layout with that activity's decor view, filling the layout in both directions.
	 */
	protected void chooseActivity(Intent intent, int intlayout)
	{
		LocalActivityManager lm = getLocalActivityManager();
		LinearLayout layout = (LinearLayout)findViewById(intlayout);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Every call uses the same id, so each tab switch goes to the same embedded-activity slot.
		Window w = lm.startActivity("asai", intent);
		View vi = w.getDecorView();
		layout.removeAllViews();
		layout.addView(vi, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}
}
