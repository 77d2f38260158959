/*
 * Turns ItemBean objects into list rows inflated from shoplist_row, sizing each part in 640-unit
 * design values times the item's per. The shop photo is loaded by Glide from an https URL built
 * from YoshizouUtil.imgUri and the item's id.
 */
package travel.itours.kokufu.kr;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ItemBeanAdapter extends ArrayAdapter<ItemBean> {
    Drawable[] icons;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Static, so it holds the image view of whichever row was built last; each getView overwrites
     * it.
     */
    static               ImageView shopImage;

    public ItemBeanAdapter(Context getcontext, int textViewResourceId, List<ItemBean> items) {
        super(getcontext, textViewResourceId, items);

        // Holds one slot per item given at construction; the array does not grow if the adapter's
        // list changes later.
        this.icons = new Drawable[items.size()];

        context = getcontext;
        mInflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ItemBean item = getItem(position);
        double per = item.per;

        // A new row is inflated on every call, so the row's contents come only from this item.
        convertView = mInflater.inflate(R.layout.shoplist_row, null);

        //背景画像の枠
        LinearLayout baseLinear = (LinearLayout) convertView.findViewById(R.id.object_list_main);
        // At per 1.5 the row is 960 by 285 pixels.
        baseLinear.setLayoutParams(new LinearLayout.LayoutParams((int) (640*per), (int) (190*per)));

        //ショップ名
        TextView sn = (TextView) convertView.findViewById(R.id.shop_name);
        sn.setText(item.shop_name);
        RelativeLayout.LayoutParams snP = new RelativeLayout.LayoutParams((int) (320*per), (int) (40*per));
        snP.setMargins((int) (250 * per), (int) (0 * per), 0, 0);
        sn.setLayoutParams(snP);

        // PR
        TextView catchTx = (TextView) convertView.findViewById(R.id.pr);
        catchTx.setText(item.pr);
        RelativeLayout.LayoutParams catchP = new RelativeLayout.LayoutParams((int) (320*per), (int) (170*per));
        // The text starts 250 units in, to the right of the photo, which spans 10 to 240.
        catchP.setMargins((int) (  250 * per), (int) (  42 * per), 0, 0);
        catchTx.setLayoutParams(catchP);

        // タイトル背景枠
        ImageView tBase = (ImageView) convertView.findViewById(R.id.title_bg);
        // This frame is sized by YoshizouUtil.screenPer rather than the item's per, so the two
        // scale factors can differ.
        tBase.setLayoutParams(new RelativeLayout.LayoutParams((int)(580 * YoshizouUtil.screenPer), (int)(181 * YoshizouUtil.screenPer)));

        shopImage = (ImageView) convertView.findViewById(R.id.shop_img);

        // For id 12 the path ends in /object/101/12_1.jpg on the host held in YoshizouUtil.imgUri.
        Glide.with(context).load("https://" + YoshizouUtil.imgUri + "/object/101/" +  item.id + "_1.jpg").into(shopImage);
        RelativeLayout.LayoutParams sImgP = new RelativeLayout.LayoutParams((int) (230*per), (int) (175*per));
        sImgP.setMargins((int) (10*per), (int) (0*per), 0, 0);

        shopImage.setLayoutParams(sImgP);

        return convertView;
    }
}
