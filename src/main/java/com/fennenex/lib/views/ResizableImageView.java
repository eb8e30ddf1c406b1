package com.fennenex.lib.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that keeps its drawable's aspect ratio: by default the width is taken from the layout and
 * the height follows; with setOnHeight(true) the height is taken and the width follows.
 */
public class ResizableImageView extends ImageView {

	private boolean onHeight = false;
	private float scale = 1f;

	public ResizableImageView(Context context) {
		super(context);
	}

	public ResizableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnHeight(boolean onHeight) {
		this.onHeight = onHeight;
		requestLayout();
	}

	/** Size of the view relative to the drawable's own size. */
	public float getScale() {
		return scale;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width, height;
		if (onHeight) {
			height = MeasureSpec.getSize(heightMeasureSpec);
			scale = (float) height / d.getIntrinsicHeight();
			width = (int) Math.ceil(d.getIntrinsicWidth() * scale);
		} else {
			width = MeasureSpec.getSize(widthMeasureSpec);
			scale = (float) width / d.getIntrinsicWidth();
			height = (int) Math.ceil(d.getIntrinsicHeight() * scale);
		}
		setMeasuredDimension(width, height);
	}
}
