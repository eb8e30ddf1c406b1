// Stand-in for AATKit's AdNetwork (the networks the app maps to consent vendors).
package com.taltator.addapptr;

public enum AdNetwork { FACEBOOK, ADMOB, ADX, DFP, UNITYADS, INMOBI, APPLOVIN, PUBNATIVE }
