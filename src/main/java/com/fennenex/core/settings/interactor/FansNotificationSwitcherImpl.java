/*
 * Reads or toggles this user's fans push-notification preference, keeping it in default
 * SharedPreferences and, on toggle, also sending it to the server. A toggle writes the new value
 * locally, posts it to the callback, then calls ajustes.php. If that call fails or ErrorManager
 * flags the reply, the value is forced to false on disk and the callback receives a second call
 * with false. execute() and loadNotificationState() set the shared fields that run() reads, so one
 * of them must come first.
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

public class FansNotificationSwitcherImpl extends InteractorImpl implements FansNotificationSwitcher {

	private String notificationKey;
	private Context context;
	private FansNotificationSwitcher.Callback callback;
	private boolean hasToSwitch;

	public FansNotificationSwitcherImpl() {
		// Per-user key built once from the current user id, for example "push_socios_7".
		notificationKey = "push_socios_" + Usuario.getInstance().getUserId();
	}

	@Override
	public void run() {

		boolean isEnabled = getNotificationState();

		if(hasToSwitch){
			// A stored true becomes false. A missing key reads as true, so the first toggle turns
			// it off.
			saveNotificationState(!isEnabled);
		}
		else{
			notifyFansNotificationSwitched(isEnabled);
		}
	}

	private void saveNotificationStateOnDisk(boolean isEnable){
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean(notificationKey, isEnable)
				.commit();

	}

	private void saveNotificationState(boolean isEnable) {
		saveNotificationStateOnDisk(isEnable);

		// The callback is posted before the server request, so the caller sees the new value
		// without waiting for the network.
		notifyFansNotificationSwitched(isEnable);

		saveNotificationStateOnServer(isEnable);
	}

	private void saveNotificationStateOnServer(boolean isEnable) {
		Map<String, String> params = new HashMap<>();
		params.put("op", "activar");
		params.put("item", "socios");
		// estado carries the new value as "1" or "0".
		params.put("estado", isEnable ? "1" : "0");

		try {
			String response = Connect.getInstance().execute("ajustes.php", params);
			JSONObject json = new JSONObject(response);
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

	private void notifyFansNotificationSwitched(final boolean isEnable) {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				callback.onFansNotificationSwitched(isEnable);
			}
		});
	}

	private boolean getNotificationState() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(notificationKey, true);
	}

	private void notifyErrorWhileSaving(){
		saveNotificationStateOnDisk(false);
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				callback.onFansNotificationSwitched(false);
			}
		});
	}

	@Override
	public void execute(Context context, FansNotificationSwitcher.Callback callback) {
		hasToSwitch = true;
		this.context  = context;
		this.callback = callback;
		threadExecutor.run(this);
	}
	@Override
	public void loadNotificationState(Context context, FansNotificationSwitcher.Callback callback) {
		hasToSwitch = false;
		this.context  = context;
		this.callback = callback;
		threadExecutor.run(this);
	}
}
