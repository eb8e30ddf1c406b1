// Stand-in for AATKit's PlacementSize.
package com.intentsoftware.addapptr;

public enum PlacementSize { Fullscreen }
