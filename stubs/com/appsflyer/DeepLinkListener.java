// Stand-in for AppsFlyer's internal DeepLinkListener.
package com.appsflyer;

import java.util.Map;

interface DeepLinkListener {
	void onSuccess(Map<String, String> params);
	void onError(String error);
}
