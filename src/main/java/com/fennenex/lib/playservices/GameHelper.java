/*
 * Wraps a GoogleApiClient for PlayGames: setup creates the client and stores the listener, onStart
 * connects unless setConnectOnStart(false) was called, and beginUserInitiatedSignIn connects on
 * demand. The connecting flag stops a second connect from starting while one is pending, and
 * onConnectionFailed reports failures to the listener. setup must run before onStart, onStop or
 * disconnect, because they use the client without a null check.
 */
package com.fennenex.lib.playservices;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Play Games connection for PlayGames: connects on start when asked to, or when the user asks,
 * and reports each outcome to its listener.
 */
public class GameHelper implements GoogleApiClient.OnConnectionFailedListener
{
	public static final int CLIENT_GAMES = 1;
	private static final String TAG = "GameHelper";

	public interface GameHelperListener
	{
		void onSignInFailed();
		void onSignInSucceeded();
	}

	private final Activity activity;
	private GoogleApiClient client;
	private GameHelperListener listener;
	private boolean debugLog = false;
	private boolean connectOnStart = true;
	/**
	 * True from a connect() call until onConnectionFailed, onStop or disconnect clears it.
	 */
	private boolean connecting = false;

	public GameHelper(Activity activity, int clientsToUse)
	{
		this.activity = activity;
	}

	public void enableDebugLog(boolean enabled) { debugLog = enabled; }

	public void setConnectOnStart(boolean connectOnStart) { this.connectOnStart = connectOnStart; }

	public void setup(GameHelperListener listener)
	{
		this.listener = listener;
		client = new GoogleApiClient(activity.getApplicationContext(), this);
	}

	public void setListener(GameHelperListener listener) { this.listener = listener; }

	public GoogleApiClient getApiClient() { return client; }

	public void onStart(Activity activity)
	{
		// The activity argument is not used; only connectOnStart and the client state decide.
		if (connectOnStart && !client.isConnected()) connect();
	}

	public void onStop()
	{
		connecting = false;
		if (client.isConnected()) client.disconnect();
	}

	/** No resolution screen is ever started by this helper, so there is no result to handle. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) { }

	public boolean isSignedIn() { return client != null && client.isConnected(); }

	public void beginUserInitiatedSignIn()
	{
		// When already connected, the listener hears of success at once and no new connect starts.
		if (isSignedIn())
		{
			if (listener != null) listener.onSignInSucceeded();
			return;
		}
		connect();
	}

	public void signOut() { disconnect(); }

	public void disconnect() { connecting = false; client.disconnect(); }

	private void connect()
	{
		if (connecting) return;
		connecting = true;
		client.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		// Cleared before notifying, so the listener can start a new sign-in from its callback
		// without connect() returning early.
		connecting = false;
		if (debugLog) Log.d(TAG, "Sign-in failed, error " + result.getErrorCode());
		if (listener != null) listener.onSignInFailed();
	}
}
