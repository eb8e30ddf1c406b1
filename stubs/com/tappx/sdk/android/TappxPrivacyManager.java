// Stand-in for Tappx's privacy manager: keeps the consent the app gives.
package com.tappx.sdk.android;

public class TappxPrivacyManager {
	private Boolean personalInfoConsent;
	private String gdprConsent;

	public void grantPersonalInfoConsent() { personalInfoConsent = true; }

	public void denyPersonalInfoConsent() { personalInfoConsent = false; }

	public void setGDPRConsent(String consent) { gdprConsent = consent; }
}
