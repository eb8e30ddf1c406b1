/*
 * Declares the actions the variable-job screen passes to its presenter: that the user has chosen a
 * value, which lets the rewarded-video optin appear, and a tap on the optin button, which starts
 * loading that video.
 */
package com.fennenex.core.Jobs.jobsvariable;

import com.fennenex.presenter.BasePresenter;

public interface JobsVariableFragmentPresenter extends BasePresenter
{
    /**********************************************************************************************/
    /** jobs                                                                                      */
    /**********************************************************************************************/
    void onHasChosenValue();


    /**********************************************************************************************/
    /** optin                                                                                     */
    /**********************************************************************************************/
    void onOptinButtonClick();
}
