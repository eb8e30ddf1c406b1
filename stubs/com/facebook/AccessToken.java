// Stand-in for the Facebook SDK's AccessToken: no Facebook login can succeed here, so there is never a current token.
package com.facebook;

import java.util.Set;

public final class AccessToken {
	private static AccessToken current;

	private final Set<String> permissions;

	private AccessToken(Set<String> permissions) { this.permissions = permissions; }

	public static AccessToken getCurrentAccessToken() { return current; }

	public Set<String> getPermissions() { return permissions; }
}
