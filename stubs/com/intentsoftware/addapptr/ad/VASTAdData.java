// Stand-in for AATKit's VASTAdData (a VAST ad's data).
package com.intentsoftware.addapptr.ad;

public class VASTAdData { }
