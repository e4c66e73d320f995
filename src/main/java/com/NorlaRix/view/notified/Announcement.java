/*
 * Shows one announcement's text: the itemText extra from the launching intent goes into the
 * itemText view, which stays empty when the launch has no extras.
 */
package com.NorlaRix.view.notified;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.solmeno.R;

public class Announcement extends Activity {
	private String itemText = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement);
		
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) { 
			itemText = extras.getString("itemText");
		}
		
		TextView textView = (TextView) findViewById(R.id.itemText);
		textView.setText(itemText);
	}
}
