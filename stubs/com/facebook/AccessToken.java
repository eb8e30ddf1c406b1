// Stand-in for the Facebook SDK's AccessToken: no Facebook login is possible here, so there is never a current token.
package com.facebook;

import java.util.Collections;
import java.util.Set;

public final class AccessToken {
	private final Set<String> permissions = Collections.emptySet();

	private AccessToken() { }

	public static AccessToken getCurrentAccessToken() { return null; }

	public Set<String> getPermissions() { return permissions; }
}
