/*
 * Wraps the caller's StickyListHeadersAdapter in SectionAdapter, which stacks a header view above
 * every row and hides it unless the row starts a section. After the rows are drawn, dispatchDraw
 * paints one more header, for the section of the first visible row, at the top of the list. That
 * pinned view is cached with its header id and rebuilt when the id changes or the source data
 * changes.
 */
package com.fennenex.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * ListView that shows a header above the first row of each section and keeps the header of the
 * section at the top pinned while scrolling; the next header pushes it out.
 */
public class StickyListHeadersListView extends ListView {

	private StickyListHeadersAdapter stickyAdapter;
	private View stickyHeader;
	private long stickyHeaderId = Long.MIN_VALUE;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	/**
	 * Clears the cached pinned header so the next draw asks the new adapter for one.
	 */
	public void setAdapter(StickyListHeadersAdapter adapter) {
		stickyAdapter = adapter;
		stickyHeader = null;
		stickyHeaderId = Long.MIN_VALUE;
		super.setAdapter(new SectionAdapter(adapter));
	}

	/**
	 * A row starts a section when it is first or its header id differs from the row above.
	 */
	private boolean startsSection(int position) {
		return position == 0 || stickyAdapter.getHeaderId(position) != stickyAdapter.getHeaderId(position - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Runs after the children are drawn, so the pinned header lands on top of them.
		if (stickyAdapter == null || getChildCount() == 0 || stickyAdapter.getCount() == 0) return;
		int first = getFirstVisiblePosition();
		if (first >= stickyAdapter.getCount()) return;
		long headerId = stickyAdapter.getHeaderId(first);
		if (stickyHeader == null || headerId != stickyHeaderId) {
			// The previous pinned view is passed back as convertView so the adapter can reuse it.
			stickyHeader = stickyAdapter.getHeaderView(first, stickyHeader, this);
			stickyHeaderId = headerId;
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			// It is never added as a child, so it is measured at the list's inner width with free
			// height and laid out by hand.
			stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			stickyHeader.layout(0, 0, width, stickyHeader.getMeasuredHeight());
		}
		// A following section's header coming up pushes the pinned one out of the way.
		int top = 0;
		if (getChildCount() > 1 && first + 1 < stickyAdapter.getCount() && startsSection(first + 1)) {
			int nextTop = getChildAt(1).getTop();
			// Child 1 holds position first + 1: a 40-pixel header with that row's top at 25 gives
			// top = -15, sliding the header up; top never goes above 0.
			top = Math.min(0, nextTop - stickyHeader.getMeasuredHeight());
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + top);
		canvas.clipRect(0, 0, stickyHeader.getWidth(), stickyHeader.getHeight());
		stickyHeader.draw(canvas);
		canvas.restore();
	}

	/** Wraps each row with its section header slot. */
	private class SectionAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter adapter;

		/**
		 * Passes source changes on to the list; a change also clears the cached id so the pinned
		 * header is rebuilt.
		 */
		private final DataSetObserver sourceObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					stickyHeaderId = Long.MIN_VALUE;
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			};
		private int observerCount;

		SectionAdapter(StickyListHeadersAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			// The source adapter gets one observer, registered with the first list observer and
			// removed with the last.
			if (observerCount++ == 0) adapter.registerDataSetObserver(sourceObserver);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			if (--observerCount == 0) adapter.unregisterDataSetObserver(sourceObserver);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row;
			View oldHeader = null, oldItem = null;
			// A recycled row is reused only if this adapter built it; its old header and row are
			// handed back to the source adapter as convert views.
			if (convertView instanceof LinearLayout && convertView.getTag() == SectionAdapter.this) {
				row = (LinearLayout) convertView;
				oldHeader = row.getChildAt(0);
				oldItem = row.getChildAt(1);
				row.removeAllViews();
			} else {
				row = new LinearLayout(parent.getContext());
				row.setOrientation(LinearLayout.VERTICAL);
				row.setTag(SectionAdapter.this);
			}
			View header = adapter.getHeaderView(position, oldHeader, row);
			header.setVisibility(startsSection(position) ? View.VISIBLE : View.GONE);
			row.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			row.addView(adapter.getView(position, oldItem, row), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			return row;
		}
	}
}
