// Stand-in for AATKit's BannerConfiguration.
package com.taltator.addapptr;

public class BannerConfiguration { }
