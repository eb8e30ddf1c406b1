// Stand-in for the Facebook SDK's LoginResult (no login succeeds here).
package com.facebook.login;

import java.util.Set;

public final class LoginResult {
	private final Set<String> recentlyDeniedPermissions;

	private LoginResult(Set<String> recentlyDeniedPermissions) {
		this.recentlyDeniedPermissions = recentlyDeniedPermissions;
	}

	public Set<String> getRecentlyDeniedPermissions() {
		return recentlyDeniedPermissions;
	}
}
