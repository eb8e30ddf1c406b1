/*
 * A page-snapping horizontal banner carousel that inflates its own layout and reports item taps to
 * a Callback. Each constructor builds the presenter, view holder, adapter and Timer, and
 * initialize() must then run once to pass the items on, choose the background and wire the
 * RecyclerView. When there is more than one item, a Timer thread advances a shared position every
 * seven seconds and posts the scroll to the UI thread. A scroll listener maps the settled page to
 * one of three indicator dots. refresh() swaps in new items, and onDestroy() cancels the timer.
 */
package com.fennenex.view.sliderbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.fennenex.nbamanager15.R;
import com.fennenex.view.sliderbanner.adapter.SliderBannerAdapter;
import com.fennenex.view.sliderbanner.model.SliderBannerItem;
import com.fennenex.view.sliderbanner.presenter.SliderBannerPresenter;
import com.fennenex.view.sliderbanner.presenter.SliderBannerPresenterImpl;
import com.fennenex.view.sliderbanner.presenter.SliderBannerView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SliderBanner extends ConstraintLayout implements SliderBannerView {

	private SliderBannerPresenter presenter;
	private SliderBannerViewHolder viewHolder;
	private SliderBannerAdapter adapter;
	/**
	 * Set only in initialize, so onItemClick depends on initialize having run first.
	 */
	private Callback callback;

	private boolean isViewInitialized = false;
	private Timer timer;
	/**
	 * Index of the page the auto-scroll targets next; only the timer task changes it, and manual
	 * swipes leave it as is.
	 */
	private int position = 0;

	public SliderBanner(@NonNull Context context) {
		super(context);

		init(context);
	}

	public SliderBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public SliderBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(context);
	}

	/**
	 * Shared by all three constructors; the Timer is created here but only gets a task in
	 * configureRecyclerView.
	 */
	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.slider_banner, this, true);
		presenter = new SliderBannerPresenterImpl(this);
		viewHolder = new SliderBannerViewHolder(view);
		adapter = new SliderBannerAdapter(presenter);
		timer = new Timer();
	}

	/**
	 * colorType is resolved by getBackgroundColorId; once the view is initialized, later calls
	 * return early, so new items must go through refresh.
	 */
	public void initialize(int colorType, List<SliderBannerItem> items, Callback callback) {
		// Impedir multiples llamadas.
		if(isViewInitialized) return;

		this.callback = callback;
		presenter.initialize(items);

		viewHolder.clRoot.setBackgroundResource(getBackgroundColorId(colorType));

		configureRecyclerView(items);

		this.isViewInitialized = true;
	}

	private void configureRecyclerView(final List<SliderBannerItem> items) {
		// PagerSnapHelper makes every fling settle on exactly one item.
		final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		viewHolder.recyclerView.setLayoutManager(layoutManager);
		final SnapHelper snapHelper = new PagerSnapHelper();

		snapHelper.attachToRecyclerView(viewHolder.recyclerView);
		viewHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Indicators are updated only once scrolling has stopped.
				if(newState == RecyclerView.SCROLL_STATE_IDLE) {
					View snapView = snapHelper.findSnapView(layoutManager);
					if(snapView == null) return;

					int snapViewPosition = layoutManager.getPosition(snapView);

					// The first page marks dot 1, the last page dot 3, and every page between them
					// dot 2; with 5 items, pages 1 to 3 mark dot 2 and page 4 marks dot 3, while
					// with 2 items page 1 marks dot 2.
					if(snapViewPosition == 0) {
						markIndicator(viewHolder.ivPagination1);
					} else if(snapViewPosition == 1 || (snapViewPosition > 0 && snapViewPosition < adapter.getItemCount() - 1)) {
						markIndicator(viewHolder.ivPagination2);
					} else {
						markIndicator(viewHolder.ivPagination3);
					}
				}
			}
		});

		markIndicator(viewHolder.ivPagination1);
		configureIndicatorVisibility(items);
		viewHolder.recyclerView.setAdapter(adapter);

		// The first tick comes after 7000 ms and then every 7000 ms; with 3 items, position runs
		// 1, 2, 0, 1 and so on.
		if(items.size() > 1) {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					position++;

					// Wraps using the size of the list given to initialize.
					if(position == items.size()) position = 0;

					// The timer runs on its own thread, so the scroll is handed to the main thread.
					viewHolder.recyclerView.post(new Runnable() {
						@Override
						public void run() {
							viewHolder.recyclerView.smoothScrollToPosition(position);
						}
					});
				}
			}, 7000, 7000);
		}

		// Paired with stopTimer in onDestroy.
		viewHolder.recyclerView.startTimer();
	}

	/**
	 * All dots are hidden first, then two are shown for exactly 2 items and three for more; null
	 * or at most one item hides the whole pagination group.
	 */
	private void configureIndicatorVisibility(List<SliderBannerItem> items) {
		viewHolder.ivPagination1.setVisibility(View.INVISIBLE);
		viewHolder.ivPagination2.setVisibility(View.INVISIBLE);
		viewHolder.ivPagination3.setVisibility(View.INVISIBLE);

		if(items == null || items.size() <= 1) {
			viewHolder.paginationGroup.setVisibility(View.INVISIBLE);
		} else {
			if(items.size() == 2) {
				viewHolder.ivPagination1.setVisibility(View.VISIBLE);
				viewHolder.ivPagination2.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ivPagination1.setVisibility(View.VISIBLE);
				viewHolder.ivPagination2.setVisibility(View.VISIBLE);
				viewHolder.ivPagination3.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Clearing every filter first leaves exactly one dot carrying a colour filter.
	 */
	private  void markIndicator(ImageView imageView) {
		unmarkAllIndicators();
		imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.ADD);
	}

	private void unmarkAllIndicators() {
		viewHolder.ivPagination1.setColorFilter(null);
		viewHolder.ivPagination2.setColorFilter(null);
		viewHolder.ivPagination3.setColorFilter(null);
	}

	/**
	 * Types 1 and 2 also tint the pagination background and right piece yellow with MULTIPLY and
	 * return the yellow background; any other value returns the default drawable and leaves the
	 * tints untouched.
	 */
	private int getBackgroundColorId(int colorType) {
		int id;

		switch(colorType) {
			default:
				id = R.drawable.slider_banner_background;
				break;
			case 1:
			case 2:
				viewHolder.vPaginationBackground.setColorFilter(
						ContextCompat.getColor(getContext(), R.color.slider_banner_yellow),
						PorterDuff.Mode.MULTIPLY
				);

				viewHolder.vPaginationRight.setColorFilter(
						ContextCompat.getColor(getContext(), R.color.slider_banner_yellow),
						PorterDuff.Mode.MULTIPLY
				);

				id = R.drawable.slider_banner_background_yellow;
				break;
		}

		return id;
	}

	@Override
	public void onItemClick(SliderBannerItem item) {
		callback.onSliderBannerItemClick(item);
	}

	/**
	 * The presenter gets the new items and the indicators restart at dot 1; the timer and position
	 * are left as they are.
	 */
	public void refresh(List<SliderBannerItem> items) {
		presenter.initialize(items);
		markIndicator(viewHolder.ivPagination1);
		configureIndicatorVisibility(items);
		adapter.notifyDataSetChanged();
	}

	/**
	 * A cancelled java.util.Timer cannot schedule again, so auto-scroll does not resume after
	 * this.
	 */
	public void onDestroy() {
		if(timer != null) timer.cancel();

		viewHolder.recyclerView.stopTimer();
	}

	public interface Callback {
		void onSliderBannerItemClick(SliderBannerItem item);
	}
}
