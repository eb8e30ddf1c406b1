/*
 * Reads or toggles this user's push_subastas_ notification preference in default SharedPreferences
 * and, on toggle, pushes the new value to ajustes.php. The local commit and the callback post come
 * first and the server request follows on the same thread. An IOException, a JSONException or a
 * reply flagged by ErrorManager makes notifyErrorWhileSaving store false and post false, so the
 * callback can fire twice. Context, callback and mode are fields set by execute() or
 * loadNotificationState() just before threadExecutor receives this instance.
 */
package com.fennenex.core.settings.interactor;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fennenex.connect.Connect;
import com.fennenex.data.Usuario;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeAgentsNotificationSwitcherImpl extends InteractorImpl implements FreeAgentsNotificationSwitcher {

	private String notificationKey;
	private Context context;
	private FreeAgentsNotificationSwitcher.Callback callback;
	private boolean hasToSwitch;

	public FreeAgentsNotificationSwitcherImpl() {
		// Per-user key taken from the user id at construction, for example "push_subastas_7".
		notificationKey = "push_subastas_" + Usuario.getInstance().getUserId();
	}

	@Override
	public void run() {

		boolean isEnabled = getNotificationState();

		if(hasToSwitch){
			saveNotificationState(!isEnabled);
		}
		else{
			notifyFreeAgentsNotificationSwitched(isEnabled);
		}
	}
	private void saveNotificationState(boolean isEnable) {
		saveNotificationStateOnDisk(isEnable);

		notifyFreeAgentsNotificationSwitched(isEnable);

		// Runs after the local write and callback, inside the same run() call, so the network wait
		// comes after the caller already has the new value.
		saveNotificationStateOnServer(isEnable);
	}

	private void saveNotificationStateOnServer(boolean isEnable) {
		Map<String, String> params = new HashMap<>();
		params.put("op", "activar");
		params.put("item", "subastas");
		params.put("estado", isEnable ? "1" : "0");

		try {
			String response = Connect.getInstance().execute("ajustes.php", params);
			JSONObject json = new JSONObject(response);
			// A true result from ErrorManager.check counts as failure and triggers the reset to
			// false.
			if(ErrorManager.getInstance().check(json)){
				notifyErrorWhileSaving();
			}
		} catch (IOException e) {
			e.printStackTrace();
			notifyErrorWhileSaving();
		} catch (JSONException e) {
			e.printStackTrace();
			notifyErrorWhileSaving();
		}
	}

	private void saveNotificationStateOnDisk(boolean isEnable) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean(notificationKey, isEnable)
				.commit();
	}

	private void notifyErrorWhileSaving() {
		// The failure path writes false whatever value was attempted, then reports false.
		saveNotificationStateOnDisk(false);
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				callback.onFreeAgentsNotificationSwitched(false);
			}
		});
	}

	private void notifyFreeAgentsNotificationSwitched(final boolean isEnable) {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				callback.onFreeAgentsNotificationSwitched(isEnable);
			}
		});
	}

	private boolean getNotificationState() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(notificationKey, true);
	}

	@Override
	public void execute(Context context, FreeAgentsNotificationSwitcher.Callback callback) {
		hasToSwitch = true;
		this.context  = context;
		this.callback = callback;
		threadExecutor.run(this);
	}

	@Override
	public void loadNotificationState(Context context, FreeAgentsNotificationSwitcher.Callback callback) {
		hasToSwitch = false;
		this.context  = context;
		this.callback = callback;
		threadExecutor.run(this);
	}
}
