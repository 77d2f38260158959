/*
 * Shows one record, picked by the "CourceId" intent extra, with its list of spots. onCreate stores
 * that id in the static shopId and finds the views. onResume sizes the header views for the screen
 * and calls loadShopData, which starts a download task. showShop reads its JSON from the task
 * loadShopData created, so it must run after that task, and fills listLayout with one card per
 * spot. The views, dialog, task and context are static, so the static methods act on the activity
 * created last. A spot card opens ShopDetailActivity and the start button opens MyNaviDoActivity.
 */
package travel.itours.kokufu.kr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourceDetailActivity extends Activity {
	/**
	 * Set in onCreate from the "CourceId" extra; being static, each new instance overwrites it,
	 * and the download, image URLs and startNavi all read the latest value.
	 */
	public static String shopId;
	int width;
	int height;
	/**
	 * Scale from a 640-pixel-wide design to the real screen, set in onResume; a 1080-pixel-wide
	 * display gives per 1.6875, so 64 design units become 108 pixels.
	 */
	static float per;

	static ImageView shopImage1;
	static ImageView mImageView;
	static ProgressBar waitBar1;
	static ProgressBar waitBar2;
	static ProgressBar waitBar3;
	static TextView shopName;
	static TextView description;
	static RelativeLayout listLayout;

	static DownloadImageTask task;
	static DownloadImageTask task2;
	static DownloadImageTask task3;
	static DataDownloadTask downloadTask;
	static ProgressDialog mDialog;
	static TabHost tabHost;
	static MainActivity mainActivity;

	/**
	 * The activity most recently created; the static methods build views, load images and start
	 * activities through it.
	 */
	static Context ctx;
	private LinearLayout layout;

	static TextView hour;
	static TextView calorie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cource_detail);
		// Must be set before loadShopData or showShop run, since both use ctx for the task, Glide
		// and every new view.
		ctx = this;

		layout = new LinearLayout(this);
		LayoutInflater li = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.cource_detail, layout);
		shopName = (TextView) this.findViewById(R.id.courcedetail_cource_name);
		description = (TextView) this
				.findViewById(R.id.courcedetail_description);

		listLayout = (RelativeLayout) this.findViewById(R.id.courcedetail_line);
		mDialog = new ProgressDialog(this);
		// The launching intent must carry a "CourceId" string extra; it is the key into the
		// downloaded data and part of the image URLs.
		shopId = this.getIntent().getExtras().getString("CourceId");

		ImageButton insideBtn1 = (ImageButton) findViewById(R.id.header_btn_back);
		insideBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mImageView = (ImageView) this.findViewById(R.id.shopdetail_img1);
	}

	/**
	 * Shows a non-cancelable progress dialog and starts a fresh DataDownloadTask for shopId in
	 * mode "0" with returnId 12; showShop dismisses the dialog. Each call replaces downloadTask,
	 * so showShop reads whichever task was started last.
	 */
	public static void loadShopData() {

		mDialog.setCancelable(false);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.setMessage("データを読み込み中です");
		mDialog.show();
		downloadTask = new DataDownloadTask();
		downloadTask.ctx = ctx;
		downloadTask.shopId = shopId;
		downloadTask.mode = "0";
		downloadTask.returnId = 12;
		downloadTask.execute();

	}

	@Override
	protected void onResume() {
		// Runs on every resume, so sizes follow the current display and the data reloads each time
		// the activity comes back to the foreground.
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		per = (float) width / 640;

		RelativeLayout.LayoutParams params0 = null;

		ScrollView scroll = (ScrollView) this.findViewById(R.id.listView);
		params0 = (RelativeLayout.LayoutParams) scroll.getLayoutParams();
		// Places the scrolling list 64 design units down, below the header row.
		params0.topMargin = (int) (64 * per);

		ImageButton insideBtn1 = (ImageButton) findViewById(R.id.header_btn_back);
		params0 = new RelativeLayout.LayoutParams((int) (85 * per), (int) (65 * per));
		params0.setMargins((int) (0 * per), (int) (0 * per), 0, 0);
		insideBtn1.setLayoutParams(params0);

		ImageView bg = (ImageView) findViewById(R.id.bg);
		params0 = new RelativeLayout.LayoutParams((int) (640 * per), (int) (1096 * per));
		params0.setMargins(0, 0, 0, 0);
		bg.setLayoutParams(params0);

		params0 = new RelativeLayout.LayoutParams((int) (570 * per), (int) (60 * per));
		params0.setMargins((int) (70 * per), (int) (35 * per), 0, 0);
		shopName.setLayoutParams(params0);
		ImageView header = (ImageView) findViewById(R.id.header);
		params0 = new RelativeLayout.LayoutParams((int) (640 * per), (int) (60 * per));
		params0.setMargins((int) (0 * per), (int) (35 * per), 0, 0);
		header.setLayoutParams(params0);
		params0 = new RelativeLayout.LayoutParams((int) (612 * per), (int) (320 * per));
		params0.setMargins((int) (14 * per), (int) (120 * per), 0, 0);
		mImageView.setLayoutParams(params0);
		// Called after the fixed views are sized, so every resume downloads again and showShop
		// rebuilds the list.
		loadShopData();

		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Expects downloadTask.courceData.shopData to hold a JSONObject under shopId. A JSONException
	 * stops the layout partway, keeping the views added so far. The views of an earlier call are
	 * removed from listLayout first, as every resume loads again.
	 */
	public static void showShop() {
		// Closes the loading dialog that loadShopData opened.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Looks up this record's JSON, keyed by shopId, in the data held by the task loadShopData
		// started.
		JSONObject shopData = (JSONObject) downloadTask.courceData.shopData.get(shopId);

		try {
			listLayout.removeAllViews();
			// 縦並びのメインリスト
			shopName.setText(shopData.getString("name"));

			// Glide loads the header picture asynchronously from a URL built from
			// YoshizouUtil.imgUri and shopId.
			Glide.with(ctx)
					.load("https://" + YoshizouUtil.imgUri + "/cource/201/"
							+ shopId + ".jpg").into(mImageView);

			// An absent or empty description is hidden with GONE, so it takes no space in the
			// layout.
			if (shopData.has("description")
					&& shopData.getString("description").length() > 0) {
				description.setText(shopData.getString("description"));
				description.setVisibility(View.VISIBLE);
			} else {
				description.setVisibility(View.GONE);
			}

			// 各ポイントを並べていきます。

			int y = 100;

			// One card per element of the "spot" array. y is the card's top in raw pixels: it
			// starts at an unscaled 100 and grows by 330 design units per card, so with per 1.6875
			// the cards start at 100, 656 and 1212.
			for (int i = 0; i < ((JSONArray) shopData.get("spot")).length(); i++) {
				JSONObject cityDetail = (JSONObject) ((JSONArray) shopData
						.get("spot")).get(i);
				ImageButton insideBtn1 = new ImageButton(ctx);
				insideBtn1.setImageResource(R.drawable.navi_bg3);
				// The spot id is kept in the view id, offset by 2000, and objectDetail subtracts
				// 2000 again; a spot with id 15 gets view id 2015.
				insideBtn1.setId(cityDetail.getInt("id") + 2000);
				insideBtn1.setPadding(0, 0, 0, 0);
				insideBtn1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						objectDetail(v);

					}
				});

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						(int) (601 * per), (int) (277 * per));
				// Left margin 10 and top y are raw pixels, while the other views in the card use
				// scaled offsets from y.
				params.setMargins(10, y, 0, 0);
				listLayout.addView(insideBtn1, params);

				ImageView navi_icon = new ImageView(ctx);
				navi_icon.setPadding(0, 0, 0, 0);
				params = new RelativeLayout.LayoutParams(
						(int) (600 * per), (int) (80 * per));
				params.setMargins(
						(int) (10 * per), y, 0, 0);
				listLayout.addView(navi_icon, params);

				ImageView obj_image = new ImageView(ctx);

				params = new RelativeLayout.LayoutParams(
						(int) (240 * per), (int) (160 * per));
				// The thumbnail sits 95 design units below the card top; with per 1.6875 and y 100
				// that is (int)(100 + 160.3125) = 260.
				params.setMargins(
						(int) (20 * per),
						(int) (y + 95 * per), 0, 0);
				// Each spot's thumbnail comes from the object image path, built from the spot id
				// and the suffix _1.
				Glide.with(ctx)
						.load("https://" + YoshizouUtil.imgUri + "/object/101/"
								+ cityDetail.getString("id") + "_1.jpg")
						.into(obj_image);

				listLayout.addView(obj_image, params);

				// The first card gets the navidetail_bg4 badge, a narrower name beside it and a
				// down arrow. A one-spot list takes only this branch, so its single card still
				// shows the arrow.
				if (i == 0) {
					ImageView navi_icon2 = new ImageView(ctx);
					navi_icon2.setImageResource(R.drawable.navidetail_bg4);
					navi_icon2.setPadding(0, 0, 0, 0);
					params = new RelativeLayout.LayoutParams(
							(int) (111 * per), (int) (58 * per));
					params.setMargins(
							(int) (20 * per),
							y + 5, 0, 0);
					listLayout.addView(navi_icon2, params);

					// A local TextView that shadows the static shopName field; the header name set
					// earlier is not touched here.
					TextView shopName = new TextView(ctx);
					shopName.setText(cityDetail.getString("field_1001"));
					shopName.setGravity(Gravity.LEFT);
					shopName.setTextSize(16);
					shopName.setTextColor(Color.parseColor("#FFFFFFFF"));

					params = new RelativeLayout.LayoutParams(
							(int) (380 * per), (int) (40 * per));
					params.setMargins(
							(int) (170 * per),
							(int) (y + 12 * per), 0, 0);
					listLayout.addView(shopName, params);

					TextView detail = new TextView(ctx);
					// getString throws a JSONException when list_2 is missing, which stops the
					// whole layout as the method comment describes.
					if (cityDetail.getString("list_2") != null
							&& cityDetail.getString("list_2").length() > 0) {
						detail.setText(cityDetail.getString("list_2"));
					}
					detail.setGravity(Gravity.LEFT);

					detail.setTextColor(Color.parseColor("#FF000000"));
					detail.setEllipsize(TextUtils.TruncateAt.END);
					// Six lines ending in an ellipsis keep long text inside the 190-unit box.
					detail.setLines(6);
					params = new RelativeLayout.LayoutParams(
							(int) (300 * per), (int) (190 * per));
					params.setMargins(
							(int) (280 * per),
							(int) (y + 80 * per), 0, 0);
					listLayout.addView(detail, params);

					ImageView navi_icon3 = new ImageView(ctx);
					navi_icon3.setImageResource(R.drawable.cource_detail_bg4);
					navi_icon3.setPadding(0, 0, 0, 0);
					params = new RelativeLayout.LayoutParams(
							(int) (30 * per), (int) (29 * per));
					// The arrow goes at y + 277 units, the card's height, so it falls in the gap
					// before the next card, which starts 330 units lower.
					params.setMargins(
							(int) (300 * per),
							(int) (y + 277 * per), 0, 0);
					listLayout.addView(navi_icon3, params);

				} else {
					// The last card of a list of two or more spots gets the navidetail_bg5 badge
					// and no arrow, since no card follows it.
					if (i == ((JSONArray) shopData.get("spot")).length() - 1) {
						ImageView navi_icon2 = new ImageView(ctx);
						navi_icon2.setImageResource(R.drawable.navidetail_bg5);
						navi_icon2.setPadding(0, 0, 0, 0);
						params = new RelativeLayout.LayoutParams(
								(int) (112 * per), (int) (58 * per));
						params.setMargins(
								(int) (20 * per),
								y + 5, 0, 0);
						listLayout.addView(navi_icon2, params);

						TextView shopName = new TextView(ctx);
						shopName.setText(cityDetail.getString("field_1001"));
						shopName.setGravity(Gravity.LEFT);
						shopName.setTextSize(16);
						shopName.setTextColor(Color.parseColor("#FFFFFFFF"));

						params = new RelativeLayout.LayoutParams(
								(int) (380 * per), (int) (40 * per));
						params.setMargins(
								(int) (170 * per),
								(int) (y + 12 * per), 0, 0);
						listLayout.addView(shopName, params);

						TextView detail = new TextView(ctx);
						if (cityDetail.getString("list_2") != null
								&& cityDetail.getString("list_2").length() > 0) {
							detail.setText(cityDetail.getString("list_2"));
						}
						detail.setGravity(Gravity.LEFT);

						detail.setTextColor(Color.parseColor("#FF000000"));
						detail.setEllipsize(TextUtils.TruncateAt.END);
						detail.setLines(6);
						params = new RelativeLayout.LayoutParams(
								(int) (300 * per), (int) (190 * per));
						params.setMargins(
								(int) (280 * per),
								(int) (y + 80 * per), 0, 0);
						listLayout.addView(detail, params);

					} else {
						// Middle cards have no badge, so the name starts at the left edge in a
						// wider 550-unit box.
						TextView shopName = new TextView(ctx);
						shopName.setText(cityDetail.getString("field_1001"));
						shopName.setGravity(Gravity.LEFT);
						shopName.setTextSize(16);
						shopName.setTextColor(Color.parseColor("#FFFFFFFF"));

						params = new RelativeLayout.LayoutParams(
								(int) (550 * per), (int) (40 * per));
						params.setMargins(
								(int) (20 * per),
								(int) (y + 12 * per), 0, 0);
						listLayout.addView(shopName, params);

						ImageView navi_icon3 = new ImageView(ctx);
						navi_icon3.setImageResource(R.drawable.cource_detail_bg4);
						navi_icon3.setPadding(0, 0, 0, 0);
						params = new RelativeLayout.LayoutParams(
								(int) (30 * per), (int) (29 * per));
						params.setMargins(
								(int) (300 * per),
								(int) (y + 277 * per), 0, 0);
						listLayout.addView(navi_icon3, params);

						TextView detail = new TextView(ctx);
						if (cityDetail.getString("list_2") != null
								&& cityDetail.getString("list_2").length() > 0) {
							detail.setText(cityDetail.getString("list_2"));
						}
						detail.setGravity(Gravity.LEFT);

						detail.setTextColor(Color.parseColor("#FF000000"));
						detail.setEllipsize(TextUtils.TruncateAt.END);
						detail.setLines(6);
						params = new RelativeLayout.LayoutParams(
								(int) (300 * per), (int) (190 * per));
						params.setMargins(
								(int) (280 * per),
								(int) (y + 80 * per), 0, 0);
						listLayout.addView(detail, params);

					}

				}

				// The int cast drops the fraction on every step; 330 × 1.6875 = 556.875 adds 556.
				y = y + (int) (330 * per);

			}

			// After the loop y is the top of the slot below the last card, where the start button
			// goes.
			ImageButton startBtn = new ImageButton(ctx);
			startBtn.setImageResource(R.drawable.cource_detail_btn1);
			startBtn.setPadding(0, 0, 0, 0);
			startBtn.setScaleType(ImageView.ScaleType.FIT_XY);
			startBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startNavi();

				}
			});

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) (252 * per), (int) (80 * per));
			// The 100-pixel bottom margin leaves room under the button at the end of the scrolling
			// list.
			params.setMargins(
					(int) (194 * per), y, 0, 100);
			listLayout.addView(startBtn, params);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens MyNaviDoActivity for the same record, passing shopId under the same "CourceId" key
	 * this activity reads. ctx must be an Activity for the cast.
	 */
	public static void startNavi() {
		Intent intent = new Intent(ctx, MyNaviDoActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		// ここでデータをわたす
		intent.putExtra("CourceId", shopId);
		((Activity) ctx).startActivity(intent);

	}

	/**
	 * Reached from a spot card: v.getId() - 2000 undoes the offset set in showShop, so view id
	 * 2015 opens ShopDetailActivity with "ShopId" "15".
	 */
	public static void objectDetail(View v) {
		Intent intent = new Intent(ctx, ShopDetailActivity.class);
		intent.putExtra("ShopId", String.valueOf(v.getId() - 2000));
		intent.setAction(Intent.ACTION_VIEW);
		ctx.startActivity(intent);

	}

	public class ImageViewOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

		}

	}

	/**
	 * Each onClickBtn method closes the activity with RESULT_OK and a retId extra: 0, 2, 3 and 4
	 * in turn.
	 */
	public void onClickBtn1() {
		Intent intent = new Intent();
		intent.putExtra("retId", 0);
		this.setResult(RESULT_OK, intent);
		finish();
	}

	public void onClickBtn2() {
		Intent intent = new Intent();
		intent.putExtra("retId", 2);
		this.setResult(RESULT_OK, intent);
		finish();
	}

	public void onClickBtn3() {
		Intent intent = new Intent();
		intent.putExtra("retId", 3);
		this.setResult(RESULT_OK, intent);
		finish();
	}

	public void onClickBtn4() {
		Intent intent = new Intent();
		intent.putExtra("retId", 4);
		this.setResult(RESULT_OK, intent);
		finish();
	}

}
