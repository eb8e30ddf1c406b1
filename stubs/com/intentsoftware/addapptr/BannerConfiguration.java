// Stand-in for AATKit's BannerConfiguration.
package com.intentsoftware.addapptr;

public class BannerConfiguration { }
