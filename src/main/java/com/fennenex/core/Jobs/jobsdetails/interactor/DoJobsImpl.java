/*
 * Sends a job request for one job type on a background executor and hands the parsed JSON reply to
 * the caller on the main thread. execute stores the callback and type in fields, then submits this
 * object, so run uses whatever the latest execute call stored.
 */
package com.fennenex.core.Jobs.jobsdetails.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DoJobsImpl extends InteractorImpl implements DoJobs {

    private int type;
    private DoJobs.Callback callback;

    private void notifyOnDoJobsSuccess(final JSONObject jObject) {
        // Posting moves the callback off the executor thread that runs run.
        mainThread.post(() -> callback.onDoJobsSuccess(jObject));
    }

    /**
     * Start the execution of the Interactor.
     *
     * @param callback
     */
    @Override
    public void execute(Callback callback, int type) {
        // Setting both fields gives the base class the same callback that receives
        // onDoJobsSuccess.
        super.callback = this.callback = callback;
        this.type = type;

        threadExecutor.run(this);
    }

    @Override
    public void run() {

        try {

            Map<String, String> p = new HashMap<>();
            // The type is sent as its decimal string, e.g. 3 becomes "3".
            p.put("type", String.valueOf(type));
            String result = Connect.getInstance().execute("Jobs/doJob", p);
            updateData(result);

            // A reply that is not valid JSON throws here and ends in notifyOnConnectionError.
            JSONObject jSONObject = new JSONObject(result);
            notifyStatusServerError(jSONObject);

            // Success is reported only when ErrorManager's check returns false for the reply.
            if (!ErrorManager.getInstance().check(jSONObject)) {
                notifyOnDoJobsSuccess(jSONObject);
            }
        } catch (Exception e) {
            notifyOnConnectionError(e.getMessage());
        }

    }
}
