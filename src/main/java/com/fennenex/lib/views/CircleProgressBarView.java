/*
 * Stores progress clamped to 0..100 and redraws on each change. setProgressWithAnimation drives
 * the same setter over one second, and onDraw turns the value into a sweep angle drawn over a ring
 * tinted from the foreground color.
 */
package com.fennenex.lib.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Circular progress bar: an arc from the top, clockwise, covering progress percent of a faint
 * full ring.
 */
public class CircleProgressBarView extends View {

	private static final int ANIMATION_DURATION_MS = 1000;

	private float progress = 0;
	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Four density-independent pixels, used for both the ring and the arc.
		float stroke = 4 * getResources().getDisplayMetrics().density;
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(stroke);
		foregroundPaint.setStyle(Paint.Style.STROKE);
		foregroundPaint.setStrokeWidth(stroke);
		foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
		setColor(Color.WHITE);
	}

	public void setColor(int color) {
		foregroundPaint.setColor(color);
		// The ring uses the same color at alpha 60 of 255.
		backgroundPaint.setColor(Color.argb(60, Color.red(color), Color.green(color), Color.blue(color)));
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	/** Progress in percent, 0 to 100. */
	public void setProgress(float progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setProgressWithAnimation(float progress) {
		// The animator finds setProgress and getProgress by the property name "progress", so
		// renaming them stops the animation. It starts from the current value, and each frame
		// passes through setProgress's clamp.
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", this.progress, progress);
		animator.setDuration(ANIMATION_DURATION_MS);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insets half the stroke on each side so the stroke is not cut off at the view's edges; a
		// content area that is not square draws an ellipse.
		float inset = foregroundPaint.getStrokeWidth() / 2;
		oval.set(getPaddingLeft() + inset, getPaddingTop() + inset, getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
		canvas.drawOval(oval, backgroundPaint);
		// -90 degrees is the top; 25 percent sweeps 360 * 25 / 100 = 90 degrees, ending at three
		// o'clock.
		canvas.drawArc(oval, -90, 360 * progress / 100, false, foregroundPaint);
	}
}
