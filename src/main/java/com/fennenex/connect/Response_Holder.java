/*
 * Pairs an integer status code with a JSON response body, both fixed at construction.
 */
package com.fennenex.connect;

import org.json.JSONObject;

public class Response_Holder{
	private int status;
	private JSONObject response;

	public Response_Holder(int status, JSONObject response) {
		this.status = status;
		// The JSONObject reference is stored unchecked, so it may be null.
		this.response = response;
	}
	
	public int getStatus() {
		return status;
	}
	
	public JSONObject getResponse() {
		return response;
	}
}
