/*
 * Drives the daily bonus screen. Collect Now runs GetDailyBonus, and its success callback reveals
 * the day's reward and decides whether to offer an opt-in rewarded video. Accepting the video
 * loads it through MainAds, listens to its events, and registers the reward when it finishes. Once
 * the reward is registered, the displayed amount grows by the extra configured in the ads opt-in
 * daily bonus section. Continue then parses the VIP subscription rewards and switches to the VIP
 * layer, or closes the screen if there are none. setView must run before initialize or any
 * handler, because every path writes to view.
 */
package com.fennenex.core.dailybonus.presenter;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.interactor.DailyBonusRegisterOptinVideoRewardImpl;
import com.fennenex.ads.interactor.RegisterOptinVideoReward;
import com.fennenex.ads.mainads.MainAds;
import com.fennenex.ads.mainads.OptinVideoCallback;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.adsoptin.AdOptinType;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionDailyBonus;
import com.fennenex.ads.model.network.AdsOptinConfig;
import com.fennenex.core.dailybonus.interactor.GetDailyBonus;
import com.fennenex.core.dailybonus.interactor.GetDailyBonusImpl;
import com.fennenex.core.subscriptions.model.SubscriptionEntity;
import com.fennenex.data.Lang;
import com.fennenex.lib.data.Data;
import com.fennenex.metrics.model.MetricAdInfo;
import com.fennenex.nbamanager15.R;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;
import com.fennenex.tools.Functions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyBonusFragmentPresenterImpl extends BasePresenterImpl implements
        DailyBonusFragmentPresenter, RegisterOptinVideoReward.Callback,
        OptinVideoCallback, GetDailyBonus.Callback{

    private DailyBonusFragmentView view;
    /**
     * Reset to false on each opt-in click and set to true in onRewardedVideoShown. While it is
     * false, a loaded event requests the daily bonus video again.
     */
    private boolean isVideoShown;
    private MainAds mainAds;
    private RegisterOptinVideoReward registerOptinVideoReward;
    private GetDailyBonus getDailyBonus;
    private AdsCappingManager adsCappingManager;
    private AdOptinSectionDailyBonus adOptinSectionDailyBonus;
    /**
     * Holds a "bonus" array indexed by the view's day in row. Each entry has "tipo" and
     * "cantidad", and type 4 also has "datos.partidos_valido". When this is null, no opt-in text
     * or reward amount is updated.
     */
    private JSONObject jBonus;

    public DailyBonusFragmentPresenterImpl(MainAds mainAds, JSONObject jBonus) {
        AdsOptinConfig adsOptinConfig = AdsManagerSingleton.getInstance().getAdsOptinConfig();
        this.mainAds = mainAds;
        registerOptinVideoReward = new DailyBonusRegisterOptinVideoRewardImpl();
        getDailyBonus = new GetDailyBonusImpl();
        adsCappingManager = AdsCappingManager.getInstance();
        // Read once, at construction. If the config has no DAILY_BONUS section this is null, and
        // loadAdOptin then falls back to the plain continue button.
        adOptinSectionDailyBonus = (AdOptinSectionDailyBonus) adsOptinConfig.getSections().get(AdOptinType.DAILY_BONUS);
        adsCappingManager = AdsCappingManager.getInstance();
        this.jBonus = jBonus;
    }

    /**
     * Fills the fixed labels of the daily layer and the VIP layer. The day counter starts at 0.
     */
    private void loadTexts(){
        //Layer 1
        view.setDailybonusNumDaysTextColor();
        view.setDailybonusDaysColorText();
        view.setDailybonusNumDays(0);
        view.setDailybonusTextDays(Lang.get("daily","dia"));
        view.setDailybonusTitleTextColor();
        view.setDailybonusTitle(Lang.get("daily","titulo"));
        view.setRibbonText(Lang.get("daily","subtitulo"));
        view.setDailybonusCongratulationsTextColor();
        view.setDailybonusDescTextColor();
        view.setDailybonusTextContinue(Lang.get("comun","continuar"));
        view.setDailybonusCollectText(Lang.get("daily","recoge_ahora"));
        //Capa VIP
        view.setVipCongratulationsText(Lang.get("comun", "enhorabuena"));
        view.setVipDescriptionText(Lang.get("daily_bonus", "vip_rewards_description"));
        view.setVipBoosterDescriptionText(Lang.get("daily_bonus", "extra_booster_description"));
        view.setVipCashDescriptionText(Lang.get("comun", "cash"));
        view.setVipCoinsDescriptionText(Lang.get("comun", "escudos"));
        view.setVipContinueButtonText(Lang.get("comun", "continuar"));

    }

    /**
     * Used after the video reward is registered, so the opt-in cannot be taken again and Continue
     * gets its normal label.
     */
    private void setNoOptinMode(){
        view.hideOptinButton();
        view.setContinueButtomText(Lang.get("comun", "continuar"));
    }

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = (DailyBonusFragmentView) view;
    }

    @Override
    public void initialize(){
        loadTexts();
    }

    @Override
    public void onOptinButtonClick() {
        view.showLoading();
        isVideoShown = false;
        mainAds.attachOptinVideoCallback(this);
        mainAds.loadOptinVideo(VideoLocation.DAILY_BONUS, this);
    }

    @Override
    public void onRegisteredOptinVideoReward() {
        view.getAnalyticsManager().logVideoReward(VideoLocation.DAILY_BONUS.getId(), null, null);
        view.hideLoading();
        setNoOptinMode();

        if (jBonus == null) return;
        JSONArray arrayPremios= jBonus.optJSONArray("bonus");

        // Bonus types: 1 coins, 2 cash, 4 match bonus, 16 renewal days
        int tipo = arrayPremios.optJSONObject(view.getDayInRow()).optInt("tipo");
        int cantidad = arrayPremios.optJSONObject(view.getDayInRow()).optInt("cantidad");
        if (1 == tipo ) {
            cantidad += adOptinSectionDailyBonus.getExtraCoins();
            String newText = String.format(Locale.getDefault(), "+%,d", cantidad);
            view.setCoinsBonusText(newText);
        }
        else if(2 == tipo ){
            cantidad += adOptinSectionDailyBonus.getExtraCash();
            String newText = String.format(Locale.getDefault(), "+%,d", cantidad);
            view.setCashBonusText(newText);
        }
        else if(4 == tipo ){
            // Type 4 ignores cantidad and grows the match count by a fraction, truncated by the
            // int cast. With 3 matches and a 0.5 percent value, 3 + (int) 1.5 = 4, shown as "x4".
            int partidos = arrayPremios.optJSONObject(view.getDayInRow()).optJSONObject("datos").optInt("partidos_valido");
            partidos += (int) (adOptinSectionDailyBonus.getExtraBonusPercent() * partidos);
            String newText = String.format(Locale.getDefault(), "x%,d", partidos);
            view.setEquipmentBonusText(newText);
        }
        else if(16 == tipo ){
            cantidad += adOptinSectionDailyBonus.getExtraRenewalsDays();
            String newText = String.format(Locale.getDefault(), "+%,d", cantidad);
            view.setRenewalsDaysBonusText(newText);
        }

    }

    @Override
    public void onRewardedVideoLoaded() {
        Functions.myLog("zzzAAA", "onRewardedVideoLoaded");
        view.hideLoading();
        // The request is repeated only while the video has not yet been shown, so later loaded
        // events after showing do nothing more.
        if(!isVideoShown) mainAds.loadOptinVideo(VideoLocation.DAILY_BONUS, this);
    }

    @Override
    public void onRewardedVideoFailedToLoad() {
        Functions.myLog("zzzAAA", "onRewardedVideoFailedToLoad");
        view.hideLoading();
        // Detached before the dialog so that late events from this video attempt no longer reach
        // the presenter.
        mainAds.deattachOptinVideoCallback(this);
        view.showDialogOnRewardedVideoFailedToLoad();
    }

    @Override
    public void onRewardedVideoShown() {
        view.hideLoading();
        isVideoShown = true;
        Functions.myLog("zzzAAA", "onRewardedVideoShown");
    }

    @Override
    public void onRewardedVideoFinished(MetricAdInfo metricAdInfo) {
        Functions.myLog("zzzAAA", "onRewardedVideoFinished");
        // Loading stays visible until onRegisteredOptinVideoReward hides it, after the reward
        // registration completes.
        mainAds.deattachOptinVideoCallback(this);
        view.showLoading();
        registerOptinVideoReward.execute(metricAdInfo, this);
    }

    @Override
    public void onRewardedVideoClosed() {
        view.hideLoading();
        Functions.myLog("zzzAAA", "onRewardedVideoClosed");
    }

    @Override
    public void onDestroyView() {
        mainAds.deattachOptinVideoCallback(this);
        super.onDestroyView();
    }

    @Override
    public void videoIsLoaded() {
        Functions.myLog("zzzAAA", "videoIsLoaded");
    }

    @Override
    public void onContinueButtonClick(final JSONObject dailyBonus) {
        final Type typeToken = new TypeToken<List<SubscriptionEntity>>() {
        }.getType();
        final List<SubscriptionEntity> subscriptionsEntityList = new Gson().fromJson(
                Data.getInstance(dailyBonus).getJSONObject("datos").getJSONArray("vip").toJSONArray().toString(), typeToken);

        if (subscriptionsEntityList == null || subscriptionsEntityList.isEmpty()) {
            view.closeFragment();
            return;
        }

        SubscriptionEntity subscriptionEntity = subscriptionsEntityList.get(0);
        NumberFormat percentFormat = NumberFormat.getPercentInstance(Locale.getDefault());
        // The booster value is formatted as a locale percent, so 0.25 becomes "25%", and this
        // replaces "$$$" in the localized template.
        String boosterBonus = Lang.get("daily_bonus", "extra_booster").replace("$$$",
                percentFormat.format(subscriptionEntity.getBoosterBonus()));

        view.setVipBoosterText(boosterBonus);
        view.setVipContractDaysTitleText(String.format("+%s", Functions.formatNumber(subscriptionEntity.getDailyContractDays())));
        view.setVipContractDaysDescriptionText(Lang.get("contracts", "days_left"));
        view.setVipCashText(String.format(Locale.getDefault(), "%,d", subscriptionEntity.getDailyCash()));
        view.setVipCoinsText(String.format(Locale.getDefault(), "%,d", subscriptionEntity.getDailyCoins()));
        view.switchToVipRewardsLayer();
        view.setRibbonText(Lang.get("daily_bonus", "subscriptions_rewards"), R.drawable.vip_logo_bg);
        view.setRibbonTextColor(R.color.vip);
    }

    @Override
    public void onVipContinueButtonClick() {
        view.closeFragment();
    }

    @Override
    public void onCollectNowButtonClick() {
        view.showLoading();
        getDailyBonus.execute(this);
    }

    @Override
    public void loadAdOptin(){
        if (jBonus == null) return;
        JSONArray arrayPremios= jBonus.optJSONArray("bonus");
        JSONObject objPremio = arrayPremios.optJSONObject(view.getDayInRow());

        // If there is no entry for today's index, both the opt-in and the continue label stay
        // untouched.
        if (objPremio == null) return;

        if (adOptinSectionDailyBonus != null && adsCappingManager.hasToShowVideo(VideoLocation.DAILY_BONUS)) {
            view.setContinueButtomText(Lang.get("comun", "no_gracias"));
            view.showOptinButton();

            int tipo = objPremio.optInt("tipo");

            if (1 == tipo ){
                String mensaje = Lang.get("video_reward", "extra_coins");
                mensaje = mensaje.replace("$$$", String.format(Locale.getDefault(),"%,d", adOptinSectionDailyBonus.getExtraCoins()));
                view.setOptinButtonText(mensaje);
            }

            else if(2 == tipo){
                String mensaje = Lang.get("video_reward", "extra_cash");
                mensaje = mensaje.replace("$$$", String.format(Locale.getDefault(),"%,d", adOptinSectionDailyBonus.getExtraCash()));
                view.setOptinButtonText(mensaje);
            }

            else if(4 == tipo){
                int bonus = objPremio.optJSONObject("datos").optInt("partidos_valido");
                String mensaje = Lang.get("video_reward", "extra_matches");
                mensaje = mensaje.replace("$$$", String.format(Locale.getDefault(),"%,d", (int) (adOptinSectionDailyBonus.getExtraBonusPercent() * bonus)));
                view.setOptinButtonText(mensaje);
            }

            else if(16 == tipo){
                String mensaje = Lang.get("video_reward", "extra_days");
                mensaje = mensaje.replace("$$$", String.format(Locale.getDefault(),"%,d", adOptinSectionDailyBonus.getExtraRenewalsDays()));
                view.setOptinButtonText(mensaje);
            }
        } else {
            view.setContinueButtomText(Lang.get(R.string.common_btnContinue));
            view.hideOptinButton();
        }
    }

    @Override
    public void onDailyBonusSuccess(JSONObject data) {
        view.onDailyBonusUpdated(data);
        view.hideLoading();
        view.showRowDailybonus();
        view.hideDailyCollectNow();
        view.setReceivedTodayDailyBonus();
        loadAdOptin();
        view.clearBonus();
        view.showDayBonus();
        view.loadBonus();
        view.refreshItemDaily(view.getDayInRow());
        view.showDailyContinue();
        view.showDailybonusStamp();
        view.showAnimationDailybonusStamp();
    }
}
