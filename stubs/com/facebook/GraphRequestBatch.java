// Stand-in for the Facebook SDK's GraphRequestBatch: completes each request (see GraphRequest), then the batch callbacks.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class GraphRequestBatch {
	public interface Callback { void onBatchCompleted(GraphRequestBatch batch); }

	private final GraphRequest[] requests;
	private final List<Callback> callbacks = new ArrayList<>();

	public GraphRequestBatch(GraphRequest... requests) { this.requests = requests; }

	public void addCallback(Callback callback) { callbacks.add(callback); }

	public void executeAsync() {
		GraphRequest.post(() -> {
			for (GraphRequest r : requests) r.complete();
			for (Callback c : callbacks) c.onBatchCompleted(this);
		});
	}
}
