/*
 * Screen operations for the starter pack presenter; StarterpackFragmentPresenterImpl calls
 * buyBundle and onPurchaseSuccess but not hideClose.
 */
package com.fennenex.core.starterpack.presenter;

import com.fennenex.presenter.BaseView;

import org.json.JSONObject;

public interface StarterpackFragmentView extends BaseView {
    void buyBundle();
    void hideClose();
    void onPurchaseSuccess(JSONObject megaData);
}
