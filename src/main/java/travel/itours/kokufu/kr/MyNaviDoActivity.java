/*
 * Shows one course on a Google map, with its route as a blue polyline and its spots as markers,
 * the first marked start and the last stop. onCreate adds a MapFragment to the mapview container
 * and requests the map asynchronously; each onResume sizes the map and header and calls loadCource
 * to download the course named by the CourceId extra. courceLoaded draws only once googleMap is
 * set, and onMapReady calls it itself when the download has already finished. Tapping a marker's
 * info window maps the marker to its spot id through markerMap and opens ShopDetailActivity. Most
 * state is static and shared by the static load, draw and tap methods.
 */
package travel.itours.kokufu.kr;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNaviDoActivity extends Activity implements OnMapReadyCallback {

	/**
	 * Course id from the CourceId extra; loadCource sends it as shopId and courceLoaded uses it as
	 * the key into shopData.
	 */
	public static String courceId;
	static MapView m;
	public RelativeLayout barLayout;
	ImageButton button1;
	ImageButton button2;
	SparseIntArray searchGenre = new SparseIntArray();
	static Drawable icon1;
	static Drawable icon2, icon3, icon4, icon5, icon6, icon7,
			icon8, icon9, icon10, icon11, icon12, icon13, icon14, icon15,
			icon16, icon17, icon18, icon19, icon20, icon21, icon22, icon23,
			icon24, icon25, icon26, icon27, icon28, icon29, icon30, icon100,
			icon110, icon120, icon130, icon140, icon150, icon160, icon170,
			icon180, icon190, icon200;
	static Drawable drawable2, drawable3, drawable4, drawable5, drawable_blue;
	static MapView mapView;
	private SlidingDrawer mDialerDrawer;
	SimpleLocationManager simpleLocationManager;

	static GoogleMap googleMap;
	private static List<Marker> markerArray = new ArrayList<Marker>();
	/**
	 * Maps a map Marker id to its spot's numeric id; filled in courceLoaded and read on
	 * info-window taps, and cleared with the map on each redraw.
	 */
	static HashMap<String, Integer> markerMap = new HashMap<String, Integer>();
	static ProgressDialog mDialog;
	public static int pId;
	static DataDownloadTask ht;
	static Context ctx;
	static String searchGenreId;
	public static HashMap genreId;
	/**
	 * Genre list handed to loadData's task as searchGenre; onCreate starts it empty.
	 */
	static List<String> gStr;
	/**
	 * Language id from YoshizouUtil.getLangId: 1 picks the Japanese loading message, any other
	 * value "Loading", and it is sent to the task as appId.
	 */
	static int lang = 1;
	static MainActivity mainActivity;

	@Override
	public void onMapReady(GoogleMap gmap) {
		// Kept static so the static courceLoaded can draw on it.
		googleMap = gmap;
		googleMap
				.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(Marker marker) {
						// The marker id is the key courceLoaded stored with the spot's id, so the
						// tap opens that spot.
						int id = markerMap.get(marker.getId());
						onObjectTap(id);
						Log.d("itours", "Marker:" + marker.getId() + "/" + id);
					}
				});

		// Move the camera to the initial position.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
				new LatLng(35.681493, 139.476656), 11);
		googleMap.moveCamera(cameraUpdate);

		// 現在地の表示
		googleMap.setMyLocationEnabled(true);
		UiSettings setting = googleMap.getUiSettings();
		setting.setMyLocationButtonEnabled(true);

		setting.setAllGesturesEnabled(true);

		Log.d("itours", "MapReady");
		// a course that came in before the map is drawn now
		if (ht != null && ht.getStatus() == AsyncTask.Status.FINISHED) {
			courceLoaded();
		}

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navi_do_view);

		// The caller must supply extras holding CourceId, since getExtras() returns null when an
		// intent has none.
		courceId = getIntent().getExtras().getString("CourceId");
		// /////////////////////////////////////////////////////
		// マップ表示初期化 //
		// /////////////////////////////////////////////////////
		mapView = (MapView) findViewById(R.id.mapview);

		// The MapFragment is added into the view carrying this id by the transaction below.
		mapView.setId(1010);
		MapFragment mapFragment = MapFragment.newInstance();
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		fragmentTransaction.add(mapView.getId(), mapFragment);
		fragmentTransaction.commit();
		// googleMap stays null until this callback runs, and courceLoaded draws on it once it has.
		mapFragment.getMapAsync(this);

		drawable2 = this.getResources().getDrawable(R.drawable.map_icon_shop);
		drawable3 = this.getResources().getDrawable(R.drawable.map_icon_start);
		drawable4 = this.getResources().getDrawable(R.drawable.map_icon_stop);
		icon1 = this.getResources().getDrawable(R.drawable.map_icon_1);
		icon2 = this.getResources().getDrawable(R.drawable.map_icon_2);
		icon3 = this.getResources().getDrawable(R.drawable.map_icon_3);
		icon4 = this.getResources().getDrawable(R.drawable.map_icon_4);
		icon5 = this.getResources().getDrawable(R.drawable.map_icon_5);
		icon6 = this.getResources().getDrawable(R.drawable.map_icon_6);
		icon7 = this.getResources().getDrawable(R.drawable.map_icon_7);
		icon8 = this.getResources().getDrawable(R.drawable.map_icon_8);
		icon9 = this.getResources().getDrawable(R.drawable.map_icon_9);
		icon10 = this.getResources().getDrawable(R.drawable.map_icon_10);
		icon11 = this.getResources().getDrawable(R.drawable.map_icon_11);
		icon12 = this.getResources().getDrawable(R.drawable.map_icon_12);
		icon13 = this.getResources().getDrawable(R.drawable.map_icon_13);
		icon14 = this.getResources().getDrawable(R.drawable.map_icon_14);
		icon15 = this.getResources().getDrawable(R.drawable.map_icon_15);
		icon16 = this.getResources().getDrawable(R.drawable.map_icon_16);
		icon17 = this.getResources().getDrawable(R.drawable.map_icon_17);
		icon18 = this.getResources().getDrawable(R.drawable.map_icon_18);
		icon19 = this.getResources().getDrawable(R.drawable.map_icon_19);
		icon20 = this.getResources().getDrawable(R.drawable.map_icon_20);
		icon21 = this.getResources().getDrawable(R.drawable.map_icon_21);
		icon22 = this.getResources().getDrawable(R.drawable.map_icon_22);
		icon23 = this.getResources().getDrawable(R.drawable.map_icon_23);
		icon24 = this.getResources().getDrawable(R.drawable.map_icon_24);
		icon25 = this.getResources().getDrawable(R.drawable.map_icon_25);
		icon26 = this.getResources().getDrawable(R.drawable.map_icon_26);
		icon27 = this.getResources().getDrawable(R.drawable.map_icon_27);
		icon28 = this.getResources().getDrawable(R.drawable.map_icon_28);
		icon29 = this.getResources().getDrawable(R.drawable.map_icon_29);
		icon30 = this.getResources().getDrawable(R.drawable.map_icon_30);
		icon110 = this.getResources().getDrawable(R.drawable.map_icon_110);
		icon120 = this.getResources().getDrawable(R.drawable.map_icon_120);
		icon130 = this.getResources().getDrawable(R.drawable.map_icon_130);
		icon140 = this.getResources().getDrawable(R.drawable.map_icon_140);
		icon150 = this.getResources().getDrawable(R.drawable.map_icon_150);
		icon160 = this.getResources().getDrawable(R.drawable.map_icon_160);
		icon170 = this.getResources().getDrawable(R.drawable.map_icon_170);
		icon180 = this.getResources().getDrawable(R.drawable.map_icon_180);
		icon190 = this.getResources().getDrawable(R.drawable.map_icon_190);
		icon200 = this.getResources().getDrawable(R.drawable.map_icon_200);
		drawable2 = this.getResources().getDrawable(R.drawable.map_icon_shop);
		drawable3 = this.getResources().getDrawable(R.drawable.map_icon_start);
		drawable4 = this.getResources().getDrawable(R.drawable.map_icon_stop);
		drawable5 = this.getResources().getDrawable(R.drawable.map_icon_toilet);
		drawable_blue = this.getResources().getDrawable(
				R.drawable.map_icon_goal);
		ctx = this;
		// Sets the static lang that loadCource and loadData use for the dialog text and appId.
		this.lang = YoshizouUtil.getLangId(this.ctx);

		// ローディングダイアログオブジェクトの生成
		mDialog = new ProgressDialog(this);
		gStr = new ArrayList<String>();
		this.ctx = this;

		// ヘッダボタン
		ImageButton btn_back = (ImageButton) findViewById(R.id.header_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	public static void courceLoaded() {
		// The dialog is dismissed before the map check, so it closes even when drawing is left to
		// onMapReady.
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

		// Without its map yet the screen draws the course from onMapReady.
		if (googleMap == null) {
			return;
		}
		// What an earlier load drew is cleared first, since every resume loads again.
		googleMap.clear();
		markerMap.clear();
		// Route and spot arrays are read from the course object stored under courceId.
		JSONObject obj = (JSONObject) ht.courceData.shopData.get(courceId);
		try {
			List<LatLng> routeList = new ArrayList<LatLng>();
			// A course without a route key makes obj.get throw JSONException, which the catch
			// logs, so no spots are drawn either; coordinates are narrowed to float before LatLng
			// widens them back, and near longitude 139 a float step is about 0.000015 degrees.
			for (int i = 0; i < ((JSONArray) obj.get("route")).length(); i++) {
				JSONObject routJson = (JSONObject) ((JSONArray) obj
						.get("route")).get(i);
				float lat = (float) routJson.getDouble("lat");
				float lon = (float) routJson.getDouble("lon");
				routeList.add(new LatLng(lat, lon));
			}
			googleMap.addPolyline(new PolylineOptions()
					.addAll(routeList).color(Color.BLUE));

			// スポット描く
			if (obj.has("spot")) {
				// Spots are optional; a course without them shows only the route.
				for (int i = 0; i < ((JSONArray) obj.get("spot")).length(); i++) {
					JSONObject s = (JSONObject) ((JSONArray) obj.get("spot"))
							.get(i);
					MarkerOptions op = new MarkerOptions();
					op.position(new LatLng(s.getDouble("lat"), s
							.getDouble("lon")));
					// The title from field_1001 is what the info window shows, and the tap
					// listener reacts to that window.
					op.title(s.getString("field_1001"));

					// The first spot gets the start icon and the last the stop icon, the rest the
					// default marker; with a single spot i == 0 matches first, so it shows start
					// only.
					if (i == 0) {

						op.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.map_icon_start));
					} else if (i == ((JSONArray) obj.get("spot")).length() - 1) {
						op.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.map_icon_stop));
					}
					Marker m = googleMap.addMarker(op);
					// A spot without a numeric id makes getInt throw; the catch then ends drawing,
					// with the markers already added left on the map.
					markerMap.put(m.getId(), s.getInt("id"));
				}

				if (((JSONArray) obj.get("spot")).length() > 0) {
					JSONObject s = (JSONObject) ((JSONArray) obj.get("spot"))
							.get(0);
					double lat = s.getDouble("lat");
					double lon = s.getDouble("lon");
				}
			}

		} catch (JSONException e) {
			Log.d("itours", "Err:" + e);
		}
	}

	/**
	 * Shows the loading dialog and starts a new DataDownloadTask for courceId, a fresh instance
	 * because an AsyncTask executes once; courceLoaded and onMapReady read this same static ht.
	 */
	public static void loadCource() {
		mDialog.setCancelable(false);
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
		if (lang == 1) {
			mDialog.setMessage("データを読み込み中です");
		} else {
			mDialog.setMessage("Loading");
		}
		mDialog.show();
		ht = new DataDownloadTask();
		ht.returnId = 13;
		ht.ctx = ctx;
		ht.mode = "1";
		ht.shopId = MyNaviDoActivity.courceId;
		ht.appId = "" + lang;
		ht.execute();
	}

	/**
	 * Like loadCource, but the task gets the genre list gStr, returnId 5 and no shop id.
	 */
	public static void loadData() {
		mDialog.setCancelable(false);
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
		if (lang == 1) {
			mDialog.setMessage("データを読み込み中です");
		} else {
			mDialog.setMessage("Loading");
		}
		mDialog.show();
		ht = new DataDownloadTask();
		ht.searchGenre = gStr;
		ht.returnId = 5;
		ht.ctx = ctx;
		ht.mode = "1";
		ht.appId = "" + lang;
		ht.execute();
	}

	// //////////////////////////////////////////////////////////
	// / ボタンイベント ///
	// //////////////////////////////////////////////////////////
	public void onClickBtn1() {
		this.finish();
	}

	public static void showShop() {

	}

	protected void onResume() {
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		int windowWidth = d.getWidth();
		int windowHeight = d.getHeight();

		// Scales a 640-unit-wide layout, e.g. a 1080-pixel-wide screen gives 1.6875, so the map
		// starts 118 pixels down and the back button is 168 by 118.
		double per = windowWidth / 640.0F;

		// マップ描画
		RelativeLayout.LayoutParams mapparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mapparams.topMargin = (int) (per * 70.0);
		mapView.setLayoutParams(mapparams);

		// ヘッダ描画
		ImageButton btn_back = (ImageButton) findViewById(R.id.header_btn_back);

		// The drawable is looked up by name at runtime; getIdentifier returns 0 when no resource
		// has that name.
		btn_back.setImageResource(this.getResources().getIdentifier(
				"header_btn_back", "drawable", this.getPackageName()));
		RelativeLayout.LayoutParams head_left = new RelativeLayout.LayoutParams(
				(int) (per * 100),
				(int) (per * 70));
		head_left.setMargins((int) (0.0 * per), (int) (0 * per), 0, 0);
		btn_back.setLayoutParams(head_left);

		// Runs on every resume, so coming back from a spot detail draws the course again.
		loadCource();
		super.onResume();
	}

	/**
	 * Static so the info-window listener can call it; starts ShopDetailActivity from the stored
	 * ctx with the spot id as the string extra ShopId.
	 */
	public static void onObjectTap(int shopId) {
		Intent intent = new Intent(ctx, ShopDetailActivity.class);
		intent.putExtra("ShopId", String.valueOf(shopId));
		intent.setAction(Intent.ACTION_VIEW);
		ctx.startActivity(intent);
	}

	protected void onPause() {
		super.onPause();
	}

	final class SimpleLocationManager extends BetterLocationManager {
		public SimpleLocationManager(LocationManager locationManager) {
			super(locationManager);
		}

		protected void onLocationProgress(long miliseconds) {
			getCurrentLocation();
		}

		@Override
		protected void onLocationTimeout() {
			getCurrentLocation();
		}

		@Override
		protected void onLocationProviderNotAvailable() {

		}

		@Override
		protected void onUpdateLocation(Location location, int fixesBefore) {
			Log.d("itours", "Update Do");
			m.invalidate();
		}
	}

}
