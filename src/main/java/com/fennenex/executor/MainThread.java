/*
 * Single-method abstraction that takes a Runnable to run on the implementation's thread.
 */
package com.fennenex.executor;

public interface MainThread {

	void post(Runnable runnable);
}
