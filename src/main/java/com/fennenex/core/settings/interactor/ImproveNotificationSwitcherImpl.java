/*
 * Reads or toggles a per-user push-notification preference kept only in default SharedPreferences
 * and posts the resulting value to the callback through mainThread. execute() sets toggle mode and
 * loadNotificationState() sets read mode. Both store context and callback in fields before handing
 * this instance to threadExecutor, and run() reads those fields.
 */
package com.fennenex.core.settings.interactor;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fennenex.data.Usuario;
import com.fennenex.executor.InteractorImpl;

public class ImproveNotificationSwitcherImpl extends InteractorImpl implements ImproveNotificationSwitcher {

	private String notificationKey;
	private Context context;
	private ImproveNotificationSwitcher.Callback callback;
	private boolean hasToSwitch;

	public ImproveNotificationSwitcherImpl() {
		// The key is "push_mejora_" plus the user id at construction, for example "push_mejora_7".
		notificationKey = "push_mejora_" + Usuario.getInstance().getUserId();
	}

	@Override
	public void run() {

		boolean isEnabled = getNotificationState();

		if(hasToSwitch){
			// A toggle writes the opposite of the stored value. With no stored value, which reads
			// as true, it writes false.
			saveNotificationState(!isEnabled);
		}
		else{
			notifyImproveNotificationSwitched(isEnabled);
		}
	}

	private void saveNotificationState(boolean isEnable) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean(notificationKey, isEnable)
				.commit();

		// The value is reported only after commit() returns.
		notifyImproveNotificationSwitched(isEnable);
	}

	private void notifyImproveNotificationSwitched(final boolean isEnable) {

		mainThread.post(new Runnable() {
			@Override
			public void run() {
				callback.onImproveNotificationSwitched(isEnable);
			}
		});
	}

	private boolean getNotificationState() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(notificationKey, true);
	}

	@Override
	public void execute(Context context, ImproveNotificationSwitcher.Callback callback) {
		hasToSwitch = true;
		this.context  = context;
		this.callback = callback;
		threadExecutor.run(this);
	}

	@Override
	public void loadNotificationState(Context context, ImproveNotificationSwitcher.Callback callback) {
		hasToSwitch = false;
		this.context  = context;
		this.callback = callback;
		threadExecutor.run(this);
	}
}
