// Stand-in for HListView (horizontal ListView): lays out every adapter item in a row and scrolls it sideways.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

/**
 * This stub builds a view for every adapter item at once and lays them end to end from the left,
 * unlike the library's HListView, which creates views only for the items on screen and reuses them
 * as it scrolls. Dragging moves the row with scrollTo, kept within the content width. There is no
 * fling, so the row stops when the finger lifts. Items that have no click listener of their own
 * get one that reports an item click.
 */
public class HListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private int selection = -1;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() { populate(); }
	};
	private final GestureDetector gestures;

	public HListView(Context context) { this(context, null); }

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) { return true; }

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				scrollTo(clamp(getScrollX() + (int) dx), 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) return performItemClick(child, i);
				}
				return false;
			}
		});
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null) adapter.registerDataSetObserver(observer);
		populate();
	}

	@Override
	public ListAdapter getAdapter() { return adapter; }

	@Override
	public int getFirstVisiblePosition() {
		for (int i = 0; i < getChildCount(); i++) if (getChildAt(i).getRight() > getScrollX()) return i;
		return 0;
	}

	/** Scrolls so that the item at position starts at the left edge (as far as the row allows). */
	@Override
	public void setSelection(int position) {
		selection = position;
		requestLayout();
	}

	private void populate() {
		removeAllViewsInLayout();
		int n = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < n; i++) {
			View child = adapter.getView(i, null, this);
			final int position = i; // a finger on an item picks it
			if (!child.hasOnClickListeners()) child.setOnClickListener(v -> performItemClick(v, position));
			addViewInLayout(child, i, child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int width = 0, height = 0;
		int childHeightSpec = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? heightSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightSpec), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getLayoutParams().width;
			child.measure(w > 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width, widthSpec), resolveSize(height, heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		if (selection >= 0 && selection < getChildCount()) {
			scrollTo(clamp(getChildAt(selection).getLeft()), 0);
			selection = -1;
		} else {
			scrollTo(clamp(getScrollX()), 0);
		}
	}

	/** Scrolls the row until the child's rectangle shows, as a finger swipes to an item. */
	@Override
	public boolean requestChildRectangleOnScreen(View child, android.graphics.Rect r, boolean immediate) {
		int left = child.getLeft() + r.left, right = child.getLeft() + r.right, x = getScrollX();
		scrollTo(clamp(left < x ? left : right > x + getWidth() ? right - getWidth() : x), 0);
		return false;
	}

	private int clamp(int scrollX) {
		int content = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
		return Math.max(0, Math.min(scrollX, content - getWidth()));
	}

	private float downX;

	/** A sideways drag that starts on an item (items take taps) still scrolls the row. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			gestures.onTouchEvent(event);
		}
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
