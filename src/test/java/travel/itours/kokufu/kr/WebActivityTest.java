package travel.itours.kokufu.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	private WebActivity activity;
	private WebView page;

	@Before
	public void setUp() throws Exception {
		Guide.useStandIn();
		activity = Robolectric.buildActivity(WebActivity.class, Guide.fromHome(R.id.top_btn_1)).setup().get();
		page = (WebView) activity.findViewById(R.id.webView1);
	}

	@Test
	public void loadsTheGivenPageAndFollowsItsLinks() {
		assertEquals("https://localhost/link.php?appId=3", shadowOf(page).getLastLoadedUrl());
		WebViewClient client = shadowOf(page).getWebViewClient();

		client.shouldOverrideUrlLoading(page, "object://5/detail");
		Intent spot = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), spot.getComponent().getClassName());
		assertEquals("5", spot.getStringExtra("ShopId"));

		client.shouldOverrideUrlLoading(page, "https://www.city.fuchu.tokyo.jp/");
		Intent other = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, other.getAction());
		assertEquals("https://www.city.fuchu.tokyo.jp/", other.getDataString());

		client.shouldOverrideUrlLoading(page, "link://back");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void linkThatNoAppOpensLeavesThePageShowing() {
		shadowOf(activity.getApplication()).checkActivities(true);
		// With checkActivities on, the mailto link has no receiver. The client still returns true,
		// and the screen stays open.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:kanko@city.example"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void helpButtonLoadsTheHelpPageAndBackCloses() {
		WebActivity help = Robolectric.buildActivity(WebActivity.class, Guide.fromHome(R.id.top_btn_2)).setup().get();
		assertEquals("https://localhost/help.php?appId=3", shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl());
		help.findViewById(R.id.header_btn_back).performClick();
		assertTrue(help.isFinishing());
	}
}
