/*
 * Opens the detail of spot 1, taps its second picture and checks the dialog that shows it. The
 * image request must name that picture, the view must be 514 by 386 scaled by the detail screen's
 * per, and the close button must dismiss the dialog.
 */
package travel.itours.kokufu.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImgDialogTest {
	@Test
	public void pictureOpensSizedForTheScreenAndCloses() throws Exception {
		Guide.useStandIn();
		ShopDetailActivityTest.open("1").findViewById(R.id.shopdetail_img2).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View picture = dialog.findViewById(R.id.mainImg);
		// the request Glide tags the view with names the tapped picture
		assertEquals("https://localhost/object/102/1_2.jpg", ReflectionHelpers.getField(picture.getTag(), "model"));
		// With a per of 1.5, for example, the view is 771 by 579 pixels.
		assertEquals((int) (514 * ShopDetailActivity.per), picture.getLayoutParams().width);
		assertEquals((int) (386 * ShopDetailActivity.per), picture.getLayoutParams().height);

		dialog.findViewById(R.id.closeBtn).performClick();
		assertFalse(dialog.isShowing());
	}
}
