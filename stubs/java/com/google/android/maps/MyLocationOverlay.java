// Stand-in for the Maps v1 add-on's MyLocationOverlay, which Maven Central does not serve.
// Follows the device's position through LocationManager (GPS and network) while enabled, and
// runs the runOnFirstFix tasks on their own thread once a position is known. Draws nothing.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay {
	private final Context context;
	private final List<Runnable> firstFixTasks = new ArrayList<Runnable>();
	private volatile GeoPoint myLocation;
	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onFix(location);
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

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
	}

	/**
	 * The compass is never enabled here; the add-on's enableCompass turns on the orientation
	 * sensor and draws a compass.
	 */
	public void enableCompass() {
	}

	public void enableMyLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					onFix(last);
				}
				manager.requestLocationUpdates(provider, 1000, 0, listener, Looper.getMainLooper());
			} catch (SecurityException | IllegalArgumentException e) {
				// provider missing or not allowed: no position from it
			}
		}
	}

	public void disableMyLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) {
			manager.removeUpdates(listener);
		}
	}

	/** Runs the task on its own thread at the first position, or now if one is known. */
	public void runOnFirstFix(Runnable task) {
		synchronized (firstFixTasks) {
			if (myLocation == null) {
				firstFixTasks.add(task);
				return;
			}
		}
		new Thread(task).start();
	}

	/** The last known position, or null before the first fix. */
	public GeoPoint getMyLocation() {
		return myLocation;
	}

	private void onFix(Location location) {
		List<Runnable> tasks;
		synchronized (firstFixTasks) {
			myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
			tasks = new ArrayList<Runnable>(firstFixTasks);
			firstFixTasks.clear();
		}
		for (Runnable task : tasks) {
			new Thread(task).start();
		}
	}
}
