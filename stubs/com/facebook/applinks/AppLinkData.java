// Stand-in for the Facebook SDK's AppLinkData: there is no Facebook service here, so no deferred app link is ever found.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {
	public interface CompletionHandler { void onDeferredAppLinkDataFetched(AppLinkData appLinkData); }

	private Uri targetUri;

	private AppLinkData() { }

	public static void fetchDeferredAppLinkData(Context context, String applicationId, CompletionHandler completionHandler) {
		new Handler(Looper.getMainLooper()).post(() -> completionHandler.onDeferredAppLinkDataFetched(null));
	}

	public Uri getTargetUri() { return targetUri; }
}
