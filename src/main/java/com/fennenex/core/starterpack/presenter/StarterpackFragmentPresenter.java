/*
 * Presenter contract for the starter pack screen, adding only a buy-tap handler to BasePresenter.
 */
package com.fennenex.core.starterpack.presenter;

import com.fennenex.presenter.BasePresenter;

public interface StarterpackFragmentPresenter extends BasePresenter {
    void onBuyListener();
}
