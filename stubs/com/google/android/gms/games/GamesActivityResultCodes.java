// Stand-in for Play Games' GamesActivityResultCodes.
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
	public static final int RESULT_SIGN_OUT = 10001;

	private GamesActivityResultCodes() { }
}
