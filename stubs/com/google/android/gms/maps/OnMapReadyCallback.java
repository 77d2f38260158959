package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps SDK's callback that receives the ready map.
 */
public interface OnMapReadyCallback {
	void onMapReady(GoogleMap map);
}
