/*
 * Tracks one gesture at a time. A down on a row that canDismiss allows starts a VelocityTracker,
 * and a mostly horizontal move past the touch slop turns it into a swipe that takes the touch from
 * the list. On up, the row is either dismissed or slid back. A dismissed row animates out, then
 * collapse shrinks it and calls onDismiss with a single position; while paused, no gesture starts
 * or moves.
 */
package com.fennenex.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets the rows of a ListView be swiped away sideways. A row dragged past half its width, or
 * flung, slides out and folds up, and the callbacks get its position; otherwise it slides back.
 * While the list scrolls, swiping is paused.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	public interface DismissCallbacks {
		boolean canDismiss(int position);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private static final long ANIMATION_TIME_MS = 250;

	private final ListView listView;
	private final DismissCallbacks callbacks;
	private final int slop, minFlingVelocity, maxFlingVelocity;
	private boolean paused;

	private float downX, downY;
	private boolean swiping;
	private View downView;
	private int downPosition;
	/**
	 * Non-null only between a down on a dismissable row and the following up or cancel; the other
	 * cases test it to know a gesture is live.
	 */
	private VelocityTracker velocityTracker;

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		this.listView = listView;
		this.callbacks = callbacks;
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		slop = vc.getScaledTouchSlop();
		// Sixteen times the system minimum, so a slow release does not count as a fling.
		minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}

	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a finger-driven scroll pauses swiping; fling and idle states resume it.
				paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				if (paused) return false;
				downView = findRow(event);
				if (downView != null) {
					downX = event.getRawX();
					downY = event.getRawY();
					downPosition = listView.getPositionForView(downView);
					// A row that may not be dismissed gets no tracker, so the moves and up that
					// follow are ignored.
					if (callbacks.canDismiss(downPosition)) {
						velocityTracker = VelocityTracker.obtain();
						velocityTracker.addMovement(event);
					} else {
						downView = null;
					}
				}
				// Returns false so the list still receives the down for its own scrolling and
				// clicks.
				return false;
			}
			case MotionEvent.ACTION_MOVE: {
				if (velocityTracker == null || paused) break;
				velocityTracker.addMovement(event);
				float deltaX = event.getRawX() - downX;
				// Becomes a swipe once horizontal travel passes the slop and vertical travel is
				// under half of it. With slop 16 and dx 30, dy 10 qualifies but dy 15 does not.
				if (!swiping && Math.abs(deltaX) > slop && Math.abs(event.getRawY() - downY) < Math.abs(deltaX) / 2) {
					swiping = true;
					// Stops the list from intercepting and sends it a cancel, so it drops its own
					// press or scroll for this gesture.
					listView.requestDisallowInterceptTouchEvent(true);
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					listView.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (swiping) {
					downView.setTranslationX(deltaX);
					// Alpha reaches 0 at half the row width: width 400 and dx 100 give 1 - 200/400
					// = 0.5.
					downView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / downView.getWidth())));
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (velocityTracker == null) break;
				float deltaX = event.getRawX() - downX;
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000);
				float velocityX = velocityTracker.getXVelocity();
				boolean dismiss = false, right = false;
				// Uses integer half width: a row 400 wide dragged 250 to the left is dismissed to
				// the left.
				if (Math.abs(deltaX) > downView.getWidth() / 2 && swiping) {
					dismiss = true;
					right = deltaX > 0;
				} else if (Math.abs(velocityX) >= minFlingVelocity && Math.abs(velocityX) <= maxFlingVelocity
						&& Math.abs(velocityX) > Math.abs(velocityTracker.getYVelocity()) && swiping && (velocityX < 0) == (deltaX < 0)) {
					dismiss = true;
					right = velocityX > 0;
				}
				// Copied because reset below clears downView before the animation ends.
				final View row = downView;
				final int position = downPosition;
				if (dismiss) {
					row.animate().translationX(right ? row.getWidth() : -row.getWidth()).alpha(0).setDuration(ANIMATION_TIME_MS)
							.setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									// Clears the listener so later animations of this row do not
									// collapse it again.
									row.animate().setListener(null);
									collapse(row, position);
								}
							});
				} else if (swiping) {
					row.animate().translationX(0).alpha(1).setDuration(ANIMATION_TIME_MS).setListener(null);
				}
				reset();
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				if (velocityTracker == null) break;
				if (downView != null && swiping)
					downView.animate().translationX(0).alpha(1).setDuration(ANIMATION_TIME_MS).setListener(null);
				reset();
				break;
			}
		}
		return false;
	}

	private void reset() {
		if (velocityTracker != null) velocityTracker.recycle();
		velocityTracker = null;
		downView = null;
		swiping = false;
	}

	private View findRow(MotionEvent event) {
		Rect rect = new Rect();
		int[] listLocation = new int[2];
		listView.getLocationOnScreen(listLocation);
		// Converts raw screen coordinates to list coordinates to match the children's hit rects; a
		// touch between rows gives null.
		int x = (int) event.getRawX() - listLocation[0];
		int y = (int) event.getRawY() - listLocation[1];
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			child.getHitRect(rect);
			if (rect.contains(x, y)) return child;
		}
		return null;
	}

	/** Folds the row up, reports it, then restores the row view for reuse. */
	private void collapse(final View row, final int position) {
		final ViewGroup.LayoutParams lp = row.getLayoutParams();
		final int originalHeight = row.getHeight();
		// Shrinks to 1 pixel, writing each frame's height into the row's layout params.
		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(ANIMATION_TIME_MS);
		animator.addUpdateListener(a -> {
			lp.height = (Integer) a.getAnimatedValue();
			row.setLayoutParams(lp);
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				callbacks.onDismiss(listView, new int[]{position});
				row.setAlpha(1f);
				row.setTranslationX(0);
				lp.height = originalHeight;
				row.setLayoutParams(lp);
			}
		});
		animator.start();
	}
}
