/*
 * Exercises the spot detail screen, opened with a ShopId extra and awaited through its static
 * downloadTask. The helpers read the screen back: rowTexts flattens the contents layout into its
 * texts in display order, and tapRow finds a row by one of its texts, clicks that row's
 * ImageButton and returns whatever activity it started. The tests check the header texts, the row
 * list, the intents the row buttons send, dialogs when no app takes them, the picture rows, a
 * forward-and-back round trip and an unknown id.
 */
package travel.itours.kokufu.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailActivityTest {
	@Before
	public void setUp() throws Exception {
		Guide.useStandIn();
	}

	/**
	 * Waits on downloadTask before returning, because the texts and rows are filled only once it
	 * finishes, and callers read the screen at once.
	 */
	static ShopDetailActivity open(String id) throws Exception {
		Intent intent = new Intent().putExtra("ShopId", id);
		ShopDetailActivity activity = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
		Guide.await(ShopDetailActivity.downloadTask);
		return activity;
	}

	private static String text(ShopDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the detail rows, in their order. */
	private static List<String> rowTexts(ShopDetailActivity activity) {
		List<String> texts = new ArrayList<String>();
		LinearLayout contents = (LinearLayout) activity.findViewById(R.id.contents);
		for (int i = 0; i < contents.getChildCount(); i++) {
			View child = contents.getChildAt(i);
			if (child instanceof TextView) {
				texts.add(((TextView) child).getText().toString());
			} else {
				texts.addAll(rowTexts((ViewGroup) child));
			}
		}
		return texts;
	}

	/** Taps the button of the detail row that shows the text. */
	private static Intent tapRow(ShopDetailActivity activity, String rowText) {
		LinearLayout contents = (LinearLayout) activity.findViewById(R.id.contents);
		for (int i = 0; i < contents.getChildCount(); i++) {
			if (!(contents.getChildAt(i) instanceof ViewGroup)) continue;
			ViewGroup row = (ViewGroup) contents.getChildAt(i);
			if (rowTexts(row).contains(rowText)) {
				for (int j = 0; j < row.getChildCount(); j++) {
					if (row.getChildAt(j) instanceof ImageButton) {
						row.getChildAt(j).performClick();
						return shadowOf(activity).getNextStartedActivity();
					}
				}
			}
		}
		throw new AssertionError("no row " + rowText);
	}

	private static List<String> rowTexts(ViewGroup row) {
		List<String> texts = new ArrayList<String>();
		for (int j = 0; j < row.getChildCount(); j++) {
			if (row.getChildAt(j) instanceof TextView) {
				texts.add(((TextView) row.getChildAt(j)).getText().toString());
			}
		}
		return texts;
	}

	@Test
	public void showsTheSpotAndItsRows() throws Exception {
		ShopDetailActivity activity = open("1");
		assertEquals("오쿠니타마 신사", text(activity, R.id.shopdetail_shop_name));
		assertEquals("후추의 중심, 느티나무 가로수 길 끝의 신사", text(activity, R.id.shopdetail_catchcopy));
		assertEquals("경내에는 오래된 은행나무와 보물전이 있습니다.", text(activity, R.id.shopdetail_pr));
		// short texts take their own height, so the rows follow them on the screen
		TextView catchcopy = (TextView) activity.findViewById(R.id.shopdetail_catchcopy);
		// Both heights must stay below three line heights, so these short texts are sized by their
		// content.
		assertTrue(catchcopy.getHeight() < 3 * catchcopy.getLineHeight());
		TextView pr = (TextView) activity.findViewById(R.id.shopdetail_pr);
		assertTrue(pr.getHeight() < 3 * pr.getLineHeight());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.img2_bar).getVisibility());
		// Rows flatten in screen order: a lone value first, then label and value pairs, with an
		// extra note after the email and URL values.
		assertEquals(List.of("042-362-2130", "참배 자유",
				"住所", "도쿄도 후추시 미야마치 3-1",
				"email", "info@shrine.example", "문의는 사무소로",
				"URL", "https://shrine.example/", "일본어 사이트",
				"개방 시간", "6:30~17:00", "휴일", "없음",
				"関連施設", "무사시 국부 터"), rowTexts(activity));
	}

	@Test
	public void rowButtonsOpenDialerMapMailPageAndRelatedSpot() throws Exception {
		ShopDetailActivity activity = open("1");
		Intent dial = tapRow(activity, "042-362-2130");
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:042-362-2130", dial.getDataString());

		Intent map = tapRow(activity, "住所");
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The map intent carries the spot's coordinates twice, as the geo point and as the query,
		// at zoom 15.
		assertEquals("geo:35.668748,139.478047?q=35.668748,139.478047&z=15", map.getDataString());

		Intent mail = tapRow(activity, "email");
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("info@shrine.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		Intent page = tapRow(activity, "URL");
		assertEquals("https://shrine.example/", page.getDataString());

		Intent related = tapRow(activity, "関連施設");
		assertEquals(ShopDetailActivity.class.getName(), related.getComponent().getClassName());
		assertEquals("2", related.getStringExtra("ShopId"));
	}

	@Test
	public void rowButtonsThatNoAppOpensSaySo() throws Exception {
		ShopDetailActivity activity = open("1");
		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
		// no activity resolves, and each row button must then handle it.
		shadowOf(activity.getApplication()).checkActivities(true);
		for (String row : new String[] {"042-362-2130", "住所", "email", "URL"}) {
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			tapRow(activity, row);
			AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
			// Each tap must raise a dialog newer than the one before it and leave it showing.
			// Dismissing it sets up the comparison for the next row.
			assertTrue(row, told != before && told.isShowing());
			told.dismiss();
		}
	}

	@Test
	public void backFromARelatedSpotShowsTheFirstSpotAgain() throws Exception {
		// The calls follow Android's order for going forward to a second activity and back. First
		// the first screen pauses, the second is created, and the first stops. Then the second
		// pauses, the first restarts and resumes, and the second stops and is destroyed.
		ActivityController<ShopDetailActivity> first = Robolectric.buildActivity(ShopDetailActivity.class,
				new Intent().putExtra("ShopId", "1")).setup();
		Guide.await(ShopDetailActivity.downloadTask);
		Intent related = tapRow(first.get(), "関連施設");
		first.pause();
		ActivityController<ShopDetailActivity> second = Robolectric.buildActivity(ShopDetailActivity.class, related).setup();
		Guide.await(ShopDetailActivity.downloadTask);
		first.stop();

		second.pause();
		first.restart().resume();
		second.stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// downloadTask is awaited again after the first screen comes back, before its name and
		// picture are checked.
		Guide.await(ShopDetailActivity.downloadTask);
		ShopDetailActivity shown = first.get();
		assertEquals("오쿠니타마 신사", text(shown, R.id.shopdetail_shop_name));
		shown.findViewById(R.id.shopdetail_img1).performClick();
		Dialog picture = ShadowDialog.getLatestDialog();
		assertTrue(picture.isShowing());
		// The picture dialog's mainImg tag holds a field named model. ReflectionHelpers reads it
		// to check which picture URL was asked for.
		assertEquals("https://localhost/object/102/1_1.jpg",
				ReflectionHelpers.getField(picture.findViewById(R.id.mainImg).getTag(), "model"));
	}

	@Test
	public void spotWithOnlyOnePictureHidesTheSecondRow() throws Exception {
		ShopDetailActivity activity = open("2");
		assertEquals("무사시 국부 터", text(activity, R.id.shopdetail_shop_name));
		// A spot with one picture hides the second picture bar with GONE, not INVISIBLE, so the
		// bar takes no space.
		assertEquals(View.GONE, activity.findViewById(R.id.img2_bar).getVisibility());
	}

	@Test
	public void socialButtonsSayWhenTheAppIsMissing() throws Exception {
		ShopDetailActivity activity = open("1");
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.findViewById(R.id.object_detail_btn1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// When no app can receive the share, each social button shows a dialog whose message
		// starts with the service's name.
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("twitter"));
		activity.findViewById(R.id.object_detail_btn3).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("facebook"));
	}

	@Test
	public void unknownSpotLeavesTheScreenUnfilled() throws Exception {
		// An id with no spot behind it leaves the name empty and adds no rows.
		ShopDetailActivity activity = open("999");
		assertEquals("", text(activity, R.id.shopdetail_shop_name));
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.contents)).getChildCount());
	}
}
