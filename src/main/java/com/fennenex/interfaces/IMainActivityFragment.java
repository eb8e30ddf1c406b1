/*
 * Contract of three boolean queries: whether back is locked, about the last fragment, and whether
 * the current fragment is full screen.
 */
package com.fennenex.interfaces;

public interface IMainActivityFragment
{
	boolean isBackLocked();
	boolean checkLastFragment();
	boolean currentFragmentIsFullScreen();
}
