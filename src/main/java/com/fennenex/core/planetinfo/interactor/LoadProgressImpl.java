/*
 * Loads planet progress off the main thread: execute saves the callback and hands this object to
 * threadExecutor, whose run fetches "Users/getRequirementsPlanet". The response goes through
 * updateData, Gson parsing and an ErrorManager check, and only then is the result posted to the
 * callback on mainThread. Any IO, JSON or syntax failure is passed to notifyOnConnectionError and
 * stops the run.
 */
package com.fennenex.core.planetinfo.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.core.planetinfo.model.PlanetProgressInfo;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadProgressImpl extends InteractorImpl implements LoadProgress {
    /**
     * Replaced on each execute and read later by run, so a second execute before the first run
     * finishes redirects its result.
     */
    private LoadProgressCallback callback;
    private Gson gson = new GsonBuilder().create();

    @Override
    public void execute(LoadProgressCallback executorCallback) {
        this.callback = executorCallback;
        threadExecutor.run(this);
    }

    @Override
    public void run() {
        String jsonResponse;
        try {
            jsonResponse = Connect.getInstance().execute("Users/getRequirementsPlanet", null);
        } catch (IOException e) {
            notifyOnConnectionError(callback, e.getMessage());
            return;
        }

        // updateData runs before model parsing; a JSONException from it ends the run with no
        // result.
        try {
            updateData(jsonResponse);
        } catch (JSONException e) {
            notifyOnConnectionError(callback, e.getMessage());
            return;
        }

        final PlanetProgressInfo planetProgressInfo;
        try {
            planetProgressInfo = gson.fromJson(jsonResponse, PlanetProgressInfo.class);
        } catch (JsonSyntaxException e) {
            notifyOnConnectionError(callback, e.getMessage());
            return;
        }

        try {
            // When check returns true, the callback gets no call from this method.
            if (!ErrorManager.getInstance().check(new JSONObject(jsonResponse))) {
                notifyProgress(planetProgressInfo);
            }
        } catch (JSONException e) {
            notifyOnConnectionError(callback, e.getMessage());
        }
    }

    /**
     * Posting through mainThread makes onProgressLoaded run on the UI thread, not on the worker
     * thread.
     */
    private void notifyProgress(final PlanetProgressInfo planetProgressInfo){
        mainThread.post(new Runnable() {
            @Override
            public void run() { callback.onProgressLoaded(planetProgressInfo);}
        });
    }
}
