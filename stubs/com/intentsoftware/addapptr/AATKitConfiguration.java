// Stand-in for AATKit's AATKitConfiguration: the delegate AATKit.init registers.
package com.intentsoftware.addapptr;

import android.app.Application;

public class AATKitConfiguration {
	AATKit.Delegate delegate;
	private boolean useDebugShake;

	/**
	 * The application is ignored in this stub.
	 */
	public AATKitConfiguration(Application application) { }

	public void setDelegate(AATKit.Delegate delegate) { this.delegate = delegate; }

	public void setUseDebugShake(boolean useDebugShake) { this.useDebugShake = useDebugShake; }
}
