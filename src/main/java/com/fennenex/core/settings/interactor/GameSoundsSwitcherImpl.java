/*
 * Reads or toggles the game-sound preference in default SharedPreferences and posts the result to
 * the callback through mainThread. A toggle also asks AudioManager to reload its settings after
 * the write. The entry points store context, callback and mode in fields, then hand this instance
 * to threadExecutor for run().
 */
package com.fennenex.core.settings.interactor;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fennenex.audio.AudioManager;
import com.fennenex.executor.InteractorImpl;

public class GameSoundsSwitcherImpl extends InteractorImpl implements GameSoundsSwitcher {

	private String soundKey;
	private Context context;
	private GameSoundsSwitcher.Callback callback;
	private boolean hasToSwitch;

	public GameSoundsSwitcherImpl(){
		// The key comes from AudioManager for SoundType.Game rather than from the user id.
		soundKey = AudioManager.getInstance().getSharedPrefId(AudioManager.SoundType.Game);
	}

	@Override
	public void run() {

		boolean isEnabled = getSoundState();

		if(hasToSwitch){
			// A stored true becomes false. A missing key reads as true, so the first toggle stores
			// false.
			saveSoundState(!isEnabled);
		}
		else{
			notifyGameSoundsSwitched(isEnabled);
		}
	}

	private void saveSoundState(boolean isEnabled) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean(soundKey, isEnabled)
				.commit();

		notifyGameSoundsSwitched(isEnabled);
		// Called after the synchronous commit, so the new value is already stored when
		// AudioManager reloads.
		AudioManager.getInstance().loadSettings(context);
	}

	private void notifyGameSoundsSwitched(final boolean isEnabled) {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				callback.onGameSoundsSwitched(isEnabled);
			}
		});
	}

	private boolean getSoundState() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(soundKey, true);

	}
	@Override
	public void execute(Context context, GameSoundsSwitcher.Callback callback) {
		hasToSwitch = true;
		this.context  = context;
		this.callback = callback;
		threadExecutor.run(this);
	}

	@Override
	public void loadSoundState(Context context, GameSoundsSwitcher.Callback callback) {
		hasToSwitch = false;
		this.context  = context;
		this.callback = callback;
		threadExecutor.run(this);
	}
}
