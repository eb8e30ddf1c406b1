package com.fennenex.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * Container that scrolls its first child (a single line of text) from right to left, over and over,
 * once startMarquee is called. The child is measured at its full width.
 */
public class Marqueeview extends FrameLayout {

	private static final float SPEED_DP_PER_SECOND = 60f;

	private ObjectAnimator animator;

	public Marqueeview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		super.measureChildWithMargins(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), widthUsed, parentHeightMeasureSpec, heightUsed);
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		super.measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), parentHeightMeasureSpec);
	}

	public void startMarquee() {
		// Posted so the new text has been measured.
		post(() -> {
			if (getChildCount() == 0) return;
			if (animator != null) animator.cancel();
			View child = getChildAt(0);
			float from = getWidth(), to = -child.getMeasuredWidth();
			float speed = SPEED_DP_PER_SECOND * getResources().getDisplayMetrics().density;
			animator = ObjectAnimator.ofFloat(child, "translationX", from, to);
			animator.setInterpolator(new LinearInterpolator());
			animator.setDuration((long) ((from - to) / speed * 1000));
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.start();
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (animator != null) animator.cancel();
	}
}
