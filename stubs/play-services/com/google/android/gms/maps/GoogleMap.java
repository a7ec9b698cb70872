/*
 * Stand-in for Google Play services, which no registry serves in a usable form: it lets the app's
 * code run here. Not the real library.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers added and where the camera points, so that they can be read back.
 */
public class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraUpdate camera;

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public final void clear() {
		markers.clear();
	}

	public final void moveCamera(CameraUpdate update) {
		camera = update;
	}

	public final void setMyLocationEnabled(boolean enabled) {
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public LatLng getCameraTarget() {
		return camera == null ? null : camera.target;
	}
}
