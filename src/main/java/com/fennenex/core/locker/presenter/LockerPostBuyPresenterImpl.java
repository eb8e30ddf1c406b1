/*
 * Drives the after-purchase screen. initialize casts the shared view and plays the animation for
 * the user's player on fire. Both buttons close the screen, and the lineup button also navigates.
 */
package com.fennenex.core.locker.presenter;

import com.fennenex.commons.commonfragment.presenter.CommonFragmentPresenterImpl;
import com.fennenex.data.Usuario;

public class LockerPostBuyPresenterImpl extends CommonFragmentPresenterImpl implements LockerPostBuyPresenter {
    private LockerPostBuyView lockerPBView;

    @Override
    public void initialize() {
        // initialize must run before onContinue or onLineup, because both use this field.
        this.lockerPBView = (LockerPostBuyView) view;
        lockerPBView.showAnimation(Usuario.getInstance().getPlayerOnFire());
    }

    @Override
    public void onContinue() {
        lockerPBView.close();
    }

    @Override
    public void onLineup() {
        // The screen is closed first, then the lineup is opened.
        lockerPBView.close();
        lockerPBView.goToLineup();
    }
}
