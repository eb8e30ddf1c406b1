/*
 * Lists what the video reward presenter calls on its screen: texts, images, the reward amount,
 * toggling the reclaim-and-next button, the two reclaim animations by reward type, closing and the
 * video error dialog.
 */
package com.fennenex.core.videorewardclaimant.presenter;

import com.fennenex.presenter.BaseView;

public interface VideoRewardClaimantFragmentView extends BaseView {
    void setTitleText(String text);
    void setReclaimAndNextButtonText(String text);
    void setReclaimButtonText(String text);
    void loadBackgroundImage(String backgroudImageUrl);
    void loadShieldImage(int teamId);
    void loadRewardImage(int resource);
    /**
     * Receives the amount already formatted, such as "x1,500".
     */
    void setRewardAmount(String format);
    void hideReclaimAndNext();
    void showReclaimAndNext();
    void startReclaimAndNextAnimation(int type);
    void startReclaimAnimation(int type);
    void closeFragment();
    void showVideoErrorDialog();
}
