package com.fennenex.tools;

/**
 * Standard Base64 (RFC 4648) encoding and decoding.
 */
public class Base64 {

	public static String encode(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	/** White space, such as line breaks, is skipped; any other character outside the alphabet is an error. */
	public static byte[] decode(byte[] source) throws Base64DecoderException {
		try {
			return java.util.Base64.getDecoder().decode(new String(source, java.nio.charset.StandardCharsets.ISO_8859_1).replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
