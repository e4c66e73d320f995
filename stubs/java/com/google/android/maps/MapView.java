// Stand-in for the Maps v1 add-on's MapView, which Maven Central does not serve. A ViewGroup that
// keeps a centre, a zoom level and its overlays, draws no map (only what overlays draw), places
// child views at the GeoPoints of their MapView.LayoutParams, pans on drags, and passes a tap to
// the overlays (topmost first) and, when none takes it, to its OnClickListener.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the add-on's MapView, which downloads map tiles, this stub ignores its API key and keeps
 * only the centre, zoom, flags and overlays it is given.
 */
public class MapView extends ViewGroup {
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection() {
		@Override
		public GeoPoint fromPixels(int x, int y) {
			// Latitude is mapped linearly here, at the same degrees per pixel as longitude, where
			// the add-on uses the Mercator projection that stretches latitude away from the
			// equator.
			double degrees = degreesPerPixel();
			double lat = center.getLatitudeE6() / 1E6 + (getHeight() / 2.0 - y) * degrees;
			double lon = center.getLongitudeE6() / 1E6 + (x - getWidth() / 2.0) * degrees;
			lat = Math.max(-90, Math.min(90, lat));
			lon = ((lon + 180) % 360 + 360) % 360 - 180;
			return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
		}

		@Override
		public Point toPixels(GeoPoint in, Point out) {
			double degrees = degreesPerPixel();
			Point p = out != null ? out : new Point();
			p.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() - center.getLongitudeE6()) / 1E6 / degrees);
			p.y = (int) Math.round(getHeight() / 2.0 - (in.getLatitudeE6() - center.getLatitudeE6()) / 1E6 / degrees);
			return p;
		}
	};

	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = MIN_ZOOM;
	private boolean streetView;
	private boolean traffic;
	private boolean satellite;
	private boolean builtInZoomControls;

	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapView(Context context, String apiKey) {
		super(context);
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	/** Height of the shown area in microdegrees. */
	public int getLatitudeSpan() {
		return (int) Math.round(Math.min(180, getHeight() * degreesPerPixel()) * 1E6);
	}

	/** Width of the shown area in microdegrees. */
	public int getLongitudeSpan() {
		return (int) Math.round(Math.min(360, getWidth() * degreesPerPixel()) * 1E6);
	}

	/**
	 * The flag is only stored and nothing drawn changes, where the add-on switches the map's
	 * imagery.
	 */
	public void setStreetView(boolean on) {
		streetView = on;
	}

	public void setTraffic(boolean on) {
		traffic = on;
	}

	public void setSatellite(boolean on) {
		satellite = on;
	}

	/**
	 * No zoom buttons appear here, unlike the add-on, which adds them to the view;
	 * displayZoomControls is likewise empty.
	 */
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public void displayZoomControls(boolean takeFocus) {
	}

	/** Called by MapController. */
	void moveTo(GeoPoint point, int zoom) {
		if (point != null) {
			center = point;
		}
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		requestLayout();
		invalidate();
	}

	private double degreesPerPixel() {
		return 360.0 / (256.0 * Math.pow(2, zoomLevel));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			if (overlay.onTouchEvent(event, this)) {
				return true;
			}
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
				dragging = true;
			}
			if (dragging) {
				double degrees = degreesPerPixel();
				double lat = center.getLatitudeE6() / 1E6 + (y - lastY) * degrees;
				double lon = center.getLongitudeE6() / 1E6 - (x - lastX) * degrees;
				moveTo(new GeoPoint((int) Math.round(Math.max(-90, Math.min(90, lat)) * 1E6),
						(int) Math.round(lon * 1E6)), zoomLevel);
				lastX = x;
				lastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				GeoPoint point = projection.fromPixels((int) x, (int) y);
				List<Overlay> current = new ArrayList<Overlay>(overlays);
				for (int i = current.size() - 1; i >= 0; i--) {
					if (current.get(i).onTap(point, this)) {
						return true;
					}
				}
				performClick();
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			// Each overlay is drawn once with shadow false; the add-on first calls every overlay
			// with shadow true, then again with false.
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = lp.x;
			int y = lp.y;
			if (lp.point != null) {
				Point at = projection.toPixels(lp.point, null);
				x += at.x;
				y += at.y;
			}
			int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			if (horizontal == Gravity.CENTER_HORIZONTAL) {
				x -= w / 2;
			} else if (horizontal == Gravity.RIGHT) {
				x -= w;
			}
			if (vertical == Gravity.BOTTOM) {
				y -= h;
			} else if (vertical == Gravity.CENTER_VERTICAL) {
				y -= h / 2;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0, 0, Gravity.TOP | Gravity.LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, 0, 0, Gravity.TOP | Gravity.LEFT);
	}

	/** Places a child at a GeoPoint (or, without one, at x,y), offset by x,y and aligned by a Gravity. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			this(width, height, point, 0, 0, alignment);
		}

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
