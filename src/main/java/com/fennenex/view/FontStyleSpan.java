/*
 * Sets one typeface on the paint both when text is measured and when it is drawn, so line widths
 * match the glyphs shown.
 */
package com.fennenex.view;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws its text with the given typeface.
 */
public class FontStyleSpan extends MetricAffectingSpan {

	private final Typeface typeface;

	public FontStyleSpan(Typeface typeface) {
		this.typeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setTypeface(typeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(typeface);
	}
}
