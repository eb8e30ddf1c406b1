/*
 * Clips the image to a circle centred in the view, then strokes a border circle on top; the border
 * paint also carries the optional shadow.
 */
package com.fennenex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar picture with an optional border and drop shadow.
 */
public class FacebookSocialAvatar extends ImageView {

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();
	private float borderWidth = 0;

	public FacebookSocialAvatar(Context context) {
		super(context);
		init();
	}

	public FacebookSocialAvatar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setScaleType(ScaleType.CENTER_CROP);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
	}

	public void setBorderWidth(float width) {
		borderWidth = width;
		borderPaint.setStrokeWidth(width);
		invalidate();
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	/** Shadow of the given blur radius, moved down by offset, under the border. */
	public void setShadow(float radius, float offset, int color) {
		// Drawn in a software layer, where a Paint shadow layer applies to shapes such as the
		// border circle.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		borderPaint.setShadowLayer(radius, 0, offset, color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// Pulled in by half the stroke so the border stays inside the view: a 100 by 80 view with
		// a 4-pixel border gives radius 38, the stroke spanning 36 to 40.
		float radius = Math.min(cx, cy) - borderWidth / 2f;
		clip.reset();
		clip.addCircle(cx, cy, Math.max(0, radius), Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		// Drawn after restore so the clip does not cut it; with zero border width neither border
		// nor shadow is drawn.
		if (borderWidth > 0) canvas.drawCircle(cx, cy, radius, borderPaint);
	}
}
