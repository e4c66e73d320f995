/*
 * Shows a map at zoom 16 and marks the location of the "address" string passed in the Intent
 * extras. MapThread turns the address into a GeoPoint with PositionConverter off the UI thread,
 * then posts back to the UI thread. There it either adds a landmark marker and centres on it, or
 * shows a warning dialog whose button finishes the activity.
 */
package com.solmeno;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.solmeno.gui.dialog.CustomDialogs;
import com.solmeno.mapInfomation.InfoMapView;
import com.solmeno.mapInfomation.PositionConverter;

import java.util.HashMap;

/**
 * 依地址在地圖上標示位置的頁面
 */

public class ttm5_3_1_1 extends MapActivity {
	private InfoMapView<HashMap<String, Object>> infoMapView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttm5_3_1_1);
		new ttm_title(this, R.id.ttm_title, 0);
		// initUI must come before initMap, which uses infoMapView.
		initUI();
		initMap();
	}

	private void initMap() {
		infoMapView.getController().setZoom(16);
		// The Intent must carry extras, or getExtras returns null and this line throws.
		String address = this.getIntent().getExtras().getString("address");

		MapThread mapThread = new MapThread(address);
		mapThread.start();
	}

	/**
	 * 從點座標加入map標記
	 */
	private void addMapMark(GeoPoint gp) {
		Drawable d = this.getResources().getDrawable(R.drawable.ttm7_2_landmark);
		infoMapView.getMapMarker().addMark(d, gp, null);
		// Centring on the marker replaces the default map centre.
		infoMapView.getController().setCenter(gp);
	}

	@SuppressWarnings("unchecked")
	private void initUI() {
		infoMapView = (InfoMapView<HashMap<String, Object>>) findViewById(R.id.mapView);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private class MapThread extends Thread {
		String address = null;

		MapThread(String _adress) {
			address = _adress;
		}

		@Override
		public void run() {
			// Built on the worker thread, so the address lookup does not block the UI thread.
			PositionConverter pc = new PositionConverter(address, ttm5_3_1_1.this);
			if (pc.getGeoPoint() != null) {
				Log.v("ttm5_3_1_1", "pc = " + pc.getGeoPoint());
				final GeoPoint gp = pc.getGeoPoint();
				// Views may only be changed on the UI thread, so the marker is added in a posted
				// runnable.
				ttm5_3_1_1.this.runOnUiThread(new Runnable() {
					public void run() {
						addMapMark(gp);

					}
				});
			} else {
				ttm5_3_1_1.this.runOnUiThread(new Runnable() {
					public void run() {

						String title = ttm5_3_1_1.this
								.getString(R.string.ttm_warning);
						String msg = ttm5_3_1_1.this
								.getString(R.string.ttm_error_not_adress);
						// If the dialog cannot be shown, the error is only logged and the activity
						// stays open.
						try {
							CustomDialogs
									.geConfirmDialog(ttm5_3_1_1.this, title,
											msg,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													ttm5_3_1_1.this.finish();
												}
											}).show();
						} catch (Exception e) {
							Log.v(this.getClass().toString(), e.toString());
						}

					}
				});
			}
			// Logged in both branches, whether or not a point was found.
			Log.v("ttm5_3_1_1", "pc is null = " + pc.getListAddress());

		}
	}
}
