// Stand-in for AATKit's AATKitReward (a rewarded video's reward).
package com.intentsoftware.addapptr;

public class AATKitReward { }
