// Stand-in for Maps v2's GoogleMap, which Maven Central does not serve. Draws nothing: it keeps
// the markers, the camera, the my-location switch and the listeners the app gives it.
// getMarkers(), clickMarker() and clickInfoWindow() let a host or a test read the markers and tap
// them as a user would (a marker tap the listener does not take shows that marker's info window).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
	private boolean myLocationEnabled;
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private Marker infoWindowMarker;

	GoogleMap() {
	}

	public void clear() {
		markers.clear();
		infoWindowMarker = null;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Moves at once, so getCameraPosition shows the new target straight away; the SDK animates
	 * over time.
	 */
	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	/** A tap on the marker; returns whether the listener took it. */
	public boolean clickMarker(Marker marker) {
		boolean taken = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
		if (!taken) {
			infoWindowMarker = marker;
		}
		return taken;
	}

	/** A tap on the info window of the marker shown last by clickMarker, or of the given one. */
	public void clickInfoWindow(Marker marker) {
		Marker target = marker != null ? marker : infoWindowMarker;
		if (target != null && onInfoWindowClickListener != null) {
			onInfoWindowClickListener.onInfoWindowClick(target);
		}
	}
}
