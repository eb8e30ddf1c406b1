/*
 * Reads or toggles this user's jobs push-notification preference in default SharedPreferences,
 * with no server call, and posts the resulting value through mainThread to the callback. Mode,
 * context and callback live in fields set by execute() or loadNotificationState() just before this
 * instance goes to threadExecutor. A later call overwrites them.
 */
package com.fennenex.core.settings.interactor;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fennenex.data.Usuario;
import com.fennenex.executor.InteractorImpl;

public class JobsNotificationSwitcherImpl extends InteractorImpl implements JobsNotificationSwitcher {

	private String notificationKey;
	private Context context;
	private JobsNotificationSwitcher.Callback callback;
	private boolean hasToSwitch;

	public JobsNotificationSwitcherImpl() {
		// Per-user key: for example, user id 7 gives "push_jobs_7".
		notificationKey = "push_jobs_" + Usuario.getInstance().getUserId();
	}

	@Override
	public void run() {

		boolean isEnabled = getNotificationState();

		if(hasToSwitch){
			// A stored false becomes true, and a stored or default true becomes false. The new
			// value is what the callback receives.
			saveNotificationState(!isEnabled);
		}
		else{
			notifyJobsNotificationSwitched(isEnabled);
		}
	}

	private void saveNotificationState(boolean isEnable) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean(notificationKey, isEnable)
				.commit();

		notifyJobsNotificationSwitched(isEnable);
	}

	private void notifyJobsNotificationSwitched(final boolean isEnable) {

		mainThread.post(new Runnable() {
			@Override
			public void run() {
				callback.onJobsNotificationSwitched(isEnable);
			}
		});
	}

	private boolean getNotificationState() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(notificationKey, true);
	}


	@Override
	public void execute(Context context, JobsNotificationSwitcher.Callback callback) {
		hasToSwitch = true;
		this.context  = context;
		this.callback = callback;
		threadExecutor.run(this);
	}

	@Override
	public void loadNotificationState(Context context, JobsNotificationSwitcher.Callback callback) {
		hasToSwitch = false;
		this.context  = context;
		this.callback = callback;
		threadExecutor.run(this);
	}
}
