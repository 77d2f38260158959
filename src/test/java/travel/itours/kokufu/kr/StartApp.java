package travel.itours.kokufu.kr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README), not a test: launches the app's home screen in Robolectric with the
 * API stand-in behind it, saves what it shows as target/start.png and prints the screen's name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		Guide.useStandIn();
		// Focus is given after setup, so the screen is drawn as it stands once it has focus.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		Activity activity = home.get();
		View screen = activity.getWindow().getDecorView();
		// At xhdpi's factor of 2, w360dp-h640dp is a 720 by 1280 pixel screen. The bitmap takes
		// the decor view's laid-out size.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, and opening the stream throws if target
		// does not exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Showing: " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + "), saved target/start.png");
		// Ends the home screen's lifecycle once the picture is saved.
		home.pause().stop().destroy();
	}
}
