/*
 * Reads or toggles this user's game-animation preference in default SharedPreferences and posts
 * the resulting value to the callback through mainThread. loadAnimationState() only reads.
 * execute() flips the stored value and reports the new one. Both store context, callback and mode
 * in fields before passing this instance to threadExecutor, so overlapping calls share those
 * fields.
 */
package com.fennenex.core.settings.interactor;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fennenex.data.Usuario;
import com.fennenex.executor.InteractorImpl;

public class GameAnimationSwitcherImpl extends InteractorImpl implements GameAnimationSwitcher {

	private String animationKey;
	private Context context;
	private GameAnimationSwitcher.Callback callback;
	private boolean hasToSwitch;

	public GameAnimationSwitcherImpl() {
		// The key includes the user id read at construction, for example "animation_game_7".
		animationKey = "animation_game_" + Usuario.getInstance().getUserId();
	}


	@Override
	public void run() {

		boolean isEnabled = getAnimationState();

		if(hasToSwitch){
			saveAnimationState(!isEnabled);
		}
		else{
			notifyTasksAnimationsSwitched(isEnabled);
		}
	}

	private void saveAnimationState(boolean isEnable) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean(animationKey, isEnable)
				.commit();

		notifyTasksAnimationsSwitched(isEnable);
	}


	private void notifyTasksAnimationsSwitched(final boolean isEnable) {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				callback.onGameAnimationSwitched(isEnable);
			}
		});
	}

	private boolean getAnimationState() {
		// A missing key defaults to true, so animations count as on until they are first toggled.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(animationKey, true);

	}

	@Override
	public void execute(Context context, GameAnimationSwitcher.Callback callback) {
		hasToSwitch = true;
		this.context  = context;
		this.callback = callback;
		threadExecutor.run(this);
	}

	@Override
	public void loadAnimationState(Context context, GameAnimationSwitcher.Callback callback) {
		hasToSwitch = false;
		this.context  = context;
		this.callback = callback;
		threadExecutor.run(this);
	}
}
