/*
 * Shows a camera-backed augmented-reality screen in which nearby shops appear as tappable markers,
 * placed by compass bearing and by distance. On resume it registers accelerometer and magnetometer
 * listeners, starts the location manager and a repaint thread, and adds a Loading marker. The
 * first location fix starts a shop download. Later fixes, the plus and minus radius buttons and
 * the static showShop rebuild the markers from the downloaded data, keeping only shops within the
 * radius picked by the static range index. Each sensor event smooths the compass heading and
 * writes marker positions into their posX and posY fields, while the background thread posts
 * message 100 to a main-thread Handler so that rePaint applies them. Markers live in the static
 * arViews vector, and static fields (ctx, rl, doFlag, the location manager) let the static methods
 * reach the current screen; onPause and onDestroy release the sensors and location updates and
 * clear the thread reference to end the loop.
 */
package travel.itours.kokufu.kr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ArActivity extends Activity implements LocationListener, SensorEventListener, Runnable {
    /**
     * Static so that startAr, stopAr and showShop can reach it; it is created in onCreate and set
     * to null by stopAr and onDestroy.
     */
    static SimpleLocationManager simpleLocationManager;
    /**
     * Weight for blending each new heading into oldCompass: 0.2 moves the heading one fifth of the
     * way toward the new reading.
     */
    double SmoothFactorCompass = 0.2;
    /**
     * A heading change larger than this many degrees is taken at once instead of smoothed.
     */
    double SmoothThresholdCompass = 30.0;
    /**
     * Smoothed heading in degrees, kept in 0..360; this is the state carried from one sensor event
     * to the next.
     */
    double oldCompass = 0.0;
    private GestureDetector gesDetect;
    /**
     * Horizontal angle in degrees that spans the full screen width; updateLayouts opens a window
     * of half this on each side of the heading.
     */
    private final float xAngleWidth = 50;
    private final float yAngleWidth = 19;

    public static SensorManager sensorMan;

    /**
     * Replaced in onCreate by the shorter display side and used as the pixel width of the
     * xAngleWidth window.
     */
    public float screenWidth = 480;
    public float screenHeight = 320;

    /**
     * Last smoothed heading handed to updateLayouts; the first sensor event replaces the initial
     * value.
     */
    public float direction = 22.4f;

    public double rollingX = 0;
    public double rollingZ = 0;
    public float kFilteringFactor = 0.05f;

    public float one = 0;
    public float two = 0;
    public float three = 0;

    boolean sensorReady;

    SensorEventListener mSensorEventListener;
    private Location lastLocation;
    private boolean locationChanged = false;
    /**
     * Passed to updateLayouts as its second argument, which updateLayouts does not read; no method
     * of this class assigns it.
     */
    public double inclination;

    public boolean debug = false;

    static LocationManager locMan;
    static Context ctx;
    static CustomCameraView cv;
    static RelativeLayout rl;

    static ArrayList<String> searchGenre = new ArrayList<String>();
    static int searchLength = 0;

    /**
     * Markers currently attached to rl. addARView, removeARView and clearARViews keep this vector
     * and the layout in step; updateLayouts writes positions into its elements and rePaint reads
     * them.
     */
    static volatile Vector arViews = new Vector();
    /**
     * Set to 1 in onCreate and startAr and to 0 in onDestroy; showShop does nothing while it is 0.
     */
    static int doFlag = 0;
    /**
     * Identity of the current repaint thread; run keeps looping only while this field still names
     * it.
     */
    static Thread thread;
    static DataDownloadTask downloadTask;
    /**
     * Latest position; updateLayouts measures bearings from it, so markers keep their old azimuth
     * while it is null.
     */
    static volatile Location curLocation;
    public static MainActivity mainActivity;

    TextView lengthView;

    /**
     * Index into the radius steps 0..10 (20 m up to 1000 km); the matching tables are in
     * updateLength, showShop and rangeSet.
     */
    static int range = 3;
    /**
     * Pixel scale for a layout designed 640 units wide, equal to display width / 640 and set only
     * in onResume, so it is 0 before that. Example: a 720 px wide display gives 1.125.
     */
    float per;
    int cHeight;
    /**
     * Longer display side in pixels, taken in onCreate; it is the base for marker Y placement.
     */
    int height;

    float[] geomagneticMatrix = new float[3];

    /**
     * Latest raw readings, each replaced by a copy of an event's values. They start as zeros, so
     * the null check in onSensorChanged already passes on the first event.
     */
    private float[] magneticValues = new float[3];
    private float[] accelerometerValues = new float[3];
    private static final int MATRIX_SIZE = 16;
    private static final int DIMENSION = 3;

    static final long FPS = 1;
    static final long FRAME_TIME = 10000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The application context is kept statically because the static methods build marker
            // views and start activities with it.
            ctx = getApplicationContext();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            cv = new CustomCameraView(getApplicationContext());
            cv.calledId = 1;

            WindowManager wm = getWindowManager();
            Display disp = wm.getDefaultDisplay();//디스플레이 정보 가져오기
            // Width ends up as the shorter side and height as the longer one whatever the
            // rotation: a 1280x720 reading gives width 720 and height 1280 directly, and a
            // 720x1280 reading is swapped by the if below.
            int width = disp.getHeight();
            height = disp.getWidth();

            if (height < width) {
                width = height;
                height = disp.getHeight();
            }

            cHeight = height;
            rl = new RelativeLayout(ctx);
            // The camera view is added first so that every view added later draws above it.
            rl.addView(cv, width, height);
            screenWidth = width;

            setContentView(rl);

            simpleLocationManager = new SimpleLocationManager(
                    (LocationManager)getSystemService(Context.LOCATION_SERVICE));

            sensorMan = (SensorManager)ctx.getSystemService(Context.SENSOR_SERVICE);
            // getParent() returns the embedding activity when this one is hosted inside another;
            // the cast expects that activity to be a MainActivity.
            mainActivity = (MainActivity)getParent();

            doFlag = 1;
            lengthView = new TextView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // per is still 0 here, so every size scaled by it comes out as 0 until onResume finds
        // these views by the ids 101 to 105 and sets their real sizes.
        ImageView imgView2 = new ImageView(ArActivity.this);
        imgView2.setId(101);
        imgView2.setBackgroundResource(R.drawable.header_bg);
        android.view.ViewGroup.LayoutParams pa2 =
                new android.view.ViewGroup.LayoutParams((int)(640 * per),
                        (int)(65 * per));
        rl.addView(imgView2, pa2);

        //뒤로가기
        ImageButton backbtn = new ImageButton(ArActivity.this);
        backbtn.setId(102);
        backbtn.setBackgroundResource(R.drawable.header_btn_back);
        android.view.ViewGroup.LayoutParams pa4 =
                new android.view.ViewGroup.LayoutParams((int)(90 * per),
                        (int)(65 * per));
        rl.addView(backbtn, pa4);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout actionBar = new RelativeLayout(ArActivity.this);
        actionBar.setId(103);
        RelativeLayout.LayoutParams pa3 =
                new RelativeLayout.LayoutParams((int)(640 * per),
                        (int)(150 * per));
        // A top margin of the screen height minus the bar height pins the bar to the bottom of the
        // screen.
        pa3.setMargins((int)(0 * per), height - (int)(150 * per), 0, 0);
        actionBar.setBackgroundColor(Color.argb(200, 255, 255, 255));
        rl.addView(actionBar, pa3);

        // range is static, so each opening starts again at the 200 m step that the label shows
        range = 3;
        lengthView.setText("정보표시\n(반경 " + 200 + "m)");

        RelativeLayout.LayoutParams pa13 =
                new RelativeLayout.LayoutParams((int)(200 * per),
                        (int)(150 * per));
        pa13.setMargins((int)(0 * per), (int)(0 * per), 0, 0);
        lengthView.setTextColor(Color.BLACK);
        lengthView.setGravity(Gravity.CENTER);
        actionBar.addView(lengthView, pa13);


        ImageButton minusbtn = new ImageButton(ArActivity.this);
        minusbtn.setId(104);
        minusbtn.setBackgroundResource(R.drawable.btn_minus);
        RelativeLayout.LayoutParams pa5 =
                new RelativeLayout.LayoutParams((int)(202 * per),
                        (int)(72 * per));
        pa5.setMargins((int)(200 * per), (int)(10 * per), 0, 0);
        actionBar.addView(minusbtn, pa5);
        minusbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rangeMinus();
            }

        });


        ImageButton plusbtn = new ImageButton(ArActivity.this);
        plusbtn.setId(105);
        plusbtn.setBackgroundResource(R.drawable.btn_plus);
        RelativeLayout.LayoutParams pa6 =
                new RelativeLayout.LayoutParams((int)(202 * per),
                        (int)(72 * per));
        pa6.setMargins((int)(402 * per), (int)(10 * per), 0, 0);
        actionBar.addView(plusbtn, pa6);
        plusbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rangePlus();
            }

        });

    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager wm = getWindowManager();
        Display disp = wm.getDefaultDisplay();//디스플레이 정보 가져오기
        int height2 = disp.getHeight();
        // Recomputed on every resume, so a change in display width is picked up before the views
        // are resized.
        per = disp.getWidth() / 640f;

        ImageView imgView2 = (ImageView)findViewById(101);
        ViewGroup.LayoutParams pa2 = imgView2.getLayoutParams();
        pa2.width = (int)(640 * per);
        pa2.height = (int)(76 * per);
        imgView2.setLayoutParams(pa2);


        ImageButton backbtn = (ImageButton)findViewById(102);
        ViewGroup.LayoutParams pa4 = backbtn.getLayoutParams();
        pa4.width = (int)(85 * per);
        pa4.height = (int)(65 * per);
        backbtn.setLayoutParams(pa4);

        RelativeLayout actionBar = (RelativeLayout)findViewById(103);
        RelativeLayout.LayoutParams pa3 = (RelativeLayout.LayoutParams)actionBar.getLayoutParams();
        pa3.width = (int)(640 * per);
        pa3.height = (int)(150 * per);
        // The bar is placed from the current display height, not from the height field set in
        // onCreate.
        pa3.setMargins((int)(0 * per), height2 - (int)(150 * per), 0, 0);
        actionBar.setLayoutParams(pa3);

        RelativeLayout.LayoutParams pa13 = (RelativeLayout.LayoutParams)lengthView.getLayoutParams();
        pa13.width = (int)(200 * per);
        pa13.height = (int)(150 * per);
        pa13.setMargins((int)(0 * per), (int)(0 * per), 0, 0);
        lengthView.setLayoutParams(pa13);

        ImageButton minusbtn = (ImageButton)findViewById(104);
        RelativeLayout.LayoutParams pa5 = (RelativeLayout.LayoutParams)minusbtn.getLayoutParams();
        pa5.width = (int)(202 * per);
        pa5.height = (int)(72 * per);
        pa5.setMargins((int)(200 * per), (int)(10 * per), 0, 0);
        minusbtn.setLayoutParams(pa5);

        ImageButton plusbtn = (ImageButton)findViewById(105);
        RelativeLayout.LayoutParams pa6 = (RelativeLayout.LayoutParams)plusbtn.getLayoutParams();
        pa6.width = (int)(202 * per);
        pa6.height = (int)(72 * per);
        pa6.setMargins((int)(402 * per), (int)(10 * per), 0, 0);
        plusbtn.setLayoutParams(pa6);

        // A new thread object on each resume; run compares itself with this field, so any thread
        // left from an earlier resume ends its loop.
        thread = new Thread(this);
        sensorMan = (SensorManager)ctx.getSystemService(Context.SENSOR_SERVICE);

        // Both sensors deliver to onSensorChanged, which needs both readings to compute a heading;
        // SENSOR_DELAY_GAME gives frequent updates for smooth marker motion.
        sensorMan.registerListener(this, sensorMan.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
        sensorMan.registerListener(this, sensorMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        thread.start();
        startAr();
    }

    /**
     * Marks the screen live, starts location updates and shows a Loading marker;
     * simpleLocationManager must already exist from onCreate.
     */
    public static void startAr() {
        doFlag = 1;
        simpleLocationManager.start();
        // The location returned here is not used.
        simpleLocationManager.getCurrentLocation();
        addLoadingLayouts();
    }


    /**
     * Rebuilds every marker from the downloaded shops for the current range; it runs from rangeSet
     * and for each location fix after the first. Existing markers are cleared first, so with no
     * data the screen is left empty.
     */
    public void updateLength() {
        clearARViews();

        try {
            // A missing task or missing shop data surfaces as a NullPointerException and is
            // treated like an empty list.
            if (downloadTask.shopData.shopList.size() < 1)
                return;
        } catch (java.lang.NullPointerException e) {
            return;
        }

        String shopId = "";
        JSONObject json = null;
        curLocation = simpleLocationManager.getCurrentLocation();
        // The seeds make sure the first shop replaces both values: minlength starts above any real
        // distance in km and maxlength starts at 0.
        float minlength = 1000000000, maxlength = 0;

        int length = 200;
        // The first pass only measures. Each view is built to read its distance and then dropped,
        // so the extremes cover every shop whose record parses; records that throw are skipped
        // here and again in the second pass.
        for (int i = 0; i < downloadTask.shopData.shopList.size(); i++) {
            try {

                shopId = downloadTask.shopData.shopList.get(i);
                json = (JSONObject)(downloadTask.shopData.shopData.get(shopId));
                Location loc = new Location("FourSqareApi");
                loc.setLatitude(json.getDouble("lat"));
                loc.setLongitude(json.getDouble("lon"));
                ARSphericalView shopLoc = new ARSphericalView(ctx, curLocation, loc, json.getInt("genre"));
                shopLoc.azimuth = 0;
                shopLoc.inclination = 0;

                shopLoc.name = json.getString("field_1001");
                shopLoc.location = loc;
                if (minlength > shopLoc.distance / 1000)
                    minlength = shopLoc.distance / 1000;
                if (maxlength < shopLoc.distance / 1000)
                    maxlength = shopLoc.distance / 1000;
            } catch (JSONException e) {
                continue;
            } catch (java.lang.NullPointerException e) {
                continue;
            }
        }


        for (int i = 0; i < downloadTask.shopData.shopList.size(); i++) {
            shopId = downloadTask.shopData.shopList.get(i);
            json = (JSONObject)(downloadTask.shopData.shopData.get(shopId));
            try {
                Location loc = new Location("FourSqareApi");
                loc.setLatitude(json.getDouble("lat"));
                loc.setLongitude(json.getDouble("lon"));
                ARSphericalView shopLoc = new ARSphericalView(ctx, curLocation, loc, json.getInt("genre"));
                shopLoc.azimuth = 0;
                // Nearness on a 0 to 1 scale, with the nearest shop at 1 and the farthest at 0.
                // Example: distances 0.2, 0.5 and 1.0 km give (1.0-0.5)/(1.0-0.2) = 0.625 for the
                // middle shop; updateLayouts turns this value into a screen height.
                shopLoc.inclination = ((maxlength - (shopLoc.distance) / 1000) / (maxlength - minlength));


                shopLoc.name = json.getString("field_1001");
                shopLoc.location = loc;
                shopLoc.objectId = json.getInt("id");
                shopLoc.objectType = json.getInt("icon_id");
                shopLoc.setClickable(true);
                shopLoc.setFocusable(true);
                shopLoc.open = 0;
                shopLoc.setVisibility(View.INVISIBLE);
                // Opens the detail screen for this shop's id. ctx is the application context,
                // which can start an activity only with FLAG_ACTIVITY_NEW_TASK.
                shopLoc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent temp = new Intent(ctx, ShopDetailActivity.class);
                        temp.putExtra("ShopId", String.valueOf(shopLoc.objectId));
                        temp.setAction(Intent.ACTION_VIEW);
                        temp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        ctx.startActivity(temp);
                    }
                });


                // Radius in meters for the range index, compared directly with distance. Index 11
                // keeps 500000, and any index outside 0..11 falls back to 200.
                length = 500000;
                if (range == 0)
                    length = 20;
                else if (range == 1)
                    length = 50;
                else if (range == 2)
                    length = 100;
                else if (range == 3)
                    length = 200;
                else if (range == 4)
                    length = 300;
                else if (range == 5)
                    length = 400;
                else if (range == 6)
                    length = 500;
                else if (range == 7)
                    length = 1000;
                else if (range == 8)
                    length = 5000;
                else if (range == 9)
                    length = 10000;
                else if (range == 10)
                    length = 1000 * 1000;
                else if (range != 11)
                    length = 200;

                // Shops beyond the radius are never added to arViews or attached to rl; in-range
                // shops are added and get their screen position on the next sensor event.
                if (shopLoc.distance > length) {
                    shopLoc.visible = false;
                    shopLoc.open = 0;
                } else {
                    shopLoc.visible = true;
                    shopLoc.open = 1;
                    shopLoc.postInvalidate();
                    shopLoc.updateLocation();
                    addARView(shopLoc);
                }

            } catch (JSONException e) {
                continue;
            } catch (java.lang.NullPointerException e) {
                continue;
            }

        }

    }

    /**
     * Static twin of updateLength, with the same two passes and radius table, so it can run
     * without an activity instance. It returns at once while doFlag is 0, which is the case before
     * onCreate and after onDestroy.
     */
    public static void showShop() {
        if (doFlag == 0)
            return;
        clearARViews();
        try {
            if (downloadTask.shopData.shopList.size() < 1)
                return;
        } catch (java.lang.NullPointerException e) {
            return;
        }
        String shopId = "";
        JSONObject json = null;
        curLocation = simpleLocationManager.getCurrentLocation();
        float minlength = 1000000000, maxlength = 0;
        int length = 200;
        for (int i = 0; i < downloadTask.shopData.shopList.size(); i++) {
            try {

                shopId = downloadTask.shopData.shopList.get(i);
                json = (JSONObject)(downloadTask.shopData.shopData.get(shopId));
                Location loc = new Location("FourSqareApi");
                loc.setLatitude(json.getDouble("lat"));
                loc.setLongitude(json.getDouble("lon"));
                ARSphericalView shopLoc = new ARSphericalView(ctx, curLocation, loc, json.getInt("genre"));
                shopLoc.azimuth = 0;
                shopLoc.inclination = 0;

                shopLoc.name = json.getString("field_1001");
                shopLoc.location = loc;
                if (minlength > shopLoc.distance / 1000)
                    minlength = shopLoc.distance / 1000;
                if (maxlength < shopLoc.distance / 1000)
                    maxlength = shopLoc.distance / 1000;
            } catch (JSONException e) {
                continue;
            } catch (java.lang.NullPointerException e) {
                continue;
            }
        }


        for (int i = 0; i < downloadTask.shopData.shopList.size(); i++) {
            shopId = downloadTask.shopData.shopList.get(i);
            json = (JSONObject)(downloadTask.shopData.shopData.get(shopId));
            try {
                Location loc = new Location("FourSqareApi");
                loc.setLatitude(json.getDouble("lat"));
                loc.setLongitude(json.getDouble("lon"));
                ARSphericalView shopLoc = new ARSphericalView(ctx, curLocation, loc, json.getInt("genre"));
                shopLoc.azimuth = 0;
                shopLoc.inclination = ((maxlength - (shopLoc.distance) / 1000) / (maxlength - minlength));


                shopLoc.name = json.getString("field_1001");
                shopLoc.location = loc;
                shopLoc.objectId = json.getInt("id");
                shopLoc.objectType = json.getInt("icon_id");
                shopLoc.setClickable(true);
                shopLoc.setFocusable(true);
                shopLoc.open = 0;
                shopLoc.setVisibility(View.INVISIBLE);
                shopLoc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent temp = new Intent(ctx, ShopDetailActivity.class);
                        temp.putExtra("ShopId", String.valueOf(shopLoc.objectId));
                        temp.setAction(Intent.ACTION_VIEW);
                        temp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        ctx.startActivity(temp);
                    }
                });

                length = 500000;
                if (range == 0)
                    length = 20;
                else if (range == 1)
                    length = 50;
                else if (range == 2)
                    length = 100;
                else if (range == 3)
                    length = 200;
                else if (range == 4)
                    length = 300;
                else if (range == 5)
                    length = 400;
                else if (range == 6)
                    length = 500;
                else if (range == 7)
                    length = 1000;
                else if (range == 8)
                    length = 5000;
                else if (range == 9)
                    length = 10000;
                else if (range == 10)
                    length = 1000 * 1000;
                else if (range != 11)
                    length = 200;

                if (shopLoc.distance > length) {
                    shopLoc.visible = false;
                    shopLoc.open = 0;
                } else {
                    shopLoc.visible = true;
                    shopLoc.open = 1;
                    shopLoc.postInvalidate();
                    shopLoc.updateLocation();
                    addARView(shopLoc);
                }

            } catch (JSONException e) {
                continue;
            } catch (java.lang.NullPointerException e) {
                continue;
            }

        }

    }


    /**
     * Steps one radius down, stopping at index 0 (20 m), then updates the label and rebuilds the
     * markers.
     */
    public void rangeMinus() {
        range--;
        if (range < 0)
            range = 0;

        rangeSet();
    }

    /**
     * Steps one radius up, stopping at index 10 (1000 km), then updates the label and rebuilds the
     * markers.
     */
    public void rangePlus() {
        range++;
        if (range > 10)
            range = 10;

        rangeSet();
    }


    /**
     * Shows the radius for the current index in the label and rebuilds the markers. Steps 7 to 10
     * are shown in km, and an index outside 0..10 leaves the label unchanged.
     */
    public void rangeSet() {

        if (range == 0)
            lengthView.setText("정보표시\n(반경 " + 20 + "m)");
        if (range == 1)
            lengthView.setText("정보표시\n(반경 " + 50 + "m)");
        if (range == 2)
            lengthView.setText("정보표시\n(반경 " + 100 + "m)");
        if (range == 3)
            lengthView.setText("정보표시\n(반경 " + 200 + "m)");
        if (range == 4)
            lengthView.setText("정보표시\n(반경 " + 300 + "m)");
        if (range == 5)
            lengthView.setText("정보표시\n(반경 " + 400 + "m)");
        if (range == 6)
            lengthView.setText("정보표시\n(반경 " + 500 + "m)");
        if (range == 7)
            lengthView.setText("정보표시\n(반경 " + 1 + "km)");
        if (range == 8)
            lengthView.setText("정보표시\n(반경 " + 5 + "km)");
        if (range == 9)
            lengthView.setText("정보표시\n(반경 " + 10 + "km)");
        if (range == 10)
            lengthView.setText("정보표시\n(반경 " + 1000 + "km)");

        updateLength();
    }


    /**
     * Stops location updates and clears thread, which ends the repaint loop; the sensor listeners
     * stay registered.
     */
    public static void stopAr() {
        if (simpleLocationManager != null)
            simpleLocationManager.stop();
        simpleLocationManager = null;
        if (thread != null)
            thread = null;
    }

    @Override
    public void onPause() {

        super.onPause();
        if (sensorMan != null)
            sensorMan.unregisterListener(this);
        if (simpleLocationManager != null)
            simpleLocationManager.stop();
        if (thread != null) {
            thread = null;
        }
    }

    @Override
    public void onDestroy() {
        Log.d("itours", "onDestroy");
        if (thread != null) {
            thread = null;
        }
        clearARViews();

        if (sensorMan != null)
            sensorMan.unregisterListener(this);
        cv.closeCamera();
        rl.removeAllViews();

        doFlag = 0;
        if (simpleLocationManager != null)
            simpleLocationManager.stop();
        simpleLocationManager = null;
        cv = null;
        mainActivity = null;
        super.onDestroy();
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**get Sensor data**/
    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // The arrays are cloned because the framework may reuse the event's values array
                // for later events.
                accelerometerValues = event.values.clone();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                magneticValues = event.values.clone();
                break;
        }

        if (magneticValues != null && accelerometerValues != null) {
            // Rotation Matrix
            float rotation[] = new float[MATRIX_SIZE];
            float inclinationMatrix[] = new float[MATRIX_SIZE];
            float I[] = new float[MATRIX_SIZE];

            // Orientation result
            float outGeomagnetic[] = new float[DIMENSION];

            // Builds the device rotation from gravity and the magnetic field, then remaps the axes
            // so that the azimuth follows the camera direction when the phone is held upright.
            SensorManager.getRotationMatrix(rotation, inclinationMatrix, accelerometerValues, magneticValues);
            SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_X, SensorManager.AXIS_Z, I);

            SensorManager.getOrientation(I, outGeomagnetic);

            // Azimuth in whole degrees, from 0 to 359.
            float degrees = toOrientationDegrees(outGeomagnetic[0]);

            double orientation = degrees;

            // Example without wrap-around: old 100 and new 110 give 100 + 0.2*10 = 102, while new
            // 140 (a 40 degree jump) is taken as it is.
            if (Math.abs((orientation - oldCompass)) < 180) {
                // difference does not cross the 0/360 boundary
                if (Math.abs((orientation - oldCompass)) > SmoothThresholdCompass) {
                    oldCompass = orientation;
                } else {
                    oldCompass = oldCompass + SmoothFactorCompass * ((orientation - oldCompass));
                }
            } else {
                // difference crosses the 0/360 boundary
                if (360 - Math.abs((orientation - oldCompass)) > SmoothThresholdCompass) {
                    oldCompass = orientation;
                } else {
                    // Example with wrap-around: old 350 and new 5 give (350 + 0.2*15 + 360) % 360
                    // = 353, and old 5 and new 350 give (5 - 0.2*15 + 360) % 360 = 2.
                    if (oldCompass > orientation) {
                        oldCompass = (oldCompass + SmoothFactorCompass * (((degrees + 360f - oldCompass) % 360)) + 360) % 360;
                    } else {
                        oldCompass = (oldCompass - SmoothFactorCompass * (((360f - (degrees) + oldCompass) % 360)) + 360) % 360;
                    }
                }
            }

            direction = (float)oldCompass;

            // curLocation supplies the bearings; the inclination argument is not read by
            // updateLayouts.
            updateLayouts(direction < 0 ? direction + 360 : direction, (float)inclination, curLocation);
        }
    }


    private void calcActualOrientation(float[] orientationMat, float[] outGravity) {
        SensorManager.getOrientation(orientationMat, outGravity);
    }

    /**
     * Keeps arViews and rl in step. Both are static, so the layout must exist (from onCreate)
     * before any marker is added.
     */
    public static void addARView(ARSphericalView view) {
        arViews.add(view);
        rl.addView(view);
    }

    public static void removeARView(ARSphericalView view) {

        arViews.remove(view);
        rl.removeView(view);
    }

    /**
     * Detaches every tracked marker from rl and then empties the vector; other children of rl,
     * such as the camera view and the bars, are left alone.
     */
    public static void clearARViews() {
        Enumeration e = arViews.elements();
        if (arViews.size() == 0)
            return;
        while (e.hasMoreElements()) {
            ARSphericalView view = (ARSphericalView)e.nextElement();
            rl.removeView(view);
        }
        arViews.removeAllElements();
    }


    private float calcXvalue(float angleStart, float angleEnd, float azimuth) {
        float middle = 0;
        if (angleStart > angleEnd) //경도를 넘어갈 경우
        {
            float passAngle = 0;
            if (azimuth <= angleEnd) {
                passAngle = 360 - angleStart + azimuth;
            } else {
                passAngle = azimuth - angleStart;
            }
            middle = passAngle;
        } else {
            middle = azimuth - angleStart;
        }
        return middle / xAngleWidth * screenWidth;
    }

    /**
     * Variant used for the markers. In the wrapped case the offset is measured back from
     * angleEnd. Example: window 340..30 and azimuth 10 gives 50-20 = 30 degrees, i.e. 0.6 of
     * screenWidth.
     */
    private float calcXvalue(float angleStart, float angleEnd, float azimuth, int flag) {
        float middle;
        if (angleStart > angleEnd && azimuth <= angleEnd) { //경도를 넘어갈 경우
            middle = xAngleWidth - (angleEnd - azimuth);
        } else {
            // This branch also handles a wrapped window when azimuth lies above angleEnd. Example:
            // window 65..115, azimuth 100 and screenWidth 720 give 35/50*720 = 504 px; a bearing
            // outside the window yields a negative value or one past screenWidth.
            middle = azimuth - angleStart;
        }
        return middle / xAngleWidth * screenWidth;
    }

    private float calcYvalue(float angleStart, float angleEnd, float inclination1) {
        return screenHeight - ((angleEnd - yAngleWidth - inclination1) * -1) / (yAngleWidth) * screenHeight;
    }

    /**
     * Called on every sensor event with the smoothed heading. Turns each marker's bearing from
     * loc1 and its nearness value into pixel coordinates; the argument in is not read.
     */
    public void updateLayouts(float az, float in, Location loc1) {
        float azimuth = az;
        if (azimuth == -1)
            return;
        // Window of xAngleWidth degrees centred on the heading and wrapped into 0..360. Example:
        // heading 10 gives 345..35, where angleStart > angleEnd marks a window that crosses north.
        float angleStart = azimuth - xAngleWidth / 2f;
        float angleEnd = azimuth + xAngleWidth / 2f;
        if (angleStart < 0)
            angleStart += 360;
        if (angleEnd > 360)
            angleEnd -= 360;
        Enumeration e = arViews.elements();
        if (arViews.size() == 0)
            return;
        while (e.hasMoreElements()) {
            try {
                ARSphericalView view = (ARSphericalView)e.nextElement();
                if (loc1 != null)
                    if (view.location != null) {
                        // Location.bearingTo returns -180..180; the value is moved into 0..360 to
                        // match the heading.
                        view.azimuth = loc1.bearingTo(view.location);
                        if (view.azimuth < 0) view.azimuth += 360;
                    }

                // Every tracked marker is flagged as shown, but a marker can still fall off screen
                // through its posX.
                view.open = 1;
                view.visible = true;
                // positions are applied on the UI thread by rePaint()
                view.posY = (int)((int)((height - per * 500) * view.inclination) + per * 200);
                view.posX = (int)calcXvalue(angleStart, angleEnd, view.azimuth, 0);
            } catch (Exception ee) {
                Log.e("ArLayout", ee.getMessage());
            }
        }

    }

    private boolean isVisibleX(float angleStart, float angleEnd, float azimuth) {
        if (angleStart > angleEnd) {
            if (azimuth <= angleStart && azimuth >= angleEnd) {
                return true;
            } else {
                return false;
            }
        } else {
            if (azimuth >= angleStart && azimuth <= angleEnd) {
                return true;
            } else {
                return false;
            }

        }
    }

    private static boolean isVisibleY(float angleStart, float angleEnd, float inclination) {
        return true;
    }

    /**
     * Maps the -pi..pi radians from getOrientation to 0..360 degrees and floors the result.
     * Example: -0.5 rad is -28.6 degrees, which gives 331.
     */
    private float toOrientationDegrees(float radians) {
        double value;
        if (radians >= 0) {
            value = Math.toDegrees(radians);
        } else {
            value = 360 + Math.toDegrees(radians);
        }

        return (float)Math.floor(value);
    }


    private static void sortArViews() {
    }

    /**
     * Empty; in this class, position updates are handled in
     * SimpleLocationManager.onUpdateLocation.
     */
    @Override
    public void onLocationChanged(Location location) {
    }


    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }


    /**
     * Created with the no-argument Handler constructor while the activity is built on the main
     * thread, so handleMessage runs there; message 100 from run triggers rePaint.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100)
                rePaint();

        }
    };

    /**
     * Applies the state that updateLayouts set. layout() places each shown marker directly in a
     * fixed 300 by 75 px box at posX, posY instead of going through layout parameters.
     */
    public void rePaint() {
        Enumeration e = arViews.elements();

        while (e.hasMoreElements()) {
            ARSphericalView arview = (ARSphericalView)e.nextElement();
            if (!arview.visible) {
                arview.setVisibility(View.INVISIBLE);
                continue;
            }
            if (arview.open != 1) {
                arview.setVisibility(View.INVISIBLE);
                continue;
            }


            arview.setVisibility(View.VISIBLE);
            arview.layout(arview.posX, arview.posY, arview.posX + 300, arview.posY + 75);
        }

    }

    /**
     * The loop ends once thread no longer names it: onPause, onDestroy and stopAr set it to null,
     * and each onResume starts a new thread in its place.
     */
    @Override
    public void run() {
        // FPSManager(5) supplies the number of nanoseconds to sleep between repaint requests.
        FPSManager manager = new FPSManager(5);
        // keeps requesting repaints on the UI thread until the thread reference is cleared or replaced
        while (thread == Thread.currentThread()) {
            try {
                mHandler.sendEmptyMessage(100);
                TimeUnit.NANOSECONDS.sleep(manager.state());
            } catch (Exception e) {
                // An interrupted sleep is only logged, and the loop then checks thread again.
                Log.d("itours", "Exception:" + e);
            }
        }
    }

    /**
     * A non-static inner class, so that onUpdateLocation can call the instance method updateLength
     * on the activity.
     */
    final class SimpleLocationManager extends BetterLocationManager {

        public SimpleLocationManager(LocationManager manager) {
            super(manager);
        }

        /**
         * Both progress and timeout ask for the current location again and drop the returned
         * value.
         */
        @Override
        protected void onLocationProgress(long progress) {


            getCurrentLocation();
        }

        @Override
        protected void onLocationTimeout() {
            getCurrentLocation();
        }

        @Override
        protected void onLocationProviderNotAvailable() {
        }


        /**
         * The first fix, with no fixes before it, triggers a new shop download. Any later fix only
         * refreshes the markers against the data already loaded.
         */
        @Override
        protected void onUpdateLocation(Location location, int fixesBefore) {
            Log.d("itours", "onUpdateLocation");
            if (fixesBefore == 0) {
                curLocation = location;
                // The task is filled in field by field before execute(); its genre filter is a new
                // empty list, not the static searchGenre.
                downloadTask = new DataDownloadTask();
                downloadTask.returnId = 7;
                downloadTask.ctx = ctx;
                downloadTask.mode = "2";
                downloadTask.order = "3";
                downloadTask.shopId = "";

                ArrayList<String> genre = new ArrayList<String>();
                downloadTask.searchGenre = genre;
                downloadTask.execute();
            } else
                updateLength();
        }


    }


    /**
     * Placeholder marker named Loading with no location, so updateLayouts leaves its azimuth at 0;
     * clearARViews in the first rebuild removes it.
     */
    private static void addLoadingLayouts() {
        ARSphericalView loadingLayout = new ARSphericalView(ctx);
        loadingLayout.azimuth = 0;
        loadingLayout.inclination = 0;
        loadingLayout.name = "Loading";
        loadingLayout.objectType = 0;
        addARView(loadingLayout);
    }

    private static int getDispRotation(Activity act) {
        Display disp = act.getWindowManager().getDefaultDisplay();
        return disp.getRotation();
    }
}
