/*
 * Called by MapMarker's overlays with the overlay whose marker was tapped.
 */
package com.solmeno.mapInfomation;

public interface MarkListener<T> {

	public void onClick(InfoItemizedOverlay<T> itemizedOverlay);
}
