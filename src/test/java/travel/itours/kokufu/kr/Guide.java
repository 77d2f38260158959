package travel.itours.kokufu.kr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import guideapi.GuideApiServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests share: the API stand-in behind the app's host settings, the home screen's intents,
 * and waiting for a download to reach its screen.
 */
final class Guide {
	static void useStandIn() throws Exception {
		GuideApiServer.start();
		for (String path : answered) {
			server().removeContext(path);
		}
		answered.clear();
		YoshizouUtil.apiUri = "localhost";
		YoshizouUtil.imgUri = "localhost";
		YoshizouUtil.baseDomain = "localhost";
	}

	private static final List<String> answered = new ArrayList<String>();

	/**
	 * Has the stand-in answer the path with the given JSON, as another server might, until the next
	 * test starts.
	 */
	static void answer(String path, String json) throws Exception {
		// The length sent is the byte count, which differs from the character count for Korean
		// text.
		final byte[] body = json.getBytes("UTF-8");
		// HttpServer rejects a path that already has a context, so a path can be answered once per
		// test.
		server().createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		answered.add(path);
	}

	private static HttpServer server() throws Exception {
		// Read by reflection from the private static field named server; renaming that field
		// breaks every test.
		Field server = GuideApiServer.class.getDeclaredField("server");
		server.setAccessible(true);
		return (HttpServer) server.get(null);
	}

	/**
	 * Taps a home button and returns the intent it started, with the screen size the home screen
	 * shares.
	 */
	static Intent fromHome(int button) {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		// Drops whatever the home screen started while it was set up, so only the tap's intent is
		// returned.
		shadowOf(home.get()).clearNextStartedActivities();
		home.get().findViewById(button).performClick();
		Intent started = shadowOf(home.get()).getNextStartedActivity();
		// Destroying the home screen stops its background timer thread.
		home.pause().stop().destroy();
		return started;
	}

	/**
	 * Runs the main looper until the task has called its screen back.
	 */
	static void await(AsyncTask<?, ?, ?> task) throws InterruptedException {
		// Gives up after 20 s without failing; the test's own assertions report it.
		long end = System.currentTimeMillis() + 20000;
		while (task.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more pass runs what the callback itself posted.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
