/*
 * Interactor contract whose loadNotificationState and execute each take a Context and a Callback;
 * results come back as a boolean through onImproveNotificationSwitched.
 */
package com.fennenex.core.settings.interactor;

import android.content.Context;

import com.fennenex.executor.Interactor;

public interface ImproveNotificationSwitcher extends Interactor {

	interface Callback extends Interactor.Callback{

		void onImproveNotificationSwitched(boolean isEnabled);
	}

	void loadNotificationState(Context context, ImproveNotificationSwitcher.Callback callback);

	void execute(Context context, ImproveNotificationSwitcher.Callback callback);
}
