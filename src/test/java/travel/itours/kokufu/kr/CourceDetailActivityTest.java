/*
 * Opens the course detail screen for a course id, waits for its course download, and reads the
 * built layout. It finds the spot blocks and the start and goal badges in courcedetail_line by
 * view id and by the drawable resource each image was made from. Tapping a spot block must open
 * the spot's detail, and tapping the start button the route screen, each with the right id.
 */
package travel.itours.kokufu.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourceDetailActivityTest {
	@Before
	public void setUp() throws Exception {
		Guide.useStandIn();
	}

	private static CourceDetailActivity open(String id) throws Exception {
		CourceDetailActivity activity = Robolectric.buildActivity(CourceDetailActivity.class,
				new Intent().putExtra("CourceId", id)).setup().get();
		Guide.await(CourceDetailActivity.downloadTask);
		return activity;
	}

	private static int drawable(View view) {
		ImageView image = (ImageView) view;
		// Returns 0 when the image has no drawable, so the checks below simply skip such views.
		return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** The spot blocks and badges of the course, in their order on the screen. */
	private static List<String> blocks(CourceDetailActivity activity) {
		List<String> found = new ArrayList<String>();
		RelativeLayout line = (RelativeLayout) activity.findViewById(R.id.courcedetail_line);
		for (int i = 0; i < line.getChildCount(); i++) {
			View child = line.getChildAt(i);
			// ImageButton is a subclass of ImageView, so the spot test must come first. A block's
			// id is 2000 plus its spot number, e.g. 2002 is spot 2.
			if (child instanceof ImageButton && child.getId() > 2000) found.add("spot " + (child.getId() - 2000));
			else if (child instanceof ImageView && drawable(child) == R.drawable.navidetail_bg4) found.add("start");
			else if (child instanceof ImageView && drawable(child) == R.drawable.navidetail_bg5) found.add("goal");
		}
		return found;
	}

	private static View startButton(CourceDetailActivity activity) {
		RelativeLayout line = (RelativeLayout) activity.findViewById(R.id.courcedetail_line);
		// The start button is expected as the line's last child; the assertion fails if another
		// view sits there.
		View last = line.getChildAt(line.getChildCount() - 1);
		assertEquals(R.drawable.cource_detail_btn1, drawable(last));
		return last;
	}

	@Test
	public void showsTheCourseAndOpensItsSpotsAndRoute() throws Exception {
		CourceDetailActivity activity = open("1");
		assertEquals("국부 역사 산책", ((TextView) activity.findViewById(R.id.courcedetail_cource_name)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.courcedetail_description).getVisibility());
		// Spot 1 comes before the start badge, with spots 2 and 4 between start and goal.
		assertEquals(List.of("spot 1", "start", "spot 2", "spot 4", "goal"), blocks(activity));

		// the block's picture covers it, so its white name never stands on the button's grey
		View block = activity.findViewById(2002);
		Drawable picture = ((ImageButton) block).getDrawable();
		assertTrue(picture.getIntrinsicWidth() >= block.getLayoutParams().width);
		assertTrue(picture.getIntrinsicHeight() >= block.getLayoutParams().height);

		block.performClick();
		Intent spot = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), spot.getComponent().getClassName());
		assertEquals("2", spot.getStringExtra("ShopId"));

		// The start button passes the course id on as the string extra CourceId.
		startButton(activity).performClick();
		Intent route = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyNaviDoActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("1", route.getStringExtra("CourceId"));
	}

	@Test
	public void emptyDescriptionIsHidden() throws Exception {
		CourceDetailActivity activity = open("2");
		// Course 2 has an empty description, so its view is hidden rather than left blank.
		assertEquals(View.GONE, activity.findViewById(R.id.courcedetail_description).getVisibility());
		assertEquals(List.of("spot 8", "start", "spot 9", "goal"), blocks(activity));
	}
}
