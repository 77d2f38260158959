/*
 * An ImageButton that also carries a public url string and an integer no.
 */
package travel.itours.kokufu.kr;

import android.content.Context;
import android.widget.ImageButton;

public class MyImageButton extends ImageButton {
	public String url;
	public int no;

	public MyImageButton(Context c) {
	 super(c);
	}
}
