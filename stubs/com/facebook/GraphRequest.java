// Stand-in for the Facebook SDK's GraphRequest: there is no Graph API service here, so every request completes with an error.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
	public interface Callback { void onCompleted(GraphResponse response); }
	public interface GraphJSONArrayCallback { void onCompleted(JSONArray objects, GraphResponse response); }
	public interface GraphJSONObjectCallback { void onCompleted(JSONObject object, GraphResponse response); }

	private final String graphPath;
	private final Callback callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
		return new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET, r -> callback.onCompleted(null, r));
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, "me", null, HttpMethod.GET, r -> callback.onCompleted(null, r));
	}

	public void setParameters(Bundle parameters) { }

	public static void executeBatchAsync(GraphRequest... requests) { new GraphRequestBatch(requests).executeAsync(); }

	void complete() {
		if (callback != null) callback.onCompleted(new GraphResponse(new FacebookRequestError("No Graph API service for " + graphPath)));
	}
}
