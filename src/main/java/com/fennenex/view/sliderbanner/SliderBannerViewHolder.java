/*
 * Holds the slider banner's child views, found once in the inflated layout. The fields are
 * package-private so SliderBanner can read and style them directly.
 */
package com.fennenex.view.sliderbanner;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.fennenex.nbamanager15.R;
import com.fennenex.view.sliderbanner.adapter.SliderBannerRecyclerView;

class SliderBannerViewHolder {
	
	ConstraintLayout clRoot;
	/**
	 * A custom RecyclerView subclass whose startTimer and stopTimer calls SliderBanner makes.
	 */
	SliderBannerRecyclerView recyclerView;
	Group paginationGroup;
	ImageView vPaginationBackground;
	ImageView vPaginationRight;
	ImageView ivPagination1;
	ImageView ivPagination2;
	ImageView ivPagination3;
	
	/**
	 * The ids must exist in the inflated slider_banner layout, or the matching fields stay null.
	 */
	SliderBannerViewHolder(View view) {
		clRoot = view.findViewById(R.id.slider_banner_cl_root);
		recyclerView = view.findViewById(R.id.slider_banner_recycler);
		paginationGroup = view.findViewById(R.id.slider_banner_pagination_group);
		vPaginationBackground = view.findViewById(R.id.slider_banner_v_pagination_background);
		vPaginationRight = view.findViewById(R.id.slider_banner_v_pagination_right);
		ivPagination1 = view.findViewById(R.id.slider_banner_iv_pagination_1);
		ivPagination2 = view.findViewById(R.id.slider_banner_iv_pagination_2);
		ivPagination3 = view.findViewById(R.id.slider_banner_iv_pagination_3);
	}
}
