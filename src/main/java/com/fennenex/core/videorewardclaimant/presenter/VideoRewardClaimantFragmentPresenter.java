/*
 * Declares a presenter contract of four no-argument callbacks: two button clicks and two
 * animation-stopped notifications.
 */
package com.fennenex.core.videorewardclaimant.presenter;

import com.fennenex.presenter.BasePresenter;

public interface VideoRewardClaimantFragmentPresenter extends BasePresenter
{
    void onReclaimButtonClick();
    void onReclaimAnimationStopped();
    void onReclaimAndNextButtonClick();
    void onReclaimAndNextAnimationStopped();
}
