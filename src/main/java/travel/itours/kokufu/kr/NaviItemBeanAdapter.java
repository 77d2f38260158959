package travel.itours.kokufu.kr;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Course list rows: the course name over its description, sized by the item's per; the blankData
 * row is an empty spacer after the last course.
 */
public class NaviItemBeanAdapter extends ArrayAdapter<NaviItemBean> {
	private Context context;

	public NaviItemBeanAdapter(Context getcontext, int textViewResourceId, List<NaviItemBean> items) {
		super(getcontext, textViewResourceId, items);
		context = getcontext;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		NaviItemBean item = getItem(position);
		// Sizes below are for a 640-wide row scaled by per; with per 0.5 the name bar is 320x30.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		if (item.blankData == 1) {
			// the blank item carries no per, so the spacer takes the screen's
			row.setLayoutParams(new AbsListView.LayoutParams((int) (640 * YoshizouUtil.screenPer), (int) (150 * YoshizouUtil.screenPer)));
			return row;
		}
		double per = item.per;

		TextView name = new TextView(context);
		name.setText(item.cource_name);
		// Text size is in sp and is not scaled by per.
		name.setTextSize(18);
		name.setTextColor(Color.WHITE);
		name.setBackgroundColor(Color.parseColor("#FF5D934B"));
		name.setPadding((int) (20 * per), (int) (10 * per), 0, 0);
		// The name bar has a fixed height, while the description grows with its text.
		row.addView(name, new LinearLayout.LayoutParams((int) (640 * per), (int) (60 * per)));

		TextView description = new TextView(context);
		description.setText(item.description);
		description.setTextColor(Color.BLACK);
		description.setBackgroundColor(Color.WHITE);
		description.setPadding((int) (20 * per), (int) (10 * per), (int) (20 * per), (int) (10 * per));
		row.addView(description, new LinearLayout.LayoutParams((int) (640 * per), LinearLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}
}
