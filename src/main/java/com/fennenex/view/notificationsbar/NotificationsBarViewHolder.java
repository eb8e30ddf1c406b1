/*
 * Holds the bar's widgets and does its visual work: setting text, attaching the adapter to the
 * horizontal list and starting its tick timer, and the expand/collapse animation that rotates the
 * arrow and resizes the root together. The expanded and collapsed heights are read once, as
 * pixels, from dimension resources.
 */
package com.fennenex.view.notificationsbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fennenex.nbamanager15.R;
import com.fennenex.view.notificationsbar.adapter.NotificationsAdapter;
import com.fennenex.view.notificationsbar.adapter.NotificationsRecyclerView;

class NotificationsBarViewHolder {

    private final float heightExpanded, heightCollapsed;

    private ConstraintLayout clRoot;
    private TextView tvNum, tvTitle;
    private ImageView ivArrow;
    private NotificationsRecyclerView nrvList;

    NotificationsBarViewHolder(View view) {
        clRoot = view.findViewById(R.id.notifications_cl_root);
        tvNum = view.findViewById(R.id.notifications_tv_num);
        tvTitle = view.findViewById(R.id.notifications_tv_title);
        ivArrow = view.findViewById(R.id.notifications_iv_arrow);
        nrvList = view.findViewById(R.id.notifications_nrv_list);
        heightExpanded = view.getContext().getResources().getDimension(R.dimen._160dp);
        heightCollapsed = view.getContext().getResources().getDimension(R.dimen._42dp);
    }

    void setTitleText(String title) {
        tvTitle.setText(title);
    }

    void setNotificationsNumber(String num) {
        tvNum.setText(num);
    }

    void setSwipeListener(View.OnClickListener listener) {
        clRoot.setOnClickListener(listener);
    }

    /**
     * Reverse layout puts position 0 at the end edge of the row, with later items toward the
     * start. Starting the timer here means the one-second ticks begin only once the list has an
     * adapter.
     */
    void initializeNotificationsList(Context c, NotificationsAdapter adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(c, LinearLayoutManager.HORIZONTAL, true);
        nrvList.setLayoutManager(layoutManager);
        nrvList.setAdapter(adapter);
        nrvList.startTimer();
    }

    /**
     * swipeUp collapses the bar: the arrow goes from 180 to 0 degrees and the height from expanded
     * to collapsed, and false runs both the other way. Both animators last 300 ms, use the same
     * interpolator and start together, so they stay in step. At 150 ms the interpolated fraction
     * is 0.5, so the arrow sits at 90 degrees and the height midway between the two values.
     */
    void onSwipe(boolean swipeUp) {
        final ViewGroup.LayoutParams params = clRoot.getLayoutParams();
        ValueAnimator va, vaHeight;
        if (swipeUp) {
            va = ValueAnimator.ofFloat(180f, 0f);
            vaHeight = ValueAnimator.ofFloat(heightExpanded, heightCollapsed);
        }
        else {
            va = ValueAnimator.ofFloat(0f, 180f);
            vaHeight = ValueAnimator.ofFloat(heightCollapsed, heightExpanded);
        }
        va.setDuration(300);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.addUpdateListener(animation -> ivArrow.setRotation((Float) animation.getAnimatedValue()));
        vaHeight.setDuration(300);
        vaHeight.setInterpolator(new AccelerateDecelerateInterpolator());
        // The same LayoutParams object is changed and set again on each frame, because
        // setLayoutParams is what requests a new layout. The float height is rounded to whole
        // pixels.
        vaHeight.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            params.height = Math.round(value);
            clRoot.setLayoutParams(params);
        });
        va.start();
        vaHeight.start();
    }

    void setRecyclerViewCallback(NotificationsRecyclerView.Callback callback) {
        nrvList.setCallback(callback);
    }

    void onDestroyView() {
        nrvList.stopTimer();
    }
}
