/*
 * Actions the job details screen passes on to its presenter.
 */
package com.fennenex.core.Jobs.jobsdetails.presenter;

import com.fennenex.presenter.BasePresenter;

public interface JobsDetailsFragmentPresenter extends BasePresenter {

    void onOptinButtonClick();

    void onJobStarted();

    void doJob();

}
