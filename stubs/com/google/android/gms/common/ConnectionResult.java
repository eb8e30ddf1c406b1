// Stand-in for Play services' ConnectionResult: the result codes and the result of a failed connection.
package com.google.android.gms.common;

public final class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SIGN_IN_FAILED = 17;

	private final int errorCode;

	public ConnectionResult(int errorCode) { this.errorCode = errorCode; }

	public int getErrorCode() { return errorCode; }
}
