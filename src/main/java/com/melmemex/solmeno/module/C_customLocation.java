package com.melmemex.solmeno.module;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * 自訂定位
 * Follows the device's position through LocationManager for a map screen: keeps the last fix,
 * runs the first-fix action once on its own thread, and centres the map on every fix while
 * autoPointCenter is true.
 */
public class C_customLocation {
	public static final int GPS = 1;

	public boolean autoPointCenter = true;

	private final LocationManager locationManager;
	private final MapView mapView;
	private GeoPoint geoPoint;
	private Runnable onFirstFix;
	private Runnable geocodeCompletedNextAction;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			boolean first = geoPoint == null;
			geoPoint = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
			if (autoPointCenter)
				mapView.getController().setCenter(geoPoint);
			if (geocodeCompletedNextAction != null)
				geocodeCompletedNextAction.run();
			if (first && onFirstFix != null)
				new Thread(onFirstFix).start();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public C_customLocation(Context context, MapView mapView) {
		this.mapView = mapView;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 開始定位
	 * @param provider GPS
	 * @param minTime milliseconds between updates
	 * @param minDistance metres between updates
	 */
	public void enableLocation(int provider, long minTime, float minDistance) {
		String providerName = provider == GPS ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		try {
			locationManager.requestLocationUpdates(providerName, minTime, minDistance, listener, Looper.getMainLooper());
		} catch (SecurityException e) {
			System.out.println("C_customLocation " + e);
		} catch (IllegalArgumentException e) {
			// the device has no such provider
			System.out.println("C_customLocation " + e);
		}
	}

	public void disableLocation() {
		locationManager.removeUpdates(listener);
	}

	/**
	 * The last known position, or null before any fix.
	 */
	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

	public void setOnFirstFix(Runnable onFirstFix) {
		this.onFirstFix = onFirstFix;
	}

	/**
	 * Runs on the main thread after each new fix has been turned into the map position.
	 */
	public void setGeocodeCompletedNextAction(Runnable geocodeCompletedNextAction) {
		this.geocodeCompletedNextAction = geocodeCompletedNextAction;
	}
}
