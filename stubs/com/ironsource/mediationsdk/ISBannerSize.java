// Stand-in for ironSource's ISBannerSize.
package com.ironsource.mediationsdk;

public class ISBannerSize {
	public static final ISBannerSize BANNER = new ISBannerSize();
}
