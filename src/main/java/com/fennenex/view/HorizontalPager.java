/*
 * Lays its children left to right as pages and shows part of the row by scrolling itself
 * horizontally. currentScreen drives the position: layout, snap animations and the end of a drag
 * all scroll to scrollForScreen(currentScreen). Touch handling takes sideways drags past the touch
 * slop, follows the finger, then picks a page from the fling velocity or the nearest page and
 * snaps there with an ObjectAnimator on scrollX. Each completed switch updates the dots and
 * notifies the listener.
 */
package com.fennenex.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Horizontal pager: its children are pages laid side by side, each (pager width / item divider)
 * wide. A swipe snaps to the next or previous page; a switch is reported to the listener and shown
 * on the page indicator (one dot per page) given with setSeparadorView.
 */
public class HorizontalPager extends ViewGroup {

	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	private static final int SNAP_DURATION_MS = 300;
	private static final int FLING_VELOCITY_DP = 500;

	/**
	 * Pages per pager width: 2 makes each page half as wide as the pager.
	 */
	private float itemDivider = 1f;
	private int currentScreen = 0;
	private boolean touchable = true;
	private OnScreenSwitchListener listener;
	private LinearLayout separador;
	private ObjectAnimator snapAnimator;

	private VelocityTracker velocityTracker;
	private float lastX, downX;
	private boolean dragging;
	private final int touchSlop;

	public HorizontalPager(Context context) {
		this(context, null);
	}

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setHorizontalFadingEdgeEnabled(true);
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
		this.listener = listener;
	}

	public void setItemDivider(float itemDivider) {
		this.itemDivider = itemDivider;
		requestLayout();
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/** Fills the indicator with one dot per page. */
	public void setSeparadorView(LinearLayout separador) {
		this.separador = separador;
		separador.removeAllViews();
		// Dots are 8 dp with half a dot of margin on each side; one is made per child present at
		// this call, so a page added later gets no dot.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < getChildCount(); i++) {
			View dot = new View(getContext());
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(Color.WHITE);
			dot.setBackground(circle);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			separador.addView(dot, lp);
		}
		updateSeparador();
	}

	private void updateSeparador() {
		if (separador == null) return;
		for (int i = 0; i < separador.getChildCount(); i++)
			separador.getChildAt(i).setAlpha(i == currentScreen ? 1f : 0.4f);
	}

	private int pageWidth() {
		return (int) (getWidth() / itemDivider);
	}

	/**
	 * Capped so the last pages never scroll past the end: three 200-wide pages in a 300-wide pager
	 * allow at most 300, so screen 2 maps to 300, not 400.
	 */
	private int scrollForScreen(int screen) {
		int max = Math.max(0, getChildCount() * pageWidth() - getWidth());
		return Math.min(screen * pageWidth(), max);
	}

	public void setCurrentScreen(int screen, boolean animate) {
		// Clamped to an existing page; with no children this yields 0.
		currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		// Cancelling a running snap makes its listener skip the end step, so only the newest snap
		// reports a switch.
		if (snapAnimator != null) snapAnimator.cancel();
		if (animate) {
			snapAnimator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), scrollForScreen(currentScreen));
			snapAnimator.setDuration(SNAP_DURATION_MS);
			snapAnimator.addListener(new AnimatorListenerAdapter() {
				private boolean cancelled;

				@Override
				public void onAnimationCancel(Animator animation) {
					cancelled = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (cancelled) return;
					// The size may have changed while scrolling.
					scrollTo(scrollForScreen(currentScreen), 0);
					screenSwitched();
				}
			});
			snapAnimator.start();
		} else {
			scrollTo(scrollForScreen(currentScreen), 0);
			screenSwitched();
		}
	}

	private void screenSwitched() {
		updateSeparador();
		// A pager whose screen was taken away (a layer removed while it fades out) reports no switch.
		if (listener != null && getChildCount() > 0 && isShown()) listener.onScreenSwitched(currentScreen);
	}

	@Override
	protected void onDetachedFromWindow() {
		// A page snap stops with the view, as a scroll does: no switch is reported to a screen that is gone.
		if (snapAnimator != null) snapAnimator.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Each child is forced to the page width; its height follows the pager's height spec.
		int childWidth = MeasureSpec.makeMeasureSpec((int) (width / itemDivider), MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidth, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Without an exact height the pager is as tall as its tallest child.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
			setMeasuredDimension(width, maxHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Re-aligns to the current page after layout unless a snap or a drag owns the scroll
		// position.
		if ((snapAnimator == null || !snapAnimator.isRunning()) && !dragging)
			scrollTo(scrollForScreen(currentScreen), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!touchable) return false;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// lastX restarts here so the page does not jump by the slop distance.
				if (Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
					lastX = ev.getX();
				}
				break;
			default:
				dragging = false;
		}
		// Returning true hands the rest of the gesture to onTouchEvent; up, cancel and other
		// actions clear the drag.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchable) return false;
		if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Touching stops a snap in progress, leaving the pages where they are.
				if (snapAnimator != null) snapAnimator.cancel();
				downX = lastX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE: {
				if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) dragging = true;
				if (dragging) {
					int max = scrollForScreen(getChildCount() - 1);
					// The finger's movement since the last event scrolls the pages, kept between
					// the first and last page.
					int x = (int) Math.max(0, Math.min(max, getScrollX() + lastX - ev.getX()));
					scrollTo(x, 0);
				}
				lastX = ev.getX();
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// Pixels per second; a positive value is a swipe to the right, which goes back one
				// page.
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				float minFling = FLING_VELOCITY_DP * getResources().getDisplayMetrics().density;
				int target;
				if (velocity > minFling) target = currentScreen - 1;
				else if (velocity < -minFling) target = currentScreen + 1;
				else target = pageWidth() > 0 ? Math.round((float) getScrollX() / pageWidth()) : currentScreen;
				dragging = false;
				velocityTracker.recycle();
				velocityTracker = null;
				// setCurrentScreen clamps a target past the first or last page.
				setCurrentScreen(target, true);
				break;
			}
		}
		return true;
	}
}
