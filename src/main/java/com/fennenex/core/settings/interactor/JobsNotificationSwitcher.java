/*
 * Contract for reading or toggling the jobs push-notification setting, with the resulting enabled
 * flag passed to Callback.onJobsNotificationSwitched.
 */
package com.fennenex.core.settings.interactor;

import android.content.Context;

import com.fennenex.executor.Interactor;

public interface JobsNotificationSwitcher extends Interactor {

	interface Callback extends Interactor.Callback{

		void onJobsNotificationSwitched(boolean isEnabled);
	}

	void loadNotificationState(Context context, Callback callback);
	void execute(Context context, Callback callback);
}
