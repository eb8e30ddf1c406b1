// Stand-in for Tappx's ad error (no load fails here).
package com.tappx.sdk.android;

public class TappxAdError { }
