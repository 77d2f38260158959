package travel.itours.kokufu.kr;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that keeps the caller's text unchanged while displaying a copy with line breaks
 * inserted by WrapTextViewFilter.
 */
public class WrapTextView extends TextView {
	// No initial values: TextView's constructor has already stored the text through setText when
	// field initializers would run, and they would reset it.
	private CharSequence mOrgText;
	private BufferType mOrgBufferType;
	int type = 0;
	public WrapTextView(Context context) {
		super(context);
		setFilters(new InputFilter[] {new WrapTextViewFilter(this)});
	}
	public WrapTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFilters(new InputFilter[] {new WrapTextViewFilter(this)});
	}
	public WrapTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFilters(new InputFilter[] {new WrapTextViewFilter(this)});
	}
	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Re-apply the text so the wrap filter runs with the laid-out width
		setText(mOrgText, mOrgBufferType);
	}
	@Override
	public void setText(CharSequence text, BufferType type) {
		// The unwrapped text is stored so later re-layouts rewrap from the original instead of
		// from text that already has inserted breaks.
		mOrgText = text;
		mOrgBufferType = type;
		super.setText(mOrgText, mOrgBufferType);
	}
	@Override
	public CharSequence getText() {
		return mOrgText;
	}
	@Override
	public int length() {
		return mOrgText.length();
	}
}
