// Stand-in for the Facebook SDK's LoginManager: no Facebook app or login page here, so every login attempt reports cancel to the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
	private static LoginManager instance;
	private FacebookCallback<LoginResult> callback;

	private LoginManager() { }

	public static synchronized LoginManager getInstance() {
		if (instance == null) instance = new LoginManager();
		return instance;
	}

	/** No session is ever open. */
	public void logOut() { }

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) { this.callback = callback; }

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) { cancel(); }

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) { cancel(); }

	private void cancel() {
		FacebookCallback<LoginResult> c = callback;
		if (c != null) new Handler(Looper.getMainLooper()).post(c::onCancel);
	}
}
