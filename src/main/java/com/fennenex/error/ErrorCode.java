/*
 * Adds two app-specific error type codes to the library's error codes.
 */
package com.fennenex.error;

public class ErrorCode extends com.fennenex.lib.error.ErrorCode
{
	//ERROR TYPES
	public static final int E_ERROR_TYPE_TOP_PLAYERS_INFO = 701;
	public static final int E_ERROR_TYPE_DRAFT_INFO = 801;
}
