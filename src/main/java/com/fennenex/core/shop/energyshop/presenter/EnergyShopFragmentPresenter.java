/*
 * Presenter contract for the energy shop: tab-click and once-per-second countdown callbacks, plus
 * source-only IntDef tab constants, BUY = 0 and FREE = 1, also used as fragment arguments.
 */
package com.fennenex.core.shop.energyshop.presenter;

import androidx.annotation.IntDef;

import com.fennenex.presenter.BasePresenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface EnergyShopFragmentPresenter extends BasePresenter {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({EnergyTabType.BUY, EnergyTabType.FREE})
    @interface EnergyTabType {
        int BUY = 0;
        int FREE = 1;
    }

    void onCountdownTimerUpdate();
    void onFreeEnergyTabButtonClick();
    void onBuyEnergyTabButtonClick();
}
