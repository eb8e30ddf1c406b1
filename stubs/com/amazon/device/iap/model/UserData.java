// Stand-in for Amazon Appstore IAP's UserData (the Appstore user; none here).
package com.amazon.device.iap.model;

public final class UserData {
	private final String userId;

	public UserData(String userId) { this.userId = userId; }

	public String getUserId() { return userId; }
}
