package com.fennenex.lib.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn with the program's fonts (loaded once at start): the bold one when the text style
 * is bold, the regular one otherwise.
 */
public class FontTextView extends TextView {

	public static Typeface DefaultFont;
	public static Typeface DefaultBoldFont;

	public FontTextView(Context context) {
		super(context);
		applyFont();
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont();
	}

	private void applyFont() {
		if (isInEditMode()) return;
		Typeface current = getTypeface();
		Typeface font = current != null && current.isBold() ? DefaultBoldFont : DefaultFont;
		if (font != null) setTypeface(font);
	}
}
