package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Maps SDK's MapView (the SDK is a renderer, not on Maven Central): a plain
 * container that a layout can hold and a MapFragment can be added to.
 */
public class MapView extends FrameLayout {
	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
