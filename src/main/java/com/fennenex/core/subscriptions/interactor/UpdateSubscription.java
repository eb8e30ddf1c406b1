/*
 * Interactor that sends purchase data for owned subscriptions to the server and reports success
 * through its Callback.
 */
package com.fennenex.core.subscriptions.interactor;

import com.fennenex.executor.Interactor;

import java.util.List;

public interface UpdateSubscription  extends Interactor {

    interface Callback extends Interactor.Callback {

        void onUpdateSubscriptionSuccess();
    }

    void execute(List<String> subscriptionData, Callback callback);
}
