package com.fennenex.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText drawn with the program's fonts (loaded once at start): the bold one when the text style
 * is bold, the regular one otherwise.
 */
public class FontEditText extends EditText {

	public static Typeface DefaultFont;
	public static Typeface DefaultBoldFont;

	public FontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) return;
		Typeface current = getTypeface();
		Typeface font = current != null && current.isBold() ? DefaultBoldFont : DefaultFont;
		if (font != null) setTypeface(font);
	}
}
