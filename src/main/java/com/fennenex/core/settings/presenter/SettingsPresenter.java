/*
 * Actions a settings screen can trigger. Each switch method toggles one stored notification, sound
 * or animation flag, and onSubscriptionsButtonClick handles the subscriptions button.
 */
package com.fennenex.core.settings.presenter;

import com.fennenex.commons.commonfragment.presenter.CommonFragmentPresenter;

public interface SettingsPresenter extends CommonFragmentPresenter
{
	void switchEnergyNotification();
	void switchImproveNotification();
	void switchFansNotification();
	void switchFreeAgentsNotification();
	void switchMercadoNotification();
	void switchJobsNotification();

	void switchGameSounds();
	void switchTasksSounds();
	void switchEffectsSounds();
	void switchMusicSounds();

	void switchGameAnimation();

	void onSubscriptionsButtonClick();
}
