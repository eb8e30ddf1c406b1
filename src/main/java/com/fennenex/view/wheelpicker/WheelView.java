/*
 * Draws a numeric adapter's items as a vertical wheel around currentItem and turns it by touch.
 * Touches go to a GestureDetector: onDown stops any motion, onScroll passes the drag distance to
 * turnBy, and onFling starts the Scroller, whose positions computeScroll then passes to turnBy
 * frame by frame. turnBy adds pixels to offset and moves currentItem each time a whole item height
 * passes, telling the listeners. settle rounds what is left of offset to the nearest item, either
 * when a finger lifts with no fling or when a fling ends. onDraw places each item's text by its
 * distance from currentItem, shifted by offset.
 */
package com.fennenex.view.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.fennenex.view.wheelpicker.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows visibleItems items of its adapter with the current one in the
 * middle. Dragging or flinging turns it; it always settles on an item and tells its listeners when
 * the current item changes.
 */
public class WheelView extends View {

	private static final int SHADOW_COLOR = 0xAA111111;

	private NumericWheelAdapter adapter;
	private int visibleItems = 5;
	private boolean drawShadows = true;
	/**
	 * Index into the adapter; setCurrentItem and turnBy keep it within 0..count-1.
	 */
	private int currentItem = 0;
	/** Pixels the wheel is turned past the current item (positive shows later items). */
	private int offset = 0;
	private final List<OnWheelChangedListener> listeners = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestures;
	private final Scroller scroller;
	/**
	 * The last Scroller y that computeScroll saw. It is reset to 0 with each fling, because the
	 * fling starts at 0, so that y - lastScrollY gives each frame's pixels.
	 */
	private int lastScrollY;
	private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{SHADOW_COLOR, 0x00AAAAAA});
	private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{SHADOW_COLOR, 0x00AAAAAA});

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				turnBy((int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The fling starts at 0 with huge symmetric bounds, so the Scroller itself never
				// stops at an end and turnBy does the clamping. The velocity is negated so that an
				// upward fling shows later items, as an upward drag does through onScroll.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// Puts the wheel back at the first item without telling the listeners.
		currentItem = 0;
		offset = 0;
		requestLayout();
		invalidate();
	}

	public NumericWheelAdapter getViewAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setDrawShadows(boolean drawShadows) {
		this.drawShadows = drawShadows;
		invalidate();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public Drawable getWheelBackground() {
		return getBackground();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) return;
		// With 10 items, an index of 12 becomes 9 and -3 becomes 0.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		offset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : listeners) l.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	private int itemHeight() {
		int textSize = adapter != null ? adapter.getTextSize() : 24;
		// Example: a height of 250 with 5 visible items gives 50 each. Before layout, when the
		// height is 0, it is twice the text size (48 by default). The floor of 1 keeps the
		// division in turnBy from dividing by zero.
		return Math.max(1, visibleItems > 0 && getHeight() > 0 ? getHeight() / visibleItems : textSize * 2);
	}

	/** Turns the wheel by pixels, moving the current item when a whole item has passed. */
	private void turnBy(int pixels) {
		if (adapter == null || adapter.getItemsCount() == 0) return;
		offset += pixels;
		int h = itemHeight();
		// Integer division truncates toward zero: with h 50, an offset of 120 gives 2 steps and
		// leaves 20, and an offset of -70 gives -1 step and leaves -20.
		int steps = offset / h;
		int target = currentItem + steps;
		int last = adapter.getItemsCount() - 1;
		// Past either end, the target is clamped and the leftover offset is held within half an
		// item. For example, at item 0 with offset -70 and h 50, the target -1 becomes 0, steps
		// becomes 0 and offset is held at -25.
		if (target < 0 || target > last) {
			target = Math.max(0, Math.min(target, last));
			steps = target - currentItem;
			offset = Math.max(-h / 2, Math.min(h / 2, offset - steps * h));
		} else {
			offset -= steps * h;
		}
		if (steps != 0) {
			int old = currentItem;
			currentItem = target;
			for (OnWheelChangedListener l : listeners) l.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) return false;
		boolean handled = gestures.onTouchEvent(event);
		// Settles only when no fling is running; a fling settles in computeScroll once it
		// finishes.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && scroller.isFinished()) settle();
		return handled;
	}

	private void settle() {
		int h = itemHeight();
		// With h 50, an offset of 30 passes 25, so the target is 50 and turnBy(20) completes the
		// step to the next item. An offset of 20 gives a target of 0, and turnBy(-20) rolls back.
		int target = Math.abs(offset) > h / 2 ? (offset > 0 ? h : -h) : 0;
		turnBy(target - offset);
		// Also drops the leftover that turnBy keeps at either end.
		offset = 0;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			turnBy(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) settle();
			else postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int textSize = adapter != null ? adapter.getTextSize() : 24;
		// Preferred height is two text sizes per visible item, for example 5 * 24 * 2 = 240 plus
		// padding; resolveSize lets the parent's spec override it.
		int height = resolveSize(visibleItems * textSize * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		int width = resolveSize(textSize * 4 + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) return;
		paint.setColor(adapter.getTextColor());
		paint.setTextSize(adapter.getTextSize());
		int h = itemHeight();
		// The current item's centre, moved up by offset, so a positive offset brings later items
		// toward the middle.
		float centreY = getHeight() / 2f - offset;
		// ascent is negative, so this shift centres the glyphs on centreY rather than sitting them
		// on it.
		float textOffset = -(paint.descent() + paint.ascent()) / 2f;
		// One extra item is drawn beyond each edge so that part-turned items still show; 5 visible
		// items give i from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			CharSequence text = adapter.getItemText(currentItem + i);
			// The adapter returns null outside its range, so the slots past the ends stay blank.
			if (text == null) continue;
			canvas.drawText(text.toString(), getWidth() / 2f, centreY + i * h + textOffset, paint);
		}
		if (drawShadows) {
			topShadow.setBounds(0, 0, getWidth(), h);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, getHeight() - h, getWidth(), getHeight());
			bottomShadow.draw(canvas);
		}
	}
}
