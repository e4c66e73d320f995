/*
 * A MapView that compares its zoom level and center point with stored values on each touch event
 * and reports differences to a MapInfomationChangedListener. The stored values are captured at
 * construction and replaced whenever a change is found. When built with the (Context,
 * AttributeSet) constructor it also creates a MapMarker and a PopupShower, wiring the popup as the
 * marker's tap listener.
 */
package com.solmeno.mapInfomation;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public class InfoMapView<T> extends MapView {
	private int oldZoomLevel = -1;
	private GeoPoint oldCenterPoint = null;
	private MapInfomationChangedListener mapInfomationChangedListener = null;
	private MapMarker<T> mapMarker = null;
	
	private PopupShower<T> popupShower = null;

	public InfoMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only the (Context, AttributeSet) constructor builds the marker and popup; with this one
		// and the apiKey one, getMapMarker and getPopupShower return null.
		setupInfomatiom();
	}

	public InfoMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupMapMarker();
		setupInfomatiom();

	}

	public InfoMapView(Context context, String apiKey) {
		super(context, apiKey);
		setupInfomatiom();
	}
	
	
	private void setupMapMarker() {
		mapMarker = new MapMarker<T>(this);
		// 設置標記事件。
		popupShower = new PopupShower<T>((Activity) getContext(), this);
		mapMarker.setMarkListener(popupShower);
	}
	
	public PopupShower getPopupShower() {
		return popupShower;
	}
	
	/**
	 * construct取得目前的中心點和Zoom level
	 * */
	private void setupInfomatiom() {
		oldZoomLevel = getZoomLevel();
		oldCenterPoint = getMapCenter();
	}
	
	private boolean isZoomChanged(){
		boolean ans = false;
		int newZoomLevel = getZoomLevel();
		// The stored level is updated on detection, so each change is reported once.
		if (oldZoomLevel != newZoomLevel) {
			ans = true;
			oldZoomLevel = newZoomLevel;
		}
		return ans;
	}

	private boolean isCenterPointChanged(){
		GeoPoint newCenterPoint = getMapCenter();
		boolean ans = false;
		if (!oldCenterPoint.equals(newCenterPoint)) {
			ans = true;
			oldCenterPoint = newCenterPoint;
		}
		return ans;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// The change check runs before the listener check, so stored values stay current even
			// with no listener; a pan is noticed on the touch event after the center moved.
			if (isCenterPointChanged() && mapInfomationChangedListener != null)
				mapInfomationChangedListener.onCenterPointChanged(event,
						getMapCenter());
			if (isZoomChanged() && mapInfomationChangedListener != null)
				mapInfomationChangedListener.onZoomChanged(event,
						getZoomLevel());
		} catch (Exception e) {
			Log.e("InfoMapView", e.getMessage());
		}
		// Every event still reaches MapView, whatever the listener did.
		return super.onTouchEvent(event);
	}

	public MapInfomationChangedListener getMapInfomationChangedListener() {
		return mapInfomationChangedListener;
	}

	public void setMapInfomationChangedListener(
			MapInfomationChangedListener mapInfomationChangedListener) {
		this.mapInfomationChangedListener = mapInfomationChangedListener;
	}

	public MapMarker<T> getMapMarker() {
		return mapMarker;
	}


}
