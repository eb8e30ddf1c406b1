// Stand-in for Tappx's privacy manager: keeps the consent in memory.
package com.tappx.sdk.android;

public class TappxPrivacyManager {
	Boolean personalInfoConsent;
	String gdprConsent;

	TappxPrivacyManager() { }

	public void grantPersonalInfoConsent() { personalInfoConsent = true; }

	public void denyPersonalInfoConsent() { personalInfoConsent = false; }

	public void setGDPRConsent(String consent) { gdprConsent = consent; }
}
