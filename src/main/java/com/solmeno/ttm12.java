/*
 * Activity whose behaviour comes entirely from TradeExpressActivity; onCreate only delegates to
 * it.
 */
package com.solmeno;

import android.os.Bundle;

import com.solmeno.offersevents.TradeExpressActivity;

public class ttm12 extends TradeExpressActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
