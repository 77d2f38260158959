/*
 * Inserts line breaks into incoming text so each line fits the owning TextView's inner width;
 * WrapTextView installs it and re-sets its text after layout so the laid-out width applies. dest
 * is not read.
 */
package travel.itours.kokufu.kr;

import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

public class WrapTextViewFilter implements InputFilter {
    private final TextView view;

    public WrapTextViewFilter(TextView view) {
        this.view = view;
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        TextPaint paint = view.getPaint();
        int availableWidth = view.getWidth() - view.getCompoundPaddingLeft()
                - view.getCompoundPaddingRight();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int bs = start, be = 0;
        for (int i = start; i < end; i++) {
            be = i + 1;
            float width = Layout.getDesiredWidth(source, bs, be, paint);
            // Example: 100 px available, 30 px per char, "abcde": the width reaches 120 at 'd', so
            // "abc" and a break are added and 'd' starts the next line; "de" is appended after the
            // loop.
            if (width > availableWidth) {
            	// 文字の幅が超えているので、ここで文字列を追加して、改行
                ssb.append(source.subSequence(bs, i));
                ssb.append("\n");     // 文字幅をオーバーしたので改行追加
            } else {
                // 改行文字が来た場合、今までの文字列は追加する。
                if (source.charAt(i) == '\n') {
                    ssb.append(source.subSequence(bs, i));
                } else {
                    // まだオーバーしておらず、改行文字でも
                    // ないのでまだ追加処理は行わない。
                    continue;
                }
            }
            // A newline char stays at bs, so it is copied as the first char of the next segment.
            bs = i;
        }
        if (bs < end) {
            ssb.append(source.subSequence(bs, end));
        }
        return ssb;
    }
}
