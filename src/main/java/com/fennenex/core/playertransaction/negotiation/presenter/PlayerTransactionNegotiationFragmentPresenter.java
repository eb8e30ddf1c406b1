/*
 * Declares the negotiation screen's events: timer updates, exchange-list taps, arrow paging and
 * page changes, grid taps and deletes of chosen own players, the add/remove-all toggle, pause, and
 * the info, exchange and profile buttons. It also declares the close-negotiation and
 * requirements-error notices.
 */
package com.fennenex.core.playertransaction.negotiation.presenter;

import com.fennenex.core.playertransaction.negotiation.model.ExchangeDataItem;
import com.fennenex.core.playertransaction.negotiation.model.exchangedataitem.PlayerExchangeDataItem;
import com.fennenex.presenter.BasePresenter;

/**
 * Presenter of the negotiation screen.
 */
public interface PlayerTransactionNegotiationFragmentPresenter extends BasePresenter {

    void onTimerUpdate();

    /**
     * The parameter is the common ExchangeDataItem type, so the add-all or remove-all
     * ActionExchangeDataItem arrives here as well.
     */
    void onExchangeDataItemButtonClick(ExchangeDataItem item);

    void onLeftArrowButtonClick();

    void onRightArrowButtonClick();

    void onGridButtonClick(PlayerExchangeDataItem player);

    /**
     * The grid entry is passed both as the player and as its index.
     */
    void onGridDeleteButtonClick(PlayerExchangeDataItem player, int index);

    void onAddRemoveButtonClick();

    void onPause();

    void onInfoButtonClick();

    void onExchangeButtonClick();

    void onPlayerTransactionCloseNegotiation();

    void onPageSelected(int page);

    void onPlayerTransactionProfileButtonClick();

    void onPlayerTransactionRequirementsError();
}
