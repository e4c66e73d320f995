/*
 * Builds a title bar from the ttm_title layout, appends it to a LinearLayout in the given
 * Activity, and wires its back button. The which_intent value picks where back goes: 6, 8, 10, 12
 * or 13 call back() on the matching activity group's static group, and any other value finishes
 * the Activity. Callers then switch between the set button and the spinner area with the get and
 * getun methods.
 */
package com.solmeno;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melmemex.solmeno.module.C_display;
import com.solmeno.activityGroup.ttm10_Group;
import com.solmeno.activityGroup.ttm12_Group;
import com.solmeno.activityGroup.ttm13_Group;
import com.solmeno.activityGroup.ttm6_Group;
import com.solmeno.activityGroup.ttm8_1_Group;

public class ttm_title {

	public ImageButton back, home, set;
	private View ttm;
	/**
	 * Codes that a caller passes as which_intent to route the back button.
	 */
	private int ttm6 = 6, ttm8_1 = 8, ttm10 = 10, ttm12 = 12, ttm13 = 13;
	private LinearLayout allTitleLinLayTopBar, otherLayout;
	private View spinnerLayout;
	DisplayMetrics dm;

	
	/**
	 * cxt must be an Activity, and resource the id of a LinearLayout already in its content view.
	 */
	public ttm_title(Context cxt, int resource, final int which_intent) {
		// Initialize the setting;
		LinearLayout ll = (LinearLayout) ((Activity) cxt)
				.findViewById(resource);
		ttm = LayoutInflater.from(cxt).inflate(R.layout.ttm_title, null);
		allTitleLinLayTopBar = (LinearLayout) ttm.findViewById(R.id.allTitleLinLayTopBar);
		back = (ImageButton) ttm.findViewById(R.id.ttm_back);
		home = (ImageButton) ttm.findViewById(R.id.ttm_home);
		set = (ImageButton) ttm.findViewById(R.id.ttm_set);
		otherLayout = (LinearLayout) ttm.findViewById(R.id.ttm6_linearLayout1);

		spinnerLayout = ttm.findViewById(R.id.ttm_spinner_layout);
		dm = C_display.getDisplayMetrics((Activity) cxt);
		// The bar height is 61.5 dp, for example 123 px at density 2.
		int itemHe = (int) (61.5F * dm.density);
		RelativeLayout.LayoutParams relLayPar = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				itemHe);
		allTitleLinLayTopBar.setLayoutParams(relLayPar);
		
		// Back to the previous page
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				if (which_intent == ttm6) {
					ttm6_Group.group.back();
				} else if (which_intent == ttm8_1) {
					ttm8_1_Group.group.back();
				} else if (which_intent == ttm10) {
					ttm10_Group.group.back();
				} else if (which_intent == ttm12) {
					ttm12_Group.group.back();
				} else if (which_intent == ttm13) {
					ttm13_Group.group.back();
				} else {
					((Activity) cxt).finish();
				}
			}
		});

		ll.addView(ttm);
	}

	public void getSet() {// show the set button, hide the spinner
		set.setVisibility(View.VISIBLE);
		spinnerLayout.setVisibility(View.GONE);
	}

	/**
	 * INVISIBLE keeps the button's space in the bar, while getSet and getSpinner use GONE on the
	 * other control so that it takes no space.
	 */
	public void getunSet() { // hide the set button
		set.setVisibility(View.INVISIBLE);
	}

	public void getSpinner() {// show the spinner, hide the set button
		spinnerLayout.setVisibility(View.VISIBLE);
		set.setVisibility(View.GONE);

	}

	public void getunSpinner() { // hide the spinner button
		spinnerLayout.setVisibility(View.GONE);
	}

	/**
	 * Inner layout of the bar, returned for the caller to fill.
	 */
	public LinearLayout getOtherLayout() {
		return otherLayout;
	}

}
