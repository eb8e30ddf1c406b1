/*
 * A RecyclerView that, while its timer runs, binds every attached banner row again once a second
 * so that countdown subtitles advance. The java.util.Timer fires on its own thread and only sends
 * an empty message. The Handler, tied to the looper of the thread that builds the view, does the
 * rebinding on that thread and holds the view only weakly. startTimer must be paired with
 * stopTimer, or the timer thread keeps firing.
 */
package com.fennenex.view.sliderbanner.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class SliderBannerRecyclerView extends RecyclerView {

    private DataHandler handler;
    private Timer timer;

    public SliderBannerRecyclerView(Context context) {
        super(context);
        init();
    }

    public SliderBannerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SliderBannerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        handler = new DataHandler(this);
    }

    public void startTimer() {
        // Any earlier timer is cancelled first, so repeated calls never leave two timers ticking.
        // The first tick comes after one second and then repeats every second.
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 1000, 1000);
    }

    public void stopTimer() {
        if (timer != null)
            timer.cancel();
    }

    private static class DataHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a discarded view alive; once the
         * reference is cleared, a message does nothing.
         */
        private final WeakReference<SliderBannerRecyclerView> recyclerViewWeakReference;

        DataHandler(SliderBannerRecyclerView bannerRecyclerView) {
            recyclerViewWeakReference = new WeakReference<>(bannerRecyclerView);
        }

        @Override
        public void handleMessage(Message msg) {
            if (recyclerViewWeakReference.get() == null)
                return;

            recyclerViewWeakReference.get().updateData();
        }
    }

    /**
     * Every attached child's holder is cast to SliderBannerItemViewHolder, so this view must be
     * paired with SliderBannerAdapter.
     */
    private void updateData() {
        for (int i = 0; i < getChildCount(); i++) {
            ((SliderBannerItemViewHolder)getChildViewHolder(getChildAt(i))).refresh();
        }
    }
}
