// Stand-in for AATKit's VASTAdData (a VAST ad's data).
package com.taltator.addapptr.ad;

public class VASTAdData { }
