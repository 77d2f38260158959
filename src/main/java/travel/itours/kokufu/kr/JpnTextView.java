/*
 * Draws its text itself, one character at a time in square cells as wide as the text size, going
 * to a new line at a newline or at the right padding edge. The height this reaches is kept in
 * heightAfterDraw, which onMeasure uses on the next layout to grow the view to fit.
 */
package travel.itours.kokufu.kr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class JpnTextView extends TextView {
    /**
     * Baseline y of the last drawn line; 0 until the first draw.
     */
    int heightAfterDraw = 0;

    public JpnTextView(Context context) {
        super(context);
        this.setFocusable(true);
    }

    public JpnTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusable(true);
    }

    public JpnTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setFocusable(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint p         = getPaint();
        int color       = getCurrentTextColor();
        float tSize     = getTextSize();
        String txt      = getText().toString();
        int width       = getWidth();
        int x0          = getLeftPaddingOffset();
        int y0          = getTopPaddingOffset() + getBaseline();
        int txtLen      = txt.length();

        int x           = x0;
        int y           = y0;


        p.setColor(color);
        // The stroke width is set to the text size and serves as the step between cells, across
        // and down.
        p.setStrokeWidth(tSize);
        for (int i = 0; i < txtLen; i++) {
            Log.d("itours", "M:" + txt.charAt(i) +"|");
            // A newline moves to the next line and is not drawn itself.
            if (txt.charAt(i) == '\n') {
                // A newline at the very end does not add an empty line.
                if (i != txtLen -1) y += p.getStrokeWidth();
                x = x0;
                continue;
            }

            String letter = "" + txt.charAt(i);
            canvas.drawText(letter, x, y, p);

            x += p.getStrokeWidth();

            // With width 300, text size 30 and no padding, the limit is 270: characters go at x 0
            // to 270, ten a line, and x 300 starts the next line.
            if (x > width - p.getStrokeWidth() - getRightPaddingOffset()){
                if (i != txtLen -1) y += p.getStrokeWidth();
                x = x0;
            }
        }

        heightAfterDraw = y;

        // width更新
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // ここでheightをセットする
        h = MeasureSpec.makeMeasureSpec(heightAfterDraw, MeasureSpec.getMode(h));

        int wSize = MeasureSpec.getSize(w);
        // Grows the measured width when x passed it, where no wrap happened and a narrow spec
        // leaves the last character beyond it.
        if (wSize < x) {
            wSize = x;
        }
        w = MeasureSpec.makeMeasureSpec(wSize, MeasureSpec.getMode(w));
        // The size is found while drawing, so a taller text asks for a new layout, and onMeasure
        // then keeps this height.
        setMeasuredDimension(w, MeasureSpec.getSize(h));
        if (heightAfterDraw > getHeight()) requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The plain TextView height is replaced only when the drawn text needs more, so a shorter
        // text keeps the size super gives.
        if (heightAfterDraw > getMeasuredHeight()) setMeasuredDimension(getMeasuredWidth(), heightAfterDraw);
    }
}
