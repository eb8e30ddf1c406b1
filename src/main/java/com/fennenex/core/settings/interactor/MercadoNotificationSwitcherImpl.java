/*
 * Reads or toggles this user's push_mercado_ preference and, on toggle, syncs it to the server.
 * Toggling commits the new value to default SharedPreferences, posts it to the callback via
 * mainThread, then sends op=activar and item=mercado to ajustes.php from the same thread. An
 * IOException, a JSONException or an error flagged by ErrorManager resets the stored value to
 * false and posts false, so the callback may fire twice. The fields set by execute() or
 * loadNotificationState() must be in place before run().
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

public class MercadoNotificationSwitcherImpl extends InteractorImpl implements MercadoNotificationSwitcher {

	private String notificationKey;
	private Context context;
	private MercadoNotificationSwitcher.Callback callback;
	private boolean hasToSwitch;

	public MercadoNotificationSwitcherImpl() {
		// The key is per user, for example "push_mercado_7", and the user id is read only at
		// construction.
		notificationKey = "push_mercado_" + Usuario.getInstance().getUserId();
	}

	@Override
	public void run() {

		boolean isEnabled = getNotificationState();

		if(hasToSwitch){
			saveNotificationState(!isEnabled);
		}
		else{
			// Read mode reports the stored value, true if never set, without touching the server.
			notifyMercadoNotificationSwitched(isEnabled);
		}
	}

	private void saveNotificationState(boolean isEnable) {
		saveNotificationStateOnDisk(isEnable);

		notifyMercadoNotificationSwitched(isEnable);

		saveNotificationStateOnServer(isEnable);
	}

	private void saveNotificationStateOnServer(boolean isEnable) {
		Map<String, String> params = new HashMap<>();
		params.put("op", "activar");
		params.put("item", "mercado");
		// estado encodes the new value as "1" or "0".
		params.put("estado", isEnable ? "1" : "0");

		try {
			String response = Connect.getInstance().execute("ajustes.php", params);
			// A reply that is not valid JSON lands in the JSONException branch.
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

	private void saveNotificationStateOnDisk(boolean isEnable) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean(notificationKey, isEnable)
				.commit();
	}

	private void notifyErrorWhileSaving() {
		// Forces false whatever value was attempted, so after any failed sync the local setting is
		// off.
		saveNotificationStateOnDisk(false);
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				callback.onMercadoNotificationSwitched(false);
			}
		});
	}

	private void notifyMercadoNotificationSwitched(final boolean isEnable) {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				callback.onMercadoNotificationSwitched(isEnable);
			}
		});
	}

	private boolean getNotificationState() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(notificationKey, true);
	}

	@Override
	public void execute(Context context, MercadoNotificationSwitcher.Callback callback) {
		hasToSwitch = true;
		this.context  = context;
		this.callback = callback;
		threadExecutor.run(this);
	}

	@Override
	public void loadNotificationState(Context context, MercadoNotificationSwitcher.Callback callback) {
		hasToSwitch = false;
		this.context  = context;
		this.callback = callback;
		threadExecutor.run(this);
	}
}
