/*
 * Presenter contract that adds one hook for each countdown timer update.
 */
package com.fennenex.core.shop.CoinsCashShopFragment.presenter;

import com.fennenex.presenter.BasePresenter;

public interface CoinsCashShopPresenter extends BasePresenter {

    void onCountdownTimerUpdate();
}
