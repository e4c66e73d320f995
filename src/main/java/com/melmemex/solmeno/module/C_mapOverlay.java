package com.melmemex.solmeno.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.melmemex.solmeno.view.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 地圖標記
 * Draws one marker per row (columns lat, longt) and the user's position, opens the bubble view
 * on a tapped marker (its tag = the row's COMPANY_ID, its first TextView = the company name in
 * the saved language), and after each touch that moved the map (a pan; a tap leaves the bubble
 * up) reports the map centre to the touch handler as a GeoPoint in msg.obj.
 */
public class C_mapOverlay extends Overlay {
	private final Context context;
	private final MapView mapView;
	private final View bubbleView;
	private final Drawable marker;
	private List<Map<String, String>> dataList;
	private MyLocationOverlay myLocationOverlay;
	private Handler onTouchHandler;
	private GeoPoint touchDownCenter;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;

	/**
	 * @param marker the marker image, or null for a round red mark
	 */
	public C_mapOverlay(Context context, MapView mapView, View bubbleView, Drawable marker,
			List<Map<String, String>> dataList) {
		this.context = context;
		this.mapView = mapView;
		this.bubbleView = bubbleView;
		this.marker = marker;
		this.radius = 8 * context.getResources().getDisplayMetrics().density;
		setDataList(dataList);
	}

	public void setMyLocationOverlay(MyLocationOverlay myLocationOverlay) {
		this.myLocationOverlay = myLocationOverlay;
	}

	public void setDataList(List<Map<String, String>> dataList) {
		this.dataList = dataList != null ? dataList : new ArrayList<Map<String, String>>();
		hideBubble();
		mapView.postInvalidate();
	}

	public void setOnTouchHandler(Handler onTouchHandler) {
		this.onTouchHandler = onTouchHandler;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow)
			return;
		Projection projection = mapView.getProjection();
		Point point = new Point();
		for (Map<String, String> row : dataList) {
			GeoPoint geoPoint = getGeoPoint(row);
			if (geoPoint == null)
				continue;
			projection.toPixels(geoPoint, point);
			if (marker != null) {
				int w = marker.getIntrinsicWidth() / 2, h = marker.getIntrinsicHeight();
				marker.setBounds(point.x - w, point.y - h, point.x + w, point.y);
				marker.draw(canvas);
			} else {
				paint.setColor(Color.RED);
				canvas.drawCircle(point.x, point.y, radius, paint);
			}
		}
		GeoPoint myLocation = myLocationOverlay != null ? myLocationOverlay.getMyLocation() : null;
		if (myLocation != null) {
			projection.toPixels(myLocation, point);
			paint.setColor(Color.BLUE);
			canvas.drawCircle(point.x, point.y, radius, paint);
		}
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = new Point();
		projection.toPixels(p, tap);
		Point point = new Point();
		for (Map<String, String> row : dataList) {
			GeoPoint geoPoint = getGeoPoint(row);
			if (geoPoint == null)
				continue;
			projection.toPixels(geoPoint, point);
			if (Math.abs(point.x - tap.x) <= radius * 2 && Math.abs(point.y - tap.y) <= radius * 2) {
				showBubble(row, geoPoint);
				return true;
			}
		}
		hideBubble();
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		if (e.getAction() == MotionEvent.ACTION_DOWN)
			touchDownCenter = mapView.getMapCenter();
		else if (e.getAction() == MotionEvent.ACTION_UP && onTouchHandler != null
				&& !mapView.getMapCenter().equals(touchDownCenter)) {
			Message msg = onTouchHandler.obtainMessage();
			msg.obj = mapView.getProjection().fromPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
			onTouchHandler.sendMessage(msg);
		}
		return false;
	}

	private void showBubble(Map<String, String> row, GeoPoint geoPoint) {
		String companyId = row.get("COMPANY_ID");
		bubbleView.setTag(companyId != null ? companyId : "");
		TextView textView = findTextView(bubbleView);
		if (textView != null)
			textView.setText(getCompanyName(row));
		hideBubble();
		ViewGroup.LayoutParams layoutParams = bubbleView.getLayoutParams();
		mapView.addView(bubbleView, new MapView.LayoutParams(layoutParams.width, layoutParams.height, geoPoint,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	private void hideBubble() {
		if (bubbleView.getParent() != null)
			((ViewGroup) bubbleView.getParent()).removeView(bubbleView);
	}

	private String getCompanyName(Map<String, String> row) {
		String locale = Utils.getSaveLocale(context);
		String name = null;
		if (locale.equals("en_US"))
			name = row.get("COMPANY_NAME_EN");
		else if (locale.equals("zh_CN"))
			name = row.get("COMPANY_NAME_ZH");
		else if (locale.equals("ja_JP"))
			name = row.get("COMPANY_NAME_JP");
		if (name == null || name.trim().length() == 0)
			name = row.get("COMPANY_NAME");
		return name != null ? name : "";
	}

	private static TextView findTextView(View view) {
		if (view instanceof TextView)
			return (TextView) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView textView = findTextView(group.getChildAt(i));
				if (textView != null)
					return textView;
			}
		}
		return null;
	}

	private static GeoPoint getGeoPoint(Map<String, String> row) {
		try {
			double lat = Double.parseDouble(row.get("lat").trim());
			double longt = Double.parseDouble(row.get("longt").trim());
			return new GeoPoint((int) (lat * 1E6), (int) (longt * 1E6));
		} catch (RuntimeException e) {
			// no position
			return null;
		}
	}
}
