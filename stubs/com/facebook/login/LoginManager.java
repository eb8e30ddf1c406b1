// Stand-in for the Facebook SDK's LoginManager: Facebook login cannot run here, so each attempt is refused as the SDK
// refuses a login, with a FacebookAuthorizationException through the registered callback (on the main thread).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
	private static final LoginManager INSTANCE = new LoginManager();

	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() { return INSTANCE; }

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) { this.callback = callback; }

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) { fail(); }

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) { fail(); }

	/** Nobody is logged in, so there is nothing to clear. */
	public void logOut() { }

	private void fail() {
		FacebookCallback<LoginResult> c = callback;
		if (c != null) new Handler(Looper.getMainLooper()).post(() -> c.onError(new FacebookAuthorizationException("Facebook login is not available")));
	}
}
