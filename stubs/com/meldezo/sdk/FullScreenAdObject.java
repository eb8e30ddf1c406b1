// Stand-in for the meldezo mediation SDK's FullScreenAdObject: a full-screen ad that can be shown and destroyed.
package com.meldezo.sdk;

import android.app.Activity;

public abstract class FullScreenAdObject {
	public abstract void destroy();

	public abstract void show(Activity activity);
}
