/*
 * Builds a screen with a title bar, a content area and a five-button bottom bar, then fills the
 * content area via MyAppointmentList. onCreate binds the views, calls style() to size the bars and
 * buttons from the display width and density, and calls bottomUiLoad() to pick button drawables
 * for the current orientation. It then copies any incoming extras into an intent for
 * MyAppointmentList and passes that intent, with the content layout id, to chooseActivity before
 * calling onloadButton("3").
 */
package com.NorlaRix.view.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.NorlaRix.view.DefaultAdvModel;
import com.NorlaRix.view.reservation.MyAppointmentList;
import com.melmemex.solmeno.module.C_display;
import com.solmeno.R;

public class MyReservationInfo extends DefaultAdvModel {

	/**
	 * Containers resized in style(): the content area, the title bar and the bottom button bar.
	 */
	private LinearLayout content_layout,titleLinLay,bottomLinLay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_appointment_info);

		// These widget fields are not declared here, so they come from DefaultAdvModel; they must
		// be bound before style() and bottomUiLoad() run, because both methods dereference them.
		topSubject   = (TextView) findViewById(R.id.top_subject);
		notified_img = (ImageView) findViewById(R.id.ic_notified);
		all_purchase_img = (ImageView) findViewById(R.id.ic_all_purchase);
		my_appointment_img = (ImageView) findViewById(R.id.ic_my_appointment);
		setting_img = (ImageView) findViewById(R.id.ic_setting);
		home_img = (ImageView) findViewById(R.id.ic_home);

		content_layout= (LinearLayout) findViewById(R.id.content_layout);
		titleLinLay  = (LinearLayout) findViewById(R.id.titleLinLay);
		bottomLinLay  = (LinearLayout) findViewById(R.id.bottomLinLay);

		style();
		bottomUiLoad();
		topSubject.setText(R.string.my_appointment);
		// getExtras() returns null when the launching intent carried no extras, and then the
		// intent below is sent without any.
		Bundle myMessage = getIntent().getExtras();
		Intent intent = new Intent(MyReservationInfo.this,MyAppointmentList.class);

		if (myMessage != null ) {
			// Writes dateItem back under its own key before the bundle is copied; if the key is
			// absent, getString gives null and that null is stored.
			myMessage.putString("dateItem",myMessage.getString("dateItem"));

			intent.putExtras(myMessage); 
		}

		chooseActivity(intent,R.id.content_layout);
		onloadButton("3");
	} 

	/**
	 * Portrait and landscape use separate drawable sets, while all five buttons share one
	 * background selector in either case.
	 */
	private void bottomUiLoad() {
		if (C_display.isOrientationPortrait(this)) {
			home_img.setImageResource(R.drawable.selector_home);
			notified_img.setImageResource(R.drawable.selector_notified);
			all_purchase_img 	  .setImageResource(R.drawable.selector_all_purchase);
			my_appointment_img.setImageResource(R.drawable.selector_my_appointment);
			setting_img.setImageResource(R.drawable.selector_setting);
		}
		else {
			home_img.setImageResource(R.drawable.selector_home_land);
			notified_img.setImageResource(R.drawable.selector_notified_land);
			all_purchase_img .setImageResource(R.drawable.selector_all_purchase_land);
			my_appointment_img.setImageResource(R.drawable.selector_my_appointment_land);
			setting_img.setImageResource(R.drawable.selector_setting_land);
		}

		home_img.setBackgroundResource(R.drawable.selector_background);
		notified_img.setBackgroundResource(R.drawable.selector_background);
		all_purchase_img .setBackgroundResource(R.drawable.selector_background);
		my_appointment_img.setBackgroundResource(R.drawable.selector_background);
		setting_img.setBackgroundResource(R.drawable.selector_background);


	}

	/**
	 * Deprecation is suppressed because Display.getWidth() is used for all width calculations.
	 */
	@SuppressWarnings("deprecation")
	public void style(){
		LinearLayout.LayoutParams linLayPar ;
		LinearLayout.LayoutParams bottomLinLayPar;
		Display display = getWindowManager().getDefaultDisplay();  
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		notified_img .setScaleType(ScaleType.FIT_CENTER);
		all_purchase_img .setScaleType(ScaleType.FIT_CENTER);
		my_appointment_img .setScaleType(ScaleType.FIT_CENTER);
		setting_img.setScaleType(ScaleType.FIT_CENTER);
		home_img.setScaleType(ScaleType.FIT_CENTER);
		int item_wi = display.getWidth();
		int item_he ;

		// Here the content area gets zero height and weight 12, so its height comes from the space
		// left over after the fixed-height bars.
		if (C_display.isBigScreen(this,479)) {
			// on large screens the content area takes the remaining space by weight
			linLayPar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0);
			linLayPar.weight=12;
			content_layout.setLayoutParams(linLayPar);
			// The int cast truncates: at density 2.0, 61.5 gives 123 px, and in landscape 46.125
			// gives 92.25, stored as 92 px.
			item_he = (int)(61.5f*dm.density);
			bottomLinLayPar = new LinearLayout.LayoutParams(item_wi,item_he);
		}
		else if (C_display.isOrientationPortrait(this)) {
			item_he = (int)(61.5f*dm.density);
			bottomLinLayPar = new LinearLayout.LayoutParams(item_wi,item_he);
		}
		else {
			item_he = (int) (46.125f*dm.density);
			bottomLinLayPar = new LinearLayout.LayoutParams(item_wi,item_he);
		}
		item_wi = display.getWidth();
		// The title bar takes the full display width and the same height chosen for the bottom
		// bar.
		linLayPar = new LinearLayout.LayoutParams(item_wi,item_he);
		titleLinLay.setLayoutParams(linLayPar);
		bottomLinLay.setLayoutParams(bottomLinLayPar);


		// five bottom buttons share the screen width equally
		item_wi = display.getWidth()/5;

		// One LayoutParams object is shared by all five buttons, each a fifth of the width;
		// integer division drops the remainder, e.g. 1082/5 = 216, which leaves 2 px unused.
		linLayPar = new LinearLayout.LayoutParams(item_wi,LinearLayout.LayoutParams.WRAP_CONTENT);
		notified_img.setLayoutParams(linLayPar);
		all_purchase_img.setLayoutParams(linLayPar);
		my_appointment_img.setLayoutParams(linLayPar);
		setting_img.setLayoutParams(linLayPar);
		home_img.setLayoutParams(linLayPar);
	}

}
