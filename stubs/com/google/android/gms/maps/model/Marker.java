package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * Stand-in for the Google Maps SDK's Marker: a unique id, the options it was added with, and
 * removal from its map.
 */
public class Marker {
	private final GoogleMap map;
	private final String id;
	public final MarkerOptions options;

	public Marker(GoogleMap map, String id, MarkerOptions options) {
		this.map = map;
		this.id = id;
		this.options = options;
	}

	public String getId() {
		return id;
	}

	public void remove() {
		map.markers.remove(this);
	}
}
