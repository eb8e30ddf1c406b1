// Stand-in for AATKit's NonIABConsent.
package com.taltator.addapptr;

public enum NonIABConsent { OBTAINED, WITHHELD, UNKNOWN }
