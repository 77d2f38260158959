/*
 * Drives the AR screen under Robolectric with camera and location granted, GPS enabled, and shadow
 * accelerometer and magnetic sensors. Each test simulates fixes through the shadow LocationManager
 * and runs the main looper until the spot download has called the screen back. It then reads the
 * markers in the static ArActivity.arViews, the range label or the AR thread. Buttons 105 and 104
 * widen and narrow the radius that picks the markers.
 */
package travel.itours.kokufu.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ArActivityTest {
	private ActivityController<ArActivity> controller;
	private Application app;
	private ShadowSensorManager sensors;
	private Sensor accelerometer;
	private Sensor compass;

	@Before
	public void setUp() throws Exception {
		Guide.useStandIn();
		app = RuntimeEnvironment.getApplication();
		// Granted before fromHome, since without them the home's AR button shows an error dialog
		// and starts no screen.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		compass = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sensors.addSensor(accelerometer);
		sensors.addSensor(compass);
		// Built from the intent that the home screen's AR button really starts.
		controller = Robolectric.buildActivity(ArActivity.class, Guide.fromHome(R.id.top_btn_8)).setup();
	}

	@After
	public void tearDown() {
		// Pausing ends the AR thread, as the last test checks.
		controller.pause().stop().destroy();
	}

	/** A fix at the shrine (spot 1), and the download it starts. */
	private void fixAtTheShrine() throws Exception {
		fixAt(35.668748, 139.478047);
	}

	private void fixAt(double lat, double lon) throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Runs what the fix queued on the main thread. When no new download starts, await gets the
		// earlier finished task and returns after one more idle.
		shadowOf(Looper.getMainLooper()).idle();
		Guide.await(ArActivity.downloadTask);
	}

	private static List<String> markers() {
		List<String> names = new ArrayList<String>();
		for (Object view : ArActivity.arViews) {
			names.add(((ARSphericalView) view).name);
		}
		return names;
	}

	private static ARSphericalView marker(String name) {
		for (Object view : ArActivity.arViews) {
			if (((ARSphericalView) view).name.equals(name)) return (ARSphericalView) view;
		}
		// A missing marker fails with its name rather than with a NullPointerException.
		throw new AssertionError("no marker " + name);
	}

	@Test
	public void firstFixShowsTheSpotsInRangeThatOpenTheirDetail() throws Exception {
		// Before any fix the screen shows one marker named Loading, attached to its layout rl.
		assertEquals(List.of("Loading"), markers());
		assertSame(ArActivity.rl, marker("Loading").getParent());

		fixAtTheShrine();
		// At the default 200 m radius four spots show, in this order: the shrine within 1 m of the
		// fix, and the next about 178 m away.
		assertEquals(List.of("오쿠니타마 신사", "무사시 국부 터", "쿠라야미 마쓰리", "역사 학습 코너"), markers());
		assertEquals(0, marker("오쿠니타마 신사").distance, 1);
		assertEquals(178, marker("무사시 국부 터").distance, 5);

		marker("무사시 국부 터").performClick();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("ShopId"));
	}

	@Test
	public void laterFixesRefreshTheMarkersWithoutDownloading() throws Exception {
		fixAtTheShrine();
		DataDownloadTask download = ArActivity.downloadTask;
		// at the museum (spot 4)
		fixAt(35.657470, 139.469560);
		// Same task object, so the museum list comes from data already loaded, filtered around the
		// new fix.
		assertSame(download, ArActivity.downloadTask);
		assertEquals(List.of("향토의 숲 박물관"), markers());
	}

	@Test
	public void plusAndMinusChangeTheRangeWithinItsBounds() throws Exception {
		ArActivity activity = controller.get();
		fixAtTheShrine();
		TextView label = activity.lengthView;
		// One tap of 105 takes the default 200 m to 300 m, which brings in two more spots.
		activity.findViewById(105).performClick();
		assertEquals("정보표시\n(반경 300m)", label.getText().toString());
		assertEquals(List.of("오쿠니타마 신사", "무사시 국부 터", "쿠라야미 마쓰리", "소바집 케야키", "후추 기념품점", "역사 학습 코너"), markers());

		// Five taps of 104 bring 300 m down to 20 m, leaving only the spot at the fix.
		for (int i = 0; i < 5; i++) activity.findViewById(104).performClick();
		assertEquals("정보표시\n(반경 20m)", label.getText().toString());
		assertEquals(List.of("오쿠니타마 신사"), markers());

		for (int i = 0; i < 12; i++) activity.findViewById(105).performClick();
		assertEquals("정보표시\n(반경 1000km)", label.getText().toString());
		// every spot that has a position
		assertEquals(12, markers().size());
	}

	@Test
	public void reopenedScreenStartsAtTheRadiusItsLabelShows() throws Exception {
		// Widens the range on a screen that has no fix yet, then discards that screen.
		controller.get().findViewById(105).performClick();
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(ArActivity.class, Guide.fromHome(R.id.top_btn_8)).setup();
		fixAtTheShrine();
		// The new screen's label and its filter both use 200 m, giving the same four spots as a
		// first start.
		assertEquals("정보표시\n(반경 200m)", controller.get().lengthView.getText().toString());
		assertEquals(List.of("오쿠니타마 신사", "무사시 국부 터", "쿠라야미 마쓰리", "역사 학습 코너"), markers());
	}

	@Test
	public void compassMovesTheMarkers() throws Exception {
		fixAtTheShrine();
		ARSphericalView museum = marker("무사시 국부 터");
		// Gravity lies along the device's y axis in both calls. The horizontal part of the field
		// moves from z to x, so the heading changes, and with it the marker's x.
		facing(new float[] {0, -40, -20});
		int north = museum.posX;
		facing(new float[] {-20, -40, 0});
		// Checked without idling the looper, so posX changes before any layout. The view's left
		// edge follows only once the UI thread places it.
		assertNotEquals(north, museum.posX);
		// the AR thread asks the UI thread, five times a second, to lay the markers out
		for (long end = System.currentTimeMillis() + 3000; museum.getLeft() != museum.posX && System.currentTimeMillis() < end; ) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(museum.posX, museum.getLeft());
	}

	private void facing(float[] field) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {0, 9.8f, 0}).setTimestamp(1).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(compass)
				.setValues(field).setTimestamp(2).build());
	}

	@Test
	public void pauseStopsTheThreadAndTheLocationUpdates() throws Exception {
		fixAtTheShrine();
		Thread thread = ArActivity.thread;
		DataDownloadTask download = ArActivity.downloadTask;
		controller.pause();
		thread.join(2000);
		assertFalse(thread.isAlive());
		fixAtTheShrine();
		assertSame(download, ArActivity.downloadTask);
		// Resumed so that tearDown pauses a running screen, as in the other tests.
		controller.resume();
	}
}
