/*
 * Lets the user search spots by genre and keyword and shows the results as map markers in mode 0
 * or as a list in mode 1; mode 2 shows neither. onCreate reads the intent, preselects genres in
 * searchGenre and starts the map fragment, and onResume rebuilds the search panel, turns
 * searchGenre into the gStr id list and can start a load. loadData hands keyword and genres to a
 * DataDownloadTask, and showShop copies the task's results into _shopList and _shopData before
 * makeDisplay draws them. Most state is static, so the static methods read the mode, map, list
 * view and context of the last created screen.
 */
package travel.itours.kokufu.kr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the OnMapReadyCallback, this screen gets onMapReady, which stores the map that mapPlot later
 * draws markers on.
 */
public class SpotSearchActivity extends Activity implements OnMapReadyCallback {

	/**
	 * Created in onCreate; loadData calls setCancelable on it before any null check, so loadData
	 * needs onCreate to have run.
	 */
	static ProgressDialog mDialog;

	/**
	 * mode picks the view: 0 map, 1 list, 2 neither. genre comes from the intent and goes to
	 * detail screens, to the task's top field and to the icon URLs.
	 */
	public static  int mode = 0,genre;
	private static final int DIMENSION = 3;
	private static final int MATRIX_SIZE = 16;
	final static long FPS = 1;
	final static long FRAME_TIME = (10000L / FPS);
	/**
	 * Keys are genre ids and the value is 1 while selected, 0 or absent otherwise; gStr is built
	 * only from keys 0 to 1000.
	 */
	SparseIntArray searchGenre = new SparseIntArray();
	public RelativeLayout mainLayout,barLayout,searchLayout;
	public static MainActivity mainActivity;
	public static SensorManager sensorMan;
	private SlidingDrawer mDialerDrawer;

	ImageButton button1,button2;
	/**
	 * Rows behind the list adapter, cleared and refilled by listMake.
	 */
	static List<ItemBean> list = new ArrayList<ItemBean>();
	static GoogleMap googleMap;
	/**
	 * Markers now on the map, kept so mapPlot can remove them before it plots again.
	 */
	private static List<Marker> markerArray = new ArrayList<Marker>();
	static RelativeLayout viewModeChangeBg;
	static RelativeLayout viewModeChangeBg2;
	static RelativeLayout viewModeChangeBtn;
	static ImageButton viewModeChangeBtn1;
	static ImageButton viewModeChangeBtn2;
	static ImageButton viewModeChangeBtn3;
	double height;
	int defaultSearchY;
	int searchOpen=0,searchBarMaked=0;
	static TextView lengthView;
	static RelativeLayout rl;
	static SimpleLocationManager simpleLocationManager;
	static volatile Location curLocation = null;
	static int searchLength=0;
	static volatile Vector arViews = new Vector();
	public static int pId;
	static double per;
	double width;
	public static HashMap genreId;
	static Thread thread;
	static Context ctx;
	static int doFlag=0;
	static DataDownloadTask ht;
	static int coupon;
	int cHeight;
	static int initPage;
	static int range=3;
	static int lang=1;
	/**
	 * Set to 1 by onResume so fixSearchHeader does its work once per resume and then resets it.
	 */
	int searchBarReMake = 0;
	LinearLayout scrollInnerLayout;	
	/**
	 * Spot id string to its JSONObject, taken from the finished task; stays null until the first
	 * showShop.
	 */
	public static HashMap _shopData;
	/**
	 * Spot ids in result order; makeDisplay draws nothing while it is null.
	 */
	public static List<String> _shopList;
	static int centerFlag=1;
	double SmoothFactorCompass=0.2;
	double SmoothThresholdCompass=30;
	double oldCompass=0;
	int mustLoad;
	static ItemBeanAdapter adapter;
	int mustSearchBarOpen;
	/**
	 * Filled and cleared together with markerArray in mapPlot and read when an info window is
	 * tapped.
	 */
	static HashMap<String, Integer> markerMap = new HashMap<String, Integer>(); // マーカーとIDの結合用
	/**
	 * Selected genre ids as strings in ascending order, rebuilt from searchGenre before loads and
	 * given to DataDownloadTask.searchGenre.
	 */
	static List<String> gStr ;
	/**
	 * Starts as the intent's keyword, null when the extra is absent, and is replaced by the
	 * keyword dialog.
	 */
	static String searchKeyword;
	static ListView listView;
	static CustomCameraView cv;
	boolean sensorReady;
	private Location lastLocation;
	SensorEventListener mSensorEventListener;
	public double inclination;
	private final float xAngleWidth = 50.0f;
	private final float yAngleWidth = 19.0f;
	public float screenWidth = 480.0f;
	public float screenHeight = 320.0f;
	public float direction = 22.4f;
	public double rollingX = 0.0;
	public double rollingZ = 0.0;
	public float kFilteringFactor = 0.05f;
	public float one = 0.0f;
	public float two = 0.0f;
	public float three = 0.0f;
	private boolean locationChanged = false;
	public boolean debug = false;
	float[] geomagneticMatrix = new float[3];
	private float[] magneticValues = new float[3];
	private float[] accelerometerValues = new float[3];
	
	/**
	 * Opens the detail screen for a tapped list row.
	 */
	public class ImageViewOnClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			//選択されたアイテムを取得
			ItemBean item = (ItemBean)((ListView)parent).getItemAtPosition(position);
			//選択されたIDで詳細画面に遷移
			Intent intent = new Intent(SpotSearchActivity.this, ShopDetailActivity.class);

			// item.id is already a string here; onObjectTap converts its int id with
			// String.valueOf, so both paths send ShopId as a string.
			intent.putExtra("ShopId", item.id);
			intent.putExtra("GenreId", SpotSearchActivity.genre);
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);

		}
	}

	static MapView mapView;

	@Override
	public void onMapReady(GoogleMap map) {
		// Kept static because mapPlot is static; markers can be added only after this callback has
		// stored the map.
		googleMap = map;
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				// mapPlot puts every marker it adds into markerMap, so the marker id gives back
				// the spot id for the detail screen.
				int i = markerMap.get(marker.getId());
				onObjectTap(i);
				Log.d("itours", "Marker:"+marker.getId()+"/"+i);
			}
		});
		
		// Updates the location and zoom of the map
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(35.681493, 139.476656), 11);
		// moveCamera jumps to the position at once, with no animation.
		googleMap.moveCamera(cameraUpdate);
		googleMap.setMyLocationEnabled(true);
		UiSettings settings = googleMap.getUiSettings();
		settings.setMyLocationButtonEnabled(true);
		settings.setAllGesturesEnabled(true);
		Log.d("itours", "MapReady");

	}


	/**
	 * 初期化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ctx=this;
		range=3;
		// Integer extras default to 0 when absent, so a bare intent gives mode 0 (map), genre 0
		// and no load on resume.
		Intent intent = getIntent();
		searchKeyword=intent.getStringExtra("keyword");
		mode=intent.getIntExtra("mode",0);
		genre=intent.getIntExtra("genre", 0);
		initPage = intent.getIntExtra("init", 0);
		// Used only below to preselect genres, before genre adds its own.
		int topGenre = intent.getIntExtra("topGenre", 0);
		mustLoad = intent.getIntExtra("loadAction", 0);
		mustSearchBarOpen = intent.getIntExtra("mustSearchBarOpen", 0);

		// Every size in this screen is a design value times per, with 640*per used as the full
		// width.
		per = YoshizouUtil.screenPer;
		height=YoshizouUtil.screenHeight;
		width = YoshizouUtil.screenWidth;
		
		// The map fragment is added into the container with id 1010. This only works once mapView
		// with that id is attached to the layout, which happens below in every mode.
		mapView = new MapView(ctx);
		mapView.setId(1010);
		MapFragment mapFragment = MapFragment.newInstance();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.add(mapView.getId(), mapFragment);
		fragmentTransaction.commit();
		// The map arrives later through onMapReady, and googleMap stays null until then.
		mapFragment.getMapAsync(this);

		genreId = new HashMap<String,String>();

		// The layout must be set before the findViewById calls below, or they find nothing.
		setContentView(R.layout.map_tab_view);
		mainLayout = (RelativeLayout) findViewById(R.id.mapMainLayout);
		barLayout =(RelativeLayout) findViewById(R.id.mapBarLayout);
		searchLayout =(RelativeLayout) findViewById(R.id.searchHeaderLayout);

		viewModeChangeBtn=(RelativeLayout) findViewById(R.id.viewModeChangeBtn);
		viewModeChangeBtn1 = (ImageButton) findViewById(R.id.viewModeChangeBtn1);
		viewModeChangeBtn2 = (ImageButton) findViewById(R.id.viewModeChangeBtn2);
		// doModeChange treats any value other than 1 and 2 as the map, so 3 here gives mode 0.
		viewModeChangeBtn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doModeChange(3);
			}
		});
		viewModeChangeBtn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doModeChange(1);
			}
		});


		gStr = new ArrayList<String>();
		// 表示するマーカーのジャンルを設定
		if(topGenre== 1){
			searchGenre.put(101, 1);
			searchGenre.put(102, 1);	
			searchGenre.put(103, 1);
			searchGenre.put(104, 1);
			searchGenre.put(105, 1);
			searchGenre.put(106, 1);
			searchGenre.put(107, 1);
		}
		if(topGenre== 2){
			searchGenre.put(108, 1);
			searchGenre.put(109, 1);	
		}
		if(topGenre== 3){
			searchGenre.put(110, 1);
		}
		if(topGenre== 4){
			searchGenre.put(111, 1);
		}
		
		// Shared by loadData and showShop through the static field.
		mDialog = new ProgressDialog(this);
		

		//リストを作成
		listView = new ListView(this);
		listView.setScrollingCacheEnabled(false);
		//アイテムがクリックされた時のリスナの定義
		listView.setOnItemClickListener(new ImageViewOnClick());
		// onResume calls fixSearchHeader, which closes the panel again unless mustSearchBarOpen
		// reopens it.
		searchOpen=1;

		// Adds to the topGenre choices; put overwrites, so an id chosen by both, such as 107 for
		// topGenre 1 and genre 2, is held once.
		if(genre==1){
			searchGenre.put(101, 1);
			searchGenre.put(102, 1);	
			searchGenre.put(103, 1);
			searchGenre.put(104, 1);
			searchGenre.put(105, 1);
			searchGenre.put(106, 1);
		}

		if(genre==2){
			searchGenre.put(107, 1);
			searchGenre.put(108, 1);	
			searchGenre.put(109, 1);	
			searchGenre.put(110, 1);
			searchGenre.put(111, 1);
			searchGenre.put(112, 1);
		}
		
		per=YoshizouUtil.screenPer;
		width=YoshizouUtil.screenWidth;
		height=YoshizouUtil.screenHeight;

		
		// Mode 0 builds the map and any other mode except 2 builds the list. In the other modes
		// mapView is attached only for the fragment to start in, and onResume takes it off.
		if(mode==0){
			makeMapView();
		}else{
			mainLayout.addView(mapView);
			if(mode!=2){
				makeListView();
			}
		}
	}
	/**
	 * リジューム
	 */
	@Override
	protected void onResume()
	{
		Log.d("itours","oNresume:"+searchGenre);
		searchBarReMake=1;
		this.getWindowManager().getDefaultDisplay();
		width=YoshizouUtil.screenWidth;
		height=YoshizouUtil.screenHeight;
		per=YoshizouUtil.screenPer;
		// Rebuilds every view of the search panel, so the genre checkmarks match searchGenre as it
		// is now.
		makeSearchBar();
		if(mode==0){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)  mapView.getLayoutParams();
			mapView.setLayoutParams(params);
		}
		// Scans ids 0 to 1000 upward, so selected 110 and 101 give ["101","110"]; ids above 1000
		// never reach the task.
		gStr.clear();
		for(int i=0;i<=1000;i++){
			if(searchGenre.get(i,0)==1){
				gStr.add(String.valueOf(i));
			}
		}
		// mustLoad is never reset, so with loadAction 1 the data loads again on each resume, also
		// on return from a detail screen.
		if(mustLoad==1){
			Log.d("itours", "LoadData Do");
			loadData();
		}
		// Needs views 183 to 185 made just above by makeSearchBar; it leaves the panel closed.
		fixSearchHeader();
		// In list mode, mapView was attached in onCreate only so the fragment had a container.
		if(mode==1){
			mainLayout.removeView(mapView);
		}
		// Opens the panel on the first resume only, since the flag is cleared here.
		if(mustSearchBarOpen==1){
			openSearch();
			mustSearchBarOpen=0;
		}
		
		// Mode 2 removes the list, the map and rl, and makeDisplay then draws nothing.
		if(mode==2){
			mainLayout.removeView(listView);
			mainLayout.removeView(mapView);
			mainLayout.removeView(rl);
			makeDisplay();
		}
		super .onResume();
	}


	/**
	 * キーダウン
	 * 戻るキーで画面を閉じる
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back closes the screen without setting a result, unlike onClickBtn1, which returns
		// RESULT_OK; other keys are reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}
	
	/**
	 * showShop()
	 * ShopData取得
	 * 取得結果を_shopList、_shopData（同クラス内のグローバル変数）に格納
	 */
	public static void showShop(){
		Log.d("itours" , "showShop");
		if(mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		
		// Reads the results of ht, the task most recently started by loadData.
		_shopList = ht.shopData.shopList;
		_shopData = ht.shopData.shopData;
		makeDisplay();
	
	}
	/**
	 * onPause
	 * 中断します
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	/**
	 * 
	 * スポット表示（リスト）
	 */
	public static void listMake(){
		// Clears the old rows first, so each call shows only the current results; callers must
		// make sure _shopList is not null, as makeDisplay does.
		list.clear();
		for(int i=0;i<_shopList.size();i++){
			try{
				String lId = _shopList.get(i);
				JSONObject js = (JSONObject)_shopData.get(lId);
				ItemBean item = new ItemBean();
				item.per=per;
				// field_1001 is also the marker title in mapPlot.
				item.shop_name = js.getString("field_1001");
				// list_1 is optional; without it pr keeps the ItemBean default.
				if(js.has("list_1")){
					item.pr = js.getString("list_1");
				}
				item.ctx=ctx;
				item.id = js.getString("id");
				list.add(item);
			}catch (JSONException e) {
				// a spot without its name or id gets no row; the others still do
			}
		}
		// A new adapter is built for each result set and set on the shared listView.
		adapter = new ItemBeanAdapter(ctx, 0, list);

		//カスタムアダプタを設定
		listView.setAdapter(adapter);
	}
	/**
	 * 
	 * スポット表示（マップ）
	 */
	public static void mapPlot(){
		Log.d("itours","mapPlot");
		// Removes the previous markers so that plotting again does not stack duplicates.
		for(int i=0;i<markerArray.size();i++){
			Marker marker = markerArray.get(i);
			marker.remove();
		}
		markerArray.clear();
		markerMap.clear();
		try{
			for(int i=0;i<_shopList.size();i++){
				String arId = _shopList.get(i);
				JSONObject js = (JSONObject)_shopData.get(arId);
				// A spot is plotted only when lat, lon, genre and icon_id are present, not null
				// and not empty; for example lat "" skips it. genre is checked but not used after.
				if (js.has("lat") && !js.isNull("lat") 
						&& js.get("lat").toString().length()>=1 && js.has("lon") && !js.isNull("lon") 
						&& js.get("lon").toString().length()>=1 && js.has("genre") && !js.isNull("genre") 
						&& js.get("genre").toString().length()>=1 && js.has("icon_id") && !js.isNull("icon_id") 
						&& js.get("icon_id").toString().length()>=1){
					
					double lat = js.getDouble("lat");
					double lon = js.getDouble("lon");
					// For example icon_id 5 gives "map_icon_5"; getIdentifier returns 0 when no
					// such drawable exists, and the spot then gets no marker.
					String ca = "map_icon_"+js.getInt("icon_id");
					if(ctx.getResources().getIdentifier(ca, "drawable", ctx.getPackageName()) > 0){
						int resId  = ctx.getResources().getIdentifier(ca, "drawable", ctx.getPackageName());
						//マーカーオプションを設定。ここではタイトルを登録。
						MarkerOptions mo = new MarkerOptions();
						mo.position(new LatLng(js.getDouble("lat"), js.getDouble("lon")));
						mo.title(js.getString("field_1001"));
						mo.icon(BitmapDescriptorFactory.fromResource(resId));
						Marker  marker = googleMap.addMarker(mo);

						markerArray.add(marker);
						markerMap.put(marker.getId(), js.getInt("id")); // マーカーとPOI IDを結び付け
					}
				}
			}
		}catch (JSONException e) {
			Log.d("itours", "Err:"+e);
		}

	}


	/**
	 * Closes the panel and rebuilds gStr from the current searchGenre, so the new load uses the
	 * genres just ticked.
	 */
	public void loadBtnPush(){
		
		closeSearch();
		genreId.clear();
		gStr.clear();
		for(int i=0;i<=1000;i++){
			if(searchGenre.get(i,0)==1){
				gStr.add(String.valueOf(i));
			}
		}
		loadData();
	}

	/*	ロードデータ	*/

	public static void loadData(){
		mDialog.setCancelable(false);
		if(mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		mDialog.setMessage("データを読み込み中です");

		// A new task is made for each load, and showShop later reads its shopData.
		ht = new DataDownloadTask();
		ht.searchKeyword = searchKeyword;
		// searchGenre is a static field of the task class, set to the gStr list itself.
		DataDownloadTask.searchGenre = gStr;
		ht.returnId=0;
		ht.ctx=ctx;
		ht.type=2;
		ht.mode="1";
		ht.open=1;
		// The task gets the keyword, the genre list, the top genre and the device UUID; the other
		// fields are fixed values.
		ht.top=genre;
		ht.uuid = YoshizouUtil.getUUID(ctx);
		ht.execute();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	public void fixSearchHeader(){
		if(searchBarReMake==0){
			return;
		}
		searchBarReMake=0;
		// On the first resume makeSearchBar runs while defaultSearchY is still 0 and sizes the
		// panel to the full height; it gets 70*per only here.
		defaultSearchY = (int) (70*per);
		// For example height 1920 and per 1.5 give defaultSearchY 105 and headerY 1815, so button
		// 183, 150 high, gets top margin 1665.
		int headerY = (int)height-defaultSearchY; 
		View tv;
		// 183, 184 and 185 are the search button, its image and its label made by makeSearchBar.
		tv =  searchLayout.findViewById(183);
		RelativeLayout.LayoutParams sPrms0 = new RelativeLayout.LayoutParams((int) (640*per),(int) (100*per));
		int margin = (int) (headerY-100*per);
		sPrms0.setMargins(0,margin,0,0);
		tv.setLayoutParams(sPrms0);
		tv =  searchLayout.findViewById(184);
		((ImageView) tv).setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams sPrms00 = new RelativeLayout.LayoutParams((int) (60*per),(int) (60*per));
		sPrms00.setMargins((int) (160*per),(int) (headerY-90*per),0,0);
		tv.setLayoutParams(sPrms00);

		tv =  searchLayout.findViewById(185);
		RelativeLayout.LayoutParams sPrms000 = new RelativeLayout.LayoutParams((int) (400*per),(int) (40*per));
		sPrms000.setMargins((int) (220*per),(int) (headerY-70*per),0,0);
		tv.setLayoutParams(sPrms000);
		
		// Closes the panel, so after a resume it stays hidden until opened.
		closeSearch();
	}
	public void makeSearchBar(){
		this.getWindowManager().getDefaultDisplay();

		// The bar is 390*per high and raised by 320*per, so only its lower 70*per shows; with per
		// 1 it spans -320 to 70.
		int barOffset = (int) (320*per);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (640*per),(int) (390*per));
		params.setMargins(0,-barOffset,0,barOffset);
		barLayout.setLayoutParams(params);
		
		// The mode chooser is 141*per by 140*per and holds the two buttons, each 70*per high, one
		// above the other.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (141*per),(int) (140*per));
		params2.setMargins((int) (499*per),(int) (70*per),0,0);
		viewModeChangeBtn.setLayoutParams(params2);

		params2 = new RelativeLayout.LayoutParams((int) (141*per),(int) (70*per));
		params2.setMargins((int) (0*per),(int) (0*per),0,0);
		viewModeChangeBtn1.setLayoutParams(params2);
		params2 = new RelativeLayout.LayoutParams((int) (141*per),(int) (70*per));
		params2.setMargins((int) (0*per),(int) (70*per),0,0);
		viewModeChangeBtn2.setLayoutParams(params2);

		
		// Both containers are emptied before rebuilding, so each resume does not add a second set
		// of views.
		barLayout.removeAllViews();


		int headerY = (int) height-defaultSearchY; 


		// The panel starts below the bar at defaultSearchY and fills the rest of the screen
		// height.
		RelativeLayout.LayoutParams params20 = new RelativeLayout.LayoutParams((int) (640*per),headerY);
		params20.setMargins(0,defaultSearchY,0,0);
		searchLayout.setLayoutParams(params20);
		searchLayout.removeAllViews();


			ScrollView scroll = new ScrollView(ctx);
			scroll.setId(182);


		// The scroll area is 180*per shorter than the panel, leaving room for the search button
		// near the bottom.
		RelativeLayout.LayoutParams sPrms = new RelativeLayout.LayoutParams((int) (640*per),(int) (headerY-180*per));
		sPrms.setMargins(0,0,0,0);
		scroll.setBackgroundColor(Color.WHITE);
		searchLayout.addView(scroll, sPrms);
			
		Button sBtn = new Button(ctx);
		// fixSearchHeader finds this button, the image and the label by their ids 183, 184 and
		// 185.
		sBtn.setId(183);
		RelativeLayout.LayoutParams sPrms0 = new RelativeLayout.LayoutParams((int) (640*per),(int) (50*per));
		sPrms0.setMargins(0,(int) (headerY-50*per),0,0);
		sBtn.setBackgroundColor(Color.parseColor("#e63d0b"));
		searchLayout.addView(sBtn, sPrms0);
		
		ImageView img = new ImageView(ctx);
		img.setId(184);
		img.setImageResource(R.drawable.search_image_btn);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams sPrms00 = new RelativeLayout.LayoutParams((int) (60*per),(int) (60*per));
		sPrms00.setMargins((int) (160*per),(int) (headerY-40*per),0,0);

		searchLayout.addView(img, sPrms00);
		TextView msg = new TextView(ctx);
		msg.setId(185);
		msg.setText("검색 검색하기");
		msg.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams sPrms000 = new RelativeLayout.LayoutParams((int) (60*per),(int) (60*per));

		
		searchLayout.addView(msg, sPrms000);
		

		sBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadBtnPush();
			}
		});
		
		scrollInnerLayout = new LinearLayout(ctx);
		scrollInnerLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams scrollInnerLayoutPrm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		scroll.addView(scrollInnerLayout,scrollInnerLayoutPrm);
		
		// Row ids run from 4101, and id minus 4000 is the genre id, so i 0 is genre 101 and i 11
		// is genre 112.
		String[] strarray = new String[]{"시설","신사・불각","역사","자연","이벤트","기타","런치","카페","디너","술집","기념품","숙박시설"};
		int ni = 4101;
		
		// 「すべて」の行
		RelativeLayout fRow = new RelativeLayout(ctx);
		// genreBtnPush treats id 4100 as the "all" row; its checkmark starts hidden whatever is
		// selected.
		fRow.setId(ni-1);
		fRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				genreBtnPush(v);
			}
		});
		LinearLayout.LayoutParams trPrm = new LinearLayout.LayoutParams((int) (640*per),(int) (60*per));
		scrollInnerLayout.addView(fRow , trPrm);

		TextView msg2 = new TextView(ctx);
		msg2.setText("모든");
		msg2.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams sPrms0000 = new RelativeLayout.LayoutParams((int) (590*per),(int) (60*per));
		sPrms0000.setMargins((int) (40*per),(int) (10*per),0,0);
		fRow.addView(msg2, sPrms0000);
		ImageView checked = new ImageView(ctx);
		checked.setImageResource(R.drawable.search_checked);
		checked.setScaleType(ImageView.ScaleType.FIT_XY);
		checked.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams sPrms00000 = new RelativeLayout.LayoutParams((int) (40*per),(int) (40*per));
		sPrms00000.setMargins((int) (580*per),(int) (10*per),0,0);
		fRow.addView(checked, sPrms00000);
		ImageView mergin = new ImageView(ctx);
		mergin.setImageResource(R.drawable.search_border);
		mergin.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams sPrms000000 = new RelativeLayout.LayoutParams((int) (640*per),(int) (6*per));
		scrollInnerLayout.addView(mergin, sPrms000000);
		
		// A section header with no id and no click listener.
		RelativeLayout fRow2 = new RelativeLayout(ctx);
		LinearLayout.LayoutParams tr2Prm = new LinearLayout.LayoutParams((int) (640*per),(int) (60*per));
		scrollInnerLayout.addView(fRow2 , tr2Prm);
		fRow2.setBackgroundColor(Color.parseColor("#c8ebff"));
		TextView msg3 = new TextView(ctx);
		msg3.setText("관광지");
		msg3.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams sPrms00003 = new RelativeLayout.LayoutParams((int) (590*per),(int) (60*per));
		sPrms00003.setMargins((int) (40*per),(int) (10*per),0,0);
		fRow2.addView(msg3, sPrms00003);
		
		for(int i=0;i<strarray.length;i++){
			RelativeLayout tr = new RelativeLayout(ctx);
			tr.setId(ni);
			tr.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					genreBtnPush(v);
				}
			});
			LinearLayout.LayoutParams trayoutParams = new LinearLayout.LayoutParams((int) (640*per),(int) (60*per));
			scrollInnerLayout.addView(tr , trayoutParams);
			ImageView icon = new ImageView(ctx);
			// The icon is fetched from the server by genre id and top genre; for example ni 4103
			// asks for id 103.
			Glide.with(ctx)
			.load("https://"+YoshizouUtil.apiUri+"/search_icon.php?id="+(ni-4000)+"&top="+genre)
			.into(icon);
			RelativeLayout.LayoutParams iconPrm = new RelativeLayout.LayoutParams((int) (50*per),(int) (50*per));
			iconPrm.setMargins((int) (30*per),(int) (4*per),0,0);
			tr.addView(icon, iconPrm);
			TextView str = new TextView(ctx);
			str.setText(strarray[i]);
			str.setTextColor(Color.BLACK);
			RelativeLayout.LayoutParams strPrm = new RelativeLayout.LayoutParams((int) (540*per),(int) (60*per));
			strPrm.setMargins((int) (100*per),(int) (10*per),0,0);
			tr.addView(str, strPrm);
			ImageView checked2 = new ImageView(ctx);
			checked2.setImageResource(R.drawable.search_checked);
			checked2.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// The checkmark starts visible only for genres already selected in searchGenre.
			if(searchGenre.get((ni-4000),0)==1){
				checked2.setVisibility(View.VISIBLE);
			}else{
				checked2.setVisibility(View.INVISIBLE);
			}
			RelativeLayout.LayoutParams checkedPrm = new RelativeLayout.LayoutParams((int) (40*per),(int) (40*per));
			checkedPrm.setMargins((int) (580*per),(int) (10*per),0,0);
			tr.addView(checked2, checkedPrm);
			
			// After the sixth row (genre 106) a second header goes in, so 101 to 106 are under the
			// first header and 107 to 112 under the second.
			if(i==5){
				RelativeLayout fRow3 = new RelativeLayout(ctx);
				LinearLayout.LayoutParams tr3Prm = new LinearLayout.LayoutParams((int) (640*per),(int) (60*per));
				scrollInnerLayout.addView(fRow3 , tr3Prm);
				fRow3.setBackgroundColor(Color.parseColor("#c8ebff"));
				TextView msg5 = new TextView(ctx);
				msg5.setText("가게");
				msg5.setTextColor(Color.BLACK);
				RelativeLayout.LayoutParams sPrms00005 = new RelativeLayout.LayoutParams((int) (590*per),(int) (60*per));
				sPrms00005.setMargins((int) (40*per),(int) (10*per),0,0);
				fRow3.addView(msg5, sPrms00005);
			}
			// Separators go between rows, with none after the last.
			if((strarray.length-1)>i){
				ImageView mergin2 = new ImageView(ctx);
				mergin2.setImageResource(R.drawable.search_border);
				mergin2.setScaleType(ImageView.ScaleType.FIT_XY);
				RelativeLayout.LayoutParams sPrms0000001 = new RelativeLayout.LayoutParams((int) (640*per),(int) (6*per));
				scrollInnerLayout.addView(mergin2, sPrms0000001);
			}
			ni=ni+1;
		}
		

	
		ImageView im = new ImageView(ctx);
		im.setImageResource(R.drawable.search_header_bg);
		im.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams params3scale = new RelativeLayout.LayoutParams((int) (640*per),(int) (405*per));
		barLayout.addView(im,params3scale);
		// margin is barOffset in design units; with per 1.5, barOffset 480 gives 320.0 and a top
		// of (int)(1.5*321) = 481, inside the visible strip.
		double margin = barOffset/per;
		// button1 is reassigned for each bar button, so after this method it refers to the back
		// button.
		button1 = new ImageButton(this);
		button1.setBackgroundResource(R.drawable.search_header_btn_3);
		RelativeLayout.LayoutParams params2btn = new RelativeLayout.LayoutParams((int) (170*per),(int) (70*per));
		params2btn.setMargins((int) (501*per),(int) (per*(margin+1)),0,0);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				modeChange();
			}
		});
		
		barLayout.addView(button1, params2btn);

		button1 = new ImageButton(this);
		button1.setBackgroundResource(R.drawable.search_header_btn_1);
		RelativeLayout.LayoutParams params3btn = new RelativeLayout.LayoutParams((int) (71*per),(int) (70*per));
		params3btn.setMargins((int) (360*per),(int) (per*(margin+1)),0,0);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openSearch();
			}
		});
		barLayout.addView(button1, params3btn);

		button1 = new ImageButton(this);
		button1.setBackgroundResource(R.drawable.search_header_btn_2);
		RelativeLayout.LayoutParams params4btn = new RelativeLayout.LayoutParams((int) (71*per),(int) (70*per));
		params4btn.setMargins((int) (430*per),(int) (per*(margin+1)),0,0);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				keywordBtnPush();
			}
		});
		barLayout.addView(button1, params4btn);

		
		button1 = new ImageButton(this);
		button1.setBackgroundResource(R.drawable.search_header_btn_back);
		RelativeLayout.LayoutParams params5btn = new RelativeLayout.LayoutParams((int) (71*per),(int) (70*per));
		params5btn.setMargins((int) (0*per),(int) (per*(margin+1)),0,0);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickBtn1();
			}
		});
		barLayout.addView(button1, params5btn);
	}
	
	/**
	 * Tapping "all" (4100) shows its check and deselects every genre row that exists; other rows
	 * toggle their genre and then update the "all" check.
	 */
	public void genreBtnPush(View v){
		if(v.getId()==4100){
			RelativeLayout clickedRow = (RelativeLayout) v;
			for(int j=0;j< clickedRow.getChildCount();j++){
				// getClass()==ImageView.class matches plain ImageViews only; the width test below
				// tells the 40*per checkmark from the 50*per icon.
				if(clickedRow.getChildAt(j).getClass()==ImageView.class){
					clickedRow.getChildAt(j).setVisibility(View.VISIBLE);
				}
			}
			for(int i=101;i<199;i++){
				if(scrollInnerLayout.findViewById(4000+i)!=null){
					//そくOFF
					searchGenre.put(i,0);
					RelativeLayout allRow = (RelativeLayout) scrollInnerLayout.findViewById(4000+i);
					for(int j=0;j< allRow.getChildCount();j++){
						if(allRow.getChildAt(j).getClass()==ImageView.class){
							ImageView lImageView = (ImageView) allRow.getChildAt(j);
							if(lImageView.getLayoutParams().width==(int) (40*per)){
								allRow.getChildAt(j).setVisibility(View.INVISIBLE);
							}
						}
					}
				}
			}
			
			
			
		}else{
			if(searchGenre.get((v.getId()-4000),0)==1){
				//そくOFF
				searchGenre.put(v.getId()-4000,0);
				RelativeLayout row = (RelativeLayout) v; 
				for(int j=0;j< row.getChildCount();j++){
					if(row.getChildAt(j).getClass()==ImageView.class){
						ImageView lImageView = (ImageView) row.getChildAt(j);
						if(lImageView.getLayoutParams().width==(int) (40*per)){
							row.getChildAt(j).setVisibility(View.INVISIBLE);
						}
					}
				}
			}else{
				//そくON
				searchGenre.put(v.getId()-4000,1);
				RelativeLayout row = (RelativeLayout) v;
				for(int j=0;j< row.getChildCount();j++){
					if(row.getChildAt(j).getClass()==ImageView.class){
						ImageView lImageView = (ImageView) row.getChildAt(j);
						if(lImageView.getLayoutParams().width==(int) (40*per)){
							row.getChildAt(j).setVisibility(View.VISIBLE);
						}
					}
				}
			}
			// allFlag stays true only when no genre from 100 to 198 is selected; for example
			// deselecting the last ticked genre shows the "all" check again.
			boolean allFlag=true;
			for(int i=100;i<199;i++){
				if(searchGenre.get(i,0)==1){
					allFlag=false;
				}
			}
			if(allFlag==false){
				RelativeLayout allRow = (RelativeLayout) scrollInnerLayout.findViewById(4100);
				for(int j=0;j< allRow.getChildCount();j++){
					if(allRow.getChildAt(j).getClass()==ImageView.class){
						allRow.getChildAt(j).setVisibility(View.INVISIBLE);
					}
				}
			}else{
				RelativeLayout allRow = (RelativeLayout) scrollInnerLayout.findViewById(4100);
				for(int j=0;j< allRow.getChildCount();j++){
					if(allRow.getChildAt(j).getClass()==ImageView.class){
						allRow.getChildAt(j).setVisibility(View.VISIBLE);
					}
				}
			}
			
		}
	}
	
	/**
	 * Puts the panel back just below the bar.
	 */
	public void openSearch(){
		
		searchOpen=1;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)  searchLayout.getLayoutParams();
		params.setMargins(0,defaultSearchY,0,0);
		searchLayout.setLayoutParams(params);
	}
	public void closeSearch(){
		searchOpen=0;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)  searchLayout.getLayoutParams();
		// A top margin of -10000 moves the panel off screen rather than hiding it, so its views
		// and choices are kept.
		params.setMargins(0,-10000,0,0);
		searchLayout.setLayoutParams(params);
	}
	/**
	 * Only shows the chooser; doModeChange hides it again.
	 */
	protected void modeChange() {

		viewModeChangeBtn.setVisibility(View.VISIBLE);
	}
	public void doModeChange(int md) {
		viewModeChangeBtn.setVisibility(View.GONE);
		// The chooser is hidden even when the chosen mode is already active.
		if(md==mode){
			return;
		}
		if(md==1){
			mode=1;
			// Each branch first takes the list, the map and rl off mainLayout, then adds the view
			// the new mode needs and redraws the current results.
			mainLayout.removeView(listView);
			mainLayout.removeView(mapView);
			mainLayout.removeView(rl);
			makeListView();
			makeDisplay();
		}else if(md==2){
			mode=2;
			mainLayout.removeView(listView);
			mainLayout.removeView(mapView);
			mainLayout.removeView(rl);
			makeDisplay();
		}else{
			mode=0;
			mainLayout.removeView(listView);
			mainLayout.removeView(mapView);
			mainLayout.removeView(rl);
			makeMapView();
			makeDisplay();
		}
	}
	/**
	 * Draws the current results for the mode. Mode 2 draws nothing, nor does any mode before the
	 * first load.
	 */
	public static void makeDisplay(){
		// nothing has been loaded yet when the screen was opened without a load
		if(_shopList==null){
			return;
		}
		if(mode==0){
			mapPlot();
		}else{
			if(mode!=2){
				listMake();
			}
		}
	}
		
	public void keywordBtnPush(){

        // The dialog starts with the current keyword filled in.
        final View v2 = LayoutInflater.from(this).inflate(R.layout.textdialog, null);
        final EditText editText = (EditText)v2.findViewById(R.id.inputText);
        editText.setText(searchKeyword);
        TextView msg2 = (TextView)v2.findViewById(R.id.label);
        msg2.setText("찾고 키워드를 입력하십시오");
        new AlertDialog.Builder(this)
            .setTitle("키워드 검색")
            .setIcon(R.drawable.icon)
            .setView(v2)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// OK stores the keyword and loads at once, without rebuilding gStr, so the
                	// genre list from the last onResume or loadBtnPush is used.
                	searchKeyword=editText.getText().toString();
                	loadData();
                }
            })
            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .show();
	}
	
	
	/*		ＭＡＰ′S				*/

	/*	Ｇｏｏｇｌｅ　Ｍａｐ	*/
	public void makeMapView(){
		// The map fills the screen below the 70*per bar, and the search panel, bar and chooser are
		// raised above it so they stay on top.
		mainLayout.addView(mapView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)  mapView.getLayoutParams();
		params.topMargin= (int) (70*per);
		mapView.setLayoutParams(params);
		searchLayout.bringToFront();
		barLayout.bringToFront();
		viewModeChangeBtn.bringToFront();
	}

	/*		Ｌｉｓｔ＿Ｖｉｅｗ	*/
	public void makeListView(){
		this.getWindowManager().getDefaultDisplay();

	      // The list is placed the same way as the map, below the bar and under the raised panels.
	      mainLayout.addView(listView, new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
	      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)  listView.getLayoutParams();
			params.topMargin= (int) (70*per);
			listView.setLayoutParams(params);

		searchLayout.bringToFront();
		barLayout.bringToFront();
		viewModeChangeBtn.bringToFront();
	}


	/**
	 * onClickBtn1()
	 * 戻るボタン
	 */
	public void onClickBtn1(){
		// Returns RESULT_OK with retId 0 to the screen that started this one.
		Intent ret = new Intent();
		//Activity result code の　RESULT_OK を返す
		ret.putExtra("retId", 0);
		setResult(RESULT_OK, ret);
		finish();
		
	}
	/**
	 * onObjectTap
	 * tapされたら
	 */
	public static void onObjectTap(int aId){
		// Static, so it starts the detail screen from ctx, the most recently created instance.
		Intent intent = new Intent(ctx, ShopDetailActivity.class);
		intent.putExtra("ShopId", String.valueOf(aId));
		intent.putExtra("GenreId", genre);
		intent.setAction(Intent.ACTION_VIEW);
		ctx.startActivity(intent);

	}

	/**
	 * onDestroy
	 */
	@Override
	public void onDestroy(){
		Log.d("itours", "onDestroy");
		// Drops the static references to the thread and mainActivity and resets doFlag; other
		// static fields keep their values.
		if(thread != null){
			thread = null;
		}
		doFlag=0;
		mainActivity = null;
		super.onDestroy();
	}

	/**
	 * Both progress and timeout call getCurrentLocation; a missing provider and location updates
	 * are ignored.
	 */
	final class SimpleLocationManager extends BetterLocationManager {

		public SimpleLocationManager(LocationManager locationManager) {
			super(locationManager);
		}
		@Override
		protected void onLocationProgress(long locationProgress) {
			getCurrentLocation();
		}

		@Override
		protected void onLocationProviderNotAvailable() {
		}

		@Override
		protected void onLocationTimeout() {
			getCurrentLocation();
			}

		@Override
		protected void onUpdateLocation(Location l, int fixesBefore) {
		}

	}
	
}
