/*
 * Callbacks the shop presenter uses to reload free items and to start, stop and label the view's
 * countdown.
 */
package com.fennenex.core.shop.CoinsCashShopFragment.presenter;

import com.fennenex.presenter.BaseView;

public interface CoinsCashShopFragmentView extends BaseView {

    void loadFreeItems();

    void startCountdownTimer();

    void stopCountdownTimer();

    void setTextCountdown(String time);
}
