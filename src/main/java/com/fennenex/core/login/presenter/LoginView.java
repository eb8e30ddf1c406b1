/*
 * Login screen's callbacks for its presenter: billing lookups by SKU and opening home with the
 * login data.
 */
package com.fennenex.core.login.presenter;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.fennenex.presenter.BaseView;

import org.json.JSONObject;

public interface LoginView extends BaseView {

    SkuDetails fetchSubscriptionDetails(String sku);

    Purchase getTransactionDetails(String sku);

    void launchHome(JSONObject receivedData, boolean firstLogin);
}
