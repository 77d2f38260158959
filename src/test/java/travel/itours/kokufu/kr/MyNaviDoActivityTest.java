/*
 * Checks the course map screen. It is built with a CourceId extra and awaited through
 * MyNaviDoActivity.ht, after which the test reads the polylines and markers lists kept on the
 * static GoogleMap and fires its info window listener. The second test nulls googleMap and calls
 * courceLoaded itself, then hands onMapReady a new map, which covers a course that arrives before
 * the map does.
 */
package travel.itours.kokufu.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyNaviDoActivityTest {
	@Before
	public void setUp() throws Exception {
		Guide.useStandIn();
	}

	@Test
	public void drawsTheRouteAndSpotsThatOpenTheirDetail() throws Exception {
		MyNaviDoActivity activity = Robolectric.buildActivity(MyNaviDoActivity.class,
				new Intent().putExtra("CourceId", "1")).setup().get();
		Guide.await(MyNaviDoActivity.ht);
		GoogleMap map = MyNaviDoActivity.googleMap;

		assertEquals(1, map.polylines.size());
		PolylineOptions route = map.polylines.get(0);
		assertEquals(Color.BLUE, route.color);
		assertEquals(4, route.points.size());
		// The deltas are 1e-5 on latitude and 1e-4 on longitude, so small rounding in the route
		// points still passes.
		assertEquals(35.668748, route.points.get(0).latitude, 1e-5);
		assertEquals(139.469560, route.points.get(3).longitude, 1e-4);

		assertEquals(3, map.markers.size());
		assertEquals("오쿠니타마 신사", map.markers.get(0).options.title);
		// Only the first and last markers carry the start and stop icons; the middle one has no
		// icon.
		assertEquals(R.drawable.map_icon_start, map.markers.get(0).options.icon.resourceId);
		assertNull(map.markers.get(1).options.icon);
		assertEquals(R.drawable.map_icon_stop, map.markers.get(2).options.icon.resourceId);

		// Tapping the last marker's info window opens that spot's detail with ShopId "4".
		map.infoWindowClickListener.onInfoWindowClick(map.markers.get(2));
		Intent spot = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), spot.getComponent().getClassName());
		assertEquals("4", spot.getStringExtra("ShopId"));
	}

	@Test
	public void courseThatArrivesBeforeTheMapIsDrawnOnceTheMapIsReady() throws Exception {
		MyNaviDoActivity activity = Robolectric.buildActivity(MyNaviDoActivity.class,
				new Intent().putExtra("CourceId", "1")).setup().get();
		Guide.await(MyNaviDoActivity.ht);
		// the SDK has not handed the screen its map yet when the course comes in
		MyNaviDoActivity.googleMap = null;
		MyNaviDoActivity.courceLoaded();
		GoogleMap map = new GoogleMap();
		// onMapReady must draw what courceLoaded could not: one route and three markers land on
		// the fresh map.
		activity.onMapReady(map);
		assertEquals(1, map.polylines.size());
		assertEquals(3, map.markers.size());
	}
}
