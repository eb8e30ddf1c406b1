/*
 * Presenter contract of the screen, adding the close-click event to the base presenter.
 */
package com.fennenex.core.vip.vipshow.presenter;

import com.fennenex.presenter.BasePresenter;

public interface VipShowFragmentPresenter extends BasePresenter {
    void onCloseButtonClick();
}
