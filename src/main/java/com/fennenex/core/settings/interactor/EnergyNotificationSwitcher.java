/*
 * Interactor contract with two entries, both taking an Android Context and the same Callback. That
 * Callback's only added method reports whether the energy notification is enabled.
 */
package com.fennenex.core.settings.interactor;

import android.content.Context;

import com.fennenex.executor.Interactor;

public interface EnergyNotificationSwitcher extends Interactor {

	interface Callback extends Interactor.Callback{

		void onEnergyNotificationSwitched(boolean isEnabled);
	}

	void loadNotificationState(Context context, EnergyNotificationSwitcher.Callback callback);

	void execute(Context context, EnergyNotificationSwitcher.Callback callback);
}
