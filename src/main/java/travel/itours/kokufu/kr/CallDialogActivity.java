/*
 * Shows a one-button alert dialog, titled with the app's name, that carries a message from the
 * launching intent. Pressing the button starts MainActivity with this activity's object_id and
 * name fields as extras, then closes the dialog and finishes.
 */
package travel.itours.kokufu.kr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class CallDialogActivity extends Activity{
	String object_id;
	String action_id;
	String name;
	String title;
	String action_msg;
	String action_type;
	/**
	 * These are static, so every instance shares them and each onCreate overwrites them.
	 */
	static String app_name ;
	static String app_url ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app_name = getString(R.string.app_name);
		app_url = getPackageName();
		
		//Intentのmsgを取得
		Intent intent = getIntent();
		// The intent must carry extras holding a "msg" string, which the dialog shows as its text.
		Bundle extras = intent.getExtras();

		String msg = extras.getString("msg");

		//ダイアログの設定
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// アラートダイアログのタイトルを設定します
		alertDialogBuilder.setTitle(app_name);
		// アラートダイアログのNegativeボタンがクリックされた時に
	    // 呼び出されるコールバックリスナーを登録します
		alertDialogBuilder.setNegativeButton("アプリを起動",new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	// Starts the app, then closes the dialog and finishes this activity, so nothing of it
		    	// stays on screen.
		    	onClickStartBtn();
		    	dialog.cancel();
		    	finish();
		    }
		});

		alertDialogBuilder.setMessage(msg);

		// アラートダイアログを表示します
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	public void onClickStartBtn()
    {
                //MainActivityを起動
                Intent intent = new Intent(this, MainActivity.class);
                // ACTION_VIEW is set alongside the explicit MainActivity component, and that
                // component alone picks the target.
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("object_id", object_id);
                intent.putExtra("name",name);
                startActivity(intent);
               
    }
}
