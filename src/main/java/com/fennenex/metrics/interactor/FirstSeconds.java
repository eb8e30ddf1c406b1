package com.fennenex.metrics.interactor;

import com.fennenex.executor.Interactor;

public interface FirstSeconds extends Interactor {
	void execute();

	/**
	 * Stops a pending send.
	 */
	void kill();
}
