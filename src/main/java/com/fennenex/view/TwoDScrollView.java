/*
 * Lets a single child that is larger than this view be panned in both directions. The measure
 * overrides give the child UNSPECIFIED specs, so it takes its full size. maxScrollX and maxScrollY
 * derive the scroll range from the child's size minus the padded viewport. The scrollTo override
 * clamps every move into that range, whether it comes from a drag through scrollBy, a
 * smoothScrollTo animation or a fling that computeScroll steps frame by frame. Touches pass
 * through onInterceptTouchEvent, which claims a gesture once it passes the touch slop, and then
 * through onTouchEvent, which drags and flings; the two share lastX, lastY and dragging.
 */
package com.fennenex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Scroll view that scrolls its single child both horizontally and vertically, by dragging, by
 * flinging and with smoothScrollTo. The child is measured at its full size.
 */
public class TwoDScrollView extends FrameLayout {

	/**
	 * Drives both smoothScrollTo animations and flings; computeScroll reads its current position
	 * on each frame.
	 */
	private OverScroller scroller;
	/**
	 * Obtained on the first touch event of a gesture, then recycled and set to null on up or
	 * cancel, so a tracker exists only while a gesture lasts.
	 */
	private VelocityTracker velocityTracker;
	/**
	 * downX and downY keep where the gesture began, for the slop test; lastX and lastY keep the
	 * previous event's position, so each move scrolls by the difference.
	 */
	private float lastX, lastY, downX, downY;
	private boolean dragging;
	private int touchSlop, minFling, maxFling;

	public TwoDScrollView(Context context) {
		super(context);
		init(context);
	}

	public TwoDScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TwoDScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFling = configuration.getScaledMinimumFlingVelocity();
		maxFling = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		// UNSPECIFIED with size 0 puts no limit on the child, so it can be wider and taller than
		// this view; the parent's specs are ignored.
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		child.measure(MeasureSpec.makeMeasureSpec(lp.leftMargin + lp.rightMargin, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(lp.topMargin + lp.bottomMargin, MeasureSpec.UNSPECIFIED));
	}

	private int maxScrollX() {
		// Example: a child 1200 wide in a view 500 wide with 20 padding on each side gives 1200 -
		// 460 = 740; a narrower child gives 0, and so does no child at all.
		return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	private int maxScrollY() {
		return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
	}

	@Override
	public void scrollTo(int x, int y) {
		// Keeps x and y in 0..max, so with a max of 740, x = -30 becomes 0 and x = 900 becomes
		// 740.
		super.scrollTo(Math.max(0, Math.min(x, maxScrollX())), Math.max(0, Math.min(y, maxScrollY())));
	}

	public final void smoothScrollTo(int x, int y) {
		scroller.forceFinished(true);
		// startScroll takes distances rather than targets; a target out of range is cut back frame
		// by frame by scrollTo.
		scroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY());
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = lastY = ev.getY();
				// A touch that lands while a fling is still moving is claimed at once, so it stops
				// the content instead of reaching the child.
				dragging = !scroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				// With a touchSlop of 16, a move of 20 px in either axis starts the drag.
				if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
					dragging = true;
					// Restarting from this point stops the first drag step from jumping by the
					// slop distance.
					lastX = ev.getX();
					lastY = ev.getY();
				}
				break;
			default:
				dragging = false;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				lastX = ev.getX();
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// The content follows the finger: a finger moving 10 px right gives scrollBy(-10,
				// 0).
				scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
				lastX = ev.getX();
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				// 1000 gives velocity in pixels per second, capped at maxFling.
				velocityTracker.computeCurrentVelocity(1000, maxFling);
				int vx = (int) velocityTracker.getXVelocity(), vy = (int) velocityTracker.getYVelocity();
				if (Math.abs(vx) > minFling || Math.abs(vy) > minFling) {
					// The velocities are negated because scroll position moves against the finger;
					// the fling's bounds match the scrollTo clamp.
					scroller.fling(getScrollX(), getScrollY(), -vx, -vy, 0, maxScrollX(), 0, maxScrollY());
					postInvalidateOnAnimation();
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				velocityTracker.recycle();
				velocityTracker = null;
				break;
		}
		// Returning true keeps the rest of the gesture's events coming here.
		return true;
	}
}
