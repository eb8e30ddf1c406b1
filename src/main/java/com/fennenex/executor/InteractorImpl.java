/*
 * Base for background jobs that report back through an Interactor.Callback. Error notices and
 * level-up notices are posted through a MainThread rather than called directly. updateData applies
 * server JSON in a fixed order: it updates the shared user, then checks for a level-up, then
 * checks for a planet level-up. The flags bitmask is shared by these steps: bit 8 hides the
 * connection-error dialog and bit 2 mutes the level-up notice.
 */
package com.fennenex.executor;

import com.fennenex.busevents.OnInteractorImplPlanetLevelUp;
import com.fennenex.busevents.navigation.UpdateTabbarColor;
import com.fennenex.busevents.usernotifications.OnPlanetUp;
import com.fennenex.connect.ServerResponse;
import com.fennenex.data.Usuario;
import com.fennenex.lib.data.Data;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class InteractorImpl implements Runnable {

	protected Executor threadExecutor;
	protected MainThread mainThread;

	protected Interactor.Callback callback;
	protected int flags;
	protected Gson gson;

	/**
	 * The executor comes from the shared ThreadExecutor instance, but each job gets its own
	 * MainThreadImpl. Flags start at 0, so no notice is suppressed until a subclass sets bits.
	 */
	protected InteractorImpl() {
		this.threadExecutor = ThreadExecutor.getInstance();
		this.mainThread = new MainThreadImpl();
		this.flags = 0;
		this.gson = new GsonBuilder().create();
	}

	/**
	 * These overloads take the callback as an argument and do not check it for null. The
	 * connection-error variant always passes true, so flags are ignored here.
	 */
	protected void notifyOnConnectionError(Interactor.Callback callback, final String msg) {
		mainThread.post((Runnable) () -> callback.onConnectionError(true, msg));
	}

	protected void notifyStatusServerError(Interactor.Callback callback, ServerResponse serverResponse) {
		mainThread.post((Runnable) () -> callback.onStatusServerError(serverResponse));
	}

	protected void notifyOnConnectionError(final String msg) {
		// flag 8 suppresses the connection error dialog
		final boolean showErrorConnection = (flags & 8) != 8;
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				// The null check runs when the posted task runs, not when it is posted, so a
				// callback cleared in between is skipped.
				if (callback == null) {
					return;
				}
				callback.onConnectionError(showErrorConnection, msg);
			}
		});
	}

	protected void notifyStatusServerError(final ServerResponse serverResponse) {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				callback.onStatusServerError(serverResponse);
			}
		});
	}

	protected void notifyStatusServerError(final JSONObject jData) {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				callback.onStatusServerError(jData);
			}
		});
	}

	/**
	 * A malformed string throws JSONException before anything changes. The user is updated first
	 * so that both level-up checks read the fresh user state.
	 */
	protected void updateData(String data) throws JSONException {
		updateUser(new JSONObject(data));
		updateLevelUp();
		updatePlanetLevelUp();
	}

	private void updatePlanetLevelUp(){
		// These events are not gated by flags or by the callback. They go to the default EventBus
		// from the calling thread, not through mainThread.
		if(Usuario.getInstance().getPlanetLevelUp() != null) {
			EventBus.getDefault().post(new OnInteractorImplPlanetLevelUp());
			EventBus.getDefault().post(new UpdateTabbarColor());
			EventBus.getDefault().post(new OnPlanetUp());
		}
	}

	private void updateUser(JSONObject data) {
		JSONObject dataJsonObject = Data.getInstance(data).getJSONObject("usuario").toJSONObject();
		// An empty "usuario" object leaves the current user untouched.
		if (dataJsonObject.length() == 0) return;
		Usuario.getInstance().updateUsuario(dataJsonObject);
	}

	private void updateLevelUp() {
		// flag 2 suppresses the level up notification
		boolean isLevelUpFromFlags = (flags & 2) != 2;
		// A level-up counts as pending when the user's level-up data converts to a non-empty JSON
		// object. Unlike the error notices, the callback is checked before posting.
		boolean isLevelUpFromUser = Data.getInstance(Usuario.getInstance().getLevelUp()).toJSONObject().length() > 0;
		if (isLevelUpFromFlags && isLevelUpFromUser )
			if (callback != null)
				mainThread.post(callback::updateLevelUp);
	}
}
