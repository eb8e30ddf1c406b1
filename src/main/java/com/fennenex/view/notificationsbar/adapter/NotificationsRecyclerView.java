/*
 * RecyclerView that ticks once a second while its timer runs. On each tick it redraws the
 * countdown of every visible player-improvement item, lowers that player's countdown, and asks its
 * callback to update once the countdown reaches zero. The Timer fires on its own background thread
 * and only posts a message. The handler then does the view work on the thread whose Looper it was
 * created with, which is the thread that built the view.
 */
package com.fennenex.view.notificationsbar.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.data.Jugador;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationsRecyclerView extends RecyclerView {

    public interface Callback {
        void updateNotifications();
    }

    private static class DataHandler extends Handler {
        /**
         * A weak reference lets the view be collected while messages are still queued, and a
         * message that arrives after that is dropped.
         */
        private final WeakReference<NotificationsRecyclerView> recyclerViewWeakReference;

        DataHandler(NotificationsRecyclerView view) {
            this.recyclerViewWeakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (recyclerViewWeakReference.get() == null) return;
            recyclerViewWeakReference.get().updateData();
        }
    }

    private DataHandler handler;
    private Timer timer;
    private Callback callback;

    public NotificationsRecyclerView(Context context) {
        super(context);
        init();
    }

    public NotificationsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NotificationsRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        handler = new DataHandler(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Stopping first means that calling this twice leaves only one timer running. The first tick
     * comes after 1000 ms, then one every 1000 ms.
     */
    public void startTimer() {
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
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Only attached children are visited, so items scrolled off screen neither redraw nor count
     * down.
     */
    private void updateData() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof ImprovePlayerNotificationItemViewHolder) {
                ImprovePlayerNotificationItemViewHolder vh = (ImprovePlayerNotificationItemViewHolder) holder;
                vh.redrawCountdown();
                Jugador player = vh.getPlayer();
                if (player != null) {
                    player.decCountdownMejora();
                    if (player.getCountdownMejora() <= 0)
                        if (callback != null)
                            callback.updateNotifications();
                }
            }
        }
    }
}
