/*
 * Shows a camera preview under a header and buttons, finds the device's location, asks the server
 * for an image tied to that spot, and saves photos with that image drawn over them. onResume
 * starts a 15-second location search behind a progress dialog, and a fix better than 500 m leads
 * to checkNishii, which sends the coordinates through DataDownloadTask. searchDone reads the
 * task's result and shows either the server's message or, via setNishii, the overlay image in the
 * lower right. The shutter button autofocuses and captures a JPEG, and savePicture rotates it,
 * draws the same overlay scaled to the photo, and stores the result. Views, dialog, task and scale
 * sit in static fields so the static methods can reach them.
 */
package travel.itours.kokufu.kr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import org.json.JSONException;

public class WithPhotoActivity extends Activity implements
		PictureCallback {

	/**
	 * Filled in onCreate from getParent(); the cast only succeeds when the parent is a
	 * MainActivity or null, and otherwise the exception is caught by onCreate's try block.
	 */
	public static MainActivity mainActivity;
	RelativeLayout mainLayout;

	public static SensorManager sensorMan;

	public double inclination;
	boolean sensorReady;
	int topDiff=0;

	int OpenFlag = 0;
	
	public int startId = 0;

	double SmoothFactorCompass = 0.2;
	double SmoothThresholdCompass = 30;
	double oldCompass = 0;

	private final float xAngleWidth = 50.0f;
	private final float yAngleWidth = 19.0f;

	public float screenWidth = 480;
	public float screenHeight = 320;

	public float direction = 22.4f;

	private float[] magneticValues = new float[3];
	private float[] accelerometerValues = new float[3];
	float[] geomagneticMatrix = new float[3];

	static volatile Vector arViews = new Vector();

	public double rollingX = 0;
	public double rollingZ = 0;
	public float kFilteringFactor = 0.1f*0.5f;
	public float one = 0f;

	public float two = 0f;
	public float three = 0f;

	private boolean locationChanged = false;

	public boolean debug = false;
	private static final int MATRIX_SIZE = 16;

	private static final int DIMENSION = 3; 

	/**
	 * rl holds the header, buttons and overlay image, and rl2 holds the camera view; both are
	 * static so cameraHeightSet and setNishii can use them.
	 */
	static RelativeLayout rl;
	static RelativeLayout rl2;
	static CustomCameraView cv;

	static TextView scrollView;

	static final long FPS = 1;//フレームレート
	static final long FRAME_TIME = 10000;//フレーム間の時間

	private Location lastLocation;

	static Context ctx;

	/**
	 * The latest location request; searchDone, setNishii and savePicture all read its
	 * shopData.rootObject, so they depend on checkNishii having created it.
	 */
	static DataDownloadTask downloadTask;
	static DataDownloadTask ht;

	/**
	 * One progress dialog, created in onCreate, is reused both for the location wait and for the
	 * server request.
	 */
	static ProgressDialog mDialog;

	SensorEventListener mSensorEventListener;

	private GestureDetector gesDetect;
	Uri imageUri;
	File picFile;

	private static Activity me;

	/**
	 * width, height and per are refreshed from YoshizouUtil in activityMake; per turns the
	 * 640-unit-wide design grid used by every layout here into pixels.
	 */
	static int width;
	static int height;
	static float per;
	int cHeight;

	TextView lengthView;

	static ArrayList<String> searchGenre = new ArrayList<String>();
	static int searchLength = 0;

	static LocationManager locMan;
	static volatile Location curLocation = null;

	static Thread thread;
	static int doFlag = 0;
	static int range = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialog = new ProgressDialog(this);
		ctx = this;
		me = this;
		try{

			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			this.setContentView(R.layout.default_activity);

			rl = (RelativeLayout)findViewById(R.id.mainLayout);
			rl2 = (RelativeLayout)findViewById(R.id.mainLayout2);

			// targetHeight comes from YoshizouUtil.screenHeight, not from the display size
			// measured below.
			cv = new CustomCameraView(getApplicationContext());
			cv.targetHeight = (int) YoshizouUtil.screenHeight;
			cv.calledId = 0;
			// 表示の長辺を取得する
			Display disp = getWindowManager().getDefaultDisplay();
			int dispHeight = disp.getHeight();
			height = disp.getWidth();
			if(height<dispHeight){
				height = dispHeight;
			}
								
			// cHeight keeps the measured long side in pixels, for example 1920 on a 1080x1920
			// display, before height is replaced by YoshizouUtil.screenHeight for all later
			// layout.
			cHeight = height;
			height = (int) YoshizouUtil.screenHeight;
			int screenW = (int) YoshizouUtil.screenWidth;
			per = YoshizouUtil.screenPer;
			// The camera view is 640 units wide with content height; cameraHeightSet later gives
			// it and rl2 an exact height.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (640 * per),RelativeLayout.LayoutParams.WRAP_CONTENT);

			rl2.addView(cv, params);

			params = new RelativeLayout.LayoutParams((int) (640 * per),RelativeLayout.LayoutParams.WRAP_CONTENT);

			rl2.setLayoutParams(params);

			screenWidth = screenW;

			simpleLocationManager = new SimpleLocationManager((LocationManager) getSystemService(LOCATION_SERVICE));

			mainActivity = (MainActivity) this.getParent();			

			doFlag=1;

			lengthView = new TextView(this); 

		}catch(Exception e){
			e.printStackTrace();
		}
		// This runs even if the try block above threw part way, in which case the header and
		// buttons use whatever per held by then.
		ImageView imv3 = new ImageView(this);
		// The ids 101 to 106 let activityMake and onWindowFocusChanged find these views again to
		// resize them.
		imv3.setId(101);
		imv3.setBackgroundResource(R.drawable.header_bg);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int)(640 * per)
				,
				(int)(65 * per)
				);				
		params.setMargins(0, 0, 0, 0);
		rl.addView(imv3, params);

		imv3 = new ImageView(this);
		imv3.setId(104);		
		imv3.setBackgroundResource(R.drawable.photo_header);
		params = new RelativeLayout.LayoutParams(
				(int)(640 * per)
				,	
				(int)(65 * per)
				);
		// The photo header starts at 66 units, just below the 65-unit header bar.
		params.setMargins((int)(0 * per), (int)(66 * per), 0, 0);
		rl.addView(imv3, params);

		ImageButton imgBack = new ImageButton(this);

		imgBack.setId(102);
		imgBack.setBackgroundResource(R.drawable.header_btn_back);
		params = new RelativeLayout.LayoutParams(
				(int)(90 * per)
				,	
				(int)(65 * per)
				);
		params.setMargins(0, 0, 0, 0);
		rl.addView(imgBack, params);
		imgBack.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		// The variable is reused for each button; every button keeps its own listener.
		imgBack = new ImageButton(this);

		imgBack.setId(105);
		imgBack.setBackgroundResource(R.drawable.photo_btn_help);
		params = new RelativeLayout.LayoutParams(
				(int)(90 * per)
				,	
				(int)(65 * per)
				);
		params.setMargins(0, 0, 0, 0);
		rl.addView(imgBack, params);
		imgBack.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				helpBtnClick();
			}
		});		

		imgBack = new ImageButton(this);

		imgBack.setId(106);
		imgBack.setBackgroundResource(R.drawable.photo_btn_place);
		params = new RelativeLayout.LayoutParams(
				(int)(90 * per)
				,	
				(int)(65 * per)
				);
		params.setMargins(0, 0, 0, 0);
		rl.addView(imgBack, params);
		imgBack.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				placeBtnClick();
			}
		});

		imgBack = new ImageButton(this);

		imgBack.setId(103);
		imgBack.setBackgroundResource(R.drawable.withphoto_btn1);
		params = new RelativeLayout.LayoutParams(
				(int)(472 * per)
				,	
				(int)(128 * per)
				);
		// This first position is 168 units above the bottom; onWindowFocusChanged moves the button
		// down so its bottom edge meets the screen height.
		params.setMargins((int)(84 * per), height - (int)(168 * per), 0, 0);
		rl.addView(imgBack, params);
		imgBack.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				savePhoto();
			}
		});

	}

	/**
	 * Converts the camera's real size into design units and pins the preview to the bottom. For
	 * realWidth 1280 and realHeight 1920, vmag is 2 and vrealHeight 960 units, so with per 1.5 the
	 * preview is 1440 pixels tall.
	 */
	public static void cameraHeightSet(){

		double vmag = (double)cv.realWidth / 640.0; 
		double vrealHeight = (double)cv.realHeight / vmag; 

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (640 * per),(int) (vrealHeight * per));

		cv.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams((int) (640 * per),(int) (vrealHeight * per));
		// The top margin is height minus the preview height, so the bottom of rl2 lines up with
		// height.
		params.setMargins(0, height - (int)(vrealHeight * per), 0, 0);
		rl2.setLayoutParams(params);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Display disp = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Rect rect = new Rect();  //Rectクラスのオブジェクト
		Window win = getWindow();  // Get the Window
		win.getDecorView().getWindowVisibleDisplayFrame(rect);  // Get the AttachedWindow
		int statusBarHeight = rect.top;
		// Despite its name, contentViewTop is the screen height from YoshizouUtil and serves as
		// the bottom reference below.
		int contentViewTop = (int) YoshizouUtil.screenHeight;
		float scaleWidth = YoshizouUtil.screenWidth;
		per = YoshizouUtil.screenPer;	
		Log.d("itours", "WithPhoto onWindowFocusChanged:" + per * 640 + "/" + disp.getHeight() + "-" + statusBarHeight + "=" + contentViewTop);

		ImageButton iv = (ImageButton)findViewById(103);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int)(472 * per)
				,	
				(int)(128 * per)
				);
		// With per 1.5 and a screen height of 1700, the top is 1700 - 192 = 1508, so the 192-pixel
		// button ends at 1700.
		params.setMargins((int)(84 * per), contentViewTop - (int)(128 * per), 0, 0);
		iv.setLayoutParams(params);

		iv = (ImageButton)findViewById(105);
		params = new RelativeLayout.LayoutParams(
				(int)(140 * per)
				,	
				(int)(36 * per)
				);
		// The help and place buttons are both 140 units wide, at 330 and 485 units, leaving a
		// 15-unit gap between them.
		params.setMargins((int)(330 * per), (int)(90 * per), 0, 0);
		iv.setLayoutParams(params);
		
		iv = (ImageButton)findViewById(106);
		params = new RelativeLayout.LayoutParams(
				(int)(140 * per)
				,	
				(int)(36 * per)
				);
		params.setMargins((int)(485 * per), (int)(90 * per), 0, 0);
		iv.setLayoutParams(params);		


		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Runs on every resume, reapplying the header sizes and refreshing width, height and per; the
	 * photo header becomes 80 units tall here, not the 65 set in onCreate.
	 */
	public void activityMake(){

		width = (int) YoshizouUtil.screenWidth;
		height = (int) YoshizouUtil.screenHeight;

		per = YoshizouUtil.screenPer;


		ImageView imv3 = (ImageView)findViewById(101);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imv3.getLayoutParams();
		params.width = (int)(640 * per);
		params.height = (int)(65 * per);			
		imv3.setLayoutParams(params);

		imv3 = (ImageView)findViewById(104);
		params = (RelativeLayout.LayoutParams)imv3.getLayoutParams();
		params.width = (int)(640 * per);
		params.height = (int)(80 * per);
		params.setMargins((int)(0 * per), (int)(66 * per), 0, 0);
		imv3.setLayoutParams(params);

		ImageButton imgBack = (ImageButton)findViewById(102);
		params = (RelativeLayout.LayoutParams)imgBack.getLayoutParams();
		params.width = (int)(90 * per);
		params.height = (int)(65 * per);
		imgBack.setLayoutParams(params);

	}

	@Override
	protected void onResume() {
		// The layout values are refreshed before the location search starts, so setNishii later
		// places the overlay with current sizes.
		activityMake();
		startGpsGet();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// onResume starts the search again
		simpleLocationManager.stop();
		super.onPause();
	}

	public void helpBtnClick(){
		Intent myIntent = new Intent(this, WebActivity.class);
		// The help page URL carries YoshizouUtil.lang as its appId parameter.
		myIntent.putExtra("url", "https://"+YoshizouUtil.baseDomain+"/photo.php?appId=" + YoshizouUtil.lang);
		myIntent.setAction(Intent.ACTION_VIEW);   
		this.startActivity(myIntent);
	}

	public void placeBtnClick(){
		Intent myIntent = new Intent(this, WebActivity.class);
		myIntent.putExtra("url", "https://"+YoshizouUtil.baseDomain+"/photo_point.php?appId=" + YoshizouUtil.lang);
		myIntent.setAction(Intent.ACTION_VIEW);   
		this.startActivity(myIntent);
	}

	public void startGpsGet(){
		// The timeout is set before start so the 15-second limit matches the dialog text; when it
		// runs out, onLocationTimeout is called.
		simpleLocationManager.timeout = 15000;
		simpleLocationManager.start();

		//ダイアログ作成				
		mDialog.setCancelable(false);
		// Dismissing a dialog that is already showing lets it be shown again with the new message.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.setMessage("位置情報を取得しています....\n最長で15秒間検索します");
		mDialog.show();
	}

	/**
	 * Called from onUpdateLocation once a good enough fix arrives; it stops the location search,
	 * swaps the dialog text and sends the coordinates to the server in a new DataDownloadTask.
	 */
	public void checkNishii(){
		Log.d("itours","D:" + simpleLocationManager.currentLocation);
		//ダイアログ消す
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}		
		simpleLocationManager.stop();		

		//ダイアログ作成				
		mDialog.setCancelable(false);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.setMessage("位置情報を取得中です....");
		mDialog.show();

		downloadTask = new DataDownloadTask();
		downloadTask.ctx = ctx;
		downloadTask.returnId = 42;

		// currentLocation must be non-null here; onUpdateLocation checks this before calling.
		// Coordinates are sent as decimal strings, for example 35.6 becomes "35.6".
		downloadTask.searchLat = Double.toString(simpleLocationManager.currentLocation.getLatitude());
		downloadTask.searchLon = Double.toString(simpleLocationManager.currentLocation.getLongitude());
		downloadTask.execute();
	}

	/**
	 * Closes the request dialog, then shows the server's "msg" text when "errCode" is non-zero, or
	 * places the overlay when it is zero. If either key is missing, the JSONException is only
	 * printed and nothing is shown.
	 */
	public static void searchDone(){
		//ダイアログ消す
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		try {
			if(downloadTask.shopData.rootObject.getInt("errCode")!=0){
				AlertDialog.Builder alertDlg = new AlertDialog.Builder(ctx);
				alertDlg.setMessage(downloadTask.shopData.rootObject.getString("msg"));
				alertDlg.setCancelable(true);
				alertDlg.setNegativeButton(
						"OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();														
							}
						});
				alertDlg.show();
			}else{
				setNishii();

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any earlier overlay with id 200 is removed first, so repeated searches never stack images.
	 * The drawable name is "withphoto_" plus the "img" value, for example img 3 gives withphoto_3;
	 * if no such drawable exists, getIdentifier returns 0 and the view has no image.
	 */
	public static void setNishii(){
		ImageView imv = (ImageView)rl.findViewById(200);
		if(imv!=null){
			rl.removeView(imv);
			Log.d("itours","exist");
		}
		imv = new ImageView(ctx);
		int imgId = 0;
		try {
			imgId = downloadTask.shopData.rootObject.getInt("img");
			imv.setBackgroundResource(ctx.getResources().getIdentifier("withphoto_" + imgId, "drawable", ctx.getPackageName()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int)(200 * per)
				,	
				(int)(200 * per)
				);
		// The overlay is 200 units square, flush with the right edge and 130 units above the
		// bottom. With per 1.5, width 960 and height 1700, it sits at left 660 and top 1205.
		params.setMargins((int)(width - 200 * per), (int)(height - 130 * per - 200 * per), 0, 0);
		imv.setId(200);
		rl.addView(imv, params);
	}
	
	/**
	 * Any pending focus is cancelled first; the picture is taken once autofocus reports, whether
	 * or not focusing succeeded.
	 */
	void savePhoto() {
		cv.camera.cancelAutoFocus();
		cv.camera.autoFocus(new AutoFocusCallback() {
			public void onAutoFocus(boolean success, Camera camera) {
				cv.camera.takePicture(null, null, mPicJpgListener);

			}
		});
	}

	/**
	 * Passed as the JPEG callback, the third argument of takePicture.
	 */
	PictureCallback mPicJpgListener = new PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			savePicture(data, camera);
		}
	};
	
	@SuppressLint("NewApi")
	public void savePicture(byte[] _data,Camera camera) {
	
		// The preview stays stopped while the photo is processed and is restarted at the end of
		// this method.
		camera.stopPreview();
		camera.setDisplayOrientation(90);
	
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 3 decodes about a third of each side, for example 3264x2448 becomes
		// 1088x816, which the 90-degree rotation below turns into 816x1088.
		options.inSampleSize = 3;
		options.inJustDecodeBounds = false;
	
		Camera.Size imgSize = camera.getParameters().getPreviewSize();
	
		Bitmap bmp = BitmapFactory.decodeByteArray(_data, 0, _data.length, options);
	
		Matrix m = new Matrix();
	
		m.postRotate(90);
	
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
	
		Resources res = getResources();
		Bitmap bmp2 = null;
		BitmapFactory.Options options2 = new BitmapFactory.Options();
	
		Bitmap screenShot = null;

		options2.inPreferredConfig = Bitmap.Config.ARGB_8888;

		int imgId = 0;
		try {
			imgId = downloadTask.shopData.rootObject.getInt("img");
			// The overlay is the same drawable that setNishii shows, decoded as ARGB_8888.
			bmp2 = BitmapFactory.decodeResource(res, ctx.getResources().getIdentifier("withphoto_" + imgId, "drawable", ctx.getPackageName()), options2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Without an overlay, because the JSON read or the decode failed, nothing is saved and no
		// dialog appears; only the preview restarts.
		if(bmp2!=null){

			screenShot = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(screenShot);
			canvas.drawBitmap(bmp, null, new Rect(0,0,bmp.getWidth(),bmp.getHeight()), null);

			Rect rc = new Rect(0,0,bmp2.getWidth(),bmp2.getHeight());

			// Overlay sizes use the same 200 and 130 design units as setNishii, scaled by photo
			// width over 640. For an 816x1088 photo, mag is 1.275, manLong 255 and manHeightDiff
			// 165, giving the rect 561, 668, 816, 923.
			double mag = (double)bmp.getWidth() / 640.0;
			int manLong = (int) (200 * mag);
			int manHeight = (int) (200 * mag);
			int manHeightDiff = (int) (130 * mag);
			Log.d("itours","GetImage:" + bmp.getWidth() + "/" + bmp.getHeight());
			canvas.drawBitmap(bmp2, rc,
					new Rect(bmp.getWidth() - manLong,bmp.getHeight() - manHeight - manHeightDiff,bmp.getWidth() + manLong - manLong, bmp.getHeight() + manLong - manHeight - manHeightDiff),
					null);		

			try{
				// Save errors are only logged, so the result dialog below still appears.
				ImageManager.addImageAsApplication(ctx.getContentResolver(), screenShot);
			}catch(Exception e){
				Log.d("itours","Err:" + e);
			}
			// The photo is saved once its file holds it, whether or not the media store lists it.
			boolean saved = new File(ImageManager.file_name).length() > 0;

			AlertDialog.Builder adlg = new AlertDialog.Builder(this);
			adlg.setTitle(saved ? "完了" : "エラー");
			adlg.setMessage(saved ? "写真をスマートフォン内に保存しました。" : "写真を保存できませんでした。");
			adlg.setCancelable(true);
			adlg.setCancelable(true);
			adlg.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}
			});
			adlg.create().show();
		}

		camera.startPreview();		
	}

	/**
	 * Formats the current time as eight date digits, an underscore and six time digits.
	 */
	private static String getDate() {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return sdf.format(new Date());
	}	
	
	/**
	 * Created in onCreate, started by startGpsGet, and stopped in onPause and in checkNishii.
	 */
	static SimpleLocationManager simpleLocationManager;
	/**
	 * Turns the BetterLocationManager callbacks into this screen's dialogs, toasts and server
	 * request.
	 */
	final class SimpleLocationManager extends BetterLocationManager {

		public SimpleLocationManager( LocationManager locationManager ) {
			super( locationManager );
		}

		@Override
		protected void onLocationTimeout() {
			// ダイアログ消す
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			AlertDialog.Builder alertDlg = new AlertDialog.Builder(ctx);
			alertDlg.setMessage("位置情報の取得に失敗しました。\n屋外など見晴らしのよいところで再度実行してください。");
			alertDlg.setCancelable(true);
			alertDlg.setNegativeButton(
					"OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
							finish();
						}
					});
			alertDlg.show();

		}

		@Override
		protected void onUpdateLocation(Location location,int fixesBefore) {
			if ( currentLocation != null && currentLocation.hasAccuracy() &&
					location.getAccuracy() < 500 ) {				
				checkNishii();
			}
		}

		@Override
		protected void onLocationProviderNotAvailable() {
		}

		@Override
		protected void onLocationProgress( long ms ) {
			// The toast appears only on the first progress tick, at 0 ms, when no location is
			// known yet.
			if ( this.getCurrentLocation() == null && ms == 0 ) {
				Toast.makeText( getApplicationContext(), "現在地を特定しています。", Toast.LENGTH_LONG ).show();
			}
		}

	};		

	/**
	 * Empty; the JPEG from savePhoto goes to mPicJpgListener, not to this callback.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onPictureTaken(byte[] arg0, Camera arg1) {

	}

	public void cameraBtnPush() {

	}

}
