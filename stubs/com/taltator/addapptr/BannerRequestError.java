// Stand-in for AATKit's BannerRequestError.
package com.taltator.addapptr;

public class BannerRequestError {
	private final String message;

	public BannerRequestError(String message) { this.message = message; }

	public String getMessage() { return message; }
}
