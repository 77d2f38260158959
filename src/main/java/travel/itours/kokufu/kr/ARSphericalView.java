package travel.itours.kokufu.kr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.view.View;

/**
 * One AR marker: the spot's map icon, name and distance, drawn in the 300x75 box that
 * ArActivity.rePaint lays it out in.
 */
public class ARSphericalView extends View {
	/**
	 * Bearing in degrees from 0 to 360, kept by updateLocation.
	 */
	public float azimuth;
	public float inclination;
	public String name = "";
	public Location location;
	public float distance;
	public int objectId;
	public int objectType;
	public int open = 1;
	public boolean visible = true;
	public int posX;
	public int posY;
	private Location current;
	private Bitmap icon;
	private int iconType = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ARSphericalView(Context context) {
		super(context);
	}

	/**
	 * genre is the spot's genre; the icon drawn comes from objectType.
	 */
	public ARSphericalView(Context context, Location current, Location target, int genre) {
		super(context);
		this.current = current;
		this.location = target;
		updateLocation();
	}

	/**
	 * Distance in metres and bearing (0..360) from the current fix to the spot.
	 */
	public void updateLocation() {
		// Needs both current and location set, which only the four-argument constructor does
		// before calling this.
		distance = current.distanceTo(location);
		azimuth = current.bearingTo(location);
		// bearingTo gives -180..180, so a spot due west at -90 is stored as 270.
		if (azimuth < 0) azimuth += 360;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always 300x75, whatever the parent offers.
		setMeasuredDimension(300, 75);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.argb(200, 0, 0, 0));
		canvas.drawRect(0, 0, 300, 75, paint);
		// objectType is set after construction, so the icon is decoded on the first draw that needs it
		if (iconType != objectType) {
			// getIdentifier returns 0 when no drawable map_icon_<objectType> exists; the icon is
			// then null and the text starts at x=10.
			int resId = getResources().getIdentifier("map_icon_" + objectType, "drawable", getContext().getPackageName());
			icon = resId > 0 ? BitmapFactory.decodeResource(getResources(), resId) : null;
			iconType = objectType;
		}
		int textX = 10;
		if (icon != null) {
			canvas.drawBitmap(icon, null, new Rect(5, 5, 70, 70), null);
			textX = 78;
		}
		paint.setColor(Color.WHITE);
		paint.setTextSize(24);
		canvas.drawText(name, textX, 32, paint);
		// A marker without a target location shows only its name.
		if (location != null) {
			paint.setTextSize(20);
			// Metres are truncated, so 178.9 shows as "178m"; 1530 shows as "1.5km".
			canvas.drawText(distance < 1000 ? (int) distance + "m" : String.format("%.1fkm", distance / 1000), textX, 62, paint);
		}
	}
}
