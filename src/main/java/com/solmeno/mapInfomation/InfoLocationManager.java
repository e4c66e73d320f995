/*
 * Wraps the Android LocationManager with two Locationer listeners, one for the GPS provider and
 * one for the network provider, and keeps a shared instance in a static field. Callers obtain it
 * through getInstance(Context) or create(Context), call startLocationReceiving to register both
 * listeners, read the latest valid fix with getCurrentLocation, and call stopLocationReceiving to
 * unregister them. Each InfoLocationListerner is added to both Locationers, so it hears fixes from
 * either provider.
 */
package com.solmeno.mapInfomation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

public class InfoLocationManager{
	private static final String TAG = "MyLocationManager ";
	
	private Context mContext = null;
	private LocationManager mLocationManager = null;
	private Locationer[] mLocationListeners = null;
	private static InfoLocationManager me = null;

	public InfoLocationManager(Context context) {
		// Index 0 is GPS and index 1 is network; the add and remove methods and getCurrentLocation
		// depend on this order.
		mLocationListeners = new Locationer[] { new Locationer("gps"), new Locationer("network") };
		mContext = context;
		if (mContext != null) {
			mLocationManager = (LocationManager)mContext
					.getSystemService(Context.LOCATION_SERVICE);
		}//if
		
		
		
	}
	/**
	 * 不宜user直接new InfoLocationManager()而是透過getInstance(Context context)來取得物件
	 * @return instance
	 */
	public static InfoLocationManager getInstance(Context context){
		
		return isCreated()?getInstance():create(context);
	}
	public static InfoLocationManager create(Context context){
		// Replaces any existing shared instance, and the new one has fresh Locationers, so
		// listeners added to the old instance are not carried over.
		me = new InfoLocationManager(context);
		return getInstance();
	}
	public static boolean isCreated(){
		return  me!=null;
	}
	/**
	 * 
	 * @see  <p> getInstance(Context context) </p>
	 * @return instance
	 */
	public static InfoLocationManager getInstance(){
		// The no-argument form only reads the shared instance; it needs create or
		// getInstance(Context) to have run first.
		if(!isCreated())throw new NullPointerException("please use create(Context context) method");
		return me;
	}
	
	public void startLocationReceiving() {
		if (mLocationManager != null) {
			try {
				// Requests updates every 1000 ms with no minimum distance; a SecurityException or
				// IllegalArgumentException is only logged, so that provider simply doesn't report.
				mLocationManager
						.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER,
								1000,
								0,
								mLocationListeners[1]);
			} //try
			catch (SecurityException ex) {
				Log.e(TAG, "SecurityException " + ex.getMessage());
			} //catch
			catch (IllegalArgumentException e) {
				Log.e(TAG, e.getMessage());
			} //catch
			try {
				mLocationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER,
						1000,
						0,
						mLocationListeners[0]);

			} //try
			catch (SecurityException ex) {
				Log.e(TAG, "SecurityException " + ex.getMessage());
			} //catch
			catch (IllegalArgumentException e) {
				Log.e(TAG, e.getMessage());
			} //catch

		} //if
	} //startLocationReceiving

	public void stopLocationReceiving() {
		if (mLocationManager != null) {
			for (int i = 0; i < mLocationListeners.length; ++i) {
				try {
					// Errors from removing a listener are ignored so the loop still reaches the
					// other provider.
					mLocationManager.removeUpdates(mLocationListeners[i]);
				} //try
				catch (Exception e) {
				} //catch
			} //for
		} //if
	} //stopLocationReceiving	
	
	public Location getCurrentLocation() throws Exception{
		Location l = null;
		// GPS is checked first, so a valid GPS fix is returned ahead of a network fix.
		for (int i = 0; i < mLocationListeners.length; ++i) {
			l = mLocationListeners[i].current();
			if (l != null) break;
		}
		// Callers get an exception rather than null when neither provider holds a valid fix.
		if(l == null) throw new Exception("this Location ans is null");
			
		return l;
	}
	
	public void addInfoLocationListerner(InfoLocationListerner infoLocationListerner){
		mLocationListeners[0].addInfoLocationListerner(infoLocationListerner);
		mLocationListeners[1].addInfoLocationListerner(infoLocationListerner);
	}

	public void removeInfoLocationListerner(InfoLocationListerner infoLocationListerner){
		mLocationListeners[0].getInfoLocationListerners().remove(infoLocationListerner);
		mLocationListeners[1].getInfoLocationListerners().remove(infoLocationListerner);
	}
	
}
