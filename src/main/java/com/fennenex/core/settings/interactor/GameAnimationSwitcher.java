/*
 * Contract for reading or toggling the game-animation setting. Both calls report the resulting
 * enabled flag through Callback.onGameAnimationSwitched.
 */
package com.fennenex.core.settings.interactor;

import android.content.Context;

import com.fennenex.executor.Interactor;

public interface GameAnimationSwitcher extends Interactor {

	interface Callback extends Interactor.Callback{

		void onGameAnimationSwitched(boolean isEnabled);
	}
	void loadAnimationState(Context context, Callback callback);
	void execute(Context context, Callback callback);
}
