// Stand-in for Tapjoy's TJPlacement: a request succeeds but brings no content (there is no Tapjoy server here).
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
	private final String name;
	private final TJPlacementListener listener;

	public TJPlacement(Context context, String name, TJPlacementListener listener) {
		this.name = name;
		this.listener = listener;
	}

	public String getName() { return name; }

	public void requestContent() {
		if (listener == null) return;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (Tapjoy.isConnected()) listener.onRequestSuccess(this);
			else listener.onRequestFailure(this, new TJError());
		});
	}

	public boolean isContentAvailable() { return false; }

	public boolean isContentReady() { return false; }

	/** No content is ever ready, so there is nothing to show. */
	public void showContent() { }
}
