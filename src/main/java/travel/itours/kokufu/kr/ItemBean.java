/*
 * Plain holder for one list row: shop text fields default to empty strings, and per is the scale
 * factor that ItemBeanAdapter reads.
 */
package travel.itours.kokufu.kr;

import android.content.Context;

public class ItemBean {
    public String shop_name   = "";
    public String id          = "";
    public String holiday     = "";
    public String openhour    = "";
    public String catchcopy   = "";
    public String pr          = "";
    public String yokane      = "";
    public int voicenum      = 0;
    public double per         = 0.0d;
    public int    bean_type   = 1;
    public Context ctx;
}
