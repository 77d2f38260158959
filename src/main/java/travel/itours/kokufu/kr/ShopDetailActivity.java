/*
 * Shows a detail screen for one shop picked by the "ShopId" intent extra. onCreate binds the
 * layout's views into static fields, and onResume scales them to the screen width and starts a
 * DataDownloadTask. showShop then fills the views and builds rows of contact data, numbered extra
 * fields and related-shop links from the JSON object the task holds for shopId. The row and header
 * buttons hand off to other apps through intents, looking up the same JSON entry again when
 * tapped. The views, context, dialog, task and shop id all sit in static fields shared by every
 * instance, so a newly opened instance replaces them for the ones below it.
 */
package travel.itours.kokufu.kr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The image-download callbacks declared by DownloadImageTaskCallback do nothing here; showShop
 * loads the pictures with Glide instead.
 */
public class ShopDetailActivity extends Activity implements
		DownloadImageTaskCallback {
	/* 변수선언 */
	private LinearLayout layout;

	/**
	 * showShop cancels this dialog and sets it to null, so loadShopData builds a new one on ctx
	 * whenever it finds null.
	 */
	static ProgressDialog mDialog;

	/**
	 * Holds the instance created most recently; every static method uses it for inflating rows,
	 * starting intents and showing dialogs, and onResume compares it with this.
	 */
	static Context ctx;

	/**
	 * Each of the three photos opens an ImgDialog through ImageViewOnClick, which maps photo 1, 2
	 * or 3 to that index.
	 */
	static ImageView shopImage1;//가게1번 사진
	static ImageView shopImage2;//가게2번 사진
	static ImageView shopImage3;//가게3번 사진

	/**
	 * img2Line is shown by showShop only when photo 2 or photo 3 is present, and hidden otherwise.
	 */
	static LinearLayout img1Line;
	static LinearLayout img2Line;
	static LinearLayout img3Line;

	static LinearLayout telLine;
	static LinearLayout addressLine;

	/**
	 * facebookBtn is bound to object_detail_btn3 and twitterBtn to object_detail_btn1 in onCreate;
	 * onResume resizes both by those ids.
	 */
	static ImageView facebookBtn;
	static ImageView twitterBtn;
	static ImageView tabelogBtn;
	static ImageView foursquareBtn;

	static ImageButton yokaneBtn;

	static TextView shopName;	//가게 이름
	static TextView address;	//주소
	static TextView tel;		//전화번호
	static TextView info;		//가게 정보
	static TextView pr;			//가게 pr
	static TextView catchcopy;	//가게 카피

	/**
	 * showShop clears this container and refills it with generated rows on every load;
	 * onWindowFocusChanged walks its RelativeLayout children.
	 */
	static LinearLayout contentsLine;	//가게 정보 라인

	static ImageView addressBtn;

	static DownloadImageTask task;
	static DownloadImageTask task2;
	static DownloadImageTask task3;

	/**
	 * Key into downloadTask.shopData.shopData and the base of every image URL, such as
	 * "<shopId>_1.jpg".
	 */
	public static String shopId;

	static int prevWindowTag;

	/**
	 * Scale from a 640-unit-wide design to real pixels, set in onResume as width / 640. For a 1080
	 * px screen it is 1.6875, so a 440-unit photo becomes (int)742.5 = 742 px. It stays 0 until
	 * onResume runs, so every size showShop computes relies on onResume having run first.
	 */
	static float per;

	/**
	 * Only binds views and listeners; sizing and loading wait for onResume, which runs every time
	 * the screen returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail);

		Intent intent = getIntent();


			// Expects the launching intent to carry a "ShopId" string extra, which
			// startObjectDetail supplies for related shops.
			shopId = intent.getExtras().getString("ShopId");


		// Each new instance takes over the shared context here; onResume detects this when an
		// older instance comes back to the front.
		ctx = this;

		// The layout is inflated a second time into this detached LinearLayout; the findViewById
		// calls below search the content view set by setContentView, not this copy.
		layout = new LinearLayout(this);


		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.shop_detail, layout);

		shopName = (TextView) findViewById(R.id.shopdetail_shop_name);
		shopImage1 = (ImageView) findViewById(R.id.shopdetail_img1);
		shopImage2 = (ImageView) findViewById(R.id.shopdetail_img2);
		shopImage3 = (ImageView) findViewById(R.id.shopdetail_img3);
		// All three photos use the same listener class, which tells them apart by object identity.
		shopImage1.setOnClickListener(new ImageViewOnClick());
		shopImage2.setOnClickListener(new ImageViewOnClick());
		shopImage3.setOnClickListener(new ImageViewOnClick());
		catchcopy = (TextView) findViewById(R.id.shopdetail_catchcopy);
		pr = (TextView) findViewById(R.id.shopdetail_pr);

		img1Line = (LinearLayout) findViewById(R.id.img1_bar);
		img2Line = (LinearLayout) findViewById(R.id.img2_bar);

		twitterBtn = (ImageView) findViewById(R.id.object_detail_btn1);
		twitterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				startTwitter();
			}
		});
		facebookBtn = (ImageView) findViewById(R.id.object_detail_btn3);
		facebookBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				startFacebook();
			}
		});

		// Created up front so loadShopData has a dialog to show on the first resume.
		mDialog = new ProgressDialog(this);

		contentsLine = (LinearLayout) findViewById(R.id.contents);

		prevWindowTag = 0;

		// The header back button simply finishes this instance, returning to whatever screen
		// opened it.
		ImageButton back = (ImageButton) findViewById(R.id.header_btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				finish();
			}
		});

	}


	/**
	 * Dismisses the loading dialog if it is showing; being static, it can be called without
	 * holding an instance.
	 */
	public static void doneYokane(){
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

	}

	/**
	 * Shows a non-cancelable loading dialog, then starts a fresh DataDownloadTask for the current
	 * shopId. Each call replaces downloadTask, so showShop and every click handler read the data
	 * of the latest task. The task's fields are all set before execute().
	 */
	public static void loadShopData() {

		// showShop leaves the field null after a load, so the next load builds a new dialog on the
		// current ctx.
		if (mDialog == null) {
			mDialog = new ProgressDialog(ctx);
		}
		mDialog.setCancelable(false);
		// Closes a dialog that is still up, such as one left from an earlier resume, before its
		// message is reset and it is shown again.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.setMessage("データを読み込み中です");
		mDialog.show();
		downloadTask = new DataDownloadTask();
		downloadTask.ctx = ctx;
		downloadTask.shopId = shopId;
		downloadTask.mode = "0";
		downloadTask.returnId = 1;
		downloadTask.execute();


	}

	/**
	 * The latest load started by loadShopData; its shopData.shopData map is read by shopId in
	 * showShop and in each start method.
	 */
	static DataDownloadTask downloadTask;

	/**
	 * Cancels the loading dialog so it is not left showing over a screen that has gone to the
	 * background.
	 */
	@Override
	protected void onStop() {

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.cancel();
		}

		super.onStop();
	}

	/**
	 * Same cancellation as onStop; onResume shows the dialog again when it reloads.
	 */
	@Override
	protected void onPause() {

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.cancel();
		}

		super.onPause();
	}

	/**
	 * Only logs the declared and measured heights of each TextView inside the RelativeLayout rows
	 * of contentsLine; it changes no layout. The cast to RelativeLayout.LayoutParams holds because
	 * those TextViews were added to RelativeLayout parents.
	 */
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if(hasFocus){

			for(int i = 0; i < contentsLine.getChildCount(); i++){
				if(contentsLine.getChildAt(i) instanceof RelativeLayout){
					RelativeLayout rel = (RelativeLayout)contentsLine.getChildAt(i);

					for(int ii = 0; ii < rel.getChildCount(); ii++){
						if(rel.getChildAt(ii) instanceof TextView){
							TextView t = (TextView)rel.getChildAt(ii);
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)t.getLayoutParams();
							int h = params.height;
							int ac = t.getHeight();
							Log.d("itours", "Check:"+h+"/"+ac);
						}
					}
				}
			}



		}

	}


	@Override
	public void onPostResume() {
		super.onPostResume();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A related spot's screen, opened from this one, has taken over the static views, ctx and
		// shopId; this screen is built again to get them back.
		if (ctx != this) {
			recreate();
			return;
		}
		// The rest of this method resizes fixed views on the 640-unit grid through per, then
		// reloads the shop data.
		Display disp = getWindowManager().getDefaultDisplay();

		int width = disp.getWidth();
		int height = disp.getHeight();
		per = width / 640f;

		TextView nulla = (TextView) findViewById(R.id.nulla);
		LinearLayout.LayoutParams nulla_lp = (LinearLayout.LayoutParams)nulla.getLayoutParams();
		nulla_lp.height = (int)(per * 40);
		nulla.setLayoutParams(nulla_lp);

		TextView topMargin = (TextView) findViewById(R.id.shopdetail_shop_name);
		LinearLayout.LayoutParams topMargin_lp = (LinearLayout.LayoutParams)topMargin.getLayoutParams();
		topMargin_lp.height = (int)(per * (70));
		topMargin.setLayoutParams(topMargin_lp);

		ImageView bg = (ImageView) findViewById(R.id.bg);
		// The background is 640 by 1096 units, so its height follows the width scale rather than
		// the real screen height.
		RelativeLayout.LayoutParams bg_lp = new RelativeLayout.LayoutParams((int)(per * 640f), (int)(per * 1096));
		bg_lp.setMargins(0, 0, 0, 0);
		bg.setLayoutParams(bg_lp);

		ImageButton header_btn_back = (ImageButton) findViewById(R.id.header_btn_back);
		RelativeLayout.LayoutParams header_btn_back_lp = new RelativeLayout.LayoutParams((int)(per * 90), (int)(per * 65));
		header_btn_back_lp.setMargins((int)(per * 0), (int)(per * 0), 0, 0);
		header_btn_back.setLayoutParams(header_btn_back_lp);

		LinearLayout.LayoutParams shopImage1_lp = (LinearLayout.LayoutParams)shopImage1.getLayoutParams();
		shopImage1_lp.topMargin = (int)(per * 10f);
		shopImage1_lp.width = (int)(per * 440f);
		shopImage1_lp.height = (int)(per * 294f);
		shopImage1_lp.bottomMargin = (int)(per * 10f);
		shopImage1.setLayoutParams(shopImage1_lp);

		LinearLayout.LayoutParams shopImage2_lp = (LinearLayout.LayoutParams)shopImage2.getLayoutParams();
		shopImage2_lp.width = (int)(per * 256f);
		shopImage2_lp.height = (int)(per * 170f);
		shopImage2_lp.bottomMargin = (int)(per * 10f);
		shopImage2_lp.topMargin = (int)(per * 10f);
		shopImage2.setLayoutParams(shopImage2_lp);

		LinearLayout.LayoutParams shopImage3_lp = (LinearLayout.LayoutParams)shopImage3.getLayoutParams();
		shopImage3_lp.width = (int)(per * 256f);
		shopImage3_lp.height = (int)(per * 170f);
		shopImage3_lp.topMargin = (int)(per * 10f);
		shopImage3_lp.bottomMargin = (int)(per * 10f);
		shopImage3.setLayoutParams(shopImage3_lp);

		// Cast to ImageButton here while onCreate binds the same id as ImageView; both casts
		// require the view to be an ImageButton.
		ImageButton object_detail_btn1 = (ImageButton) findViewById(R.id.object_detail_btn1);
		LinearLayout.LayoutParams object_detail_btn1_lp = new LinearLayout.LayoutParams((int)(per * 162), (int)(per * 112));
		object_detail_btn1_lp.setMargins((int)(per * 0), (int)(per * 0), 0, 0);
		object_detail_btn1.setLayoutParams(object_detail_btn1_lp);

		ImageButton object_detail_btn3 = (ImageButton) findViewById(R.id.object_detail_btn3);
		LinearLayout.LayoutParams object_detail_btn3_lp = new LinearLayout.LayoutParams((int)(per * 162), (int)(per * 112));
		object_detail_btn3_lp.setMargins((int)(per * 0), (int)(per * 0), 0, 0);
		object_detail_btn3.setLayoutParams(object_detail_btn3_lp);

		LinearLayout.LayoutParams catchcopy_lp = (LinearLayout.LayoutParams)catchcopy.getLayoutParams();
		catchcopy_lp.leftMargin = (int)(per * 20f);
		catchcopy_lp.rightMargin = (int)(per * 20f);
		catchcopy.setLayoutParams(catchcopy_lp);

		LinearLayout.LayoutParams pr_lp = (LinearLayout.LayoutParams)pr.getLayoutParams();
		pr_lp.leftMargin = (int)(per * 20f);
		pr_lp.rightMargin = (int)(per * 20f);
		pr.setLayoutParams(pr_lp);

		LinearLayout img1_bar = (LinearLayout) findViewById(R.id.img1_bar);
		LinearLayout.LayoutParams img1_bar_lp = new LinearLayout.LayoutParams((int)(per * 640), (int)(per * 264));
		img1_bar_lp.setMargins((int)(per * 0), (int)(per * 0), 0, 0);
		img1_bar.setLayoutParams(img1_bar_lp);

		// Runs on every resume, so returning to this screen shows the loading dialog again and
		// later rebuilds all rows.
		loadShopData();

	}

	/**
	 * Fills the screen from the JSON entry the latest download holds for shopId; it needs
	 * downloadTask.shopData to be filled and per to be set. Fixed views are set first. Generated
	 * rows then go into contentsLine in order: phone, field_1006, address/email/URL, numbered
	 * fields, related shops.
	 */
	public static void showShop() {

		// Any error while cancelling is ignored, and the field is nulled either way so the next
		// loadShopData builds a fresh dialog.
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.cancel();
			}
		} catch (Exception e) {
		}finally{
			mDialog = null;
		}



		// If the map has no entry for shopId, shopReq is null, and the first has() call in the try
		// below throws into the catch at its end.
		JSONObject shopReq = (JSONObject) downloadTask.shopData.shopData.get(shopId);

		try {

			if (shopReq.has("field_1001") && shopReq.getString("field_1001").length() > 0 && !shopReq.isNull("field_1001")) {
				shopName.setText(shopReq.getString("field_1001"));
			}

			boolean imgLineFlag = false;
			// The img fields only signal that a photo exists; the URL is built from shopId and the
			// photo number, never from the field's value.
			if (shopReq.has("img1") && shopReq.getString("img1").length() > 0 && !shopReq.isNull("img1")) {
				String imgPath = "https://"+YoshizouUtil.imgUri+"/object/101/" + shopId + "_1.jpg";
				Glide.with(ctx).load(imgPath).into(shopImage1);
			}

			if (shopReq.has("img2") && shopReq.getString("img2").length() > 0 && !shopReq.isNull("img2")) {
				String imgPath = "https://"+YoshizouUtil.imgUri+"/object/101/" + shopId + "_2.jpg";
				Glide.with(ctx).load(imgPath).into(shopImage2);

				imgLineFlag = true;
			}
			if (shopReq.has("img3") && shopReq.getString("img3").length() > 0 && !shopReq.isNull("img3")) {
				String imgPath = "https://"+YoshizouUtil.imgUri+"/object/101/" + shopId + "_3.jpg";
				Glide.with(ctx).load(imgPath).into(shopImage3);
				imgLineFlag = true;
			}

			// For example, a shop with only img1 hides img2Line, while one with img3 alone shows
			// it.
			if(imgLineFlag == true){
				img2Line.setVisibility(LinearLayout.VISIBLE);
			}else{
				img2Line.setVisibility(LinearLayout.GONE);
			}

			// Unlike field_1001 and the img fields, these accept an empty string; maxLines of 100
			// lets long text wrap instead of being cut.
			if (shopReq.has("list_3") && !shopReq.isNull("list_3")) {
				catchcopy.setText(shopReq.getString("list_3"));
				catchcopy.setMaxLines(100);
			}
			if (shopReq.has("list_4") && !shopReq.isNull("list_4")) {
				pr.setText(shopReq.getString("list_4"));
				pr.setMaxLines(100);
			}

			LinearLayout.LayoutParams contentsLayoutParam = (LinearLayout.LayoutParams)contentsLine.getLayoutParams();
			contentsLayoutParam.topMargin = (int)(per * 10f);
			contentsLine.setLayoutParams(contentsLayoutParam);

			// Clearing first keeps rows from piling up, since each resume reloads and calls this
			// again.
			contentsLine.removeAllViews();

			// Phone row: a full-width 640x60 button image with the number laid over it at x = 334;
			// tapping calls startTel, which reads field_1003 again.
			if (shopReq.has("field_1003") && !shopReq.isNull("field_1003")) {


				/*Tel*/
				RelativeLayout rel_tel = new RelativeLayout(ctx);
				rel_tel.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams rel_tel_lp = new LinearLayout.LayoutParams((int)(per * 640), (int)(per * 60));
				rel_tel_lp.setMargins(0, 0, 0, 0);
				contentsLine.addView(rel_tel,rel_tel_lp);

				ImageButton imgBtn_tel = new ImageButton(ctx);
				imgBtn_tel.setImageResource(R.drawable.object_detail_btn4);
				imgBtn_tel.setPadding(0,0,0,0);
				imgBtn_tel.setScaleType(ImageView.ScaleType.FIT_XY);
				imgBtn_tel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startTel();
					}
				});
				RelativeLayout.LayoutParams imgBtn_tel_lp = new RelativeLayout.LayoutParams((int)(per * 640), (int)(per * 60));
				imgBtn_tel_lp.setMargins((int)(per * 0), 0, 0, 0);
				rel_tel.addView(imgBtn_tel, imgBtn_tel_lp);

				TextView textField_tel = new TextView(ctx);
				textField_tel.setTextSize(18);
				textField_tel.setTextColor(Color.parseColor("#FFFFFFFF"));
				RelativeLayout.LayoutParams textField_tel_lp = new RelativeLayout.LayoutParams((int)(per * 236), (int)(per * 40));
				textField_tel_lp.setMargins((int)(per * 334), (int)(per * 10), 0, 0);
				textField_tel.setText(shopReq.getString("field_1003"));
				textField_tel.setGravity(Gravity.CENTER);
				rel_tel.addView(textField_tel, textField_tel_lp);

			}

			// Right-aligned text 500 units wide, placed above the address block.
			if (shopReq.has("field_1006") && !shopReq.isNull("field_1006")){
				TextView textField_1006 = new TextView(ctx);
				textField_1006.setGravity(Gravity.RIGHT);
				textField_1006.setTextSize(16);
				textField_1006.setTextColor(Color.parseColor("#FF000000"));
				LinearLayout.LayoutParams textField_1006_lp = new LinearLayout.LayoutParams((int)(per * 500), LayoutParams.WRAP_CONTENT);
				textField_1006_lp.setMargins((int)(per * 10), 0, 0, 0);
				textField_1006.setText(shopReq.getString("field_1006"));
				contentsLine.addView(textField_1006, textField_1006_lp);
			}


			//Keyname生成
			String[] key_name = new String[] {"住所", "email", "URL" };
			// Parallel to key_name: index 0 is field_1002 with the map button, 1 is field_1004
			// with email, 2 is field_1005 with the URL action.
			String[] key_value = new String[] { "field_1002", "field_1004", "field_1005"};

			/*spacer*/
			RelativeLayout rel_spacerU = new RelativeLayout(ctx);
			rel_spacerU.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			LinearLayout.LayoutParams rel_spacerU_lp = new LinearLayout.LayoutParams((int)(per * 600), (int)(per * 10));
			contentsLine.addView(rel_spacerU, rel_spacerU_lp);

			// Each row spans 600 units: label 0 to 120, value from 121 for 408 units (to 529), and
			// button from 528 for 66 units (to 594). The button therefore overlaps the value's
			// last unit.
			for(int i=0; i<key_name.length; i++){
				if (shopReq.has(key_value[i]) && !shopReq.isNull(key_value[i])) {
					/*詳細項目backgroundImage*/
					RelativeLayout rel_detail = new RelativeLayout(ctx);
					rel_detail.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
					rel_detail.setBackgroundResource(R.drawable.object_detail_border);
					LinearLayout.LayoutParams rel_detail_lp = new LinearLayout.LayoutParams((int)(per * 600), LayoutParams.WRAP_CONTENT);
					rel_detail_lp.setMargins((int)(per * 20), 0, (int)(per * 20), 0);
					contentsLine.addView(rel_detail, rel_detail_lp);

					/*Keyname*/
					TextView keyName = new TextView(ctx);
					keyName.setGravity(Gravity.CENTER);
					keyName.setTextSize(15);
					keyName.setTextColor(Color.parseColor("#FFFFFFFF"));
					keyName.setBackgroundColor(Color.parseColor("#FF5D934B"));
					keyName.setText(key_name[i]);
					keyName.setMinHeight((int)(per * 60));
					RelativeLayout.LayoutParams bar_layout_key = new RelativeLayout.LayoutParams((int)(per * 120), LayoutParams.MATCH_PARENT);
					bar_layout_key.setMargins(0, 0, 0, 0);
					rel_detail.addView(keyName, bar_layout_key);

					/*詳細項目のvalue*/
					RelativeLayout.LayoutParams bar_layout_value = new RelativeLayout.LayoutParams((int)(per * 408), LayoutParams.WRAP_CONTENT);
					bar_layout_value.setMargins((int)(per * 121), 0, 0, 0);
					TextView textField = new TextView(ctx);
					textField.setLayoutParams(bar_layout_value);
					textField.setGravity(Gravity.LEFT);
					textField.setTextSize(15);
					textField.setTextColor(Color.parseColor("#FF000000"));
					textField.setBackgroundColor(Color.parseColor("#00FFFFFF"));
					textField.setText(shopReq.getString(key_value[i]));
					textField.setMinHeight((int)(per * 60));
					rel_detail.addView(textField, bar_layout_value);

					/*リンクimgBtn*/
					ImageButton imgBtn = new ImageButton(ctx);
					imgBtn.setImageResource(R.drawable.object_detail_btn2);
					imgBtn.setPadding(0,0,0,0);
					imgBtn.setScaleType(ImageView.ScaleType.FIT_XY);
					// The button's action depends only on the index i, so key_name and key_value
					// must keep this order.
					if(i == 0){
						imgBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								startGoogleMap();
							}
						});
					}
					if(i == 1){
						imgBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								startEmail();
							}
						});
					}
					if(i == 2){
						imgBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								startUrl();
							}
						});
					}

					RelativeLayout.LayoutParams imageBtn_RelativeLayoutParams = new RelativeLayout.LayoutParams((int)(per * 66), (int)(per * 56));
					imageBtn_RelativeLayoutParams.setMargins((int)(per * 528), (int)(per * 2f), 0, 0);
					rel_detail.addView(imgBtn, imageBtn_RelativeLayoutParams);


					// field_1008 is added right below the URL row, before its spacer.
					if(i == 2){
						if (shopReq.has("field_1008") && !shopReq.isNull("field_1008")) {
							LinearLayout.LayoutParams textReq_1008_lp = new LinearLayout.LayoutParams((int)(per * 600), LayoutParams.WRAP_CONTENT);
							textReq_1008_lp.setMargins((int)(per * 20), 0, (int)(per * 20), 0);
							TextView textReq_1008 = new WrapTextView(ctx);
							textReq_1008.setGravity(Gravity.RIGHT);
							textReq_1008.setTextSize(15);
							textReq_1008.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
							textReq_1008.setTextColor(Color.parseColor("#FF000000"));
							textReq_1008.setText(shopReq.getString("field_1008"));
							contentsLine.addView(textReq_1008, textReq_1008_lp);
						}
					}


					// field_1007 is added right below the email row, before its spacer, so it sits
					// between the email and URL rows.
					if(i == 1){
						if (shopReq.has("field_1007") && !shopReq.isNull("field_1007")) {
							LinearLayout.LayoutParams textReq_1007_lp = new LinearLayout.LayoutParams((int)(per * 600), LayoutParams.WRAP_CONTENT);
							textReq_1007_lp.setMargins((int)(per * 20), 0, (int)(per * 20), 0);
							TextView textReq_1007 = new WrapTextView(ctx);
							textReq_1007.setGravity(Gravity.RIGHT);
							textReq_1007.setTextSize(15);
							textReq_1007.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
							textReq_1007.setTextColor(Color.parseColor("#FF000000"));
							textReq_1007.setText(shopReq.getString("field_1007"));
							contentsLine.addView(textReq_1007, textReq_1007_lp);
						}
					}

					/*spacer*/
					RelativeLayout rel_spacerL = new RelativeLayout(ctx);
					rel_spacerL.setBackgroundColor(Color.parseColor("#00FFFFFF"));
					LinearLayout.LayoutParams rel_spacerL_lp = new LinearLayout.LayoutParams((int)(per * 600), (int)(per * 5));
					contentsLine.addView(rel_spacerL, rel_spacerL_lp);

				}
			}


			// Scans indexes 0 to 99; a row appears only when both field_i and item_i exist. For
			// example, with field_5 and item_5 present, item_5's text is the green label and
			// field_5's text the value. Keys such as field_1001 lie outside this range and are not
			// shown here.
			for (int i = 0; i < 100; i++) {
				String key_name_ = "field_"+String.valueOf(i);
				String key_value_ = "item_"+String.valueOf(i);

				if (shopReq.has(key_name_) && !shopReq.isNull(key_name_)) {

					if (shopReq.has(key_value_) && !shopReq.isNull(key_value_)) {


					/*詳細項目backgroundImage*/
					RelativeLayout rel_detail = new RelativeLayout(ctx);
					rel_detail.setBackgroundResource(R.drawable.object_detail_border);
					LinearLayout.LayoutParams rel_detail_lp = new LinearLayout.LayoutParams((int)(per * 600), LayoutParams.WRAP_CONTENT);
					rel_detail_lp.setMargins((int)(per * 20), 0, (int)(per * 20), 0);
					contentsLine.addView(rel_detail, rel_detail_lp);

					/*Keyname*/
					TextView keyName = new TextView(ctx);
					keyName.setGravity(Gravity.CENTER);
					keyName.setTextSize(15);
					keyName.setTextColor(Color.parseColor("#FFFFFFFF"));
					keyName.setBackgroundColor(Color.parseColor("#FF5D934B"));
					keyName.setText(shopReq.getString(key_value_));
					keyName.setMinHeight((int)(per * 60));
					RelativeLayout.LayoutParams bar_layout_key = new RelativeLayout.LayoutParams((int)(per * 120), LayoutParams.MATCH_PARENT);
					bar_layout_key.setMargins(0, 0, 0, 0);
					rel_detail.addView(keyName, bar_layout_key);

					/*詳細項目のvalue*/
					TextView textField = new TextView(ctx);
					textField.setGravity(Gravity.LEFT);
					textField.setTextSize(15);
					textField.setBackgroundColor(Color.parseColor("#00FFFFFF"));
					textField.setTextColor(Color.parseColor("#FF000000"));
					textField.setText(shopReq.getString(key_name_));
					textField.setMinHeight((int)(per * 60));
					// The value spans 120 to 600 units here, since these rows have no button.
					RelativeLayout.LayoutParams textField_RelativeLayoutParams = new RelativeLayout.LayoutParams((int)(per * 480), LayoutParams.WRAP_CONTENT);
					textField_RelativeLayoutParams.setMargins((int)(per * 120), 0, 0, 0);
					rel_detail.addView(textField, textField_RelativeLayoutParams);

					/*spacer*/
					RelativeLayout rel_spacer = new RelativeLayout(ctx);
					rel_spacer.setBackgroundColor(Color.parseColor("#00FFFFFF"));
					LinearLayout.LayoutParams rel_spacer_lp = new LinearLayout.LayoutParams((int)(per * 600), (int)(per * 5));
					contentsLine.addView(rel_spacer, rel_spacer_lp);
					}
				}
			}

			//Keyname生成
			String[] relate_key_name = new String[] {"関連施設", "関連施設", "関連施設", "関連施設", "関連施設" };
			// The five related-shop slots all share one label; the text comes from field_90N_text
			// and the target id from field_90N.
			String[] relate_key_value = new String[] { "field_901_text", "field_902_text", "field_903_text", "field_904_text", "field_905_text"};

			/*spacer*/
			RelativeLayout rel_spacer_top_related = new RelativeLayout(ctx);
			rel_spacer_top_related.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			LinearLayout.LayoutParams rel_spacer_top_related_lp = new LinearLayout.LayoutParams((int)(per * 600), (int)(per * 10));
			contentsLine.addView(rel_spacer_top_related, rel_spacer_top_related_lp);

			for(int i=0; i<relate_key_name.length; i++){
				if (shopReq.has(relate_key_value[i]) && !shopReq.isNull(relate_key_value[i])) {
					/*詳細項目backgroundImage*/
					RelativeLayout rel_detail = new RelativeLayout(ctx);
					rel_detail.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
					rel_detail.setBackgroundResource(R.drawable.object_detail_border);
					LinearLayout.LayoutParams rel_detail_lp = new LinearLayout.LayoutParams((int)(per * 600), LayoutParams.WRAP_CONTENT);
					rel_detail_lp.setMargins((int)(per * 20), 0, (int)(per * 20), 0);
					contentsLine.addView(rel_detail, rel_detail_lp);

					/*Keyname*/
					TextView keyName = new TextView(ctx);
					keyName.setGravity(Gravity.CENTER);
					keyName.setTextSize(15);
					keyName.setTextColor(Color.parseColor("#FFFFFFFF"));
					keyName.setBackgroundColor(Color.parseColor("#FF5D934B"));
					keyName.setText(relate_key_name[i]);
					keyName.setMinHeight((int)(per * 60));
					RelativeLayout.LayoutParams bar_layout_key = new RelativeLayout.LayoutParams((int)(per * 120), LayoutParams.MATCH_PARENT);
					bar_layout_key.setMargins(0, 0, 0, 0);
					rel_detail.addView(keyName, bar_layout_key);

					/*詳細項目のvalue*/
					RelativeLayout.LayoutParams bar_layout_value = new RelativeLayout.LayoutParams((int)(per * 408), LayoutParams.WRAP_CONTENT);
					bar_layout_value.setMargins((int)(per * 121), 0, 0, 0);
					TextView textField = new TextView(ctx);
					textField.setLayoutParams(bar_layout_value);
					textField.setGravity(Gravity.LEFT);
					textField.setTextSize(15);
					textField.setTextColor(Color.parseColor("#FF000000"));
					textField.setBackgroundColor(Color.parseColor("#00FFFFFF"));
					textField.setText(shopReq.getString(relate_key_value[i]));
					textField.setMinHeight((int)(per * 60));
					rel_detail.addView(textField, bar_layout_value);

					/*関連施設imgBtn*/
					ImageButton imgBtn = new ImageButton(ctx);
					imgBtn.setImageResource(R.drawable.object_detail_btn2);
					imgBtn.setPadding(0,0,0,0);
					imgBtn.setScaleType(ImageView.ScaleType.FIT_XY);

					// For i = 0 this is "field_901", so slot N pairs field_90N_text with
					// field_90N. If that key is missing or not an int, getInt throws, and the
					// catch below stops building any further rows.
					String link_o_no = "field_"+(i+901);

					// Final so the click listener can capture the id of its own row.
					final int o_no = shopReq.getInt(link_o_no);
					imgBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							startObjectDetail(o_no);
						}
					});


					RelativeLayout.LayoutParams imageBtn_RelativeLayoutParams = new RelativeLayout.LayoutParams((int)(per * 66), (int)(per * 56));
					imageBtn_RelativeLayoutParams.setMargins((int)(per * 528), (int)(per * 2f), 0, 0);
					rel_detail.addView(imgBtn, imageBtn_RelativeLayoutParams);


					/*spacer*/
					RelativeLayout rel_spacer = new RelativeLayout(ctx);
					rel_spacer.setBackgroundColor(Color.parseColor("#00FFFFFF"));
					LinearLayout.LayoutParams rel_spacer_lp = new LinearLayout.LayoutParams((int)(per * 600), (int)(per * 5));
					contentsLine.addView(rel_spacer, rel_spacer_lp);

				}
			}

		} catch (Exception e) {

			// Any exception ends the build at that point; rows already added stay on screen.
			Log.d("itours", "E:"+e);
			e.printStackTrace();
		}

	}


	/**
	 * Opens a new instance of this same activity for the related shop; the static fields are then
	 * overwritten by the new instance, and onResume rebuilds the screen that opened it on return.
	 */
	public static void startObjectDetail(final int o_no){
		Intent intent;

		intent = new Intent(ctx,
				ShopDetailActivity.class);

		// Sent as a string because onCreate reads "ShopId" with getString.
		intent.putExtra("ShopId", String.valueOf(o_no));
		ctx.startActivity(intent);

	}

	/**
	 * id is 1, 2 or 3 from ImageViewOnClick. The full image comes from directory 102, while the
	 * thumbnails in showShop come from 101. For example, shopId "12" with id 2 loads
	 * ".../object/102/12_2.jpg".
	 */
	public static void onClickImgBtn(int id) {

		ImgDialog dialog = new ImgDialog(ctx);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.ctx = ctx;
		dialog.mainId = shopId;
		dialog.show();
		dialog.per = per;
		dialog.setImage("https://"+YoshizouUtil.imgUri+"/object/102/"
				+ shopId + "_" + id + ".jpg");

	}

	/**
	 * Builds a geo URI that both centres and marks the shop at zoom 15. For example, lat "35.1"
	 * and lon "139.4" give "geo:35.1,139.4?q=35.1,139.4&z=15". A missing lat or lon shows a
	 * message instead.
	 */
	public static void startGoogleMap(){

		try {
			JSONObject shopReq = (JSONObject) downloadTask.shopData.shopData.get(shopId);

			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:"+shopReq.getString("lat")+","+shopReq.getString("lon")+"?q="+shopReq.getString("lat")+","+shopReq.getString("lon")+"&z=15"));
			ctx.startActivity(intent);

		} catch (JSONException e) {
			showMessage("この施設の位置情報がありません。");
		} catch (ActivityNotFoundException e) {
			showMessage(NO_APP);
		}


	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
	 * user. A missing field_1003 does nothing.
	 */
	public static void startTel(){

		JSONObject shopReq = (JSONObject) downloadTask.shopData.shopData.get(shopId);
		try {
			Uri uri = Uri.parse("tel:"+ shopReq.getString("field_1003"));
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			ctx.startActivity(intent);
		} catch (JSONException e) {

		} catch (ActivityNotFoundException e) {
			showMessage(NO_APP);
		}


	}


	/**
	 * The message/rfc822 type limits the chooser to mail apps; EXTRA_EMAIL takes an array, here
	 * with the single address from field_1004.
	 */
	public static void startEmail(){

		JSONObject shopReq = (JSONObject) downloadTask.shopData.shopData.get(shopId);

		try {
			Intent it = new Intent();
			it.setAction(android.content.Intent.ACTION_SEND);
			it.setType("message/rfc822");

			String[] str = {shopReq.getString("field_1004")};
			it.putExtra(android.content.Intent.EXTRA_EMAIL, str);

			ctx.startActivity(it);
		} catch (JSONException e) {

		} catch (ActivityNotFoundException e) {
			showMessage(NO_APP);
		}

	}

	/**
	 * field_1005 is parsed as given, so it needs a scheme such as http for a browser to accept it.
	 */
	public static void startUrl(){

		JSONObject shopReq = (JSONObject) downloadTask.shopData.shopData.get(shopId);
		try {
			Uri uri = Uri.parse(shopReq.getString("field_1005"));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			ctx.startActivity(intent);
		} catch (JSONException e) {

		} catch (ActivityNotFoundException e) {
			showMessage(NO_APP);
		}


	}

	/**
	 * Shown when an intent finds no app to handle it.
	 */
	static final String NO_APP = "開けるアプリケーションがありません。";

	/** Tells why a row's button opened nothing. */
	static void showMessage(String message) {
		new AlertDialog.Builder(ctx).setMessage(message).setCancelable(true).setNegativeButton("キャンセル", null).show();
	}






	public static void startFacebook() {

		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("fb://"));

		try {
	       ctx.startActivity(intent);
	    }catch (ActivityNotFoundException e) {

	    	new AlertDialog.Builder(ctx)
			.setMessage("facebook公式アプリケーションがダウンロードされていません。")
				.setCancelable(true)
				.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
										final int id) {
						dialog.cancel();
					}
				}).show();
	    }
	}


	public static void startTwitter(){

		JSONObject shopReq = (JSONObject) downloadTask.shopData.shopData.get(shopId);


		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("twitter://post?message="));

		try {
			ctx.startActivity(intent);
		}catch (ActivityNotFoundException e) {
			new AlertDialog.Builder(ctx)
					.setMessage("twitter公式アプリケーションがダウンロードされていません。")
					.setCancelable(true)
					.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
											final int id) {
							dialog.cancel();
						}
					}).show();
		}

	}



	public void backBtnPush() {

	}

	@Override
	public void onFailedDownloadImage(final int id) {

	}

	@Override
	public void onSuccessDownloadImage(final Bitmap result, final int id) {
	}

	/**
	 * Inner, non-static class, so it can reach the outer instance's PackageManager. Any view other
	 * than photo 1 or 2 maps to index 3.
	 */
	public class ImageViewOnClick implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			onClickImgBtn(v == shopImage1 ? 1 : v == shopImage2 ? 2 : 3);
		}

		/**
		 * Lists the launcher activities and returns true only when flag is 1 and one of them
		 * belongs to the package com.twitter.android; for any other flag it returns false.
		 */
		@SuppressWarnings("deprecation")
		private boolean existsVisualTextClipper(final int flag) {

			final ArrayList<String> packageList = new ArrayList<String>();

			final Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			final PackageManager pm = ShopDetailActivity.this.getPackageManager();
			final List<ResolveInfo> intenttFilter = pm.queryIntentActivities(
					intent, 0);

			for (final ResolveInfo info : intenttFilter) {
				final ActivityInfo activity = info.activityInfo;

				if (flag == 1) {
					if (activity.packageName.equals("com.twitter.android")) {
						return true;
					}
				}
			}

			return false;
		}

	}
}
