/*
 * Builds the announcement screen inside the shared frame from DefaultAdvModel. It binds the header
 * and five navigation icons to inherited fields and sets the header text. It then embeds
 * Announcement into content_layout through chooseActivity, forwarding the launch extras so that
 * Announcement can read itemText.
 */
package com.NorlaRix.view.notified;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.NorlaRix.view.DefaultAdvModel;
import com.solmeno.R;

public class AnnouncementInfo extends DefaultAdvModel {
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.announcement_info);

		topSubject = (TextView) findViewById(R.id.top_subject);
		notified_img = (ImageView) findViewById(R.id.ic_notified);
		all_purchase_img = (ImageView) findViewById(R.id.ic_all_purchase);
		my_appointment_img = (ImageView) findViewById(R.id.ic_my_appointment);
		setting_img = (ImageView) findViewById(R.id.ic_setting);
		home_img = (ImageView) findViewById(R.id.ic_home);
				
		topSubject.setText(R.string.announcement);
		onloadButton("1");
		
		Intent intent = new Intent(this, Announcement.class);
		
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) { 
			String itemText = extras.getString("itemText");
			
			// Puts back the value just read under the same key, so the bundle keeps its contents;
			// an absent key ends up present with a null value.
			extras.putString("itemText", itemText);
		}
		
		// When the launch carried no extras, nothing is passed here.
		if (extras != null) {
			intent.putExtras(extras);
		}
		// Load the announcement activity into the content layout
		chooseActivity(intent,R.id.content_layout);
	}
}
