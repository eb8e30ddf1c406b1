// Stand-in for AATKit's VendorConsent: per-network consent answered by the app's delegate.
package com.intentsoftware.addapptr;

public class VendorConsent {
	public interface VendorConsentDelegate {
		NonIABConsent getConsentForNetwork(AdNetwork network);
		NonIABConsent getConsentForAddapptr();
	}

	private final VendorConsentDelegate delegate;

	public VendorConsent(VendorConsentDelegate delegate) { this.delegate = delegate; }
}
