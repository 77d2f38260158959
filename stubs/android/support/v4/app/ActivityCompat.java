package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's ActivityCompat (support-v4 r7 has no requestPermissions):
 * hands on to the framework's own request.
 */
public class ActivityCompat {
	/**
	 * No API-level check here; the support library answers directly below API 23.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
