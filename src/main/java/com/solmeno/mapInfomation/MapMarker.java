/*
 * Places markers on a MapView's overlay list, creating one InfoItemizedOverlay per distinct
 * GeoPoint and remembering it in a map keyed by that point. Adding data for a point already
 * present appends the data to the existing overlay instead of drawing a new marker, so a tap hands
 * the listener an overlay whose data list may hold several values. addMark gives new overlays an
 * onTap that calls the MarkListener; addMarkNotEvent gives them one that does nothing. The overlay
 * list is trimmed from the front before each new overlay goes in.
 */
package com.solmeno.mapInfomation;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.HashMap;
import java.util.List;

public class MapMarker<T> {
	/**
	 * With 2005 overlays present, the oldest six are removed to leave 1999, and the new overlay
	 * makes 2000.
	 */
	private static final int maxMarkCount = 1999;
	private List<Overlay> mapOverlays = null;
	// 為追加記號用。避免重複使用
	private HashMap<GeoPoint, InfoItemizedOverlay<T>> cacheOverlayMap = new HashMap<GeoPoint, InfoItemizedOverlay<T>>();
	private MarkListener<T> markListener = null;
	private MapView mapView = null;

	public MapMarker(MapView mv) {
		mapView = mv;
		mapOverlays = mv.getOverlays();
	}

	@SuppressWarnings("unchecked")
	public void addMark(Drawable d, GeoPoint gp, T jo) {
		InfoItemizedOverlay itemizedOverlay = setMarkEvent(d, jo);
		// GeoPoint equality decides the match, so only exactly equal coordinates share an overlay;
		// in that case the overlay built above goes unused.
		if (cacheOverlayMap.containsKey(gp)) {
			InfoItemizedOverlay<T> iio = cacheOverlayMap.get(gp);
			iio.addData(jo);
		} 
		//這裡是第一次追加此GeoPoint的Makr
		else {
			OverlayItem overlayitem = new OverlayItem(gp, "", "");

			itemizedOverlay.addOverlay(overlayitem);
			doMark(itemizedOverlay);
			cacheOverlayMap.put(gp, itemizedOverlay);
		}
	}
	@SuppressWarnings("unchecked")
	public void addMarkNotEvent(Drawable d, GeoPoint gp, T jo) {
		InfoItemizedOverlay itemizedOverlay = new InfoItemizedOverlay<T>(d, jo) {
			@Override
			protected boolean onTap(int index) {
				return false;
			}
		}; 
		
		if (cacheOverlayMap.containsKey(gp)) {
			InfoItemizedOverlay<T> iio = cacheOverlayMap.get(gp);
			iio.addData(jo);
		} 
		//這裡是第一次追加此GeoPoint的Makr
		else {
			OverlayItem overlayitem = new OverlayItem(gp, "", "");

			itemizedOverlay.addOverlay(overlayitem);
			doMark(itemizedOverlay);
			cacheOverlayMap.put(gp, itemizedOverlay);
		}
	}
	
	
	 private  void  doMark(InfoItemizedOverlay itemizedOverlay){
		OptimizationCount(itemizedOverlay);
		mapOverlays.add(itemizedOverlay);
	}
	
	@SuppressWarnings("unchecked")
	 private InfoItemizedOverlay setMarkEvent(Drawable d, T jo) {
		InfoItemizedOverlay itemizedOverlay = new InfoItemizedOverlay<T>(d, jo) {
			@Override
			protected boolean onTap(int index) {

				if (markListener != null) {
					markListener.onClick(this);
				}
				return false;
			}
		}; return itemizedOverlay;
	}
	
	/**
	 * @return the markListener
	 */
	public MarkListener<T> getMarkListener() {
		return markListener;
	}

	/**
	 * @param markListener
	 *            the markListener to set
	 */
	public void setMarkListener(MarkListener<T> markListener) {
		this.markListener = markListener;
	}

	private void OptimizationCount(Overlay itemizedOverlay) {
		while (mapOverlays.size() > maxMarkCount) {
			// This list is the MapView's own, so overlays added by other code are counted and can
			// be removed here too.
			mapOverlays.remove(0);
		}
		//防止重覆疊加
		for(Overlay iio: mapOverlays)
		{	
			if(iio.equals(itemizedOverlay))
			{
				mapOverlays.remove(iio);			
			}
		}
	}

	/**
	 * 去除所有曾標記過的Marker
	 */
	public void removeAll(){
		// Clears every overlay on the map together with the entries of cacheOverlayMap.
		mapOverlays.clear();
		cacheOverlayMap.clear();
	}
}
