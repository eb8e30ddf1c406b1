/*
 * Declares the confirmation screen's three button events (close, cancel and confirm), none of
 * which carries an argument.
 */
package com.fennenex.core.playertransaction.confirmation.presenter;

import com.fennenex.presenter.BasePresenter;

/**
 * Presenter of the negotiation confirmation screen.
 */
public interface PlayerTransactionConfirmationFragmentPresenter extends BasePresenter {

    void onCloseButtonClick();

    void onCancelButtonClick();

    void onConfirmButtonClick();
}
