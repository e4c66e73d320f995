package com.solmeno.mapInfomation;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * Shows one popup for the tapped mark; popupView is static, so all instances share one popup.
 */
public class PopupShower<T> implements MarkListener<T>{

	private Activity activity = null;
	private MapView mapView = null;
	private int rLayoutID = -1;
	private int width = 400;
	private int height = 200;
	/**
	 * Alignment passed as the last argument of MapView.LayoutParams.
	 */
	private int _MapView_LayoutParams = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM ;
	private PopupHandler<T> popupHandler = null;
	private int locationX ;
	private int locationY ;
	private static View popupView = null;
	
	public PopupShower(Activity ac,MapView mv){
		activity = ac;
		mapView = mv;
		// 點畫面時將其消除
		mapView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapView.removeView(popupView);
			}
		});
	}
	/**
	 * @param itemizedOverlay
	 */
	public void onClick(InfoItemizedOverlay<T> itemizedOverlay) {
		// No popup is shown until setrLayoutID has been called.
		if(rLayoutID != -1)
		{
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// Removes the earlier popup first, so at most one is on the map.
			mapView.removeView(popupView);
			// The layout root must be a LinearLayout, or the cast fails.
			popupView = (LinearLayout) inflater
					.inflate(rLayoutID, null); 
			if(popupHandler != null){
				// Only the first data item reaches the handler, even when several marks share the
				// point.
				popupHandler.initView(itemizedOverlay.getDatas().get(0), popupView);
			}
			// Anchors the popup at the overlay's center, offset by locationX and locationY.
			GeoPoint geoPoint = itemizedOverlay.getCenter();
			MapView.LayoutParams layoutParams = new MapView.LayoutParams(
					width, height, geoPoint, getLocationX(), getLocationY(),
					_MapView_LayoutParams);
			mapView.invalidate();
			mapView.addView(popupView, layoutParams);
			mapView.invalidate();
		}
	}
	/**
	 * @return the rLayoutID
	 */
	public int getrLayoutID() {
		return rLayoutID;
	}
	/**
	 * @param rLayoutID the rLayoutID to set
	 */
	public void setrLayoutID(int rLayoutID) {
		this.rLayoutID = rLayoutID;
	}
	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}
	/**
	 * @param width the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}
	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}
	/**
	 * @param height the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}
	/**
	 * @return the _MapView_LayoutParams
	 */
	public int get_MapView_LayoutParams() {
		return _MapView_LayoutParams;
	}
	/**
	 * @param _MapView_LayoutParams the _MapView_LayoutParams to set
	 */
	public void set_MapView_LayoutParams(int _MapView_LayoutParams) {
		this._MapView_LayoutParams = _MapView_LayoutParams;
	}
	/**
	 * @return the popupHandler
	 */
	public PopupHandler<T> getPopupHandler() {
		return popupHandler;
	}
	/**
	 * @param popupHandler the popupHandler to set
	 */
	public void setPopupHandler(PopupHandler<T> popupHandler) {
		this.popupHandler = popupHandler;
	}
	
	/**
	 * @return the locationX
	 */
	public int getLocationX() {
		return locationX;
	}
	/**
	 * @param locationX the locationX to set
	 */
	public void setLocationX(int locationX) {
		this.locationX = locationX;
	}
	/**
	 * @return the locationY
	 */
	public int getLocationY() {
		return locationY;
	}
	/**
	 * @param locationY the locationY to set
	 */
	public void setLocationY(int locationY) {
		this.locationY = locationY;
	}

	/**
	 * Fills the inflated popup view with the data for the tapped mark.
	 */
	public static interface PopupHandler<T>{
		
		public void initView(T t,View view);
	}
	
}
