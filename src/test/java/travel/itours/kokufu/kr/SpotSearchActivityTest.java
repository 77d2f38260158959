/*
 * Covers the spot search screen reached from the home buttons top_btn_4 and top_btn_5. open builds
 * it, idles the main looper so work posted during setup runs, then awaits SpotSearchActivity.ht
 * before the markers on the static googleMap are read as titles. Bar buttons have no ids, so
 * barButton finds them by the drawable they were created from, and checkMark reads a panel row's
 * tick the same way. The tests cover keywords, map and list modes, info window and row taps,
 * numeric ids, the genre panel and the keyword dialog.
 */
package travel.itours.kokufu.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SpotSearchActivityTest {
	@Before
	public void setUp() throws Exception {
		Guide.useStandIn();
	}

	private static SpotSearchActivity open(Intent intent) throws Exception {
		SpotSearchActivity activity = Robolectric.buildActivity(SpotSearchActivity.class, intent).setup().get();
		// The looper is idled first so that work the screen posts during setup has run before the
		// await.
		shadowOf(Looper.getMainLooper()).idle();
		Guide.await(SpotSearchActivity.ht);
		return activity;
	}

	private static List<String> markerTitles() {
		List<String> titles = new ArrayList<String>();
		// Titles keep the order of the markers list, so tests compare ordered lists.
		for (Marker marker : SpotSearchActivity.googleMap.markers) {
			titles.add(marker.options.title);
		}
		return titles;
	}

	private static List<String> search(String keyword) throws Exception {
		// The keyword rides on the sightseeing button's intent, so each keyword test narrows that
		// button's search.
		Intent intent = Guide.fromHome(R.id.top_btn_4);
		intent.putExtra("keyword", keyword);
		open(intent);
		return markerTitles();
	}

	/** The top bar's buttons have no ids; each is told by its picture. */
	private static View barButton(SpotSearchActivity activity, int drawable) {
		for (int i = 0; i < activity.barLayout.getChildCount(); i++) {
			View child = activity.barLayout.getChildAt(i);
			// A child without a background is skipped. Matching uses the resource id that
			// Robolectric records for the drawable.
			if (child.getBackground() != null && shadowOf(child.getBackground()).getCreatedFromResId() == drawable) {
				return child;
			}
		}
		throw new AssertionError("no bar button " + drawable);
	}

	private static int checkMark(SpotSearchActivity activity, int rowId) {
		ViewGroup row = (ViewGroup) activity.findViewById(rowId);
		for (int i = 0; i < row.getChildCount(); i++) {
			View child = row.getChildAt(i);
			// Only the ImageView made from search_checked counts, and its visibility, VISIBLE or
			// INVISIBLE, is the tick state. A row with no such image fails the test instead of
			// reading as unticked.
			if (child instanceof ImageView && ((ImageView) child).getDrawable() != null && shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == R.drawable.search_checked) {
				return child.getVisibility();
			}
		}
		throw new AssertionError("no check mark in " + rowId);
	}

	@Test
	public void sightseeingButtonMapsTheSightseeingSpots() throws Exception {
		open(Guide.fromHome(R.id.top_btn_4));
		// spot 6 has an icon with no drawable and spot 7 no coordinates; shops are not asked for
		assertEquals(List.of("오쿠니타마 신사", "무사시 국부 터", "후추의 숲 공원", "향토의 숲 박물관", "쿠라야미 마쓰리"), markerTitles());
	}

	@Test
	public void keywordNarrowsTheMarkers() throws Exception {
		assertEquals(List.of("오쿠니타마 신사"), search("신사"));
	}

	@Test
	public void keywordWithoutMatchLeavesTheMapEmpty() throws Exception {
		assertEquals(List.of(), search("없는 곳"));
	}

	@Test
	public void spotWhoseIconHasNoDrawableGetsNoMarker() throws Exception {
		assertEquals(List.of(), search("경마장"));
		// Spot 6 matches the keyword but draws no marker, yet its id still sits in _shopList, so
		// the kept id list and the map can differ.
		assertEquals(List.of("6"), SpotSearchActivity._shopList);
	}

	@Test
	public void shopButtonMapsTheShops() throws Exception {
		open(Guide.fromHome(R.id.top_btn_5));
		assertEquals(List.of("소바집 케야키", "카페 미야마치", "이자카야 국부", "후추 기념품점"), markerTitles());
	}

	@Test
	public void infoWindowOpensTheSpot() throws Exception {
		SpotSearchActivity activity = open(Guide.fromHome(R.id.top_btn_4));
		// Marker 1 carries the second title, and its info window opens ShopId "2".
		Marker marker = SpotSearchActivity.googleMap.markers.get(1);
		SpotSearchActivity.googleMap.infoWindowClickListener.onInfoWindowClick(marker);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("ShopId"));
	}

	@Test
	public void listModeShowsRowsThatOpenTheSpot() throws Exception {
		SpotSearchActivity activity = open(Guide.fromHome(R.id.top_btn_4));
		// The bar button is pressed first, then viewModeChangeBtn2 picks the list. Idling lets the
		// switch run before the list is read.
		barButton(activity, R.drawable.search_header_btn_3).performClick();
		activity.findViewById(R.id.viewModeChangeBtn2).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = SpotSearchActivity.listView;
		assertSame(activity.mainLayout, list.getParent());
		// every spot of the genres is listed, with or without a map position
		assertEquals(7, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("오쿠니타마 신사", ((TextView) row.findViewById(R.id.shop_name)).getText().toString());
		assertEquals("무사시국의 총사로 1900년 역사를 지닌 신사", ((TextView) row.findViewById(R.id.pr)).getText().toString());

		// The list has seven rows against five markers, so it keeps spots the map drops. Position
		// 3 sends ShopId "4".
		list.performItemClick(row, 3, 3);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("4", detail.getStringExtra("ShopId"));
	}

	@Test
	public void screenStartedInListModeListsAndSwitchesToTheMap() throws Exception {
		// The mode extra 1 starts the screen in list mode. The list hangs on mainLayout and
		// mapView has no parent until viewModeChangeBtn1 puts the map back, which then shows the
		// same 5 markers as a map-first start.
		SpotSearchActivity activity = open(Guide.fromHome(R.id.top_btn_4).putExtra("mode", 1));
		assertSame(activity.mainLayout, SpotSearchActivity.listView.getParent());
		assertNull(SpotSearchActivity.mapView.getParent());
		assertEquals(7, SpotSearchActivity.listView.getAdapter().getCount());

		barButton(activity, R.drawable.search_header_btn_3).performClick();
		activity.findViewById(R.id.viewModeChangeBtn1).performClick();
		assertSame(activity.mainLayout, SpotSearchActivity.mapView.getParent());
		assertEquals(5, markerTitles().size());
	}

	@Test
	public void modeChangeBeforeAnyLoadShowsAnEmptyList() throws Exception {
		// the first opening in the app's run, without a load
		SpotSearchActivity._shopList = null;
		// With loadAction 0 and _shopList null, nothing has been loaded, so the switch to the list
		// must cope with no data and show zero rows.
		Intent intent = Guide.fromHome(R.id.top_btn_4).putExtra("loadAction", 0);
		SpotSearchActivity activity = Robolectric.buildActivity(SpotSearchActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		barButton(activity, R.drawable.search_header_btn_3).performClick();
		activity.findViewById(R.id.viewModeChangeBtn2).performClick();
		assertSame(activity.mainLayout, SpotSearchActivity.listView.getParent());
		assertEquals(0, SpotSearchActivity.listView.getCount());
	}

	@Test
	public void spotIdsSentAsNumbersStillMap() throws Exception {
		// Ids are JSON numbers here, and both spots still get markers, in the sequence given by
		// order.
		Guide.answer("/objectSearch.php", "{\"order\": [1, 3], \"data\": {"
				+ "\"1\": {\"id\": 1, \"field_1001\": \"Shrine\", \"lat\": 35.668748, \"lon\": 139.478047, \"genre\": 102, \"icon_id\": 2},"
				+ "\"3\": {\"id\": 3, \"field_1001\": \"Park\", \"lat\": 35.67947, \"lon\": 139.49288, \"genre\": 104, \"icon_id\": 4}}}");
		open(Guide.fromHome(R.id.top_btn_4));
		assertEquals(List.of("Shrine", "Park"), markerTitles());
	}

	@Test
	public void genrePanelTicksRowsAndSearchesTheChosenGenres() throws Exception {
		SpotSearchActivity activity = open(Guide.fromHome(R.id.top_btn_4));
		barButton(activity, R.drawable.search_header_btn_1).performClick();
		// Row 4101 starts ticked and 4100 unticked. A click toggles a row. Ticking 4100 leaves
		// 4102 unticked, and ticking 4108 clears the tick on 4100.
		assertEquals(View.VISIBLE, checkMark(activity, 4101));
		assertEquals(View.INVISIBLE, checkMark(activity, 4100));

		activity.findViewById(4101).performClick();
		assertEquals(View.INVISIBLE, checkMark(activity, 4101));

		activity.findViewById(4100).performClick();
		assertEquals(View.VISIBLE, checkMark(activity, 4100));
		assertEquals(View.INVISIBLE, checkMark(activity, 4102));

		activity.findViewById(4108).performClick();
		assertEquals(View.VISIBLE, checkMark(activity, 4108));
		assertEquals(View.INVISIBLE, checkMark(activity, 4100));

		// the icon and word are drawn over the button, not under it
		View button = activity.findViewById(183);
		assertTrue(activity.findViewById(184).getZ() >= button.getZ());
		assertTrue(activity.findViewById(185).getZ() >= button.getZ());
		// View 183 runs the search with 4108 the only ticked row among those touched. The new ht
		// is awaited, and one shop remains.
		button.performClick();
		Guide.await(SpotSearchActivity.ht);
		assertEquals(List.of("카페 미야마치"), markerTitles());
	}

	@Test
	public void keywordDialogReloadsOnOkAndKeepsAllOnCancel() throws Exception {
		SpotSearchActivity activity = open(Guide.fromHome(R.id.top_btn_4));
		// The current ht is kept so the test can tell whether a dialog button started a new load.
		DataDownloadTask first = SpotSearchActivity.ht;
		barButton(activity, R.drawable.search_header_btn_2).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.inputText)).setText("박물관");
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel with text typed must leave the same ht and all 5 markers.
		assertSame(first, SpotSearchActivity.ht);
		assertEquals(5, markerTitles().size());

		barButton(activity, R.drawable.search_header_btn_2).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.inputText)).setText("박물관");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK replaces ht, and the new one is awaited before the single matching marker is checked.
		assertNotSame(first, SpotSearchActivity.ht);
		Guide.await(SpotSearchActivity.ht);
		assertEquals(List.of("향토의 숲 박물관"), markerTitles());
	}
}
