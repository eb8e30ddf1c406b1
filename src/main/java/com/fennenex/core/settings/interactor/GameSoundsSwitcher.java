/*
 * Contract for reading or toggling the game-sound setting, reporting the resulting enabled flag
 * through Callback.onGameSoundsSwitched.
 */
package com.fennenex.core.settings.interactor;

import android.content.Context;

import com.fennenex.executor.Interactor;

public interface GameSoundsSwitcher extends Interactor {

	interface Callback extends Interactor.Callback{

		void onGameSoundsSwitched(boolean isEnabled);
	}

	void loadSoundState(Context context, Callback callback);
	void execute(Context context, Callback callback);
}
