/*
 * Reads or toggles this user's energy push-notification preference, which is kept only in default
 * SharedPreferences, and reports the resulting value to the callback through mainThread. execute()
 * selects toggle mode and loadNotificationState() selects read mode. Each stores context and
 * callback in fields before handing this instance to threadExecutor, and run() then uses those
 * fields.
 */
package com.fennenex.core.settings.interactor;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fennenex.data.Usuario;
import com.fennenex.executor.InteractorImpl;

public class EnergyNotificationSwitcherImpl extends InteractorImpl implements EnergyNotificationSwitcher {

	private String notificationKey;
	private Context context;
	private EnergyNotificationSwitcher.Callback callback;
	private boolean hasToSwitch;

	public EnergyNotificationSwitcherImpl() {
		// Per-user key: for example, user id 42 gives "push_energia_42". The id is read once,
		// here.
		notificationKey = "push_energia_" + Usuario.getInstance().getUserId();
	}
	@Override
	public void run() {

		boolean isEnabled = getNotificationState();

		if(hasToSwitch){
			saveNotificationState(!isEnabled);
		}
		else{
			notifyEnergyNotificationSwitched(isEnabled);
		}
	}

	private void saveNotificationState(boolean isEnable) {
		// commit() writes synchronously, so the value is stored before the callback is posted.
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean(notificationKey, isEnable)
				.commit();

		notifyEnergyNotificationSwitched(isEnable);
	}

	private void notifyEnergyNotificationSwitched(final boolean isEnable) {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				callback.onEnergyNotificationSwitched(isEnable);
			}
		});
	}

	private boolean getNotificationState() {
		// An unset key counts as enabled.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(notificationKey, true);
	}


	@Override
	public void execute(Context context, EnergyNotificationSwitcher.Callback callback) {
		hasToSwitch = true;
		this.context  = context;
		this.callback = callback;
		threadExecutor.run(this);
	}

	@Override
	public void loadNotificationState(Context context, EnergyNotificationSwitcher.Callback callback) {
		hasToSwitch = false;
		this.context  = context;
		this.callback = callback;
		threadExecutor.run(this);
	}

}
