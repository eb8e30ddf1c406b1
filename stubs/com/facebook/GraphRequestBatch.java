// Stand-in for the Facebook SDK's GraphRequestBatch: completes its requests (each with an error) on the main thread, then its callbacks.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GraphRequestBatch {
	public interface Callback { void onBatchCompleted(GraphRequestBatch batch); }

	private final GraphRequest[] requests;
	private final List<Callback> callbacks = new ArrayList<>();

	public GraphRequestBatch(GraphRequest... requests) { this.requests = requests; }

	public void addCallback(Callback callback) { callbacks.add(callback); }

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(() -> {
			for (GraphRequest r : requests) r.complete();
			for (Callback c : callbacks) c.onBatchCompleted(this);
		});
	}
}
