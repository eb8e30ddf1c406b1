/*
 * Contract for reading or toggling the music-sound setting, reporting the resulting enabled flag
 * through Callback.onMusicSoundsSwitched.
 */
package com.fennenex.core.settings.interactor;

import android.content.Context;

import com.fennenex.executor.Interactor;

public interface MusicSoundsSwitcher extends Interactor {

	interface Callback extends Interactor.Callback{

		void onMusicSoundsSwitched(boolean isEnabled);
	}

	void loadSoundState(Context context, Callback callback);
	void execute(Context context, Callback callback);

}
