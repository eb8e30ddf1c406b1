/*
 * Login presenter contract: takes received login data and a first-login flag.
 */
package com.fennenex.core.login.presenter;

import com.fennenex.presenter.BasePresenter;

import org.json.JSONObject;

public interface LoginPresenter extends BasePresenter {
    void updateSubscriptions(JSONObject receivedData, boolean firstLogin);
}
