// Stand-in for the Maps v1 add-on's Overlay, which Maven Central does not serve;
// something placed on a MapView that may draw itself and take taps and touches.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the overlay took the tap. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	/** Returns true when the overlay took the event. */
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}
}
