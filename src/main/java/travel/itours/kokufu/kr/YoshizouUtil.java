/*
 * Static helpers used across the app: typed get and set wrappers over one SharedPreferences file
 * named by UUID_KEY, a per-install id created once and cached, and sizing of an ImageView in a
 * RelativeLayout from a 640-px-wide design. Setters write with commit(), which blocks until
 * stored; getters return 0 or an empty string when the key is absent.
 */
package travel.itours.kokufu.kr;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.UUID;

public class YoshizouUtil {

	static final String SENDER_ID = "YOUR_SENDER_ID";
	static final String TAG_GCM = "itours";
	public static final String UUID_KEY = "travel.itours.kokufu";
	public static int lang = 3;
	public static float screenWidth;
	public static float screenHeight;
	public static float screenPer;
	/**
	 * Cache for getUUID; null until the first call in this process.
	 */
	private static String uuid;
	public static String apiUri = "api.guideapp.example";
	public static String imgUri = "img.guideapp.example";
	public static String baseDomain = "guideapp.example";
	public static String getString(Context ctx,String key){
		SharedPreferences preferences = ctx.getSharedPreferences(UUID_KEY, ctx.MODE_MULTI_PROCESS);
		return preferences.getString(key, "");
	}

	public static int getInt(Context ctx,String key){
		SharedPreferences preferences = ctx.getSharedPreferences(UUID_KEY, ctx.MODE_MULTI_PROCESS);
		return preferences.getInt(key, 0);
	}
	/**
	 * Reads a stored long and widens it to double on return; 0 when absent.
	 */
	public static double getLong(Context ctx,String key){
		SharedPreferences preferences = ctx.getSharedPreferences(UUID_KEY, ctx.MODE_MULTI_PROCESS);
		return preferences.getLong(key, 0);
	}

	public static float getFloat(Context ctx,String key){
		SharedPreferences preferences = ctx.getSharedPreferences(UUID_KEY, ctx.MODE_MULTI_PROCESS);
		return preferences.getFloat(key, 0);
	}

	public static void setLong(Context ctx,String key, long value){
		SharedPreferences preferences = ctx.getSharedPreferences(UUID_KEY, ctx.MODE_MULTI_PROCESS);
		Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static void setFloat(Context ctx,String key, float value){
		SharedPreferences preferences = ctx.getSharedPreferences(UUID_KEY, ctx.MODE_MULTI_PROCESS);
		Editor editor = preferences.edit();
		editor.putFloat(key, value);
		editor.commit();
	}
	public static void setInt(Context ctx,String key, int value){
		SharedPreferences preferences = ctx.getSharedPreferences(UUID_KEY, ctx.MODE_MULTI_PROCESS);
		Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	public static void setString(Context ctx,String key, String value){
		SharedPreferences preferences = ctx.getSharedPreferences(UUID_KEY, ctx.MODE_MULTI_PROCESS);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static int getLangId(Context ctx){
		SharedPreferences preferences = ctx.getSharedPreferences(UUID_KEY, ctx.MODE_MULTI_PROCESS);
		// Returns 1 when no language has been stored, independently of the static lang field.
		return preferences.getInt("lang",1);
	}

	public static String getUUID(Context ctx){
	    // Lookup order: in-memory cache, then the stored value, then a new random UUID that is
	    // saved so later runs return the same id.
	    if (uuid != null) {
	      return uuid;
	    }
	    // Same file name as the other helpers but opened in MODE_PRIVATE; the id is stored under a
	    // key equal to the file name.
	    final SharedPreferences prefs = ctx.getSharedPreferences(
	        UUID_KEY, Context.MODE_PRIVATE);
	    uuid = prefs.getString(UUID_KEY, null);
	    if (uuid != null) {
	      return uuid;
	    }
	 // 未発行の場合
	    uuid = UUID.randomUUID().toString();

	    // 保存。
	    Editor editor = prefs.edit();
	    editor.putString(UUID_KEY, uuid);
	    editor.commit();
	    return uuid;
	}


	public static void setImageScaleForRelativeLayout(WindowManager wm, ImageView img,int wh,int hh,int ml,int mt,int mb,int mr){
		Display disp = wm.getDefaultDisplay();                  // Display クラスの参照を取得
		int width = disp.getWidth();                            // 画面幅の取得

		int height = disp.getHeight();                          // 画面高さの取得
		// The drawable must be a BitmapDrawable or this cast throws ClassCastException.
		BitmapDrawable bitDraw = (BitmapDrawable) img.getDrawable();
		int width2 = bitDraw.getBitmap().getWidth();            // 画像幅の取得

		int height2 = bitDraw.getBitmap().getHeight();          // 画像高さの取得
		// Example: a 1080-px-wide screen gives scaleWidth 1.6875; with wh 320 the view is 540 px
		// wide, and a 1080-px bitmap gets imageScale 0.5 so it fills that width.
		float scaleWidth = (float) width / 640;             // 画面に対する幅の倍率を計算
		float imageScale = wh * scaleWidth / width2;      // 表示幅に合わせた画像の拡大率を計算

		// Height and margins use the width factor too, so the design's proportions hold whatever
		// the screen height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(wh*scaleWidth), (int)(hh*scaleWidth));
		// setMargins takes left, top, right, bottom, hence mr before mb despite the parameter
		// order.
		params.setMargins((int)(ml*scaleWidth), (int)(mt*scaleWidth),(int)(mr*scaleWidth), (int)(mb*scaleWidth));

		img.setLayoutParams(params);
		// The matrix affects drawing only when the ImageView's scale type is MATRIX.
		Matrix minv = new Matrix();
		minv.postScale(imageScale , imageScale);
		img.setImageMatrix(minv);
		img.postInvalidate();

	}
}
