/*
 * Contract for requesting a job by type and receiving the server's JSON reply through a callback.
 */
package com.fennenex.core.Jobs.jobsdetails.interactor;

import com.fennenex.executor.Interactor;

import org.json.JSONObject;

public interface DoJobs extends Interactor {

    interface Callback extends Interactor.Callback {
        void onDoJobsSuccess(JSONObject jObject);
    }

    void execute(Callback callback, int jobType);

}
