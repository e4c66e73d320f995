// Stand-in for the Maps v1 add-on's Projection, which Maven Central does not serve;
// converts between a MapView's pixels and GeoPoints.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	GeoPoint fromPixels(int x, int y);

	/** Fills out (or a new Point when out is null) with the pixel of the point. */
	Point toPixels(GeoPoint in, Point out);
}
