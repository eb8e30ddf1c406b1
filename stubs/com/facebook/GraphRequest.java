// Stand-in for the Facebook SDK's GraphRequest: graph.facebook.com cannot be reached here, so every request
// completes, on the main thread, with an error response.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
	public interface Callback { void onCompleted(GraphResponse response); }

	public interface GraphJSONArrayCallback { void onCompleted(JSONArray objects, GraphResponse response); }

	public interface GraphJSONObjectCallback { void onCompleted(JSONObject object, GraphResponse response); }

	private final String graphPath;
	private Bundle parameters;
	private final Callback callback;

	public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.callback = callback;
	}

	public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
		// The JSON callbacks always get a null object together with the error response.
		return new GraphRequest(token, "me/friends", null, HttpMethod.GET, r -> callback.onCompleted(null, r));
	}

	public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
		return new GraphRequest(token, "me", null, HttpMethod.GET, r -> callback.onCompleted(null, r));
	}

	public void setParameters(Bundle parameters) { this.parameters = parameters; }

	public static void executeBatchAsync(GraphRequest... requests) { new GraphRequestBatch(requests).executeAsync(); }

	void complete() {
		// Every request fails with this error, whatever its path or parameters.
		if (callback != null) callback.onCompleted(new GraphResponse(new FacebookRequestError("graph.facebook.com not reachable (" + graphPath + ")")));
	}

	static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
