package com.fennenex.lib.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TextView that scales its text down to fit its width.
 */
public class AutoScaleTextView extends AutofitTextView {

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
