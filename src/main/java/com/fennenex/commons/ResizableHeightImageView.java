package com.fennenex.commons;

import android.content.Context;
import android.util.AttributeSet;

import com.fennenex.lib.views.ResizableImageView;

/**
 * ImageView whose width follows its height, keeping the drawable's aspect ratio.
 */
public class ResizableHeightImageView extends ResizableImageView {

	public ResizableHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnHeight(true);
	}
}
