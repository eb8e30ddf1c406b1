/*
 * Display operations the energy shop presenter calls on its fragment: switching sections, ARGB tab
 * colours, rendering both item lists, and starting, stopping and labelling the once-per-second
 * countdown.
 */
package com.fennenex.core.shop.energyshop.presenter;

import com.fennenex.core.shop.energyshop.model.EnergyFreeItem;
import com.fennenex.data.Equipamiento;
import com.fennenex.presenter.BaseView;

import java.util.List;

public interface EnergyShopFragmentView extends BaseView {

    /**
     * The presenter passes either the enabled or the disabled text colour here, whatever the
     * parameter name says.
     */
    void setFreeTabTextColor(int selected);

    void setBuyTabTextColor(int selected);

    void showBuySection();

    void renderItems(List<Equipamiento> energies);

    void showFreeSection();

    void setBuyTabBackgroundColor(int backgroundColor);

    void setFreeTabBackgroundColor(int backgroundColor);

    void renderFreeEnergyItems(List<EnergyFreeItem> freeEnergyItems);

    void stopCountdownTimer();

    void startCountdownTimer();

    void setTextCountdown(String formattedChrono);
}
