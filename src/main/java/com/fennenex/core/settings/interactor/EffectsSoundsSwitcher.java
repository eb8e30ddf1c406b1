/*
 * Contract for reading or toggling the effects-sound setting, with the resulting enabled flag
 * delivered through Callback.onEffectsSoundsSwitched.
 */
package com.fennenex.core.settings.interactor;

import android.content.Context;

import com.fennenex.executor.Interactor;

public interface EffectsSoundsSwitcher extends Interactor {

	interface Callback extends Interactor.Callback{

		void onEffectsSoundsSwitched(boolean isEnabled);
	}

	void loadSoundState(Context context, Callback callback);

	void execute(Context context, EffectsSoundsSwitcher.Callback callback);
}
