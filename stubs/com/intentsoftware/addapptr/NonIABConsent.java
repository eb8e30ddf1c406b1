// Stand-in for AATKit's NonIABConsent.
package com.intentsoftware.addapptr;

public enum NonIABConsent { OBTAINED, WITHHELD, UNKNOWN }
