package com.fennenex.listeners;

/**
 * Hears the loading of the layers of a PlayerView.
 */
public interface PlayerLoadingListener {
	void loadingShirtComplete();

	void loadingBackShirtComplete();

	void loadingFaceComplete();

	void loadingTotallyComplete();
}
