/*
 * Runs process-wide setup when the application is created: it starts TooLargeTool logging,
 * initialises the AppsFlyer manager, then configures TapResearch.
 */
package com.fennenex.application;

import androidx.multidex.MultiDexApplication;

import com.fennenex.appsflyer.AppsFlyerManager;
import com.gu.toolargetool.TooLargeTool;
import com.tapr.sdk.TapResearch;

public class CustomApplication extends MultiDexApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		
		TooLargeTool.startLogging(this);

		AppsFlyerManager.getInstance().init(this);

		TapResearch.configure("YOUR_TAPRESEARCH_API_TOKEN", this);
	}
}
