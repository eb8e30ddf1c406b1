// Stand-in for AppsFlyer's AppsFlyerConversionListener (the callbacks of both the old and the new SDK; each defaults to nothing).
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
	default void onConversionDataSuccess(Map<String, Object> conversionData) { }
	default void onConversionDataFail(String error) { }
	default void onInstallConversionDataLoaded(Map<String, String> conversionData) { }
	default void onInstallConversionFailure(String error) { }
	default void onAppOpenAttribution(Map<String, String> attributionData) { }
	default void onAttributionFailure(String error) { }
}
