/*
 * Fetches the planet requirements from the server on a background thread and reports them to a
 * callback. execute stores the callback and hands this object to threadExecutor, which calls run.
 * run posts an empty request, parses the reply with Gson and as raw JSON, and passes the
 * requirement list to the callback on mainThread. Any exception during the request or parsing is
 * reported through notifyOnConnectionError.
 */
package com.fennenex.core.planetinfo.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.core.planetinfo.model.PlanetRequirement;
import com.fennenex.core.planetinfo.model.PlanetRequirementsEntity;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetPlanetRequirementsImpl extends InteractorImpl implements GetPlanetRequirements {

    private GetPlanetRequirements.Callback callback;

    @Override
    public void execute(GetPlanetRequirements.Callback callback) {
        // The callback is kept in both the inherited field and the typed field before the task is
        // queued, so both are set by the time run starts on the executor.
        super.callback = callback;
        this.callback = callback;

        threadExecutor.run(this);
    }

    @Override
    public void run() {
        HashMap<String, String> obj = new HashMap<>();

        try {
            // The request sends no parameters, so the empty map is passed as is.
            String result = Connect.getInstance().execute("Users/getRequirementsPlanet", obj);

            updateData(result);
            PlanetRequirementsEntity entity = gson.fromJson(result, PlanetRequirementsEntity.class);
            notifyStatusServerError(entity);
            JSONObject res = new JSONObject(result);

            // The success callback fires only when ErrorManager.check reports no error in the
            // parsed reply; otherwise no requirement list is delivered.
            if(!ErrorManager.getInstance().check(res)) {
                notifyOnGetPlanetRequirementsSuccess(entity.getPlanetRequirements());
            }

        } catch (Exception e) {
            // Network failures, Gson or JSON parse failures and a null entity all end up here with
            // the exception's message.
            notifyOnConnectionError(e.getMessage());
        }
    }

    private void notifyOnGetPlanetRequirementsSuccess(final List<PlanetRequirement> planetRequirements) {
        // Posting to mainThread means onGetPlanetRequirementsSuccess runs on that thread, not on
        // the executor thread.
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onGetPlanetRequirementsSuccess(planetRequirements);
            }
        });
    }
}
