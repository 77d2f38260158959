package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps SDK's UiSettings: keeps the switches the app sets.
 */
public class UiSettings {
	/**
	 * Both flags start false here; in the Maps SDK the my-location button and gestures are on by
	 * default.
	 */
	public boolean myLocationButtonEnabled;
	public boolean allGesturesEnabled;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}
}
