package com.fennenex.lib.views;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fennenex.lib.listeners.EasterEggListener;

/**
 * TextView that calls its listener once it has been tapped TAPS_LIMIT times in a row, each tap
 * within TAP_INTERVAL_MS of the previous one.
 */
public class EasterEggTextView extends TextView {

	private static final int TAPS_LIMIT = 7;
	private static final long TAP_INTERVAL_MS = 1000;

	private int taps;
	private long lastTap;

	public EasterEggTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void attachListener(final EasterEggListener listener) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long now = SystemClock.elapsedRealtime();
				taps = now - lastTap <= TAP_INTERVAL_MS ? taps + 1 : 1;
				lastTap = now;
				if (taps >= TAPS_LIMIT) {
					taps = 0;
					listener.onEasterEggLimitReached();
				}
			}
		});
	}
}
