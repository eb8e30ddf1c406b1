/*
 * Declares the VIP screen's user actions: closing and a changed visibility type.
 */
package com.fennenex.core.vip.vipmanagement.presenter;

import com.fennenex.presenter.BasePresenter;

public interface VipManagementFragmentPresenter extends BasePresenter {
    void onCloseButtonClick();

    void onVisibilityChanged(int position);
}
