/*
 * Shows the renewals rows and drives their countdowns. While the timer runs, a background Timer
 * posts a message every second to a Handler, which redraws the countdown on each attached renewals
 * holder. When any of those holders reaches zero or below, the handler asks the Callback to reload
 * the players. startTimer and stopTimer control the ticking, and nothing stops it automatically.
 */
package com.fennenex.core.renewals.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.data.Jugador;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class RenewalsRecyclerView extends RecyclerView {

    private Callback callback;
    private Timer timer;
    /**
     * Created in init, so every constructor sets it up. The no-argument Handler binds to the
     * looper of the thread that builds the view.
     */
    private DataHandler handler;

    public RenewalsRecyclerView( Context context ) {
        super( context );
        init();
    }

    public RenewalsRecyclerView( Context context, @Nullable AttributeSet attrs ) {
        super( context, attrs );
        init();
    }

    public RenewalsRecyclerView( Context context, @Nullable AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        init();
    }

    private void init() {
        handler = new DataHandler( this );
    }

    public void setCallback( Callback callback ) {
        this.callback = callback;
    }

    public void startTimer() {
        // Cancels any running timer first, so calling startTimer twice never leaves two timers
        // ticking.
        stopTimer();
        timer = new Timer();
        timer.schedule( new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so it only posts a message. The view
                // work happens in handleMessage on the handler's thread.
                handler.sendEmptyMessage( 0 );
            }
        }, 1000, 1000 );
    }

    public void stopTimer() {
        if( timer != null ){
            // The reference is kept after cancelling, but Timer.cancel has no effect when called
            // again.
            timer.cancel();
        }
    }

    /**
     * Only attached children are visited, so rows scrolled off screen are not redrawn until they
     * are bound again.
     */
    private void updateData() {

        RecyclerView.ViewHolder holder;
        for( int i = 0; i < getChildCount(); i++ ){
            holder = getChildViewHolder( getChildAt(i) );
            if( holder instanceof BaseRenewalsAdapterViewHolder ){
                BaseRenewalsAdapterViewHolder renewalsHolder = (BaseRenewalsAdapterViewHolder) holder;
                renewalsHolder.redrawCountdown();
                Jugador player = renewalsHolder.getPlayer();
                if( player == null ){
                    continue;
                }
                // Reads the same value each holder type returns from getRemainingTime.
                int remainingTime = holder instanceof PremiumRenewalsAdapterViewHolder
                        ? player.getFecha_limitedActual()
                        : player.getFin_subastaActual();
                // The callback fires once for every expired holder in the same tick, and again on
                // every later tick until the data changes.
                if( remainingTime <= 0 ){
                    if( callback != null ){
                        callback.updatePlayers();
                    }
                }
            }
        }
    }

    private static class DataHandler extends Handler {

        /**
         * The weak reference keeps queued messages from holding the view alive, and handleMessage
         * does nothing once it has been cleared.
         */
        private final WeakReference<RenewalsRecyclerView> recyclerViewWeakReference;

        DataHandler( RenewalsRecyclerView recyclerView ) {
            this.recyclerViewWeakReference = new WeakReference<>( recyclerView );
        }

        @Override
        public void handleMessage( @NonNull Message msg ) {
            if( recyclerViewWeakReference.get() == null ){
                return;
            }
            recyclerViewWeakReference.get().updateData();
        }

    }

    public interface Callback {
        void updatePlayers();
    }

}
