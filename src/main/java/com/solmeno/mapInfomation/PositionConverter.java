/*
 * Resolves a place from a GeoPoint, a Location or an address string and ends with a
 * reverse-geocoded Address for that point. Each constructor reduces its input to a GeoPoint in
 * microdegrees and passes it to init, which asks the Android Geocoder for at most one address.
 * Failures are printed and swallowed, so getGeoPoint and getListAddress may return null, while
 * getAdsLocation throws when no address was found.
 */
package com.solmeno.mapInfomation;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.util.List;
import java.util.Locale;

public class PositionConverter {
	private GeoPoint geoPoint = null;
	private List<android.location.Address> listAddress = null;
	private android.location.Address adsLocation = null;

	/**
	 * 地址= 輸入的經緯度
	 */
	public PositionConverter(GeoPoint gp, Activity ac) {
		init(gp, ac);
	}// PositionConverter(GeoPoint gp, Activity ac)

	/**
	 * 經緯度= Location的經緯度
	 */
	public PositionConverter(Location l, Activity ac) {
		if(l == null) throw new NullPointerException("PositionConverter`s Location l is null");
		// Degrees are scaled to microdegrees and truncated toward zero: latitude 25.0339639
		// becomes 25033963.
		GeoPoint geoPoint = new GeoPoint((int) (l.getLatitude() * 1E6),
				(int) (l.getLongitude() * 1E6));
		init(geoPoint, ac);
	}// PositionConverter(Location l, Activity ac)

	/**
	 * 經緯度= 輸入的地址
	 */
	public PositionConverter(String strSearchAddress, Activity ac) {
		// If the address can't be geocoded gp is null and init skips the lookup, leaving every
		// field null.
		GeoPoint gp = getGeoByAddress(strSearchAddress, ac);
		init(gp, ac);
	}// PositionConverter(String strSearchAddress, Activity ac)

	/**
	 * 由輸入的地址取得GeoPoint
	 */
	private GeoPoint getGeoByAddress(String strSearchAddress, Activity ac) {
		GeoPoint gp = null;
		if(strSearchAddress!= null && !("".equals(strSearchAddress))){
			try {
				Geocoder geocoder = new Geocoder(ac, Locale.getDefault());
				List<android.location.Address> listAddress = geocoder
						.getFromLocationName(strSearchAddress, 1);
				// An empty result leaves gp null rather than failing.
				if (!listAddress.isEmpty()) {
					android.location.Address adsLocation = listAddress.get(0);
					int geoLatitude = (int) (adsLocation.getLatitude() * 1E6);
					int geoLongitude = (int) (adsLocation.getLongitude() * 1E6);
					gp = new GeoPoint(geoLatitude, geoLongitude);
				}// if
			} catch (Exception e) {
				e.printStackTrace();
			}// catch
		}
		return gp;
	}// getGeoByAddress(String strSearchAddress, Activity ac)

	/**
	 * 由GeoPoint取得地址相關資訊
	 */
	private void init(GeoPoint gp, Activity ac) {
		if (gp != null) {
			try {
				Geocoder gc = new Geocoder(ac, Locale.getDefault());
				// Inverse of the constructors' scaling: 25033963 becomes 25.033963.
				double latitude = (gp.getLatitudeE6()) / 1E6;
				double longitude = (gp.getLongitudeE6()) / 1E6;
				this.listAddress = gc.getFromLocation(latitude, longitude, 1);
				geoPoint = gp;
				// On an empty result list get(0) throws and is caught, leaving geoPoint and the
				// empty listAddress set but adsLocation null.
				adsLocation = listAddress.get(0);
			}// try
			catch (Exception e) {
				e.printStackTrace();
			}// catch
		}
	}// init(GeoPoint gp, Activity ac)

	/**
	 * @return the listAddress
	 */
	public List<Address> getListAddress() {
		return listAddress;
	}

	/**
	 * @return the adsLocation
	 */
	public Address getAdsLocation() throws Exception{
		if(adsLocation == null) throw new Exception("com.solmeno.mapInfomation.PositionConverter this adsLocation is null");
		return adsLocation;
	}

	/**
	 * @return the geoPoint
	 */
	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

}
