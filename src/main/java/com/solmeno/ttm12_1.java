/*
 * Activity that only displays the ttm12_1 layout and has no logic of its own.
 */
package com.solmeno;

import android.app.Activity;
import android.os.Bundle;

public class ttm12_1 extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttm12_1);
	}
}
