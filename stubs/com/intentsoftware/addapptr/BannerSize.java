// Stand-in for AATKit's BannerSize.
package com.intentsoftware.addapptr;

public enum BannerSize { Banner320x53, Banner768x90 }
