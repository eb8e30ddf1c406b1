/*
 * Fetches the locker configuration from Jerseys/getData on a worker thread and posts it to the
 * callback on the main thread. execute stores the callback and passes this to threadExecutor,
 * which calls run. run sends an empty parameter map and reports an IOException as a connection
 * error. It then passes the response to updateData, parses it with Gson, and reports parse
 * failures the same way. A response that ErrorManager flags ends the run with no loaded callback.
 */
package com.fennenex.core.locker.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.core.locker.model.LockerConfiguration;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadConfigurationImpl extends InteractorImpl implements LoadConfiguration{

    private final String SERVICE = "Jerseys/getData";

    private Gson gson;
    private LoadConfigurationCallback callback;

    public LoadConfigurationImpl(){
        gson = new GsonBuilder().create();
    }

    @Override
    public void run() {

        //Connect
        String result;
        final Map<String, String> params = new HashMap<>();
        try {
            result = Connect.getInstance().execute(SERVICE, params);
        } catch (IOException e) {
            notifyOnConnectionError(callback, e.getMessage());
            return;
        }

        //Update data and get sessions data
        try {

			/* Update data */
            updateData(result);

            final LockerConfiguration lockerConfiguration = gson.fromJson(result, LockerConfiguration.class);
            notifyStatusServerError(callback, lockerConfiguration);

			/* Chequeamos si hay errores */
            JSONObject json = new JSONObject(result);
            if(ErrorManager.getInstance().check(json)) return;

            notifyConfigurationLoaded(lockerConfiguration);

        }
        catch (JSONException | JsonParseException e) {
            notifyOnConnectionError(callback, e.getMessage());
        }
    }

    @Override
    public void execute(LoadConfigurationCallback destCallback) {
        // callback is a single field read when run reports, so a second execute before the first
        // run finishes redirects the first run's result to the new callback.
        this.callback = destCallback;
        threadExecutor.run(this);
    }

    /**
     * Post a runnable in main thread to notify the callback from {@link LoadConfiguration}
     *
     * @param lockerConfiguration
     */
    private void notifyConfigurationLoaded(final LockerConfiguration lockerConfiguration ){
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onConfigurationLoaded(lockerConfiguration);
            }
        });
    }
}
