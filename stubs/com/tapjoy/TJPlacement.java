// Stand-in for a Tapjoy placement: a content request always ends in "no content".
package com.tapjoy;

import android.content.Context;

public class TJPlacement {
	private final String name;
	private final TJPlacementListener listener;

	public TJPlacement(Context context, String name, TJPlacementListener listener) { this.name = name; this.listener = listener; }

	public String getName() { return name; }

	public void requestContent() {
		Tapjoy.post(() -> {
			if (listener != null) listener.onRequestFailure(this, new TJError(204, "No content available"));
		});
	}

	public boolean isContentAvailable() { return false; }

	public boolean isContentReady() { return false; }

	public void showContent() { }
}
