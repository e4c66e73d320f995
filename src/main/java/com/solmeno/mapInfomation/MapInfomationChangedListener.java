/*
 * InfoMapView invokes these from onTouchEvent after finding a changed center point or zoom level.
 */
package com.solmeno.mapInfomation;

import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;

public interface MapInfomationChangedListener {
	public void onCenterPointChanged(MotionEvent event,GeoPoint centerPoint);
	public void onZoomChanged(MotionEvent event,int zoomLevel);
}
