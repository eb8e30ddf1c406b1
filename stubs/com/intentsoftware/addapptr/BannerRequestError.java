// Stand-in for AATKit's BannerRequestError.
package com.intentsoftware.addapptr;

public class BannerRequestError {
	private final String message;

	public BannerRequestError(String message) { this.message = message; }

	public String getMessage() { return message; }
}
