/*
 * Declares the two button actions the after-purchase screen forwards to its presenter: continue
 * and go to the lineup.
 */
package com.fennenex.core.locker.presenter;

import com.fennenex.commons.commonfragment.presenter.CommonFragmentPresenter;

public interface LockerPostBuyPresenter extends CommonFragmentPresenter {
    void onContinue();
    void onLineup();
}
