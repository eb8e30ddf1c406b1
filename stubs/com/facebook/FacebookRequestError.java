// Stand-in for the Facebook SDK's FacebookRequestError: the error a Graph request ended with.
package com.facebook;

public final class FacebookRequestError {
	private final String errorMessage;

	FacebookRequestError(String errorMessage) { this.errorMessage = errorMessage; }

	@Override
	public String toString() { return "{FacebookRequestError: " + errorMessage + "}"; }
}
