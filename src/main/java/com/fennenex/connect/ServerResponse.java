package com.fennenex.connect;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Status part that every server reply carries: status (0 = OK), titulo and mensaje of an error.
 */
public class ServerResponse implements Serializable {

	@SerializedName("status")
	@Expose
	private int status;

	@SerializedName("titulo")
	@Expose
	private String title;

	@SerializedName("mensaje")
	@Expose
	private String message;

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
}
