// Stand-in for Google Play Billing's BillingResult: a response code and debug message.
package com.android.billingclient.api;

public final class BillingResult {
	private int responseCode;
	private String debugMessage = "";

	static BillingResult of(int code, String message) {
		BillingResult r = new BillingResult();
		r.responseCode = code;
		r.debugMessage = message;
		return r;
	}

	public int getResponseCode() { return responseCode; }

	public String getDebugMessage() { return debugMessage; }

	public static Builder newBuilder() { return new Builder(); }

	public static final class Builder {
		private int responseCode;

		public Builder setResponseCode(int responseCode) { this.responseCode = responseCode; return this; }

		/**
		 * The debug message is always empty here; the real Builder also has setDebugMessage.
		 */
		public BillingResult build() { return of(responseCode, ""); }
	}
}
