/*
 * A java.util.Timer runs on its own background thread and ticks every second after a one-second
 * delay. Each tick is posted through a main-looper Handler to updateData. updateData visits the
 * attached child rows, redraws each PlayerTransactionMainAdapterViewHolder's countdown, and
 * reports through the Callback once per tick if any row has run out. startTimer and stopTimer must
 * be paired, because a Timer keeps ticking until it is cancelled.
 */
package com.fennenex.core.playertransaction.main.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.core.playertransaction.main.model.PlayerTransaction;

import java.util.Timer;
import java.util.TimerTask;

/**
 * List that redraws the countdowns of its visible rows once a second and tells the callback when
 * one of them has run out.
 */
public class PlayerTransactionRecyclerView extends RecyclerView {

    /**
     * Bound to the main looper, so ticks that fire on the Timer thread are carried over to the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private Timer timer;

    public PlayerTransactionRecyclerView(Context context) {
        super(context);
    }

    public PlayerTransactionRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerTransactionRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The callback may stay null; ticks then still redraw rows but report nothing.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void startTimer() {
        // Cancels any earlier timer first, so repeated calls never leave two timers ticking.
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Views are touched on the main thread only.
                handler.post(PlayerTransactionRecyclerView.this::updateData);
            }
        }, 1000, 1000);
    }

    public void stopTimer() {
        // The field is not cleared after cancel; a cancelled Timer cannot be scheduled again,
        // which is why startTimer always builds a new one.
        if (timer != null) timer.cancel();
    }

    private void updateData() {
        boolean timeRunOut = false;
        // Only attached children are visited, so rows scrolled off screen get no redraw from the
        // tick.
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (!(holder instanceof PlayerTransactionMainAdapterViewHolder)) continue;
            PlayerTransactionMainAdapterViewHolder playerHolder = (PlayerTransactionMainAdapterViewHolder) holder;
            playerHolder.redrawCountdown();
            PlayerTransaction playerTransaction = playerHolder.getPlayerTransaction();
            // Example: visible rows with countdowns 5, 0 and -2 give a single callback call for
            // that tick, not two.
            if (playerTransaction != null && playerTransaction.getNegotiationCountdown() <= 0) timeRunOut = true;
        }
        if (timeRunOut && callback != null) callback.onItemTimeRunningOut();
    }

    public interface Callback {
        void onItemTimeRunningOut();
    }
}
