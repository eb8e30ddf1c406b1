package com.fennenex.core.renewals.renegotiate.presenter;

import com.fennenex.presenter.BasePresenter;

/**
 * Presenter of the renegotiate (renewal bid / buy) screen.
 */
public interface RenegotiateFragmentPresenter extends BasePresenter {

    void onCloseButtonClick();

    void onPayButtonClick();

    void onCancelButtonClick();

    void onConfirmButtonClick();
}
