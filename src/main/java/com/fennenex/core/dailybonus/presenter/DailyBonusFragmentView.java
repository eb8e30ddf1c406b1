/*
 * Declares the screen operations that the daily bonus presenter calls: showing and hiding each
 * layer and the stamp, text and color setters for the daily and VIP layers, and the opt-in button
 * controls. getDayInRow supplies the index the presenter uses in the bonus array.
 */
package com.fennenex.core.dailybonus.presenter;

import com.fennenex.presenter.BaseView;

import org.json.JSONObject;

public interface DailyBonusFragmentView extends BaseView{
    void hideDailyCollectNow();
    void showDailybonusStamp();
    void showDailyContinue();
    void showCartelAnimation();
    void showAnimationDailybonusStamp();
    void hideDailybonusStamp();
    void closeFragment();
    void setReceivedTodayDailyBonus();

    void showDayBonus();
    void hideRowDailybonus();
    void showRowDailybonus();
    void clearBonus();
    void loadBonus();
    void loadDailyBonus();
    void refreshItemDaily(int dia);
    /**
     * The presenter uses this as the index into the "bonus" array of its JSON and also passes it
     * to refreshItemDaily.
     */
    int getDayInRow();
    void onDailyBonusUpdated(JSONObject data);

    void setDailybonusNumDaysTextColor();
    void setDailybonusDaysColorText();
    void setDailybonusTextDays(String text);
    void setDailybonusTitleTextColor();
    void setDailybonusCongratulationsTextColor();
    void setDailybonusDescTextColor();

    void setDailybonusNumDays(int days);
    void setRibbonText(String text);
    /**
     * The presenter calls this overload with a drawable resource id when it switches to the VIP
     * rewards ribbon.
     */
    void setRibbonText(String text, int resource);
    void setDailybonusTitle(String days);
    void setDescText(String sentence);
    void setDailybonusTextContinue(String text);
    void setDailybonusCollectText(String text);

    void switchToVipRewardsLayer();
    void setVipCashText(String text);
    void setVipCoinsText(String text);
    void setVipBoosterText(String text);
    void setVipContractDaysTitleText(String text);
    void setVipContractDaysDescriptionText(String text);

    void setVipCongratulationsText(String text);
    void setVipDescriptionText(String text);
    void setVipBoosterDescriptionText(String text);
    void setVipCashDescriptionText(String text);
    void setVipCoinsDescriptionText(String text);

    void setVipContinueButtonText(String text);

    /**
     * Receives a color resource id rather than a resolved color value.
     */
    void setRibbonTextColor(int colorResource);

    //optin
    void hideOptinButton();
    void setCoinsBonusText(String newText);
    void setRenewalsDaysBonusText(String newText);
    void showOptinButton();
    /**
     * Despite the parameter name, this receives the finished localized message with the amount
     * already substituted.
     */
    void setOptinButtonText(String format);
    void setContinueButtomText(String text);

    void showDialogOnRewardedVideoFailedToLoad();

    void setEquipmentBonusText(String newText);

    void setCashBonusText(String newText);
}
