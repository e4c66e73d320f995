/*
 * LocationListener for one provider that keeps a copy of the last accepted fix and a validity
 * flag, and forwards each accepted fix to its InfoLocationListerner callbacks. InfoLocationManager
 * holds one per provider and reads current(), which yields the copy only while the flag is set.
 */
package com.solmeno.mapInfomation;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class Locationer implements LocationListener {
	private ArrayList<InfoLocationListerner> infoLocationListerners = new ArrayList<InfoLocationListerner>();
	private Location mLastLocation;
	/**
	 * False until the first accepted fix, and cleared again when the provider is disabled or goes
	 * out of service.
	 */
	boolean mValid = false;
	String mProvider = null;

	public Locationer(String provider) {
		mProvider = provider;
		mLastLocation = new Location(mProvider);
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		// A fix at exactly latitude 0 and longitude 0 is dropped without touching state or
		// notifying listeners.
		if (newLocation.getLatitude() == 0.0 &&
				newLocation.getLongitude() == 0.0) {
			return;
		} //if
		if (newLocation != null) {
			// The fix's time is replaced with the device clock.
			newLocation.setTime(System.currentTimeMillis());
			Log.i(getClass().getName(), "onLocationChanged in loc mgnr");
		} //if
		// Copies into the Location owned by this object, so current() keeps returning the same
		// instance holding the newest values.
		mLastLocation.set(newLocation);
		mValid = true;
		if (infoLocationListerners != null && infoLocationListerners.size() > 0) {
			for (InfoLocationListerner il : infoLocationListerners) {
				il.onLocationChanged(newLocation);
			}
		}
	} //onLocationChanged

	@Override
	public void onProviderDisabled(String provider) {
		mValid = false;
	} //onProviderDisabled

	@Override
	public void onProviderEnabled(String provider) {
	} //onProviderEnabled

	@Override
	public void onStatusChanged(String provider,
			int status,
			Bundle extras) {
		// Only OUT_OF_SERVICE clears validity; other statuses keep the last fix returned.
		if (status == LocationProvider.OUT_OF_SERVICE) {
			mValid = false;
		} //if
	} //onStatusChanged

	public Location current() {
		return mValid ? mLastLocation : null;
	} //current

	public ArrayList<InfoLocationListerner> getInfoLocationListerners() {
		return infoLocationListerners;
	}

	public void addInfoLocationListerner(
			InfoLocationListerner infoLocationListerner) {
		this.infoLocationListerners.add(infoLocationListerner);
	}
	
}
