package travel.itours.kokufu.kr;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class WebActivity extends Activity {
	WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		
		webView = (WebView)findViewById(R.id.webView1);
		
		Intent intent = getIntent();
		// Kept in a static field, so the url of the last opened instance is shared by every
		// instance.
		url = intent.getStringExtra("url");
		
		final Context ctx = this;
		

        webView.setWebViewClient(new WebViewClient(){
        	@Override
			public final boolean shouldOverrideUrlLoading (WebView view, final String url) {
        		if(url.startsWith("link://back")){
        			finish();
        		}
        		else if(url.startsWith("object://")){
        			// object://<shopId>/... opens the shop detail
        			Intent i = new Intent(ctx,ShopDetailActivity.class);
        			i.putExtra("ShopId", url.substring(9).split("\\/",0)[0]);
        			ctx.startActivity(i);
        		}
        		else {
        			// Any other scheme is handed to whatever app handles ACTION_VIEW for it; with
        			// no such app the page stays as it is.
        			Uri uri = Uri.parse(url);
        			Intent i = new Intent(Intent.ACTION_VIEW, uri);
        			try {
        				startActivity(i);
        			} catch (ActivityNotFoundException e) {
        			}
        		}
        		// Returning true for every URL means the WebView never follows a link itself; only
        		// loadUrl in onResume changes the page.
        		return true;
			}
        });
		webView.getSettings().setJavaScriptEnabled(true);

		ImageButton button = (ImageButton)findViewById(R.id.header_btn_back);

        button.setOnClickListener(new View.OnClickListener() {
	                public void onClick (View v) { 
	                	finish();
	                }
        		});
	}
	
	static String url;
	
	@Override
	public void onResume(){
		super.onResume();
		
		Display display = getWindowManager().getDefaultDisplay();
		float width = display.getWidth();
		float height = display.getHeight();
		
		// Scales against a 640-pixel design width: a 1080-pixel screen gives per 1.6875, so the
		// image becomes 1080 by 1620 and the WebView starts 101 pixels down.
		float per = width/640;
		
		ImageView image = (ImageView)findViewById(R.id.imageView1);
        RelativeLayout.LayoutParams lp9 = new RelativeLayout.LayoutParams((int)(640*per),(int)(960*per));
        image.setLayoutParams(lp9);
        
        ImageButton button = (ImageButton)findViewById(R.id.header_btn_back);

        RelativeLayout.LayoutParams relp1 = new RelativeLayout.LayoutParams((int)(85*per),(int)(65*per));
        relp1.setMargins((int)(per*0),(int)(per*0),0,0);
        button.setLayoutParams(relp1);

        // Only the margins change; the width and height from the layout XML are kept.
        RelativeLayout.LayoutParams lp8 = (RelativeLayout.LayoutParams)webView.getLayoutParams();
        lp8.setMargins((int)(per*0),(int)(per*60),0,0);
        webView.setLayoutParams(lp8);
        
        
		
        webView.loadUrl(url);
	}
}
