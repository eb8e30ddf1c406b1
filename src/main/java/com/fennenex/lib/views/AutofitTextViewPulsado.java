/*
 * Uses the same touch handling as TextViewPulsado, through its static press, on an auto-fitting
 * text view.
 */
package com.fennenex.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Auto-fitting text button whose background darkens while pressed.
 */
public class AutofitTextViewPulsado extends AutofitTextView {

	public AutofitTextViewPulsado(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Being clickable makes the view take the whole gesture, so press also sees the release
		// that clears the tint.
		setClickable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		TextViewPulsado.press(this, event);
		return super.onTouchEvent(event);
	}
}
