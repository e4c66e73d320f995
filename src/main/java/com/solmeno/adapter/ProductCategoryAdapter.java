/*
 * Formats count text for category rows: a positive integer shows as "(12)", zero or a negative
 * number hides the view, and text that is not a number is shown as it is. The constructors only
 * forward to the parent.
 */
package com.solmeno.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solmeno.ImageType;

import java.util.List;
import java.util.Map;

public class ProductCategoryAdapter extends TTMSimpleAdapter {

	public ProductCategoryAdapter(Activity fromActivity,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, ImageType loaderType, boolean _isForceGone) {
		super(fromActivity, data, resource, from, to, loaderType, _isForceGone);
	}

	public ProductCategoryAdapter(Activity fromActivity,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, ImageType loaderType) {
		super(fromActivity, data, resource, from, to, loaderType);
	}

	public ProductCategoryAdapter(Activity fromActivity,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(fromActivity, data, resource, from, to);
	}

	public void setViewText(TextView v, String text) {
		try {
			// A null or non-numeric value throws here and falls to the catch, which shows the raw
			// text and leaves visibility as it was.
			int count = Integer.parseInt(text);
			if(count>0)
			{
				v.setVisibility(View.VISIBLE);
				v.setText("(" + text + ")");
			}else{
				v.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			v.setText(text);
		}
	}
}
