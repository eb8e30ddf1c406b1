// Stand-in for the Facebook SDK's GraphRequestAsyncTask: runs its requests as a batch.
package com.facebook;

public class GraphRequestAsyncTask {
	private final GraphRequestBatch batch;

	public GraphRequestAsyncTask(GraphRequest... requests) { batch = new GraphRequestBatch(requests); }

	public GraphRequestAsyncTask execute() {
		batch.executeAsync();
		return this;
	}
}
