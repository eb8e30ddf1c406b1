/*
 * Screen operations the tournament rewards presenter calls to fill titles, the reward star,
 * per-kind prize items, the equipment card and the video opt-in button. Most groups come as a
 * show/set/hide set, and the presenter hides every item before showing the ones present in the
 * prize list.
 */
package com.fennenex.core.tournaments.tournamentrewards.presenter;

import com.fennenex.presenter.BaseView;

public interface TournamentRewardsFragmentView extends BaseView {
    /**
     * Called as the last step of the presenter's initialize, after every text, color and
     * visibility has been set.
     */
    void onInitialized();

    void setTitle2Text(String text);
    void setTitle3Text(String text);
    void setTitle3TextColor(int color);

    void loadRewardImage(int image);
    void setRewardDescriptionText(String text);
    void setRewardBackgroundColor(int color);

    void showRewardPosition();
    void setRewardPositionText(String text);
    /**
     * Used only for players ranked below third, together with showRewardPosition.
     */
    void hideRewardLayer();

    void showExperienceItem();
    void setExperienceItemText(String text);
    void hideExperienceItem();

    void showRenewalDaysItem();
    void loadRenewalDaysItemImage(int image);
    void setRenewalDaysItemText(String text);
    void hideRenewalDays();

    void showCoinsItem();
    /**
     * The presenter never calls this; coins keep whatever image the view supplies.
     */
    void loadCoinsItemImage(int image);
    void setCoinsItemText(String text);
    void hideCoinsItem();

    void showCashItem();
    void setCashItemText(String text);
    void hideCashItem();

    void showEquipmentItem();
    void loadEquipmentPositionImage(int image);
    void setEquipmentItemName(String text);
    void setEquipmentTeamValue(String text);
    void setEquipmentTeamValueColor(int color);
    void loadEquipmentImage(String imageUrl);
    void setEquipmentDuration(String text);
    void hideEquipmentItem();
    void setEquipmentItemBackgroundColor(int color);

    void showOptinButton();
    void setOptinTitleButtonText(String text);
    void setOptinDescriptionButtonText(String text);
    void loadOptinEquipmentImage(String imageUrl);
    void setOptinWatchVideoText(String text);
    void hideOptinButton();

    void setCollectButtonColor(int color);
    void setCollectButtonText(String text);

    /**
     * Shown when the opt-in video cannot be loaded; callbacks are already detached when this is
     * called.
     */
    void showDialogOnRewardedVideoFailedToLoad();

    /**
     * The collect button's only action in both the prize and no-prize layouts.
     */
    void closeFragment();
}
