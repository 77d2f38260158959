/*
 * Opens the push-message dialog screen with a msg extra and checks that the alert shows the app's
 * title and that text. Its negative button must close the alert, finish the screen and start
 * MainActivity.
 */
package travel.itours.kokufu.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CallDialogActivityTest {
	@Test
	public void showsThePushedMessageUntilItsButtonStartsTheApp() {
		CallDialogActivity activity = Robolectric.buildActivity(CallDialogActivity.class,
				new Intent().putExtra("msg", "쿠라야미 마쓰리가 시작됩니다")).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ぶらり国・府", shadowOf(dialog).getTitle().toString());
		assertEquals("쿠라야미 마쓰리가 시작됩니다", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idles the main looper so that any work the click posted has run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
