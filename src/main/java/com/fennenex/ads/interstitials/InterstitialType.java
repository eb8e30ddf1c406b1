/*
 * Maps interstitial kinds to fixed integer ids; getInerstitialType scans all values and returns
 * UNKNOWN for an id without a match, e.g. 1 or 4.
 */
package com.fennenex.ads.interstitials;

public enum InterstitialType {
    UNKNOWN(-1),
    NORMAL(0),
    CHARTBOOST(2),
    ADDAPPTR(3);

    private final int index;

    InterstitialType(int index) {
        this.index = index;
    }

    public int getId() {
        return this.index;
    }

    public static InterstitialType getInerstitialType(int id) {
        for (InterstitialType interstitialType : InterstitialType.values()) {
            if (interstitialType.getId() == id) {
                return interstitialType;
            }
        }

        return UNKNOWN;
    }

}
