/*
 * Same shape as the other notification switchers: loadNotificationState and execute both take a
 * Context plus a Callback, which reports a boolean through onFreeAgentsNotificationSwitched.
 */
package com.fennenex.core.settings.interactor;

import android.content.Context;

import com.fennenex.executor.Interactor;

public interface FreeAgentsNotificationSwitcher extends Interactor {

	interface Callback extends Interactor.Callback{

		void onFreeAgentsNotificationSwitched(boolean isEnabled);
	}

	void loadNotificationState(Context context, FreeAgentsNotificationSwitcher.Callback callback);

	void execute(Context context, FreeAgentsNotificationSwitcher.Callback callback);
}
