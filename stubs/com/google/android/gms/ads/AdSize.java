// Stand-in for Google Mobile Ads' AdSize: a banner size in dp.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(50);

	private final int height;

	private AdSize(int height) { this.height = height; }

	public int getHeight() { return height; }
}
