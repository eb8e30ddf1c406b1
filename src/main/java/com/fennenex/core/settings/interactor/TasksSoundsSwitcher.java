/*
 * Contract for reading or toggling the task-sounds flag. Both calls answer through
 * onTasksSoundsSwitched with the resulting state.
 */
package com.fennenex.core.settings.interactor;

import android.content.Context;

import com.fennenex.executor.Interactor;

public interface TasksSoundsSwitcher extends Interactor
{
	interface Callback extends Interactor.Callback
	{
		void onTasksSoundsSwitched( boolean isEnabled );
	}

	void execute( Context context, Callback callback );
	void loadSoundState( Context context, Callback callback );
}
