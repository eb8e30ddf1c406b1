// Stand-in for ironSource's IronSourceError.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
	private final int code;
	private final String message;

	public IronSourceError(int code, String message) { this.code = code; this.message = message; }

	public String getErrorMessage() { return message; }

	@Override
	public String toString() { return "errorCode:" + code + ", errorMessage:" + message; }
}
