/*
 * Runs the subscription update on a background thread. execute stores the purchase data and
 * callback, then run encrypts the list, posts it to the Subscriptions/update endpoint and parses
 * the reply. A reply that passes ErrorManager's check raises a header refresh event and the
 * success callback on the main thread. Exceptions go to the connection-error path instead.
 */
package com.fennenex.core.subscriptions.interactor;

import com.fennenex.busevents.header.UpdateHeaderEvent;
import com.fennenex.connect.Connect;
import com.fennenex.data.Config;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.tools.Functions;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UpdateSubscriptionImpl extends InteractorImpl implements UpdateSubscription {

    private UpdateSubscription.Callback callback;
    private List<String> subscriptionData;

    @Override
    public void run() {
        try {
            String response;

            Map<String, String> params = new HashMap<>();
            // The list's toString form, not a JSON array, is encrypted with the configured key and
            // sent as the single data parameter.
            params.put("data", Functions.encriptar_chorizo(subscriptionData.toString(), Config.config_private_key_chorizo));

            response = Connect.getInstance().execute("Subscriptions/update", params);
            updateData(response);
            JSONObject json = new JSONObject(response);
            // Status errors are reported before the ErrorManager check, and a failing check
            // suppresses the success notification.
            notifyStatusServerError(json);
            if(!ErrorManager.getInstance().check(json)) {
                notifyUpdateSubscription();
            }
        } catch (Exception e){
            // Any failure ends here with the exception message, including a network error or a
            // reply that is not valid JSON.
            notifyOnConnectionError(e.getMessage());
        }
    }

    private void notifyUpdateSubscription() {
        EventBus.getDefault().post(new UpdateHeaderEvent(false));
        // The callback is posted to the main thread; the subscriptions presenter's implementation
        // hides its loading view.
        mainThread.post(callback::onUpdateSubscriptionSuccess);
    }

    @Override
    public void execute(List<String> subscriptionData, UpdateSubscription.Callback callback) {
        // Both the base class and this class keep the callback. The fields must be set before
        // threadExecutor runs this, since run reads them.
        super.callback = callback;
        this.callback = callback;
        this.subscriptionData = subscriptionData;
        threadExecutor.run(this);
    }
}
