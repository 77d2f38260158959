/*
 * Starts the home screen with window focus, as on a device, and checks its eight buttons and the
 * height of its bottom row. It also checks the camera and location test behind the AR buttons,
 * that permissions are asked only once, and the background picture cycle. The cycle runs on the
 * real clock, so that test sleeps.
 */
package travel.itours.kokufu.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;

	private MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		return controller.get();
	}

	@After
	public void tearDown() {
		// stops the background timer thread
		controller.pause().stop().destroy();
	}

	@Test
	public void homeButtonsStartTheirScreens() {
		MainActivity activity = start();
		for (int id : new int[] {R.id.top_btn_1, R.id.top_btn_2, R.id.top_btn_3, R.id.top_btn_4,
				R.id.top_btn_5, R.id.top_btn_6, R.id.top_btn_7, R.id.top_btn_8}) {
			assertNotNull(activity.findViewById(id));
		}

		activity.findViewById(R.id.top_btn_4).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(SpotSearchActivity.class.getName(), search.getComponent().getClassName());
		// Each default differs from the expected value, so a missing extra fails: genre would read
		// 0, mode -1 and loadAction 0.
		assertEquals(1, search.getIntExtra("genre", 0));
		assertEquals(0, search.getIntExtra("mode", -1));
		assertEquals(1, search.getIntExtra("loadAction", 0));

		activity.findViewById(R.id.top_btn_7).performClick();
		assertEquals(MyNaviActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bottomRowFitsUnderNoTitleBar() {
		MainActivity activity = start();
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : new int[] {R.id.top_btn_6, R.id.top_btn_7, R.id.top_btn_8}) {
			View button = activity.findViewById(id);
			// After the layout pass each button is as tall as its layout parameters ask, so none
			// is cut off at the bottom.
			assertEquals(button.getLayoutParams().height, button.getHeight());
		}
	}

	@Test
	public void arButtonNeedsCameraAndLocation() {
		MainActivity activity = start();
		// the home screen asks for the permissions as it starts
		shadowOf(activity).clearNextStartedActivities();
		// With the queue cleared, the null below shows that this tap started nothing; the dialog
		// is the permission error.
		activity.findViewById(R.id.top_btn_8).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("権限エラー", shadowOf(dialog).getTitle().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());

		ShadowApplication app = shadowOf(activity.getApplication());
		// Granted on the shadow application, so the next tap passes the check; top_btn_3 leads to
		// the AR screen too.
		app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
		activity.findViewById(R.id.top_btn_8).performClick();
		assertEquals(ArActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.top_btn_3).performClick();
		assertEquals(ArActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void permissionsAreAskedOnceNotOnEveryFocusChange() {
		MainActivity activity = start();
		// The same request object afterwards means the focus changes made no new request.
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		assertNotNull(asked);
		// the permission prompt takes the focus and gives it back when it closes
		controller.windowFocusChanged(false).windowFocusChanged(true);
		assertSame(asked, shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void backgroundMovesOnAfterFiveSeconds() throws Exception {
		MainActivity activity = start();
		RelativeLayout bg = (RelativeLayout) activity.findViewById(R.id.top_bg);
		assertEquals(R.drawable.top_bg12, shownImage(bg));
		// the cycle runs on a java.util.Timer, so real time has to pass
		Thread.sleep(4800);
		shadowOf(Looper.getMainLooper()).idle();
		// Just short of five seconds, the first picture must still show. The loop below then waits
		// up to five more seconds.
		assertEquals(R.drawable.top_bg12, shownImage(bg));
		// During a change the layout holds more than one image; the loop ends once only the new
		// one is left.
		for (long end = System.currentTimeMillis() + 5000; bg.getChildCount() > 1 && System.currentTimeMillis() < end; ) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, bg.getChildCount());
		assertEquals(R.drawable.top_bg13, shownImage(bg));
	}

	private static int shownImage(RelativeLayout bg) {
		// The last child is drawn on top, so it is the picture that shows.
		ImageView image = (ImageView) bg.getChildAt(bg.getChildCount() - 1);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}
}
