/*
 * Builds its screen in code, a padded text view inside a scroll view, so a long description
 * scrolls without any layout resource.
 */
package com.solmeno;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solmeno.services.info.AllproductRecord.UsedFields;

/**
 * 產品特色頁: shows the product description (the DESCRIPTION_EN_AUTNI extra) as scrollable text.
 */
public class AllproductKeyFeature extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 10 dp turned into pixels; at a density of 1.5 this gives 15 pixels on each side.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		TextView description = new TextView(this);
		description.setPadding(padding, padding, padding, padding);
		description.setText(getIntent().getStringExtra(UsedFields.DESCRIPTION_EN_AUTNI.toString()));
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(description);
		setContentView(scrollView);
	}
}
