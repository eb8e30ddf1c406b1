// Stand-in for ironSource's InitializationListener.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
	void onInitializationComplete();
}
