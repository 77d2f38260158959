/*
 * Tests the study list screen, built with a genre extra and awaited through StudyListActivity.ht.
 * Rows come from the static listView's adapter, and clicks are read back from the activity's
 * shadow as ShopDetailActivity intents. One test changes the reply so that a spot without
 * field_1001 is shown to be skipped while the rest still list.
 */
package travel.itours.kokufu.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudyListActivityTest {
	@Before
	public void setUp() throws Exception {
		Guide.useStandIn();
	}

	private static StudyListActivity open(int genre) throws Exception {
		StudyListActivity activity = Robolectric.buildActivity(StudyListActivity.class, new Intent().putExtra("genre", genre)).setup().get();
		Guide.await(StudyListActivity.ht);
		return activity;
	}

	@Test
	public void listsTheGenreAndOpensTheTappedSpot() throws Exception {
		StudyListActivity activity = open(1);
		ListView list = StudyListActivity.listView;
		// Genre 1 gives one row, and tapping it opens ShopId "12".
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("역사 학습 코너", ((TextView) row.findViewById(R.id.shop_name)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("12", detail.getStringExtra("ShopId"));
	}

	@Test
	public void modeChangeShowsTheListAgain() throws Exception {
		StudyListActivity activity = open(1);
		// After modeChange the list must still hang on mainLayout with its one row.
		activity.modeChange();
		assertSame(activity.mainLayout, StudyListActivity.listView.getParent());
		assertEquals(1, StudyListActivity.listView.getAdapter().getCount());
	}

	@Test
	public void spotWithoutANameIsLeftOutAndTheRestListed() throws Exception {
		// Spot 20 has no field_1001 and is dropped, so spot 21 is listed alone under its name.
		Guide.answer("/objectSearch.php", "{\"order\": [\"20\", \"21\"], \"data\": {"
				+ "\"20\": {\"id\": \"20\"}, \"21\": {\"id\": \"21\", \"field_1001\": \"Study room\"}}}");
		open(1);
		ListView list = StudyListActivity.listView;
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Study room", ((TextView) row.findViewById(R.id.shop_name)).getText().toString());
	}
}
