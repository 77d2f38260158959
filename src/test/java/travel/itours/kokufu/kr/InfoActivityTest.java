/*
 * Loads the news screen and checks the blocks built in InfoActivity.scrollView: a title and body
 * for each news, and a button row only for news with a URL. Tapping that button opens the URL in a
 * viewing intent.
 */
package travel.itours.kokufu.kr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
	@Before
	public void setUp() throws Exception {
		Guide.useStandIn();
	}

	@Test
	public void oneBlockPerNewsWithAButtonWhereThereIsAUrl() throws Exception {
		InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
		Guide.await(InfoActivity.ht);
		LinearLayout news = (LinearLayout) InfoActivity.scrollView.getChildAt(0);
		// news 1: block, button, spacer; news 2: block, spacer; news 3: block, button, spacer
		assertEquals(8, news.getChildCount());
		ViewGroup first = (ViewGroup) news.getChildAt(0);
		assertEquals("쿠라야미 마쓰리 안내", ((TextView) first.getChildAt(1)).getText().toString());
		assertEquals("5월 3일부터 6일까지 오쿠니타마 신사에서 열립니다.", ((TextView) first.getChildAt(2)).getText().toString());
		ViewGroup second = (ViewGroup) news.getChildAt(3);
		assertEquals("매화 축제", ((TextView) second.getChildAt(1)).getText().toString());
		// Index 4 is an empty spacer, not a button row, because the second news has no URL. Index
		// 6 is the third news' button row, whose first child is the button tapped below.
		assertEquals(0, ((ViewGroup) news.getChildAt(4)).getChildCount());

		((ViewGroup) news.getChildAt(6)).getChildAt(0).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://guide.example/news/3", page.getDataString());
	}
}
