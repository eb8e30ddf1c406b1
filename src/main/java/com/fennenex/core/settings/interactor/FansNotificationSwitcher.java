/*
 * Interactor contract with two calls, loadNotificationState and execute, each taking a Context and
 * a Callback whose onFansNotificationSwitched receives a boolean enabled flag.
 */
package com.fennenex.core.settings.interactor;

import android.content.Context;

import com.fennenex.executor.Interactor;

public interface FansNotificationSwitcher extends Interactor {

	interface Callback extends Interactor.Callback{

		void onFansNotificationSwitched(boolean isEnabled);
	}

	void loadNotificationState(Context context, FansNotificationSwitcher.Callback callback);

	void execute(Context context, FansNotificationSwitcher.Callback callback);
}
