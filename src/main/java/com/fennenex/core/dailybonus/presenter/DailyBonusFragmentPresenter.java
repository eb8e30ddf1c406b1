/*
 * Calls a daily bonus view makes on its presenter: one load call and four click handlers, of which
 * only continue receives JSON data.
 */
package com.fennenex.core.dailybonus.presenter;

import com.fennenex.presenter.BasePresenter;

import org.json.JSONObject;

public interface DailyBonusFragmentPresenter extends BasePresenter {
    void loadAdOptin();
    void onOptinButtonClick();
    void onContinueButtonClick(JSONObject data);
    void onVipContinueButtonClick();
    void onCollectNowButtonClick();
}
