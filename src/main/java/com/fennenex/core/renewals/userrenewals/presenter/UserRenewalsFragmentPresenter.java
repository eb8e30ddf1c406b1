/*
 * Declares the user actions that the contract-renewals screen passes to its presenter: closing,
 * refreshing, toggling the three position filters and renegotiating one player's contract.
 */
package com.fennenex.core.renewals.userrenewals.presenter;

import com.fennenex.data.Jugador;
import com.fennenex.presenter.BasePresenter;

public interface UserRenewalsFragmentPresenter extends BasePresenter {
    void onCloseButtonClick();
    void onSwipeRefresh();
    void onFilterCenterButtonClick();
    void onFilterForwardButtonClick();
    void onFilterGuardButtonClick();
    void onRenegotiateButtonClick(int daysToAdd, Jugador player);
}
