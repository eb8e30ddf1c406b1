/*
 * Shared flow for every reward-video registration: subclasses supply the endpoint and form fields,
 * and this class sends them from a background thread. The reply goes to updateData and
 * notifyStatusServerError. The success callback then runs on the main thread only if
 * ErrorManager.check returns false, and any exception goes to notifyOnConnectionError.
 */
package com.fennenex.ads.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.metrics.model.MetricAdInfo;

import java.util.Map;

import org.json.JSONObject;

public abstract class RegisterOptinVideoRewardImpl extends InteractorImpl implements RegisterOptinVideoReward {
    /**
     * Read by subclasses in obtainPost, which runs on the executor thread after execute sets it.
     */
    protected MetricAdInfo metricAdInfo;
    private RegisterOptinVideoReward.Callback callback;

    protected abstract Map<String, String> obtainPost();
    protected abstract String obtainUrl();

    @Override
    public void run() {
        try {
            String url = obtainUrl();
            Map<String, String> post = obtainPost();
            String responseStr = Connect.getInstance().execute(url, post);
            updateData(responseStr);
            JSONObject responseJson = new JSONObject(responseStr);
            notifyStatusServerError(responseJson);

            if(!ErrorManager.getInstance().check(responseJson)) {
                notifyOnRegisterOptinRewardSuccess();
            }
        } catch(Exception e) {
            notifyOnConnectionError(e.getMessage());
        }
    }

    private void notifyOnRegisterOptinRewardSuccess() {
        mainThread.post(() -> callback.onRegisteredOptinVideoReward());
    }

    /**
     * The callback is stored in the inherited field and in the typed field that the success
     * notifier uses. All state is set before threadExecutor.run so that run sees it.
     */
    @Override
    public void execute(MetricAdInfo metricAdInfo, RegisterOptinVideoReward.Callback callback) {
        super.callback = callback;
        this.callback = callback;
        this.metricAdInfo = metricAdInfo;
        threadExecutor.run(this);
    }
}
