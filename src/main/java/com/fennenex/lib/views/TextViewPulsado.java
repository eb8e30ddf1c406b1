/*
 * Darkens the background on press through the static press method, which AutofitTextViewPulsado
 * shares.
 */
package com.fennenex.lib.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Text button whose background darkens while pressed and is restored on release or cancel.
 */
public class TextViewPulsado extends TextView {

	public TextViewPulsado(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		press(this, event);
		return super.onTouchEvent(event);
	}

	static void press(View v, MotionEvent event) {
		// Leaves a disabled view, or one with no background, as it is.
		if (!v.isEnabled() || v.getBackground() == null) return;
		// Down and move put a translucent black tint over only the background's drawn pixels
		// (SRC_ATOP); every other action, such as up or cancel, removes it.
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
			v.getBackground().setColorFilter(Color.parseColor("#50000000"), PorterDuff.Mode.SRC_ATOP);
		else
			v.getBackground().setColorFilter(null);
	}
}
