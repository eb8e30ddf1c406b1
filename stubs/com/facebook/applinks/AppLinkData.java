// Stand-in for the Facebook SDK's AppLinkData: deferred app links come from Facebook's server, which is not reachable
// here, so the fetch completes with none.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {
	public interface CompletionHandler { void onDeferredAppLinkDataFetched(AppLinkData appLinkData); }

	private final Uri targetUri;

	private AppLinkData(Uri targetUri) { this.targetUri = targetUri; }

	public static void fetchDeferredAppLinkData(Context context, String applicationId, CompletionHandler handler) {
		new Handler(Looper.getMainLooper()).post(() -> handler.onDeferredAppLinkDataFetched(null));
	}

	public Uri getTargetUri() { return targetUri; }
}
