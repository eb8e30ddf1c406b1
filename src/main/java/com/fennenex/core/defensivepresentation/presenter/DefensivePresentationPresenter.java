/*
 * Presenter contract for the level-up screen, adding the continue-button handler.
 */
package com.fennenex.core.defensivepresentation.presenter;

import com.fennenex.presenter.BasePresenter;

public interface DefensivePresentationPresenter extends BasePresenter
{
    void onContinueClick();
}
