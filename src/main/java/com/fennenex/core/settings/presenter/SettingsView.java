/*
 * Screen-side contract the settings presenter drives. For each notification, sound and animation
 * flag there is an enabled and a disabled method, and the presenter calls one of them each time a
 * switcher reports a state. Further methods set the subscriptions texts, the team colour and the
 * store launch.
 */
package com.fennenex.core.settings.presenter;

import com.fennenex.commons.commonfragment.presenter.CommonFragmentView;

public interface SettingsView extends CommonFragmentView
{
	/**
	 * Exactly one method of each pair is called per reported state, so each should fully set its
	 * own look.
	 */
	void setEnergyNotificationEnabled();
	void setEnergyNotificationDisabled();

	void setImproveNotificationEnabled();
	void setImproveNotificationDisabled();

	void setFansNotificationEnabled();
	void setFansNotificationDisabled();

	void setFreeAgentsNotificationEnabled();
	void setFreeAgentsNotificationDisabled();

	void setMercadoNotificationEnabled();
	void setMercadoNotificationDisabled();

	void setJobsNotificationEnabled();
	void setJobsNotificationDisabled();

	void setGameSoundsEnabled();
	void setGameSoundsDisabled();

	void setTasksSoundsEnabled();
	void setTasksSoundsDisabled();

	void setEffectsSoundsEnabled();
	void setEffectsSoundsDisabled();

	void setMusicSoundsEnabled();
	void setMusicSoundsDisabled();

	void setGameAnimationsEnabled();
	void setGameAnimationsDisabled();

	/**
	 * Receive localized strings that the presenter fetches during initialize.
	 */
	void setSubscriptionsTitleText(String title);
	void setSubscriptionsDescriptionText(String description);
	void setSubscrpitionsButtonText(String text);

	/**
	 * Gets the team's main colour as an int and is called once from initialize.
	 */
	void setUserInterfaceTexts( int colorPrincipalTeam );

	/**
	 * Triggered by onSubscriptionsButtonClick.
	 */
	void launchGooglePlay();
}
