// Stand-in for the Facebook SDK's LoginResult (no login succeeds here).
package com.facebook.login;

public final class LoginResult {
	private LoginResult() { }
}
