// Stand-in for Play services' GoogleApiClient: there is no sign-in service here, so connect() always reports a failure.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GoogleApiClient {
	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final Context context;
	private final OnConnectionFailedListener failedListener;

	public GoogleApiClient(Context context, OnConnectionFailedListener failedListener) {
		this.context = context;
		this.failedListener = failedListener;
	}

	public void connect() {
		int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		// Unlike Play services, connect() here always fails: SERVICE_MISSING without the Play
		// services package, otherwise SIGN_IN_FAILED.
		ConnectionResult result = new ConnectionResult(available != ConnectionResult.SUCCESS ? available : ConnectionResult.SIGN_IN_FAILED);
		new Handler(Looper.getMainLooper()).post(() -> failedListener.onConnectionFailed(result));
	}

	public void disconnect() { }

	public boolean isConnected() { return false; }
}
