/*
 * Screen operations the job details presenter calls: showing or hiding the opt-in panel, setting
 * its texts and image, reward labels, job updates and closing. Texts arrive already localized and
 * formatted, and setJob can receive null when the reply has no jobs array.
 */
package com.fennenex.core.Jobs.jobsdetails.presenter;

import com.fennenex.data.Job;
import com.fennenex.presenter.BaseView;

public interface JobsDetailsFragmentView extends BaseView {

    void showOptin();

    void setOptinTitleText(String text);

    void setOptinVideoText(String text);

    void loadOptinImage(String url);

    void loadOptinImage(int imageResource);

    void setOptinSubtitleText(String text);

    void setEquipmentRewardText(String text);

    void setEquipmentRewardTotalText(String text);

    void setCashRewardText(String formattedCashAmount);

    void setRenewalsDaysRewardText(String orginalRenewalsDaysFormated);

    void setJob(Job job);

    void setAlarmmJob(Job job);

    void showDialogOnRewardedVideoFailedToLoad();

    void hideOptin();

    void hideEndButton();

    void closeFragment();

    void doJobsSuccess();
}
