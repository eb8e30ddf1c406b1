/*
 * Drives the settings screen by creating switcher interactors and reflecting their results in the
 * view. initialize fills the texts and colour, then starts a load for every notification, sound
 * and animation flag. The switch methods start the same switchers with execute, which toggles the
 * stored flag instead of only reading it. Both paths end in the same on...Switched callbacks,
 * which pick the enabled or disabled view method. The view therefore shows whatever value was
 * reported, whether it came from a load or a toggle.
 */
package com.fennenex.core.settings.presenter;

import com.fennenex.commons.commonfragment.presenter.CommonFragmentPresenterImpl;
import com.fennenex.core.settings.interactor.EffectsSoundsSwitcher;
import com.fennenex.core.settings.interactor.EffectsSoundsSwitcherImpl;
import com.fennenex.core.settings.interactor.EnergyNotificationSwitcher;
import com.fennenex.core.settings.interactor.EnergyNotificationSwitcherImpl;
import com.fennenex.core.settings.interactor.FansNotificationSwitcher;
import com.fennenex.core.settings.interactor.FansNotificationSwitcherImpl;
import com.fennenex.core.settings.interactor.FreeAgentsNotificationSwitcher;
import com.fennenex.core.settings.interactor.FreeAgentsNotificationSwitcherImpl;
import com.fennenex.core.settings.interactor.GameAnimationSwitcher;
import com.fennenex.core.settings.interactor.GameAnimationSwitcherImpl;
import com.fennenex.core.settings.interactor.GameSoundsSwitcher;
import com.fennenex.core.settings.interactor.GameSoundsSwitcherImpl;
import com.fennenex.core.settings.interactor.ImproveNotificationSwitcher;
import com.fennenex.core.settings.interactor.ImproveNotificationSwitcherImpl;
import com.fennenex.core.settings.interactor.JobsNotificationSwitcher;
import com.fennenex.core.settings.interactor.JobsNotificationSwitcherImpl;
import com.fennenex.core.settings.interactor.MercadoNotificationSwitcher;
import com.fennenex.core.settings.interactor.MercadoNotificationSwitcherImpl;
import com.fennenex.core.settings.interactor.MusicSoundsSwitcher;
import com.fennenex.core.settings.interactor.MusicSoundsSwitcherImpl;
import com.fennenex.core.settings.interactor.TasksSoundsSwitcher;
import com.fennenex.core.settings.interactor.TasksSoundsSwitcherImpl;
import com.fennenex.data.Lang;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.tools.Functions;

public class SettingsPresenterImpl
		extends CommonFragmentPresenterImpl
		implements
		SettingsPresenter,
		EnergyNotificationSwitcher.Callback,
		ImproveNotificationSwitcher.Callback,
		FansNotificationSwitcher.Callback,
		FreeAgentsNotificationSwitcher.Callback,
		MercadoNotificationSwitcher.Callback,
		JobsNotificationSwitcher.Callback,
		GameSoundsSwitcher.Callback,
		TasksSoundsSwitcher.Callback,
		EffectsSoundsSwitcher.Callback,
		GameAnimationSwitcher.Callback,
		MusicSoundsSwitcher.Callback
{
	/**
	 * Typed copy of the base class view, set in initialize; the callbacks and loaders use it, so
	 * it must be set before any of them run.
	 */
	private SettingsView view;
	/**
	 * Supplies the application context that every switcher receives.
	 */
	protected MiInterfaz miInterfaz;

	public SettingsPresenterImpl(MiInterfaz miInterfaz)
	{
		this.miInterfaz = miInterfaz;
	}

	@Override
	public void initialize()
	{
		// The cast must come first because every following step calls methods of SettingsView.
		view = (SettingsView) super.view;
		loadTexts();
		setUserInterfaceTexts();
		// The load calls return at once; the states reach the view later through the callbacks.
		// For the shown sound switchers, those callbacks are posted to the main thread.
		loadNotifications();
		loadSounds();
		loadAnimations();
	}

	private void loadTexts()
	{
		// Lang.get takes a section and a key and returns the localized string for the
		// subscriptions block.
		view.setSubscriptionsTitleText( Lang.get( "subscriptions", "title" ) );
		view.setSubscriptionsDescriptionText( Lang.get( "settings", "subscriptions_google_description" ) );
		view.setSubscrpitionsButtonText( Lang.get( "settings", "subscriptions_google_button" ) );
	}

	private void loadNotifications()
	{
		loadEnergyNotification();
		loadImproveNotification();
		loadFansNotification();
		loadFreeAgentsNotification();
		loadMercadoNotification();
		loadJobsNotification();
	}

	private void loadFreeAgentsNotification()
	{
		// Each load builds a new switcher. In the shown switchers, context, callback and mode are
		// per-instance fields, so separate loads do not overwrite one another.
		new FreeAgentsNotificationSwitcherImpl().loadNotificationState( miInterfaz.getMApplicationContext(), this );
	}

	private void loadMercadoNotification()
	{
		new MercadoNotificationSwitcherImpl().loadNotificationState( miInterfaz.getMApplicationContext(), this );
	}

	private void loadFansNotification()
	{
		new FansNotificationSwitcherImpl().loadNotificationState(miInterfaz.getMApplicationContext(), this );
	}

	private void loadImproveNotification()
	{
		new ImproveNotificationSwitcherImpl().loadNotificationState( miInterfaz.getMApplicationContext(), this );
	}

	private void loadEnergyNotification()
	{
		new EnergyNotificationSwitcherImpl().loadNotificationState( miInterfaz.getMApplicationContext(), this );
	}

	private void loadJobsNotification()
	{
		new JobsNotificationSwitcherImpl().loadNotificationState( miInterfaz.getMApplicationContext(), this );
	}

	/**
	 * Starts four independent loads: game, tasks, effects and music sounds.
	 */
	private void loadSounds()
	{
		loadGameSound();
		loadTasksSound();
		loadEffectsSound();
		loadMusicSound();
	}

	private void loadGameSound()
	{
		new GameSoundsSwitcherImpl().loadSoundState( miInterfaz.getMApplicationContext(),this );
	}

	private void loadTasksSound()
	{
		// Reports the stored task-sounds flag through onTasksSoundsSwitched without changing it.
		new TasksSoundsSwitcherImpl().loadSoundState( miInterfaz.getMApplicationContext(),this );
	}

	private void loadEffectsSound()
	{
		new EffectsSoundsSwitcherImpl().loadSoundState( miInterfaz.getMApplicationContext(), this );
	}

	private void loadMusicSound()
	{
		new MusicSoundsSwitcherImpl().loadSoundState( miInterfaz.getMApplicationContext(), this );
	}

	private void loadAnimations()
	{
		loadGameAnimation();
	}

	private void loadGameAnimation()
	{
		new GameAnimationSwitcherImpl().loadAnimationState( miInterfaz.getMApplicationContext(), this );
	}

	private void setUserInterfaceTexts()
	{
		// The team's main colour is passed to the view, which styles its texts with it.
		int colorPrincipalTeam = Functions.getColorPrincipalTeam();
		view.setUserInterfaceTexts( colorPrincipalTeam );
	}

	@Override
	public void switchEnergyNotification()
	{
		// A new switcher for every tap reads the stored value when it runs. Two quick taps
		// therefore create two instances, each toggling what it finds.
		new EnergyNotificationSwitcherImpl().execute( miInterfaz.getMApplicationContext(),this );
	}

	@Override
	public void switchImproveNotification()
	{
		new ImproveNotificationSwitcherImpl().execute( miInterfaz.getMApplicationContext(),this );
	}

	@Override
	public void switchFansNotification()
	{
		new FansNotificationSwitcherImpl().execute( miInterfaz.getMApplicationContext(),this );
	}

	@Override
	public void switchFreeAgentsNotification()
	{
		new FreeAgentsNotificationSwitcherImpl().execute( miInterfaz.getMApplicationContext(),this );
	}

	@Override
	public void switchMercadoNotification()
	{
		new MercadoNotificationSwitcherImpl().execute( miInterfaz.getMApplicationContext(),this );
	}

	@Override
	public void switchJobsNotification()
	{
		new JobsNotificationSwitcherImpl().execute( miInterfaz.getMApplicationContext(),this );
	}

	@Override
	public void switchGameSounds()
	{
		new GameSoundsSwitcherImpl().execute( miInterfaz.getMApplicationContext(),this );
	}

	@Override
	public void switchTasksSounds()
	{
		// Flips the stored task-sounds flag. AudioManager reloads its settings, and
		// onTasksSoundsSwitched receives the new value.
		new TasksSoundsSwitcherImpl().execute( miInterfaz.getMApplicationContext(),this );
	}

	@Override
	public void switchEffectsSounds()
	{
		new EffectsSoundsSwitcherImpl().execute( miInterfaz.getMApplicationContext(), this );
	}

	@Override
	public void switchMusicSounds()
	{
		// Flips the stored music flag; onMusicSoundsSwitched gets the value that was saved.
		new MusicSoundsSwitcherImpl().execute( miInterfaz.getMApplicationContext(), this );
	}

	@Override
	public void switchGameAnimation()
	{
		new GameAnimationSwitcherImpl().execute( miInterfaz.getMApplicationContext(), this );
	}

	/**
	 * This callback serves both the initial load and a toggle, so the view only mirrors the value
	 * passed in.
	 */
	@Override
	public void onEnergyNotificationSwitched( boolean isEnabled )
	{
		if( isEnabled )
			view.setEnergyNotificationEnabled();
		else
			view.setEnergyNotificationDisabled();
	}

	@Override
	public void onImproveNotificationSwitched( boolean isEnabled )
	{
		if( isEnabled )
			view.setImproveNotificationEnabled();
		else
			view.setImproveNotificationDisabled();
	}

	@Override
	public void onFansNotificationSwitched( boolean isEnabled )
	{
		if( isEnabled )
			view.setFansNotificationEnabled();
		else
			view.setFansNotificationDisabled();
	}

	@Override
	public void onFreeAgentsNotificationSwitched( boolean isEnabled )
	{
		if( isEnabled )
			view.setFreeAgentsNotificationEnabled();
		else
			view.setFreeAgentsNotificationDisabled();
	}

	@Override
	public void onMercadoNotificationSwitched( boolean isEnabled )
	{
		if( isEnabled )
			view.setMercadoNotificationEnabled();
		else
			view.setMercadoNotificationDisabled();
	}

	@Override
	public void onJobsNotificationSwitched( boolean isEnabled )
	{
		if( isEnabled )
			view.setJobsNotificationEnabled();
		else
			view.setJobsNotificationDisabled();
	}

	@Override
	public void onGameSoundsSwitched( boolean isEnabled )
	{
		if( isEnabled )
			view.setGameSoundsEnabled();
		else
			view.setGameSoundsDisabled();
	}

	@Override
	public void onTasksSoundsSwitched( boolean isEnabled )
	{
		// true selects the enabled look and false the disabled one, whichever path produced the
		// value.
		if( isEnabled )
			view.setTasksSoundsEnabled();
		else
			view.setTasksSoundsDisabled();
	}

	@Override
	public void onEffectsSoundsSwitched( boolean isEnabled )
	{
		if( isEnabled )
			view.setEffectsSoundsEnabled();
		else
			view.setEffectsSoundsDisabled();
	}

	@Override
	public void onMusicSoundsSwitched( boolean isEnabled )
	{
		// Called after a music load or toggle with the stored value.
		if( isEnabled )
			view.setMusicSoundsEnabled();
		else
			view.setMusicSoundsDisabled();
	}

	@Override
	public void onGameAnimationSwitched( boolean isEnabled )
	{
		// Same pattern for the game animation flag.
		if( isEnabled )
			view.setGameAnimationsEnabled();
		else
			view.setGameAnimationsDisabled();
	}

	/**
	 * The view itself opens the store page; the presenter only forwards the click.
	 */
	@Override
	public void onSubscriptionsButtonClick() {
		view.launchGooglePlay();
	}
}
