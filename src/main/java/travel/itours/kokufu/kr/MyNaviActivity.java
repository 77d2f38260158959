/*
 * Shows a list of courses fetched by a DataDownloadTask, and lets the user open one of them. Each
 * resume sizes the list, header and background by the screen factor per, then loadData shows a
 * non-cancelable dialog and starts a new download. showShop then dismisses the dialog and turns
 * the task's courceData into NaviItemBean rows, ending with a blank row. Tapping a real row opens
 * CourceDetailActivity with request code 0, and onActivityResult turns the retId it returns into
 * this screen's own result. State lives in static fields, so loadData and showShop act on
 * whichever instance last set ctx, listView and per.
 */
package travel.itours.kokufu.kr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNaviActivity extends Activity {
	static int genre;
	/**
	 * Static, so it outlives an instance; showShop empties it before refilling so reloads replace
	 * rows instead of appending.
	 */
	static List<NaviItemBean> list = new ArrayList<NaviItemBean>();
	static NaviItemBeanAdapter adapter;
	static ListView listView;
	static ProgressDialog mDialog;
	static DataDownloadTask ht;
	static Context ctx;
	int width;
	int height;
	/**
	 * Scale factor copied from YoshizouUtil.screenPer on each resume; layout sizes are multiplied
	 * by it, e.g. per 1.5 makes the back button 135 by 97 pixels.
	 */
	static float per;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navi_list_view);
		// Static context handed to each download task in loadData and to the adapter in showShop.
		ctx = this;
		listView = (ListView) findViewById(R.id.navilist);
		listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(new ImageViewOnClick());
		Intent i = getIntent();
		genre = i.getIntExtra("genre", 0);
		mDialog = new ProgressDialog(this);

		ImageButton btn = (ImageButton) findViewById(R.id.header_btn_back);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void onResume() {
		super.onResume();
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		width = d.getWidth();
		height = (int) YoshizouUtil.screenHeight;
		per = YoshizouUtil.screenPer;
		RelativeLayout.LayoutParams lparam = (RelativeLayout.LayoutParams) this.listView
				.getLayoutParams();
		lparam.topMargin = (int) (per * 80);
		listView.setLayoutParams(lparam);

		// ヘッダ描画
		ImageButton btn = (ImageButton) findViewById(R.id.header_btn_back);
		RelativeLayout.LayoutParams head_left = new RelativeLayout.LayoutParams(
				(int) (per * 90), (int) (per * 65));
		head_left.setMargins((int) (per * 0.0), (int) (per * 0), 0, 0);
		btn.setLayoutParams(head_left);

		ImageView bgview = (ImageView) findViewById(R.id.bg);
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
				(int) (per * 640), (int) (per * 1096));
		param2.setMargins(0, 0, 0, 0);
		bgview.setLayoutParams(param2);

		// Called on every resume, so returning from a course detail loads the list again.
		loadData();
	}

	public static void loadData() {
		mDialog.setCancelable(false);
		if (mDialog != null) {
			// A dialog still showing from an earlier load is closed before it is shown again with
			// the loading message.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
		mDialog.setMessage("データを読み込み中です");
		mDialog.show();
		// A new task each time because an AsyncTask can execute only once; showShop later reads
		// courceData from this same static ht.
		ht = new DataDownloadTask();
		ht.returnId = 11;
		ht.ctx = ctx;
		ht.mode = "2";
		ht.order = "3";
		ht.shopId = "";
		ht.execute();
	}

	/**
	 * Rebuilds list from ht.courceData in shopList order, reading each entry from shopData by id.
	 * An entry that can't be read is left out, and the others still get their rows.
	 */
	public static void showShop() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

		list.clear();
		for (int i = 0; i < ht.courceData.shopList.size(); i++) {
			try {
				String id = ht.courceData.shopList.get(i);
				JSONObject obj = (JSONObject) ht.courceData.shopData.get(id);
				NaviItemBean b = new NaviItemBean();
				b.cource_name = obj.getString("name");
				b.description = obj.getString("description");
				b.id = obj.getString("id");
				// Each row carries the scale factor current at load time.
				b.per = per;
				list.add(b);

			} catch (JSONException e) {
				Log.d("itours", "Err:" + e);
			}
		}
		// A trailing row with blankData 1 is added every time, even when shopList is empty;
		// onItemClick ignores taps on it.
		NaviItemBean b = new NaviItemBean();
		b.blankData = 1;
		list.add(b);
		// A new adapter is built on each call rather than refreshing the old one.
		adapter = new NaviItemBeanAdapter(ctx, 0, list);
		listView.setAdapter(adapter);

	}

	// //////////////////////////////////////////////////////////
	// / ボタンイベント ///
	// //////////////////////////////////////////////////////////
	public void onClickBtn1() {
		// Each onClickBtn method returns RESULT_OK with its own retId and closes: Btn1 sends 0,
		// Btn2 3, Btn3 2, Btn4 1.
		Intent intent = new Intent();
		intent.putExtra("retId", 0);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public void onClickBtn2() {
		Intent intent = new Intent();
		intent.putExtra("retId", 3);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public void onClickBtn3() {
		Intent intent = new Intent();
		intent.putExtra("retId", 2);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public void onClickBtn4() {
		Intent intent = new Intent();
		intent.putExtra("retId", 1);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Only RESULT_OK for request code 0 acts: retId 2, 3 or 4 calls onClickBtn2, 3 or 4, which
	 * pass retId 3, 2 or 1 on to this screen's caller and finish it; retId 1, or no retId (read as
	 * 0), leaves this screen open.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 0: {
				if (intent.getIntExtra("retId", 0) == 1) {

				} else if (intent.getIntExtra("retId", 0) == 2) {
					onClickBtn2();
				} else if (intent.getIntExtra("retId", 0) == 3) {
					onClickBtn3();
				} else if (intent.getIntExtra("retId", 0) == 4) {
					onClickBtn4();
				}
				break;
			}

			default: {
				break;
			}
			}
			break;
		case Activity.RESULT_CANCELED:
			switch (requestCode) {
			case 0: {
				break;
			}

			default: {
				break;
			}
			}
			break;
		default: {
			break;
		}
		}
	}

	/**
	 * Reads the tapped item through the ListView, so it gets the bean the adapter holds at that
	 * position.
	 */
	public class ImageViewOnClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View content,
				int location, long id) {
			ListView listView = (ListView) parent;
			NaviItemBean item = (NaviItemBean) listView
					.getItemAtPosition(location);
			// The trailing blank row has no course id, so a tap on it does nothing.
			if (item.blankData == 1) {
				return;
			}

			Intent intent = new Intent(MyNaviActivity.this,
					CourceDetailActivity.class);
			intent.putExtra("CourceId", item.id);
			intent.setAction(Intent.ACTION_VIEW);
			// Request code 0 is the one onActivityResult matches to forward the detail screen's
			// result.
			startActivityForResult(intent, 0);

		}
	}

}
