// Stand-in for AATKit's PlacementSize.
package com.taltator.addapptr;

public enum PlacementSize { Fullscreen }
