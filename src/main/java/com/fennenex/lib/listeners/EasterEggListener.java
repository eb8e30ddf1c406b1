/*
 * Declares one callback, invoked when an easter-egg limit is reached.
 */
package com.fennenex.lib.listeners;

public interface EasterEggListener 
{
	public void onEasterEggLimitReached();
}
