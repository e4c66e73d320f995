/*
 * Hosts two tabs, ttm7_1 and ttm7_2, whose built-in indicators are blank. Switching happens
 * through a segmented radio group labelled exhibition hall and company. The title bar's back
 * button finishes this activity.
 */
package com.solmeno;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.makeramen.segmented.SegmentedRadioGroup;

public class ttm7 extends TabActivity {

	private SegmentedRadioGroup segmentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttm7);

		ttm_title tt = new ttm_title(this, R.id.ttm_title, 0);
		TabHost tabHost = this.getTabHost();
		TabHost.TabSpec one = tabHost.newTabSpec("one");
		one.setIndicator("");
		one.setContent(new Intent(this, ttm7_1.class));

		TabHost.TabSpec two = tabHost.newTabSpec("two");
		two.setIndicator("");
		two.setContent(new Intent(this, ttm7_2.class));

		// Tabs are added in this order, so one is index 0 and two is index 1, the values the
		// listener passes to setCurrentTab.
		tabHost.addTab(one);
		tabHost.addTab(two);

		((RadioButton) findViewById(R.id.button_one))
				.setText(getString(R.string.ttm_exhibition_hall));
		((RadioButton) findViewById(R.id.button_two))
				.setText(getString(R.string.ttm_company));

		segmentText = (SegmentedRadioGroup) findViewById(R.id.segment_text);
		segmentText
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any other ID, such as -1 when the check is cleared, leaves the current
						// tab as it is.
						switch (checkedId) {
						case R.id.button_one:
							tabHost.setCurrentTab(0);
							break;
						case R.id.button_two:
							tabHost.setCurrentTab(1);
							break;
						}
					}
				});

		tt.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ttm7.this.finish();
			}
		});
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this only for changes the activity declares it handles. The segment
		// buttons then redraw their images for the new configuration without onCreate running
		// again.
		super.onConfigurationChanged(newConfig);
		segmentText.changeButtonsImages();
	}

}
