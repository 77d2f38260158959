package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps SDK's PolylineOptions: the points of a line and its colour.
 */
public class PolylineOptions {
	public final List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Defaults to 0 here; the Maps SDK's default is opaque black, 0xff000000.
	 */
	public int color;

	public PolylineOptions addAll(Iterable<LatLng> latLngs) {
		for (LatLng latLng : latLngs) {
			points.add(latLng);
		}
		return this;
	}

	public PolylineOptions color(int argb) {
		color = argb;
		return this;
	}
}
