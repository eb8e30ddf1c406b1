/*
 * Lists what the renewals presenter can ask of its screen: apply the team color and shield, close
 * itself, show each position filter as on or off, set the title, accumulated-days and empty-list
 * texts, show or hide the empty notice, redraw the player list and show a renewal message.
 */
package com.fennenex.core.renewals.userrenewals.presenter;

import com.fennenex.data.Jugador;
import com.fennenex.presenter.BaseView;

import java.util.List;

public interface UserRenewalsFragmentView extends BaseView {
    void loadBackgroundColor(int color);
    void loadShieldImage(String shieldUrl);
    void closeFragment();
    void setFilterCenterEnabled();
    void setFilterCenterDisabled();
    void setFilterForwardEnabled();
    void setFilterForwardDisabled();
    void setFilterGuardEnabled();
    void setFilterGuardDisabled();
    void setTitleText(String text);
    void setAccDaysValue(String value);
    void setAccDaysText(String text);
    void showNoPlayerToRenewal();
    void hideNoPlayerToRenewal();
    void setNoPlayerToRenewalText(String text);
    void refreshPlayers(List<Jugador> players);
    void showSuccessRenewedMessage(String message);
}
