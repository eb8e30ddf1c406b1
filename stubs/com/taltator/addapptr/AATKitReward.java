// Stand-in for AATKit's AATKitReward (a rewarded video's reward).
package com.taltator.addapptr;

public class AATKitReward { }
