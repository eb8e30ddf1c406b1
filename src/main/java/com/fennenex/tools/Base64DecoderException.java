package com.fennenex.tools;

/**
 * Thrown when a Base64 input is malformed.
 */
public class Base64DecoderException extends Exception {

	public Base64DecoderException(String message) {
		super(message);
	}
}
