package travel.itours.kokufu.kr;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the enabled GPS and network providers for fixes and reports the search to its subclass on
 * the UI thread: progress once a second until the first fix, a timeout when none came in time, and
 * every fix with the number of fixes before it.
 */
public abstract class BetterLocationManager {
	/**
	 * Progress and timeout are counted in these steps.
	 */
	private static final long TICK = 1000;
	private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

	public long timeout = 30000;
	public Location currentLocation;
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long elapsed;
	private int fixes;

	private final Runnable tick = new Runnable() {
		public void run() {
			// With the 30000 ms default this reports progress at 0, 1000 … 29000 and times out on
			// the 31st tick.
			if (elapsed >= timeout) {
				stop();
				onLocationTimeout();
				return;
			}
			onLocationProgress(elapsed);
			elapsed += TICK;
			handler.postDelayed(this, TICK);
		}
	};

	private final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// a fix ends the search, so progress and timeout stop here
			handler.removeCallbacks(tick);
			currentLocation = location;
			// fixesBefore is 0 for the first fix after start.
			onUpdateLocation(location, fixes++);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	public BetterLocationManager(LocationManager locationManager) {
		this.locationManager = locationManager;
	}

	public void start() {
		// Clears any earlier search so two tick chains never run at once.
		stop();
		boolean requested = false;
		for (String provider : PROVIDERS) {
			if (locationManager.isProviderEnabled(provider)) {
				// Zero minimum time and distance: every fix either provider delivers is reported.
				locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
				requested = true;
			}
		}
		if (!requested) {
			// Neither progress nor timeout follows on this path.
			onLocationProviderNotAvailable();
			return;
		}
		elapsed = 0;
		fixes = 0;
		// The first tick runs now on the caller's thread and reports 0; the later ones come from
		// the main looper.
		tick.run();
	}

	public void stop() {
		handler.removeCallbacks(tick);
		locationManager.removeUpdates(listener);
	}

	/**
	 * The latest fix since start, else the last one a provider knows, else null.
	 */
	public Location getCurrentLocation() {
		if (currentLocation != null) {
			return currentLocation;
		}
		// GPS is asked before the network provider.
		for (String provider : PROVIDERS) {
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null) {
				return last;
			}
		}
		return null;
	}

	protected abstract void onLocationProgress(long elapsed);

	protected abstract void onLocationProviderNotAvailable();

	protected abstract void onLocationTimeout();

	protected abstract void onUpdateLocation(Location location, int fixesBefore);
}
