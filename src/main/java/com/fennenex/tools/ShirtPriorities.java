/*
 * Non-final static ints marking user priority 0 and player priority 1.
 */
package com.fennenex.tools;

public class ShirtPriorities {
	public static int USER_PRIORITY = 0;
	public static int PLAYER_PRIORITY = 1;
}
