/*
 * Declares the list screen's events: swipe refresh, timer updates and expired rows, row button
 * taps and a dialog accept that each carry the PlayerTransaction involved, and argument-free close
 * and open negotiation notices.
 */
package com.fennenex.core.playertransaction.main.presenter;

import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.presenter.BasePresenter;

/**
 * Presenter of the player transaction list (top players, draft).
 */
public interface PlayerTransactionMainFragmentPresenter extends BasePresenter {

    void onSwipeRefresh();

    /**
     * Same name and shape as PlayerTransactionRecyclerView.Callback.onItemTimeRunningOut.
     */
    void onItemTimeRunningOut();

    void onTimerUpdate();

    void onPlayerTransactionNegotiateButtonClick(PlayerTransaction playerTransaction);

    void onPlayerTransactionOptinButtonClick(PlayerTransaction playerTransaction);

    void onPlayerTransactionProfileButtonClick(PlayerTransaction playerTransaction);

    void onNegotiationDialogAcceptClick(PlayerTransaction playerTransaction);

    void onPlayerTransactionCloseNegotiation();

    void onPlayerTransactionOpenNegotiation();
}
