// Stand-in for ironSource's IronSourceError.
package com.ironsource.mediationsdk.logger;

/**
 * Message only; ironSource's class also carries an error code.
 */
public class IronSourceError {
	private final String message;

	public IronSourceError(String message) { this.message = message; }

	public String getErrorMessage() { return message; }
}
