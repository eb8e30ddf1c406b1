/*
 * Drives the tournament rewards screen from a JSON payload holding the tournament ("torneo") and
 * the player's reward ("recompensa"). initialize fills titles, colors and the prize items on the
 * view. Players ranked below third get a no-prize layout instead. When the prize includes
 * equipment and the ad settings allow it, an opt-in video button is offered. Watching the video
 * runs a chain: attach callbacks, load and show the video, register the reward, then call the
 * collect interactor. After registration the equipment's shown match count is raised by the
 * configured extra bonus. setView must be called before initialize, because every step goes
 * through the typed view field.
 */
package com.fennenex.core.tournaments.tournamentrewards.presenter;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.interactor.RegisterOptinVideoReward;
import com.fennenex.ads.interactor.TournamentsRegisterOptinVideoReward;
import com.fennenex.ads.interactor.TournamentsRegisterOptinVideoRewardImpl;
import com.fennenex.ads.mainads.MainAds;
import com.fennenex.ads.mainads.OptinVideoCallback;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.adsoptin.AdOptinType;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionTournaments;
import com.fennenex.ads.model.network.AdsOptinConfig;
import com.fennenex.core.tournaments.tournamentrewards.interactor.CollectRewardTournament;
import com.fennenex.core.tournaments.tournamentrewards.interactor.CollectRewardTournamentImpl;
import com.fennenex.data.Config;
import com.fennenex.data.Equipamiento;
import com.fennenex.data.Lang;
import com.fennenex.data.tournaments.Torneo;
import com.fennenex.data.tournaments.TorneoPlayerReward;
import com.fennenex.data.tournaments.TorneoRewards;
import com.fennenex.metrics.model.MetricAdInfo;
import com.fennenex.nbamanager15.R;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;
import com.fennenex.tools.Functions;

import java.util.Locale;

import org.json.JSONObject;

public class TournamentRewardsFragmentPresenterImpl extends BasePresenterImpl implements TournamentRewardsFragmentPresenter, OptinVideoCallback,
        RegisterOptinVideoReward.Callback, CollectRewardTournament.Callback {

    private TournamentRewardsFragmentView view;

    /**
     * Set false when a video is requested and true once it is shown; it stops the load callback
     * from requesting the video again after display.
     */
    private boolean isVideoShown;

    //DATA
    private Torneo tournamentInfo;
    private TorneoPlayerReward rewards;
    /**
     * Stays null unless the prize list holds a type 4 item; onRegisteredOptinVideoReward uses this
     * to decide whether to extend the duration and collect.
     */
    private Equipamiento equipmentData;
    private MainAds mainAds;

    //INTERACTORS
    private TournamentsRegisterOptinVideoReward tournamentsRegisterOptinVideoReward;
    private CollectRewardTournament tournamentCollectReward;

    private AdOptinSectionTournaments adOptinSectionTournaments;

    private AdsCappingManager adsCappingManager;

    public TournamentRewardsFragmentPresenterImpl(JSONObject data, MainAds mainAds){
        this.tournamentInfo = new Torneo(data.optJSONObject("torneo"));
        this.rewards = new TorneoPlayerReward(data.optJSONObject("recompensa"));
        AdsOptinConfig adsOptinConfig = AdsManagerSingleton.getInstance().getAdsOptinConfig();
        this.mainAds = mainAds;
        this.tournamentsRegisterOptinVideoReward = new TournamentsRegisterOptinVideoRewardImpl();
        this.tournamentCollectReward = new CollectRewardTournamentImpl();
        // The section may be absent from the config map; null is kept and checked in loadOptin and
        // onRegisteredOptinVideoReward.
        this.adOptinSectionTournaments = (AdOptinSectionTournaments) adsOptinConfig.getSections().get(AdOptinType.TOURNAMENTS);
        this.adsCappingManager = AdsCappingManager.getInstance();
    }

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = (TournamentRewardsFragmentView) view;
    }

    @Override
    public void initialize() {
        // Order matters: loadPrize sets the default description and collect text, and the block
        // below overwrites them for unranked players.
        loadTexts();
        loadResources();

        int position = rewards.getPosition();
        loadPrize(rewards.getPrize(), position);

        // Position 1 to 3 keeps the prize layout. Any higher rank, for example 1234, shows "1,234"
        // in an English locale, replaces the description, hides the reward layer and equipment,
        // and turns the button into Accept. Prize items filled by loadPrize stay as they were.
        if(position > 3) {
            view.showRewardPosition();
            view.setRewardPositionText(String.format(Locale.getDefault(), "%,d", position));
            view.setRewardDescriptionText(Lang.get("torneos", "no_recibe_premio"));
            view.hideRewardLayer();
            view.hideEquipmentItem();
            view.setCollectButtonText(Lang.get(R.string.common_btnAccept));
        }

        view.onInitialized();
    }

    private void loadResources() {
        // Both the third title and the collect button take the color derived from the tournament's
        // conference.
        view.setTitle3TextColor(Functions.getColorConferencia(tournamentInfo.getConference()));
        view.setCollectButtonColor(Functions.getColorConferencia(tournamentInfo.getConference()));

        int color = view.getContext().getResources().getColor(R.color.torneo_recompensa_bg);
        view.setEquipmentItemBackgroundColor(color);
        view.setRewardBackgroundColor(color);
    }

    private void loadTexts(){
        // The header is framed with dashes, so "Finals" becomes "- Finals -".
        view.setTitle2Text(String.format("- %s -", tournamentInfo.getHeader()));
        view.setTitle3Text(tournamentInfo.getLevel().toUpperCase());
        view.setCollectButtonText(Lang.get("comun", "continuar"));
    }

    private void loadPrize(TorneoRewards.TorneoPrize rewards, int position){
        // Ranks 1, 2 and 3 map to gold, silver and bronze stars; every other rank gets the default
        // star.
        view.loadRewardImage(obtainRewardImage(position));
        view.setRewardDescriptionText(Lang.get("torneos", "premio_torneo"));

        // Everything is hidden first so that only the item kinds present in the prize list end up
        // visible; prize types not handled below stay hidden.
        hideAllRewardsItems();

        for(TorneoRewards.TorneoPrizeItem item : rewards.getPrizes()){
            // Types 5, 1, 16, 2 and 4 fill the experience, coins, renewal days, cash and equipment
            // items. Amounts use locale grouping, for example 25000 becomes "25,000". A repeated
            // type overwrites the earlier text.
            if(item.getType() == 5) {
                view.showExperienceItem();
                view.setExperienceItemText(String.format(Locale.getDefault(), "%,d", item.getAmount()));
            }else if(item.getType() == 1) {
                view.showCoinsItem();
                view.setCoinsItemText(String.format(Locale.getDefault(), "%,d", item.getAmount()));
            }else if(16 == item.getType()) {
                view.showRenewalDaysItem();
                view.loadRenewalDaysItemImage(R.drawable.tournaments_rewards_days_icon);
                view.setRenewalDaysItemText(String.format(Locale.getDefault(), "%,d", item.getAmount()));
            } else if(item.getType() == 2) {
                view.showCashItem();
                view.setCashItemText(String.format(Locale.getDefault(), "%,d", item.getAmount()));
            } else if(item.getType() == 4) {
                loadEquipmentData(item);
            }
        }
    }

    private void loadEquipmentData(TorneoRewards.TorneoPrizeItem rewards){
        view.showEquipmentItem();
        equipmentData = new Equipamiento(rewards.getData());
        view.setEquipmentItemName(equipmentData.getNombre().toUpperCase());
        view.setEquipmentTeamValue(Functions.formatNumber(equipmentData.getTeam_value()));
        view.setEquipmentTeamValueColor(Functions.getColorPrincipalTeam());
        // Zero extra matches shows the base duration; the opt-in bonus is added later by
        // onRegisteredOptinVideoReward.
        loadEquipmentDuration(0);
        view.loadEquipmentPositionImage(obtainEquipmentPositionImage(equipmentData.getPosicion()));
        // The CDN base and image prefix are joined directly, followed by a dot and the item's
        // image name.
        String equipmentUrl = String.format("%s%s.%s", Config.config_cdn_base_url, Config.img_prefix, equipmentData.getImagen());
        view.loadEquipmentImage(equipmentUrl);
        // The opt-in button is only considered when equipment is part of the prize, since this is
        // its only caller.
        loadOptin(equipmentData);
    }

    private void loadEquipmentDuration(int extraMatches){
        // With 10 valid matches and a bonus of 5 the text reads "x15" followed by the localized
        // word for matches.
        view.setEquipmentDuration(String.format(Locale.getDefault(), "x%,d %s", equipmentData.getPartidos_valido() + extraMatches, Lang.get("comun", "partidos")));
    }

    private void loadOptin(Equipamiento equipmentData){
        // The button stays hidden if no tournaments opt-in section is configured or the capping
        // manager says no video should be shown for this location.
        if(adOptinSectionTournaments == null || !adsCappingManager.hasToShowVideo(VideoLocation.TOURNAMENTS)){
            view.hideOptinButton();
            return;
        }

        view.showOptinButton();
        view.setOptinTitleButtonText(Lang.get("video_reward", "extra_bonus"));
        String optinDescription = Lang.get("video_reward", "extra_matches")
                .replace("$$$", String.format(Locale.getDefault(), "%,d", adOptinSectionTournaments.getExtraBonus()));
        view.setOptinDescriptionButtonText(optinDescription);
        view.setOptinWatchVideoText(Lang.get("video_reward", "ver_video"));
        String equipmentUrl = String.format("%s%s.%s", Config.config_cdn_base_url, Config.img_prefix, equipmentData.getImagen());
        view.loadOptinEquipmentImage(equipmentUrl);
    }

    private void hideAllRewardsItems(){
        view.hideExperienceItem();
        view.hideRenewalDays();
        view.hideCoinsItem();
        view.hideCashItem();
        view.hideEquipmentItem();
    }

    @Override
    public void onCollectButtonClick() {
        // The same action in both layouts; the reward itself is collected only through the video
        // flow.
        view.closeFragment();
    }

    @Override
    public void onOptinButtonClick() {
        view.showLoading();
        isVideoShown = false;
        // Callbacks are attached before the load so that every video event below reaches this
        // presenter.
        mainAds.attachOptinVideoCallback(this);
        mainAds.loadOptinVideo(VideoLocation.TOURNAMENTS, this);
    }

    @Override
    public void onRewardedVideoLoaded() {
        view.hideLoading();
        // A load event before the video has been shown triggers another loadOptinVideo request;
        // once onRewardedVideoShown has run, later load events only hide the spinner.
        if (!isVideoShown) {
            mainAds.loadOptinVideo(VideoLocation.TOURNAMENTS, this);
        }
    }

    @Override
    public void onRewardedVideoFailedToLoad() {
        view.hideLoading();
        // Detaching here ends the flow; the player can press the opt-in button again to restart
        // it.
        mainAds.deattachOptinVideoCallback(this);
        view.showDialogOnRewardedVideoFailedToLoad();
    }

    @Override
    public void onRewardedVideoShown() {
        view.hideLoading();
        isVideoShown = true;
    }

    @Override
    public void onRewardedVideoFinished(MetricAdInfo info) {
        // The video is done, so callbacks are detached before the server call that registers the
        // reward with the tournament id and ad metrics.
        mainAds.deattachOptinVideoCallback(this);
        view.showLoading();
        tournamentsRegisterOptinVideoReward.execute(tournamentInfo.getId(), info, this);
    }

    @Override
    public void videoIsLoaded() {}

    @Override
    public void onRewardedVideoClosed() {
        view.hideLoading();
    }

    @Override
    public void onRegisteredOptinVideoReward() {
        // The video reward is logged before the guard below, so it is recorded even when there is
        // no equipment to extend.
        view.getAnalyticsManager().logVideoReward(VideoLocation.TOURNAMENTS.getId(), null, null);
        view.hideLoading();
        view.hideOptinButton();
        if (equipmentData != null && adOptinSectionTournaments != null) {
            loadEquipmentDuration(adOptinSectionTournaments.getExtraBonus());
            // The collect request and the loading indicator start together;
            // onCollectRewardTournamentSuccess hides the indicator when the server accepts.
            tournamentCollectReward.execute(this, String.valueOf(tournamentInfo.getId()));
            view.showLoading();
        }
    }

    @Override
    public void onCollectRewardTournamentSuccess() {
        view.hideLoading();
    }

    /**
     * Equipment positions 1, 2 and 3 get the guard, forward and center icons; any other value uses
     * the all-positions icon.
     */
    private int obtainEquipmentPositionImage(int position) {
        switch (position) {
            case 1:
                return R.drawable.tournaments_rewards_guard_icon;
            case 2:
                return R.drawable.tournaments_rewards_forward_icon;
            case 3:
                return R.drawable.tournaments_rewards_center_icon;
            default:
                return R.drawable.tournaments_rewards_all_icon;
        }
    }

    private int obtainRewardImage(int position) {
        switch (position) {
            case 1:
                return R.drawable.tournaments_reward_gold_star;
            case 2:
                return R.drawable.tournaments_reward_silver_star;
            case 3:
                return R.drawable.tournaments_reward_bronze_star;
            default:
                return R.drawable.tournaments_reward_black_star_02;
        }
    }
}
