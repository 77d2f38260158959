/*
 * Shows one image, loaded from a URL with Glide, in a dialog that the close button dismisses. The
 * caller must set ctx and per before calling setImage, and setImage must run after onCreate,
 * because it looks up the image view in the content set there.
 */
package travel.itours.kokufu.kr;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

public class ImgDialog extends Dialog implements View.OnClickListener {
    public  Context         ctx;
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    public String           mainId;
    public int              cId = 0;
    private GestureDetector mGestureDetector;
    /**
     * Scale factor applied to the 514 by 386 base size in setImage; at 0 the image view gets no
     * size.
     */
    public  float           per = 0.0f;
    public  shopDataObject  _shopData;

    public ImgDialog(Context context) {
        super(context);
    }

    protected void onResume() {
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imgdialog);
        Button closeBtn = (Button)findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(this);
    }


    public void setImage(String imgUrl) {
        ImageView  rightImage = (ImageView) findViewById(R.id.mainImg);

        LinearLayout.LayoutParams rParam = (LinearLayout.LayoutParams) rightImage
                .getLayoutParams();
        // With per at 1.5 the view becomes 771 wide and 579 tall, a fraction part being dropped by
        // the int cast.
        rParam.height = (int) (386 * this.per);
        rParam.width  = (int) (514 * this.per);
        rightImage.setLayoutParams(rParam);
        // Glide fills the view asynchronously, so the dialog can show before the image arrives.
        Glide.with(ctx).load(imgUrl).into(rightImage);
    }

}
