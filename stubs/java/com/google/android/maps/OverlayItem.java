// Stand-in for the Maps v1 add-on's OverlayItem, which Maven Central does not serve;
// one marker of an ItemizedOverlay (its title and snippet are not shown by the stand-in).
package com.google.android.maps;

public class OverlayItem {
	private final GeoPoint point;

	/**
	 * Title and snippet are dropped here; the add-on keeps them for getTitle and getSnippet.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
