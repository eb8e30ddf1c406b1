// Stand-in for Tappx's TappxAdError (no load fails here).
package com.tappx.sdk.android;

public enum TappxAdError { NO_FILL }
