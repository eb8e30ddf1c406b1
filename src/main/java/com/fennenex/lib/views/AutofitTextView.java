/*
 * Keeps the size last given through a constructor or setTextSize as the ceiling. It refits when
 * the text, the width or the size changes, lowering the size one pixel at a time until the widest
 * line fits.
 */
package com.fennenex.lib.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size (never below MIN_TEXT_SIZE_SP, never above the size it was
 * given) until every line fits its width.
 */
public class AutofitTextView extends TextView {

	private static final float MIN_TEXT_SIZE_SP = 8;

	private float maxTextSize;
	/**
	 * True only while refit applies its own size, so setTextSize does not take the shrunk size as
	 * the new ceiling.
	 */
	private boolean fitting;

	public AutofitTextView(Context context) {
		super(context);
		maxTextSize = getTextSize();
	}

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
	}

	public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		maxTextSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		if (!fitting) {
			maxTextSize = getTextSize();
			refit();
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the width affects the fit, so a change in height alone does not refit.
		if (w != oldw) refit();
	}

	private void refit() {
		if (maxTextSize == 0) return;
		int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// Before the first layout the width is 0 and nothing is fitted; onSizeChanged refits once
		// a width arrives.
		if (available <= 0) return;
		float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
		Paint paint = new Paint(getPaint());
		float size = maxTextSize;
		// Only explicit line breaks split the text. Empty text gives one line of width 0, which
		// fits at the ceiling.
		String[] lines = getText().toString().split("\n");
		while (size > min) {
			paint.setTextSize(size);
			float widest = 0;
			for (String line : lines) widest = Math.max(widest, paint.measureText(line));
			if (widest <= available) break;
			size -= 1;
		}
		fitting = true;
		// The clamp matters when min is not a whole number of pixels. With a ceiling of 20 and a
		// min of 16.5, the loop tries 20, 19, 18 and 17, then stops at 16, which is raised to
		// 16.5; at min the text may still overflow.
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, min));
		fitting = false;
	}
}
