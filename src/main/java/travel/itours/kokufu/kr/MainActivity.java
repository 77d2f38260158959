/*
 * Shows a portrait home screen with eight image buttons and a background image that changes every
 * five seconds among drawables top_bg11 to top_bg16. All positions are written in a 640-unit-wide
 * design grid and multiplied by per, the screen width divided by 640. onCreate wires the buttons
 * to onClickBtn. Each window focus change first runs setScreenSize, which publishes the scale and
 * screen size through YoshizouUtil, and then activityMake, which places the views and requests
 * missing permissions. onResume starts the background cycle through the static bg0Change, and
 * onPause stops it; both use static fields shared with that method.
 */
package travel.itours.kokufu.kr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

    RelativeLayout mainLayout;
    /**
     * Set to 1 once permissions have been requested, so later focus changes that rerun
     * activityMake do not prompt again while this instance lives.
     */
    int OpenFlag=0;
	public int startId=0;
	int bg_no=0;
	
	/**
	 * Index from 1 to 6 of the cycling background; the drawable shown is named top_bg followed by
	 * 10 plus this index. It is static so the static bg0Change can advance it.
	 */
	public static int bg0No;
	static DataDownloadTask downloadTask;
	int lang_id=1;
	int beacon_object_id;
	Timer timer1;
	Timer timer2;
	int beacon_done;
	int beacon_flag;
	static TextView scrollView;
    public static RelativeLayout bg0View;
	/**
	 * The single pending five-second background tick, or null when the cycle is stopped; onPause
	 * cancels and clears it.
	 */
	static Timer timer;
	/**
	 * This activity, held statically because bg0Change is static and needs a Context to build
	 * views and look up drawables.
	 */
	static Context ctx;
	/**
	 * Pixels per design unit. On a 1080-pixel-wide display it is 1080/640 = 1.6875, so a 120-unit
	 * button becomes 202 pixels.
	 */
	static float per;
	/**
	 * Usable screen height in design units minus 253; the button rows are placed relative to it,
	 * so they stay anchored to the bottom of the screen.
	 */
	int topY=0;
	int width;
	int height;
	static DataDownloadTask ht;
	String regId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Locking portrait keeps width as the short side, and per is computed from it.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
        super.onCreate(savedInstanceState);
        // Set before onResume can run bg0Change, which builds views with it.
        ctx=this;
        beacon_done=0;
        setContentView(R.layout.main);

    	mainLayout=(RelativeLayout)findViewById(R.id.mainLayout);
        
        ImageButton btn1 = (ImageButton)findViewById(R.id.top_btn_1);
        // Each button only forwards its number; onClickBtn decides where it leads.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onClickBtn(1);
            }
        });

        ImageButton btn2 = (ImageButton)findViewById(R.id.top_btn_2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onClickBtn(2);
            }
        });	
        
        ImageButton btn3 = (ImageButton)findViewById(R.id.top_btn_3);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onClickBtn(3);
            }
        });	
        
        ImageButton btn4 = (ImageButton)findViewById(R.id.top_btn_4);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onClickBtn(4);
            }
        });	

        ImageButton btn5 = (ImageButton)findViewById(R.id.top_btn_5);
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onClickBtn(5);
            }
        });	

        ImageButton btn6 = (ImageButton)findViewById(R.id.top_btn_6);
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onClickBtn(6);
            }
        });	

        ImageButton btn7 = (ImageButton)findViewById(R.id.top_btn_7);
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onClickBtn(7);
            }
        });	

        ImageButton btn8 = (ImageButton)findViewById(R.id.top_btn_8);
        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onClickBtn(8);
            }
        });	
        
		
		bg0View=(RelativeLayout)findViewById(R.id.top_bg);
		
    	// Starts at 1, but onResume runs bg0Change right after onCreate and advances it to 2, so
    	// the first background shown is top_bg12.
    	bg0No=1;

	}	
	
	/**
	 * Runs on every window focus change, not once: each call adds another ImageView to bg0View.
	 * Permissions are asked for on the first call only, since the prompt itself moves the focus.
	 */
	void activityMake(){

		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		Rect rect = new Rect();
		Window win = getWindow();

		// The top of the visible frame is the status-bar height; subtracting it makes height cover
		// only the area below the bar.
		win.getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;

		width = disp.getWidth();
		height = disp.getHeight()-statusBarHeight;
		per=width/640f;
		
		ImageView imageView = (ImageView)findViewById(R.id.top_bg1);

		YoshizouUtil.setImageScaleForRelativeLayout(wm,imageView,640,503,0,(int)((height-403*per)/per),0,0);
		
		imageView = (ImageView)findViewById(R.id.top_bg0);

		// Centre image of 338 by 339 units at (152,130); the extra pixel on the top margin is
		// added after scaling.
		RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams((int)(338*per), (int)(339*per));
		lp0.setMargins((int)(152*per),(int)(130*per)+1, 0, 0);
		imageView.setLayoutParams(lp0);

		// Example: with per 1.6875 and height 1860, 1860/1.6875 = 1102.2, so topY = 849.
		topY=(int)((height/per)-253);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// bg0View gets the same 640 by 900 unit size as the images bg0Change puts into it.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(640*per), (int)(900*per));
		
        lp.setMargins((int)(0*per),0, 0, 0);
		bg0View.setLayoutParams(lp);

        // Two 120-unit buttons sit 180 units above topY, at x 30 and x 502. With topY 849 and per
        // 1.6875, their top margin is (int)(669*1.6875) = 1128 pixels.
        ImageButton btn1 = (ImageButton)findViewById(R.id.top_btn_1);
		
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((int)(120*per), (int)(120*per));
		lp1.setMargins((int)(30*per),(int)((topY-180)*per), 0, 0);
		btn1.setLayoutParams(lp1);
		
        ImageButton btn2 = (ImageButton)findViewById(R.id.top_btn_2);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams((int)(120*per), (int)(120*per));
        lp2.setMargins((int)(502*per),(int)((topY-180)*per), 0, 0);
        btn2.setLayoutParams(lp2);
        
        
        // Six 181 by 115 unit buttons form two rows, at topY-38 and topY+97, which are 135 units
        // apart. The columns are at x 20, 222 and 424.
        ImageButton btn3 = (ImageButton)findViewById(R.id.top_btn_3);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams((int)(181*per), (int)(115*per));
        lp3.setMargins((int)(20*per),(int)((topY-38)*per), 0, 0);
        btn3.setLayoutParams(lp3);
        
        ImageButton btn4 = (ImageButton)findViewById(R.id.top_btn_4);
        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams((int)(181*per), (int)(115*per));
        lp4.setMargins((int)(222*per),(int)((topY-38)*per), 0, 0);
        btn4.setLayoutParams(lp4);
        
        ImageButton btn5 = (ImageButton)findViewById(R.id.top_btn_5);
        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams((int)(181*per), (int)(115*per));
        lp5.setMargins((int)(424*per),(int)((topY-38)*per), 0, 0);
        btn5.setLayoutParams(lp5);
        
        ImageButton btn6 = (ImageButton)findViewById(R.id.top_btn_6);
        RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams((int)(181*per), (int)(115*per));
        lp6.setMargins((int)(20*per),(int)((topY+97)*per), 0, 0);
        btn6.setLayoutParams(lp6);
        
        ImageButton btn7 = (ImageButton)findViewById(R.id.top_btn_7);
        RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams((int)(181*per), (int)(115*per));
        lp7.setMargins((int)(222*per),(int)((topY+97)*per), 0, 0);
        btn7.setLayoutParams(lp7);
        
        ImageButton btn8 = (ImageButton)findViewById(R.id.top_btn_8);
        RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams((int)(181*per), (int)(115*per));
        lp8.setMargins((int)(424*per),(int)((topY+97)*per), 0, 0);
        btn8.setLayoutParams(lp8);
		

        ImageView imgView=new ImageView(ctx);

		String bgTxt="top_bg"+(10+bg0No);

		String pkgname = ctx.getPackageName();
		// The drawable is found by name at runtime, so the images must exist as top_bg11 to
		// top_bg16; an unknown name yields resource id 0.
		int resID = ctx.getResources().getIdentifier(bgTxt, "drawable", pkgname);

		imgView.setImageResource(resID);	
		imgView.setBackgroundResource(resID);	

        lp1 = new RelativeLayout.LayoutParams((int)(640*per), (int)(900*per));
 		
        lp1.setMargins(0, (int)(0*per), 0, 0);

        bg0View.addView(imgView,lp1);
        
        ArrayList<String> reqPermissions = new ArrayList<String>();
        
        // パーミッション取得確認(位置情報)
        if (ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // When fine location is not granted, fine and coarse location are requested together.
            reqPermissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            reqPermissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            reqPermissions.add(android.Manifest.permission.CAMERA);
        }

        if (ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            reqPermissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // リクエストが空でなければ
        if (!reqPermissions.isEmpty() && OpenFlag == 0)
        {
            OpenFlag = 1;
            ActivityCompat.requestPermissions(this,
                    reqPermissions.toArray(new String[reqPermissions.size()]), 1000);
        }
        
	}
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);   

        // setScreenSize runs first, so per, width and height are current before activityMake
        // places views with them. hasFocus is not checked, so both gaining and losing focus redo
        // this work.
        setScreenSize();
        
        activityMake();

    }  
   
    @Override
    protected void onPause()
    {
    	// Stopping the timer here ends the cycle while the screen is hidden; onResume starts a
    	// fresh one through bg0Change.
    	if(timer!=null){
    		timer.cancel();
    		timer = null;
    	}
        super.onPause();
    }    
	
    @Override
    protected void onResume()
    {
    	
    	// Each return to the foreground advances the background one step and schedules the next
    	// change.
    	bg0Change();
    	
        getIntent().getExtras();

        super.onResume();
    }
	
    /**
     * Each number is tested by its own if, and at most one matches; numbers outside 1 to 8 do
     * nothing. Results from the started activities are ignored, since onActivityResult only calls
     * super.
     */
    public void onClickBtn(int btnNo){
    	
        if(btnNo==1){
        	Intent intent = new Intent(MainActivity.this, WebActivity.class);
            // appId carries YoshizouUtil.lang, and WebActivity receives the page through the url
            // extra.
            intent.putExtra("url", "https://"+YoshizouUtil.baseDomain+"/link.php?appId="+YoshizouUtil.lang);
        	intent.setAction(Intent.ACTION_VIEW);        	
        	startActivity(intent);
        }
    	
        if(btnNo==2){
        	Intent intent = new Intent(MainActivity.this, WebActivity.class);
            intent.putExtra("url", "https://"+YoshizouUtil.baseDomain+"/help.php?appId="+YoshizouUtil.lang);
        	intent.setAction(Intent.ACTION_VIEW);        	
        	startActivity(intent);
        }
        
        //拡張現実メニュー
        if(btnNo==3){
			// Camera and fine location must both be granted. If either is missing, a dialog asks
			// the user to allow them in the app-permission settings, and no activity starts.
			boolean permitFlag=true;

			// パーミッション取得確認(カメラ)
			if (ContextCompat.checkSelfPermission(
					ctx, android.Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				permitFlag=false;
			}

			// パーミッション取得確認(位置情報)
			if (ContextCompat.checkSelfPermission(
					ctx, android.Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				permitFlag=false;
			}
			
			if(permitFlag==false){
				new AlertDialog.Builder(ctx)
		        .setTitle("権限エラー")
		        .setMessage("本機能を利用するには、端末の設定「アプリの権限」画面で カメラと位置情報の取得を許可してください")
		        .show();
				return;
			}
			startActivityForResult(new Intent(this, ArActivity.class), 0);
        }        
      
        //場所を探す
        if(btnNo==4||btnNo==5){
            Intent intent = new Intent(MainActivity.this, SpotSearchActivity.class);
            intent.putExtra("mode", 0);
            // Button 4 searches genre 1 and button 5 genre 2; every other extra is the same for
            // both.
            if(btnNo==4){
            	intent.putExtra("genre", 1);
            }
            else{
            	intent.putExtra("genre", 2);
            }
            intent.putExtra("searchBarStatus", 0);
            intent.putExtra("loadAction", 1);
            startActivityForResult(intent, 0);
        }    
        
        //マイマップ
        if(btnNo==7){
        	startActivityForResult(new Intent(this, MyNaviActivity.class), 0);
        }       
        
        //AR
        if(btnNo==8){
			// Button 8 runs the same checks as button 3 and opens the same ArActivity.
			boolean permitFlag=true;

			// パーミッション取得確認(カメラ)
			if (ContextCompat.checkSelfPermission(
					ctx, android.Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				permitFlag=false;
			}

			// パーミッション取得確認(位置情報)
			if (ContextCompat.checkSelfPermission(
					ctx, android.Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				permitFlag=false;
			}
			
			if(permitFlag==false){
				new AlertDialog.Builder(ctx)
		        .setTitle("権限エラー")
		        .setMessage("本機能を利用するには、端末の設定「アプリの権限」画面で カメラと位置情報の取得を許可してください")
		        .show();
				return;
			}
        	startActivityForResult(new Intent(this, ArActivity.class), 0);
        }      
        
        if(btnNo==6){
			// Button 6 also needs permission to write to storage, in addition to camera and
			// location.
			boolean permitFlag=true;

			// パーミッション取得確認(カメラ)
			if (ContextCompat.checkSelfPermission(
					ctx, android.Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				permitFlag=false;
			}

			// パーミッション取得確認(ストレージ)
			if (ContextCompat.checkSelfPermission(
					ctx, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				permitFlag=false;
			}

			// パーミッション取得確認(位置情報)
			if (ContextCompat.checkSelfPermission(
					ctx, android.Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				permitFlag=false;
			}
			
			if(permitFlag==false){
				new AlertDialog.Builder(ctx)
		        .setTitle("権限エラー")
		        .setMessage("本機能を利用するには、端末の設定「アプリの権限」画面で カメラとストレージへの読み書き、位置情報の取得を許可してください")
		        .show();
				return;
			}
        	
            Intent intent = new Intent(MainActivity.this, WithPhotoActivity.class);
            
            intent.putExtra("stairs", 1);            
            intent.putExtra("rank", "1/100");            
            intent.putExtra("time", "10:00");            
            startActivityForResult(intent, 0);
        } 
    }
	public void setScreenSize(){

    	Log.d("itours", "setScreenSize");
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		Rect rect = new Rect();
		Window win = getWindow();

		win.getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;

		width = disp.getWidth();
		height = disp.getHeight()-statusBarHeight;
		per=width/640f;	
		Log.d("itours", "setScreenSize=>"+height);
        // Scale and size are stored under these keys through YoshizouUtil and also in its static
        // fields, so other screens can read them without measuring again.
        YoshizouUtil.setFloat(ctx, "screenPer", per);
        YoshizouUtil.setInt(ctx, "screenWidth", width);
        YoshizouUtil.setInt(ctx, "screenHeight", height);

		YoshizouUtil.screenPer=per;
		YoshizouUtil.screenWidth=width;
		YoshizouUtil.screenHeight=height;
    
	}	
	
	public void langChange(){
		
	}

    /**
     * Static so the timer callback can call it without an activity reference. It depends on ctx
     * and bg0View from onCreate and on per from setScreenSize.
     */
    public static void bg0Change(){

    	// Wraps after 6: bg0No goes from 6 to 7 and is reset to 1, so top_bg16 is followed by
    	// top_bg11.
    	bg0No++;
    	if(bg0No>6){
    		bg0No=1;
    	}

		// Clearing first means each tick replaces the image instead of stacking a new one every
		// five seconds.
		bg0View.removeAllViews();
		
        ImageView imgView=new ImageView(ctx);

		String bgTxt="top_bg"+(10+bg0No);

		String pkgname = ctx.getPackageName();
		int resID = ctx.getResources().getIdentifier(bgTxt, "drawable", pkgname);

		imgView.setImageResource(resID);	
		imgView.setBackgroundResource(resID);	

	    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((int)(640*per), (int)(900*per));
	    lp1.setMargins(0, (int)(0*per), 0, 0);
	    
        bg0View.addView(imgView,lp1);
    	
		// Replaces the static field; the tick that led here has already cancelled the previous
		// Timer, and onPause clears it otherwise.
		timer = new Timer();
		// Handlerのインスタンス生成
		final Handler handler = new Handler();
		// A one-shot task after 5000 ms; the cycle repeats only because each run calls bg0Change,
		// which schedules again.
		timer.schedule(new TimerTask(){
		    public void run(){
		        handler.post(new Runnable(){
		            public void run(){
		                // Each tick cancels its own timer and bg0Change makes a new one, so only
		                // one Timer is live at a time and onPause can stop the cycle through the
		                // static field. A tick posted just before onPause finds no timer and stops.
		                if (timer == null) return;
		                timer.cancel();
		                bg0Change();
		            }
		        });
		    }
		}, 5000);
    	
    }    


	public static void dataLoaded(){
	
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }   
}
