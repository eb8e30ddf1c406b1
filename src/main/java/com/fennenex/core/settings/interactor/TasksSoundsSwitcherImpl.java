/*
 * Reads the on/off flag for the Notifications sound type from default shared preferences, and
 * either reports it or flips it and saves it. The resulting value goes to the callback on the main
 * thread. execute sets hasToSwitch to true and loadSoundState sets it to false. Each also stores
 * the context and callback in fields and passes this object to threadExecutor, and run then works
 * from those fields.
 */
package com.fennenex.core.settings.interactor;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fennenex.audio.AudioManager;
import com.fennenex.executor.InteractorImpl;

public class TasksSoundsSwitcherImpl extends InteractorImpl implements TasksSoundsSwitcher
{
	private TasksSoundsSwitcher.Callback callback;
	private Context context;
	private String soundKey;
	private boolean hasToSwitch;

	public TasksSoundsSwitcherImpl()
	{
		// The key is obtained for AudioManager.SoundType.Notifications, and every read and write
		// of this instance uses it.
		this.soundKey = AudioManager.getInstance().getSharedPrefId( AudioManager.SoundType.Notifications );
	}

	@Override
	public void run()
	{
		boolean isEnabled = getSoundState();
		if( hasToSwitch )
		{
			// For example, a stored or default true becomes false, which is saved and then
			// reported.
			boolean switchedIsEnabled = !isEnabled;
			saveSoundState( switchedIsEnabled );
		}
		else
			notifyTasksSoundsSwitched(isEnabled );
	}

	private void saveSoundState( boolean isEnabled )
	{
		// commit completes before the callback is posted and before AudioManager reloads, so both
		// see the saved value.
		PreferenceManager.getDefaultSharedPreferences( context ).edit().putBoolean( soundKey, isEnabled ).commit();
		notifyTasksSoundsSwitched( isEnabled );
		AudioManager.getInstance().loadSettings( context );
	}

	private void notifyTasksSoundsSwitched( final boolean isEnabled )
	{
		mainThread.post( new Runnable()
		{
			@Override
			public void run()
			{
				callback.onTasksSoundsSwitched( isEnabled );
			}
		} );
	}

	private boolean getSoundState()
	{
		// An absent key yields true, so task sounds start enabled.
		return PreferenceManager.getDefaultSharedPreferences( context ).getBoolean( soundKey, true );
	}

	@Override
	public void execute( Context context, TasksSoundsSwitcher.Callback callback )
	{
		hasToSwitch = true;
		this.context = context;
		this.callback = callback;
		threadExecutor.run( this );
	}

	@Override
	public void loadSoundState( Context context, TasksSoundsSwitcher.Callback callback )
	{
		hasToSwitch = false;
		this.context = context;
		this.callback = callback;
		threadExecutor.run( this );
	}
}
