/*
 * Declares what the variable-job presenter can do to its screen: show or hide the rewarded-video
 * optin, set its texts, image and time-off percentage, refresh the time label, and report a video
 * that failed to load.
 */
package com.fennenex.core.Jobs.jobsvariable;

import com.fennenex.presenter.BaseView;

public interface JobsVariableFragmentView extends BaseView
{
    /**********************************************************************************************/
    /** optin                                                                                     */
    /**********************************************************************************************/
    void showOptin();
    void hideOptin();
    void hideOptinImage();
    void loadOptinImage(int id);
    void setOptinTitleText(String text);
    void setOptinVideoText(String text);
    void setOptinSubtitleText(String text);
    /**
     * The presenter passes the section's fraction here as given, for example 0.25 for a quarter
     * off.
     */
    void setOptinTimeOffPercent(float timeOffPercent);
    void updateTimeLabel();
    void showDialogOnRewardedVideoFailedToLoad();
}
