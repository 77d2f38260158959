/*
 * Shows a scrolling list of entries fetched by a DataDownloadTask, each with a title, a
 * description and, when the entry has a URL, a button that opens it in a browser. onResume
 * computes the scale factor per from the screen width against a 640-unit design, sizes the header
 * views, clears the list and calls loadData, which shows a progress dialog and starts the task.
 * showShop reads the task's shopData, so it has to run after the task has filled it; it closes the
 * dialog and rebuilds the list. The static fields let these two static methods reach the current
 * screen, its dialog and the task.
 */
package travel.itours.kokufu.kr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONObject;

public class InfoActivity extends Activity{
    /**
     * Screen width divided by 640; every size below is a design value in 640-wide units times
     * this.
     */
    static float per;
    static Context ctx;
    /**
     * Container that showShop fills; it is a different view from the local ScrollView of the same
     * name in onResume.
     */
    static RelativeLayout scrollView;
    static DataDownloadTask ht;
    static ProgressDialog  mDialog;
    int width;
    int height;

    public void onCreate(Bundle icicle){
        super.onCreate(icicle);

        setContentView(R.layout.info);
        ctx = this;

        ImageButton    btn_back  = (ImageButton)    findViewById(R.id.header_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        mDialog = new ProgressDialog(this);
    }

    public static void loadData() {
        mDialog.setCancelable(false);
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        mDialog.setMessage("データを読み込み中です");
        mDialog.show();

        // A new task is made on each load because an AsyncTask runs only once; returnId, mode,
        // order and shopId are set before execute so the task sees them.
        ht = new DataDownloadTask();
        ht.returnId = 31;
        ht.ctx      = ctx;
        ht.mode     = "2";
        ht.order    = "3";
        ht.shopId   = "";
        ht.execute();
    }

    @Override
    protected void onPause() {
        // the static dialog is shown again by onResume, or replaced by a recreated screen's own
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Display disp = getWindowManager().getDefaultDisplay();
        width             = disp.getWidth();
        height            = disp.getHeight();
        // On a 1080-pixel-wide screen per is 1.6875, so the back button becomes 151 by 109 pixels.
        per = (float)width / 640 ;

        ImageButton    btn_back  = (ImageButton)    findViewById(R.id.header_btn_back);
        RelativeLayout.LayoutParams lLP = new RelativeLayout.LayoutParams((int) (90*per), (int)(65*per));
        lLP.setMargins((int)(0 * per), (int)(0 * per), 0, 0);
        btn_back.setLayoutParams(lLP);
        
        scrollView = (RelativeLayout) findViewById(R.id.sagemon_scrollview);

        //ScrollViewの開始位置設定
        ScrollView scrollView = (ScrollView)findViewById(R.id.main_scrollview);
        RelativeLayout.LayoutParams sLP = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
        // Pushes the list below the header: 77 units, 129 pixels at per 1.6875.
        sLP.setMargins(0, (int)(77 * per), 0, 0);
        scrollView.setLayoutParams(sLP);

        // Old rows are removed at once, so stale entries are not shown while the new load runs.
        InfoActivity.scrollView.removeAllViews();

        loadData();

        super.onResume();
    }

    public static void showShop() {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();

        scrollView.removeAllViews();

        LinearLayout linear = new LinearLayout(ctx);
        linear.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams linearParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        scrollView.addView(linear, linearParam);

        // Entries appear in shopList order; each key is looked up in the shopData map and its
        // value cast to a JSONObject.
        for (int i = 0; i < ht.shopData.shopList.size(); i++) {
            try {
                RelativeLayout p2 = new RelativeLayout(ctx);
                String     key    = ht.shopData.shopList.get(i);
                JSONObject jData  = ((JSONObject) ht.shopData.shopData.get(key));

                ImageView tvH = new ImageView(ctx);
                tvH.setImageResource(R.drawable.news_bg1);
                // 30 units of margin plus 580 of width leaves 30 on the right of the 640-unit
                // width, centring the background.
                RelativeLayout.LayoutParams hLP = new RelativeLayout.LayoutParams((int) (580 * per), (int) (210 * per));
                hLP.setMargins((int) (30 * per), (int) (0 * per), 0, 0);
                p2.addView(tvH, hLP);

                TextView tvHT = new TextView(ctx);
                RelativeLayout.LayoutParams hLPt = new RelativeLayout.LayoutParams((int) (480 * per), (int) (60 * per));
                hLPt.setMargins((int) (100 * per), (int) (0 * per), 0, 0);
                // getString throws when "title" or "desc" is missing; the catch below then leaves
                // this entry out, and the loop goes on with the next.
                tvHT.setText(jData.getString("title"));
                tvHT.setTextColor(Color.WHITE);
                tvHT.setGravity(Gravity.CENTER_VERTICAL);
                p2.addView(tvHT, hLPt);

                TextView tvD = new TextView(ctx);
                RelativeLayout.LayoutParams dLP = new RelativeLayout.LayoutParams((int) (580 * per), LayoutParams.WRAP_CONTENT);
                // The description starts 70 units down, 10 below the 60-unit title, and lies over
                // the 210-unit background.
                dLP.setMargins((int) (30 * per), (int) (70 * per), 0, 0);
                String catchStr = jData.getString("desc");
                tvD.setText(catchStr);
                tvD.setTextSize(13.0f);
                tvD.setBackgroundColor(Color.WHITE);
                tvD.setTextColor(Color.BLACK);
                tvD.setPadding((int) (20 * per), (int) (20 * per), (int) (20 * per), (int) (20 * per));
                p2.addView(tvD, dLP);

                linear.addView(p2, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                // URLがあれば
                if (jData.has("url") && !(jData.isNull("url"))) {
                    RelativeLayout p3 = new RelativeLayout(ctx);

                    // Each button keeps its own URL, so the shared listener reads the URL back
                    // from the clicked view instead of from the loop variables.
                    MyImageButton      btn   = new MyImageButton(ctx);

                    btn.setBackgroundResource(R.drawable.news_btn1);
                    btn.url = jData.getString("url");
                    btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            MyImageButton tmp = (MyImageButton) v;

                            Uri uri = Uri.parse(tmp.url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // Starts the viewer from the static context, which holds the most
                            // recently created screen.
                            ctx.startActivity(intent);
                        }
                    });

                    RelativeLayout.LayoutParams btnH = new RelativeLayout.LayoutParams((int)(580 * per), (int)(50 * per));
                    btnH.setMargins((int)(30 * per), (int)(2 * per), 0, 0);
                    p3.addView(btn, btnH);
                    linear.addView(p3, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }

                RelativeLayout p9 = new RelativeLayout(ctx);
                // Empty 30-unit gap that separates one entry from the next.
                linear.addView(p9, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(30 * per)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns retId 1 to the screen that started this one for a result, then closes; the next
     * three methods do the same with 2, 3 and 4.
     */
    public void onClickBtn1() {
        Intent data = new Intent();
        data.putExtra("retId", 1);
        setResult(RESULT_OK, data);
        finish();
    }
    public void onClickBtn2() {
        Intent data = new Intent();
        data.putExtra("retId", 2);
        setResult(RESULT_OK, data);
        finish();
    }
    public void onClickBtn3() {
        Intent data = new Intent();
        data.putExtra("retId", 3);
        setResult(RESULT_OK, data);
        finish();
    }

    public void onClickBtn4() {
        Intent data = new Intent();
        data.putExtra("retId", 4);
        setResult(RESULT_OK, data);
        finish();
    }
}
