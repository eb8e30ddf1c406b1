// Stand-in for AATKit's AdNetwork (the networks the app maps to consent vendors).
package com.intentsoftware.addapptr;

public enum AdNetwork { FACEBOOK, ADMOB, ADX, DFP, UNITYADS, INMOBI, APPLOVIN, PUBNATIVE }
