// Stand-in for the Facebook SDK's GraphResponse.
package com.facebook;

public class GraphResponse {
	private final FacebookRequestError error;

	GraphResponse(FacebookRequestError error) { this.error = error; }

	public FacebookRequestError getError() { return error; }
}
