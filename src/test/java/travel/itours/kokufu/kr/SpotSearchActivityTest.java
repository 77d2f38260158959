package travel.itours.kokufu.kr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpotSearchActivityTest {
	@Before
	public void setUp() throws Exception {
		Guide.useStandIn();
	}

	private List<String> markerTitles(Intent intent) throws Exception {
		Robolectric.buildActivity(SpotSearchActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Guide.await(SpotSearchActivity.ht);
		List<String> titles = new ArrayList<String>();
		for (Marker marker : SpotSearchActivity.googleMap.markers) {
			titles.add(marker.options.title);
		}
		return titles;
	}

	@Test
	public void sightseeingButtonMapsTheSightseeingSpots() throws Exception {
		List<String> titles = markerTitles(Guide.fromHome(R.id.top_btn_4));
		// spot 6 has an icon with no drawable and spot 7 no coordinates; shops are not asked for
		assertEquals(List.of("오쿠니타마 신사", "무사시 국부 터", "후추의 숲 공원", "향토의 숲 박물관", "쿠라야미 마쓰리"), titles);
	}

	@Test
	public void keywordNarrowsTheMarkers() throws Exception {
		Intent intent = Guide.fromHome(R.id.top_btn_4);
		intent.putExtra("keyword", "신사");
		assertEquals(List.of("오쿠니타마 신사"), markerTitles(intent));
	}

	@Test
	public void keywordWithoutMatchLeavesTheMapEmpty() throws Exception {
		Intent intent = Guide.fromHome(R.id.top_btn_4);
		intent.putExtra("keyword", "없는 곳");
		assertEquals(List.of(), markerTitles(intent));
	}

	@Test
	public void spotWhoseIconHasNoDrawableGetsNoMarker() throws Exception {
		Intent intent = Guide.fromHome(R.id.top_btn_4);
		intent.putExtra("keyword", "경마장");
		assertEquals(List.of(), markerTitles(intent));
		assertEquals(List.of("6"), SpotSearchActivity._shopList);
	}
}
