/*
 * Shows a list of shops for one genre and opens a shop's detail screen when a row is tapped.
 * onCreate reads the intent extras, preloads the drawables, builds a progress dialog and a
 * ListView, and turns the genre extra into a selected search id. onResume sizes the header by the
 * shared screen ratio, collects the selected ids into gStr and calls loadData, which shows the
 * dialog and starts a DataDownloadTask. showShop then dismisses the dialog, and listMake rebuilds
 * the rows from that task's shop data. The list, adapter, ListView, dialog, task and context are
 * static and are overwritten by each onCreate, so the static methods act on the views of the most
 * recently created instance.
 */
package travel.itours.kokufu.kr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyListActivity extends Activity {
	/**
	 * mode and genre are copied from the launching intent on each onCreate, and are 0 when the
	 * extra is absent.
	 */
	public static int mode;
	public static int pId;
	public static int genre;
	private SlidingDrawer mDialerDrawer;
	public RelativeLayout barLayout,mainLayout;
	static int pageType = 0;
	/**
	 * Screen ratio from YoshizouUtil, refreshed on each onResume; listMake copies it into every
	 * ItemBean it builds.
	 */
	static float per;
	static int pageSubType = 0;
	
    static LinearLayout layout1;
    static RelativeLayout layout2;
    static List<String> gStr;
    public static HashMap genreId;
    /**
     * Keys are search genre ids and the value 1 marks an id as selected; onResume only scans keys
     * 0 to 1000.
     */
    SparseIntArray searchGenre = new SparseIntArray();
    
    /**
     * Rows behind the adapter; listMake clears and refills it, so it holds only the entries of its
     * last run.
     */
    static List<ItemBean> list = new ArrayList<ItemBean>();
    static ItemBeanAdapter adapter;
    static ListView listView;
    static ProgressDialog mDialog;
    static Context ctx;
    static Drawable drawable1,drawable2;
    static Drawable icon1,icon2,icon3,icon4,icon5,icon6,icon7,icon8,icon9,icon10;
    static Drawable icon11,icon12,icon13,icon14,icon15,icon16,icon17,icon18,icon19,icon20;
    static Drawable icon21,icon22,icon23,icon24,icon25,icon26,icon27,icon28,icon29,icon30;
    static Drawable icon31;
    static Drawable icon110,icon120,icon130,icon140;
    static Drawable icon150,icon160,icon170,icon180;
    static Drawable icon190,icon200;
    
    static String searchKeyword;
    static String searchGenreId;
    /**
     * Task from the latest loadData call; listMake reads its shopData, so listMake must run only
     * after that task has filled it.
     */
    static DataDownloadTask ht;
	int width,height;
    static int initPage;
    	
    ImageButton button1,button2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ctx = this;
		Intent intent = getIntent();
		// With genre 0, or any value outside 1 to 7, no id is put into searchGenre and gStr stays
		// empty.
		mode = intent.getIntExtra("mode", 0);
		genre = intent.getIntExtra("genre", 0);
		initPage = intent.getIntExtra("init", 0);
		genreId = new HashMap();
		
		setContentView(R.layout.study_list);
        mainLayout = (RelativeLayout)findViewById(R.id.mapMainLayout);
		
        barLayout = (RelativeLayout)findViewById(R.id.mapBarLayout);

        gStr = new ArrayList<String>();
        
        
        icon1 = getResources().getDrawable(R.drawable.map_icon_1);
        icon2 = getResources().getDrawable(R.drawable.map_icon_2);
        icon3 = getResources().getDrawable(R.drawable.map_icon_3);
        icon4 = getResources().getDrawable(R.drawable.map_icon_4);
        icon5 = getResources().getDrawable(R.drawable.map_icon_5);
        icon6 = getResources().getDrawable(R.drawable.map_icon_6);
        icon7 = getResources().getDrawable(R.drawable.map_icon_7);
        icon8 = getResources().getDrawable(R.drawable.map_icon_8);
        icon9 = getResources().getDrawable(R.drawable.map_icon_9);
        icon10 = getResources().getDrawable(R.drawable.map_icon_10);
        icon11 = getResources().getDrawable(R.drawable.map_icon_11);
        icon12 = getResources().getDrawable(R.drawable.map_icon_12);
        icon13 = getResources().getDrawable(R.drawable.map_icon_13);
        icon14 = getResources().getDrawable(R.drawable.map_icon_14);
        icon15 = getResources().getDrawable(R.drawable.map_icon_15);
        icon16 = getResources().getDrawable(R.drawable.map_icon_16);
        icon17 = getResources().getDrawable(R.drawable.map_icon_17);
        icon18 = getResources().getDrawable(R.drawable.map_icon_18);
        icon19 = getResources().getDrawable(R.drawable.map_icon_19);
        icon20 = getResources().getDrawable(R.drawable.map_icon_20);
        icon21 = getResources().getDrawable(R.drawable.map_icon_21);
        icon22 = getResources().getDrawable(R.drawable.map_icon_22);
        icon23 = getResources().getDrawable(R.drawable.map_icon_23);
        icon24 = getResources().getDrawable(R.drawable.map_icon_24);
        icon25 = getResources().getDrawable(R.drawable.map_icon_25);
        icon26 = getResources().getDrawable(R.drawable.map_icon_26);
        icon27 = getResources().getDrawable(R.drawable.map_icon_27);
        icon28 = getResources().getDrawable(R.drawable.map_icon_28);
        icon29 = getResources().getDrawable(R.drawable.map_icon_29);
        icon30 = getResources().getDrawable(R.drawable.map_icon_30);
        icon31 = getResources().getDrawable(R.drawable.map_icon_31);
        
        icon110 = getResources().getDrawable(R.drawable.map_icon_110);
        icon120 = getResources().getDrawable(R.drawable.map_icon_120);
        icon130 = getResources().getDrawable(R.drawable.map_icon_130);
        icon140 = getResources().getDrawable(R.drawable.map_icon_140);
        icon150 = getResources().getDrawable(R.drawable.map_icon_150);
        icon160 = getResources().getDrawable(R.drawable.map_icon_160);
        icon170 = getResources().getDrawable(R.drawable.map_icon_170);
        icon180 = getResources().getDrawable(R.drawable.map_icon_180);
        icon190 = getResources().getDrawable(R.drawable.map_icon_190);
        icon200 = getResources().getDrawable(R.drawable.map_icon_200);
        
        
        // Created once here and reused by loadData and showShop, which both check isShowing before
        // dismissing it.
        mDialog = new ProgressDialog(this);
        listView = new ListView(this);
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(new ImageViewOnClick());
        
        // genre N selects search genre id 300+N
        if(genre==1) searchGenre.put(301,1);
        if(genre==2) searchGenre.put(302,1);
        if(genre==3) searchGenre.put(303,1);
        if(genre==4) searchGenre.put(304,1);
        if(genre==5) searchGenre.put(305,1);
        if(genre==6) searchGenre.put(306,1);
        if(genre==7) searchGenre.put(307,1);
        
        ImageButton button = (ImageButton)findViewById(R.id.header_btn_back);

        button.setOnClickListener(new View.OnClickListener() {
                public void onClick (View v) { 
                	finish();
                }
               });
        
        // Adds the same listView instance to mainLayout; modeChange takes it off before adding it
        // again.
        makeListView();
	}
	
	
	
	@Override
	protected void onResume () {
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		per = YoshizouUtil.screenPer;

        ImageView top_bg = (ImageView)findViewById(R.id.top_bg);
        // Sizes follow a 640-unit design width scaled by per: with per 1.5 the background becomes
        // 960 by 1644 pixels and the back button 135 by 97, since 97.5 is truncated.
        RelativeLayout.LayoutParams top_bg_params = new RelativeLayout.LayoutParams((int)(640*per),(int)(1096*per));
        top_bg_params.setMargins(0,0,0,0);
        
        top_bg.setLayoutParams(top_bg_params);
        ImageButton back_btn = (ImageButton)findViewById(R.id.header_btn_back);

        
        RelativeLayout.LayoutParams back_btn_params = new RelativeLayout.LayoutParams(
				(int) (90 * per),
				(int) (65 * per));
        back_btn_params.setMargins((int) (0 * per),
        (int) (0 * per), 0, 0);
        back_btn.setLayoutParams(back_btn_params);
		
		// collect the selected genre ids for the search
		gStr.clear();
		// Keys above 1000 are never picked up; for genre 3 the loop leaves gStr as ["303"].
		for(int i=0;i<=1000;i++){
			if(searchGenre.get(i,0)==1){
				gStr.add(String.valueOf(i));
			}
		}
		// Runs on every resume, so coming back from a detail screen downloads the data and
		// rebuilds the list again.
		loadData();
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly; other keys return false, reporting them as unhandled
		// without passing them to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return false;
		}
	}


	
	
	@Override
	protected void onPause () {
		super.onPause();
	}
	
	public static void listMake(){
		list.clear();
		// Walks shopList in order and looks each id up in the shopData map, so the rows keep the
		// order of shopList.
		for(int i=0;i<ht.shopData.shopList.size();i++){
			try{
				String shop_id = ht.shopData.shopList.get(i);
				JSONObject jsonob = (JSONObject)ht.shopData.shopData.get(shop_id);
				
				ItemBean temp = new ItemBean();
				temp.per = per;
				
				// field_1001 and id are required, while list_1 is optional and leaves pr unset
				// when it is absent.
				temp.shop_name = jsonob.getString("field_1001");
				if(jsonob.has("list_1")) temp.pr = jsonob.getString("list_1");
				temp.id = jsonob.getString("id");
				
				list.add(temp);
			} catch (JSONException je){
				// a shop without its name or id gets no row; the others still do
			}
		}
		// A new adapter is set on each call, replacing the rows of the previous one.
		adapter = new ItemBeanAdapter(ctx,0,list);
		listView.setAdapter(adapter);
	}
	
	
	public static void showShop(){
		if(mDialog!=null&&mDialog.isShowing()) mDialog.dismiss();
		listMake();
	}
	
	public static void loadData(){
		
		mDialog.setCancelable(false);
		// A dialog still showing from an earlier load is closed before it is shown again with the
		// loading message.
		if(mDialog!=null&&mDialog.isShowing()) mDialog.dismiss();
		mDialog.setMessage("データを読み込み中です");
		mDialog.show();
		
		ht = new DataDownloadTask();
        // searchGenre is a static field of DataDownloadTask, so the selection is set on the class
        // rather than on this task and is shared by every task.
        DataDownloadTask.searchGenre = gStr;
		ht.returnId = 2;
		ht.ctx = ctx;
		ht.type = 2;
		ht.mode = "1";
		ht.open = 1;
		// All fields above are set before execute, so the task already has them when it runs.
		ht.execute();
		
		
	}
	
	protected void modeChange(){
		// The ListView is removed first because a view can have only one parent; adding it again
		// while it is still attached would throw.
		mainLayout.removeView(listView);
		makeListView();
		showShop();
	}

	public void makeListView(){
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		double per = YoshizouUtil.screenPer;
		
		RelativeLayout.LayoutParams lAllParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// The top margin equals the back button height of 65 units scaled by per, so the list
		// starts below the header; bringToFront keeps barLayout drawn above the list.
		lAllParams.topMargin = (int)(65*per);
		mainLayout.addView(listView,lAllParams);
		barLayout.bringToFront();
	}
	
	/**
	 * Each onClickBtn method returns a retId to the caller and closes the screen: 0 here, and 4, 2
	 * and 1 for buttons 2 to 4.
	 */
	public void onClickBtn1(){
		Intent intent = new Intent();
		intent.putExtra("retId", 0);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void onClickBtn2(){
		Intent intent = new Intent();
		intent.putExtra("retId", 4);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void onClickBtn3(){
		Intent intent = new Intent();
		intent.putExtra("retId", 2);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public void onClickBtn4(){
		Intent intent = new Intent();
		intent.putExtra("retId", 1);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Uses the static ctx, so the detail screen starts from the latest instance; the index is
	 * passed as its decimal string under ShopId.
	 */
	static public void onObjectTap(int blockIndex){
		Intent intent = new Intent(ctx,ShopDetailActivity.class);
		intent.putExtra("ShopId", String.valueOf(blockIndex));
		intent.setAction(Intent.ACTION_VIEW);
		ctx.startActivity(intent);
	}
	
	public class ImageViewOnClick implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	      ListView listView = (ListView) parent;
	      ItemBean item  = ( ItemBean ) listView.getItemAtPosition(position);
	      
	      Intent intent = new Intent(StudyListActivity.this,ShopDetailActivity.class);
		  intent.putExtra("ShopId", item.id);
		  intent.setAction(Intent.ACTION_VIEW);
		  startActivity(intent);
	    }
	  }
}
