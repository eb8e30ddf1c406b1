/*
 * Reads the music on/off flag from default shared preferences, and either reports it or flips it
 * and saves it. The resulting value goes to the callback on the main thread. execute and
 * loadSoundState store the context and callback in fields and set hasToSwitch before passing this
 * object to threadExecutor, and run acts on whatever those fields then hold.
 */
package com.fennenex.core.settings.interactor;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fennenex.audio.AudioManager;
import com.fennenex.executor.InteractorImpl;

public class MusicSoundsSwitcherImpl extends InteractorImpl implements MusicSoundsSwitcher
{
	private MusicSoundsSwitcher.Callback callback;
	private Context context;
	private String soundKey;
	private boolean hasToSwitch;

	public MusicSoundsSwitcherImpl()
	{
		// The key comes from AudioManager for the Music sound type and is fetched once per
		// instance.
		this.soundKey = AudioManager.getInstance().getSharedPrefId( AudioManager.SoundType.Music );
	}

	@Override
	public void run()
	{
		boolean isEnabled = getSoundState();
		if( hasToSwitch )
		{
			boolean switchedIsEnabled = !isEnabled;
			saveSoundState( switchedIsEnabled );
		}
		else
			notifyTasksSoundsSwitched(isEnabled );
	}

	private void saveSoundState( boolean isEnabled )
	{
		// commit writes synchronously on the worker thread, so the new value is stored before the
		// callback is posted and before AudioManager reloads its settings.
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
				callback.onMusicSoundsSwitched( isEnabled );
			}
		} );
	}

	private boolean getSoundState()
	{
		// A missing entry reads as true, so music counts as enabled at first, and the first switch
		// saves false.
		return PreferenceManager.getDefaultSharedPreferences( context ).getBoolean( soundKey, true );
	}

	@Override
	public void execute( Context context, MusicSoundsSwitcher.Callback callback )
	{
		hasToSwitch = true;
		this.context = context;
		this.callback = callback;
		threadExecutor.run( this );
	}

	@Override
	public void loadSoundState( Context context, MusicSoundsSwitcher.Callback callback )
	{
		hasToSwitch = false;
		this.context = context;
		this.callback = callback;
		threadExecutor.run( this );
	}
}
