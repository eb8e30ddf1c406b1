/*
 * Declares the calls a renewal screen makes to its presenter: entering two scenes, clicking
 * continue, and asking whether to show a clock image.
 */
package com.fennenex.core.renewals.renewalshow.presenter;

import com.fennenex.presenter.BasePresenter;

public interface RenewalShowFragmentPresenter extends BasePresenter{
    void onSceneAEntered();
    void onSceneBEntered();
    boolean hasToShowClockImage();
    void onContinueButtonClick();
}
