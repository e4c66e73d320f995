// Stand-in for the Maps v1 add-on's ItemizedOverlay, which Maven Central does not serve.
// Keeps the items that populate() reads from the subclass, draws the marker at each, and turns
// a tap on a marker into onTap(index).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/** Tap distance in pixels for a marker without a size. */
	private static final int TAP_SLOP = 16;

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Puts the drawable's bottom centre on the item's point. */
	protected static Drawable boundCenterBottom(Drawable drawable) {
		int w = Math.max(0, drawable.getIntrinsicWidth());
		int h = Math.max(0, drawable.getIntrinsicHeight());
		drawable.setBounds(-w / 2, -h, w - w / 2, 0);
		return drawable;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items again from size() and createItem(). */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected boolean onTap(int index) {
		return false;
	}

	/** The centre of the items' bounding box, or null without items. */
	public GeoPoint getCenter() {
		if (items.isEmpty()) {
			return null;
		}
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
		for (Item item : items) {
			GeoPoint p = item.getPoint();
			minLat = Math.min(minLat, p.getLatitudeE6());
			maxLat = Math.max(maxLat, p.getLatitudeE6());
			minLon = Math.min(minLon, p.getLongitudeE6());
			maxLon = Math.max(maxLon, p.getLongitudeE6());
		}
		return new GeoPoint((int) (((long) minLat + maxLat) / 2), (int) (((long) minLon + maxLon) / 2));
	}

	/** A tap on a marker calls onTap(index) and counts as taken. */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(point, null);
		Rect bounds = defaultMarker == null ? new Rect() : defaultMarker.getBounds();
		for (int i = items.size() - 1; i >= 0; i--) {
			GeoPoint itemPoint = items.get(i).getPoint();
			Point at = projection.toPixels(itemPoint, null);
			int dx = tap.x - at.x;
			int dy = tap.y - at.y;
			boolean hit = itemPoint.equals(point) || (bounds.isEmpty()
					? Math.abs(dx) <= TAP_SLOP && Math.abs(dy) <= TAP_SLOP
					: bounds.contains(dx, dy));
			if (hit) {
				onTap(i);
				return true;
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass draws nothing here; the add-on draws each marker's shadow in it.
		if (shadow || defaultMarker == null) {
			return;
		}
		Projection projection = mapView.getProjection();
		for (Item item : items) {
			Point at = projection.toPixels(item.getPoint(), null);
			canvas.save();
			canvas.translate(at.x, at.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}
}
