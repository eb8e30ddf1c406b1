/*
 * Declares a runnable unit of work and the callbacks it reports through: a level-up, a connection
 * error with a show flag, and server status errors given either as a response or as JSON.
 */
package com.fennenex.executor;

import com.fennenex.connect.ServerResponse;

import org.json.JSONObject;

public interface Interactor extends Runnable {

	interface Callback {

		void updateLevelUp();

		void onConnectionError(boolean showErrorConnection, String msg);

		void onStatusServerError(ServerResponse response);

		void onStatusServerError(JSONObject jsonObject);
	}


	@Override
	void run();

}
