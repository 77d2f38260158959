/*
 * Drives the course list screen opened from the home button top_btn_7 under Robolectric. Each test
 * builds the activity, passes MyNaviActivity.ht to Guide.await, then reads the static listView and
 * its adapter. Rows are built with getView and clicked with performItemClick, and the next started
 * Intent is read from the activity's shadow to see which course detail was asked for. The second
 * test gives ids as JSON numbers to show the list still fills.
 */
package travel.itours.kokufu.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyNaviActivityTest {
	@Before
	public void setUp() throws Exception {
		Guide.useStandIn();
	}

	@Test
	public void listsTheCoursesAndOpensTheTappedOne() throws Exception {
		MyNaviActivity activity = Robolectric.buildActivity(MyNaviActivity.class, Guide.fromHome(R.id.top_btn_7)).setup().get();
		Guide.await(MyNaviActivity.ht);
		ListView list = MyNaviActivity.listView;
		// Three adapter entries here, but position 2 yields a row with no child views, and a click
		// on it (below) starts nothing, while position 1 opens CourceId "2".
		assertEquals(3, list.getAdapter().getCount());
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		assertEquals("국부 역사 산책", ((TextView) row.getChildAt(0)).getText().toString());
		assertEquals("신사에서 국부 터를 지나 박물관까지 걷는 코스", ((TextView) row.getChildAt(1)).getText().toString());
		assertEquals(0, ((ViewGroup) list.getAdapter().getView(2, null, list)).getChildCount());

		// The same row view is passed for every click, so only the position argument decides what
		// gets opened.
		list.performItemClick(row, 2, 2);
		assertNull(shadowOf(activity).getNextStartedActivity());
		list.performItemClick(row, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("CourceId"));
	}

	@Test
	public void courseIdsSentAsNumbersStillList() throws Exception {
		// Ids arrive as JSON numbers (7, 8), both in order and as entry ids. The list still has 3
		// entries, and position 1 follows order to the second course.
		Guide.answer("/courceSearch.php", "{\"order\": [7, 8], \"data\": {"
				+ "\"7\": {\"id\": 7, \"name\": \"Tama walk\", \"description\": \"along the river\"},"
				+ "\"8\": {\"id\": 8, \"name\": \"Keyaki walk\", \"description\": \"under the trees\"}}}");
		Robolectric.buildActivity(MyNaviActivity.class, Guide.fromHome(R.id.top_btn_7)).setup();
		Guide.await(MyNaviActivity.ht);
		ListView list = MyNaviActivity.listView;
		assertEquals(3, list.getAdapter().getCount());
		ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
		assertEquals("Keyaki walk", ((TextView) row.getChildAt(0)).getText().toString());
	}
}
