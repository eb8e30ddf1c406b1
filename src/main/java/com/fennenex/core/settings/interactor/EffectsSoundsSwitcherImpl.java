/*
 * Reads or flips a boolean effects-sound preference in default SharedPreferences and posts the
 * resulting value to the callback via mainThread. Both entry points store context, callback and a
 * mode flag in fields, then hand this instance to threadExecutor. run() reads those fields, so
 * each call replaces the previous call's values.
 */
package com.fennenex.core.settings.interactor;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fennenex.audio.AudioManager;
import com.fennenex.executor.InteractorImpl;

public class EffectsSoundsSwitcherImpl extends InteractorImpl implements EffectsSoundsSwitcher {

	/**
	 * Preference key obtained from AudioManager for the Effects sound type and fixed at
	 * construction.
	 */
	private String soundKey;
	private Context context;
	private EffectsSoundsSwitcher.Callback callback;
	private boolean hasToSwitch;

	public EffectsSoundsSwitcherImpl(){
		soundKey = AudioManager.getInstance().getSharedPrefId(AudioManager.SoundType.Effects);
	}

	@Override
	public void run() {

		boolean isEnabled = getSoundState();

		if(hasToSwitch){
			// A stored true becomes false. An absent key reads as true, so the first toggle stores
			// false.
			saveSoundState(!isEnabled);
		}
		else{
			notifyTasksSoundsSwitched(isEnabled);
		}
	}

	private void saveSoundState(boolean isEnabled) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean(soundKey, isEnabled)
				.commit();

		notifyTasksSoundsSwitched(isEnabled);
		// Runs after the synchronous commit, so the new value is already stored when AudioManager
		// reloads its settings.
		AudioManager.getInstance().loadSettings(context);
	}

	private void notifyTasksSoundsSwitched(final boolean isEnabled) {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				callback.onEffectsSoundsSwitched(isEnabled);
			}
		});
	}

	private boolean getSoundState() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(soundKey, true);
	}

	@Override
	public void execute(Context context, EffectsSoundsSwitcher.Callback callback) {
		hasToSwitch = true;
		this.context  = context;
		this.callback = callback;
		threadExecutor.run(this);
	}

	@Override
	public void loadSoundState(Context context, EffectsSoundsSwitcher.Callback callback) {
		hasToSwitch = false;
		this.context  = context;
		this.callback = callback;
		threadExecutor.run(this);
	}
}
