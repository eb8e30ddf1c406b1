// Stand-in for Google Mobile Ads' ResponseInfo: names the mediation adapter that served an ad (none are served here).
package com.google.android.gms.ads;

public abstract class ResponseInfo {
	public abstract String getMediationAdapterClassName();
}
