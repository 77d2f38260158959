package travel.itours.kokufu.kr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import guideapi.GuideApiServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests share: the API stand-in behind the app's host settings, the home screen's intents,
 * and waiting for a download to reach its screen.
 */
final class Guide {
	static void useStandIn() throws Exception {
		GuideApiServer.start();
		YoshizouUtil.apiUri = "localhost";
		YoshizouUtil.imgUri = "localhost";
		YoshizouUtil.baseDomain = "localhost";
	}

	/**
	 * Taps a home button and returns the intent it started, with the screen size the home screen
	 * shares.
	 */
	static Intent fromHome(int button) {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		shadowOf(home.get()).clearNextStartedActivities();
		home.get().findViewById(button).performClick();
		Intent started = shadowOf(home.get()).getNextStartedActivity();
		home.pause().stop().destroy();
		return started;
	}

	/**
	 * Runs the main looper until the task has called its screen back.
	 */
	static void await(AsyncTask<?, ?, ?> task) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (task.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
