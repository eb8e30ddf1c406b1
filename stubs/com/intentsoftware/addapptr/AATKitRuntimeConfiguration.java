// Stand-in for AATKit's AATKitRuntimeConfiguration: whether consent is required and the consent source.
package com.intentsoftware.addapptr;

public class AATKitRuntimeConfiguration {
	private boolean consentRequired;
	private VendorConsent consent;

	public void setConsentRequired(boolean consentRequired) { this.consentRequired = consentRequired; }

	public void setConsent(VendorConsent consent) { this.consent = consent; }
}
