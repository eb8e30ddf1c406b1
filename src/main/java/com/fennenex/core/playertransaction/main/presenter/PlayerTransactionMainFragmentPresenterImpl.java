/*
 * Drives the fragment that lists players open to negotiation. initialize fills texts and images
 * from subclass hooks and then fetches data, and each fetch, refresh or reward result replaces
 * playerTransactionData and re-renders the list, switching between the empty layer with its
 * countdown timer and the filled list. A negotiate click either opens the negotiation directly or
 * first shows a confirmation dialog with the cost. The opt-in video path loads a rewarded video,
 * registers the reward for the chosen player, then lowers that player's cost by the draft
 * section's coin discount. setView must come before initialize.
 */
package com.fennenex.core.playertransaction.main.presenter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.fennenex.ads.interactor.DraftRegisterOptinVideoReward;
import com.fennenex.ads.interactor.DraftRegisterOptinVideoRewardImpl;
import com.fennenex.ads.interactor.RegisterOptinVideoReward;
import com.fennenex.ads.mainads.MainAds;
import com.fennenex.ads.mainads.OptinVideoCallback;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.adsoptin.AdOptinType;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionDraft;
import com.fennenex.core.playertransaction.main.interactor.GetPlayerTransaction;
import com.fennenex.core.playertransaction.main.interactor.RefreshPlayerTransactionData;
import com.fennenex.core.playertransaction.main.interactor.RefreshPlayerTransactionDataImpl;
import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.core.playertransaction.main.model.PlayerTransactionData;
import com.fennenex.data.Lang;
import com.fennenex.metrics.model.MetricAdInfo;
import com.fennenex.nbamanager15.R;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;
import com.fennenex.tools.Functions;

/**
 * Implementacion de la interfaz PlayerTransactionMainFragmentPresenter que contiene todas las implementaciones de la misma
 */
public abstract class PlayerTransactionMainFragmentPresenterImpl extends BasePresenterImpl implements PlayerTransactionMainFragmentPresenter,
        GetPlayerTransaction.Callback, OptinVideoCallback, RegisterOptinVideoReward.Callback, RefreshPlayerTransactionData.Callback {

    //region Properties
    private GetPlayerTransaction getPlayerTransaction;
    protected PlayerTransactionMainFragmentView view;
    /**
     * Starts empty so onPlayerTransactionOpenNegotiation can render a list before the first fetch
     * returns; each success or refresh callback replaces it.
     */
    protected PlayerTransactionData playerTransactionData;
    //endregion

    //region Ads
    private MainAds mainAds;
    /**
     * Reset on each opt-in click and set by onRewardedVideoShown; it decides whether
     * onRewardedVideoLoaded calls loadOptinVideo again.
     */
    private boolean isOptinVideoShown;
    private VideoLocation videoLocation;
    private DraftRegisterOptinVideoReward registerOptinVideoReward;
    /**
     * The player whose opt-in button was last pressed; the reward callback lowers this object's
     * negotiation cost.
     */
    private PlayerTransaction lastSelectedPlayerTransaction;
    private AdOptinSectionDraft adOptinSectionDraft;
    // endregion

    public PlayerTransactionMainFragmentPresenterImpl(MainAds mainAds) {
        this.getPlayerTransaction = obtainPlayerTransactionInteractor();
        this.playerTransactionData = new PlayerTransactionData();
        this.mainAds = mainAds;
        this.videoLocation = VideoLocation.DRAFT;
        registerOptinVideoReward = new DraftRegisterOptinVideoRewardImpl();
        refreshPlayerTransactionData = new RefreshPlayerTransactionDataImpl();
        // The draft section is read once here and supplies the coin discount applied after a
        // rewarded video.
        adOptinSectionDraft = (AdOptinSectionDraft) AdsManagerSingleton.getInstance().getAdsOptinConfig().getSections().get(AdOptinType.DRAFT);
    }

    //region Implementacion PlayerTransactionMainFragmentPresenter
    @Override
    public void setView(BaseView view) {
        super.setView(view);
        // A view that does not implement PlayerTransactionMainFragmentView fails here with a
        // ClassCastException.
        this.view = (PlayerTransactionMainFragmentView) view;
    }

    @Override
    public void initialize() {
        // All three steps use view, so setView must have been called first.
        loadResources();
        loadTexts();
        fetchTopPlayers();
    }

    protected void loadResources() {
        view.loadBackground(obtainBackgroundResId());
        view.loadTipsLogoImage(obtainTipsLogoUriImage());
    }

    private void fetchTopPlayers() {
        view.showLoading();
        getPlayerTransaction.execute(this);
    }

    private void loadTexts() {
        view.setSectionTitleText(obtainSectionTitleText());
        view.setNoTopPlayersText(obtainNoPlayersText());
        view.setTipsAccText(obtainTipsAccText());
        view.setTipsDescriptionText(obtainTipsDescriptionText());
    }

    @Override
    public void onGetPlayersTransactionSuccess(PlayerTransactionData data) {
        // The fetched data replaces the held data entirely, including any cost lowered earlier by
        // a reward.
        this.playerTransactionData = data;
        view.hideLoading();
        renderUI();
    }

    private void renderUI() {
        view.renderItems(playerTransactionData.getPlayerTransactions());
        // With no players the empty layer is shown and the countdown
        // timer runs. Otherwise the timer is stopped.
        if(playerTransactionData.getPlayerTransactions().isEmpty()){
            view.startTimer();
            view.showNoPlayersTransactionLayer();
        }else{
            view.stopTimer();
            view.hideNoPlayersTransactionLayer();
        }
    }

    @Override
    public void onSwipeRefresh() {
        fetchTopPlayers();
    }

    @Override
    public void onPlayerTransactionNegotiateButtonClick(PlayerTransaction playerTransaction) {
        // Players already in negotiation, or with a cost of 0, skip the confirmation dialog.
        boolean isNegotiationForFree = playerTransaction.isNegotiating() || playerTransaction.getNegotiationCost() == 0;
        if (isNegotiationForFree)
            view.launchTopPlayersNegotiation(playerTransaction);
        else
            view.launchTopPlayersNegotiationDialog(playerTransaction, getFormattedNegotiationDialogText(playerTransaction));
    }

    protected String getFormattedNegotiationDialogText(PlayerTransaction playerTransaction) {
        String topPlayerName = playerTransaction.getNombreReducido();
        String negotiationCost = String.valueOf(playerTransaction.getNegotiationCost());
        String dialogText = obtainNegotiationDialogText();

        dialogText = Functions.replaceText(dialogText, topPlayerName, negotiationCost);

        String confirmInfoString = Lang.get("top_players", "confirm_info");
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder()
                .append(dialogText)
                .append("\n\n");
        // pos1 marks where the confirm text starts after the blank line, so the grey colour and
        // the 9sp size cover only that text.
        int pos1 = spannableBuilder.length();
        spannableBuilder.append(confirmInfoString)
                .setSpan(new ForegroundColorSpan(Color.parseColor("#BDBDBD")), pos1, pos1 + confirmInfoString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new AbsoluteSizeSpan(view.getContext().getResources().getDimensionPixelSize(R.dimen._9sp)), pos1, pos1 + confirmInfoString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableBuilder.toString();
    }

    @Override
    public void onNegotiationDialogAcceptClick(PlayerTransaction playerTransaction) {
        view.launchTopPlayersNegotiation(playerTransaction);
    }

    @Override
    public void onPlayerTransactionCloseNegotiation() {
        fetchTopPlayers();
    }

    @Override
    public void onPlayerTransactionProfileButtonClick(PlayerTransaction playerTransaction) {
        view.launchPlayerProfile(playerTransaction);
    }

    @Override
    public void onPlayerTransactionOpenNegotiation() {
        // Re-renders the held list without fetching new data.
        view.renderItems(playerTransactionData.getPlayerTransactions());
    }

    @Override
    public void onTimerUpdate() {
        if (view == null) return;
        // getCountdown comes from the subclass. At 0 or below the timer stops, but the formatted
        // value is still written once more.
        int countDown = getCountdown();
        if (countDown <= 0)
            view.stopTimer();

        String secondsText = Functions.getFormattedTextFromSecs(countDown, true);
        view.setTimerText(secondsText);
    }
    //endregion

    //region Abstract Methods
    protected abstract GetPlayerTransaction obtainPlayerTransactionInteractor();

    protected abstract String obtainNegotiationDialogText();

    protected abstract int obtainBackgroundResId();

    protected abstract String obtainSectionTitleText();

    protected abstract String obtainNoPlayersText();

    protected abstract String obtainTipsLogoUriImage();

    protected abstract String obtainTipsAccText();

    protected abstract String obtainTipsDescriptionText();

    /**
     * Seconds left for the empty-list timer; onTimerUpdate formats this value and stops the timer
     * at 0 or below.
     */
    protected abstract int getCountdown();
    //endregion

    //region Ads
    @Override
    public void onPlayerTransactionOptinButtonClick(PlayerTransaction playerTransaction) {
        this.lastSelectedPlayerTransaction = playerTransaction;

        view.showLoading();
        // Reset before loading, so that onRewardedVideoLoaded keeps calling loadOptinVideo until
        // onRewardedVideoShown sets the flag.
        isOptinVideoShown = false;
        // The callback stays attached until the video finishes, fails to load, or the view is
        // destroyed.
        mainAds.attachOptinVideoCallback(this);
        mainAds.loadOptinVideo(videoLocation, this);
    }

    @Override
    public void onRewardedVideoLoaded() {
        Functions.myLog("zzzAAA", "onRewardedVideoLoaded");
        if (view != null) {
            view.hideLoading();
            if (!isOptinVideoShown)
                mainAds.loadOptinVideo(videoLocation, this);
        }
    }

    @Override
    public void onRewardedVideoFailedToLoad() {
        Functions.myLog("zzzAAA", "onRewardedVideoFailedToLoad");
        if (view != null) {
            view.hideLoading();
            mainAds.deattachOptinVideoCallback(this);
            view.showDialogOnRewardedVideoFailedToLoad();
        }
    }

    @Override
    public void onRewardedVideoShown() {
        if (view != null) {
            view.hideLoading();
            isOptinVideoShown = true;
            Functions.myLog("zzzAAA", "onRewardedVideoShown");
        }
    }

    @Override
    public void onRewardedVideoFinished(MetricAdInfo adInfo) {
        if (view != null) {
            Functions.myLog("zzzAAA", "onRewardedVideoFinished");
            mainAds.deattachOptinVideoCallback(this);
            view.showLoading();
            // With no selected player, the reward is registered for id 0.
            int playerId = lastSelectedPlayerTransaction == null ? 0 : lastSelectedPlayerTransaction.getId();
            registerOptinVideoReward.execute(playerId, adInfo, this);
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        if (view != null) {
            view.hideLoading();
            Functions.myLog("zzzAAA", "onRewardedVideoClosed");
        }
    }

    @Override
    public void videoIsLoaded() { }

    @Override
    public void onDestroyView() {
        // Detaching the callback and nulling view make later ad callbacks do nothing, since they
        // check view for null.
        mainAds.deattachOptinVideoCallback(this);
        view = null;
        super.onDestroyView();
    }

    @Override
    public void onRegisteredOptinVideoReward() {
        if (view != null) {
            // Logger de visualizacion del video
            view.getAnalyticsManager().logVideoReward(videoLocation.getId(), null, null);

            view.hideLoading();
            //restamos el descuento de la recompensa al coste de negociacion
            int negotiationCost = lastSelectedPlayerTransaction.getNegotiationCost() - adOptinSectionDraft.getCoinsDiscount();

            // Example: a cost of 50 with a discount of 20 gives 30. A cost of 10 gives −10,
            // clamped to 0, so the next negotiate click skips the dialog.
            negotiationCost = negotiationCost < 0 ? 0 : negotiationCost;
            lastSelectedPlayerTransaction.setNegotiationCost(negotiationCost);
            // Re-renders the current data with the changed cost through the same path a fetch
            // takes.
            onGetPlayersTransactionSuccess(playerTransactionData);
        }
    }
    //endregion

    //region RefreshPlayerTransactionData Interactor
    private RefreshPlayerTransactionData refreshPlayerTransactionData;

    @Override
    public void onItemTimeRunningOut() {
        // Unlike the ad callbacks, this method and onRefreshPlayerTransactionData use view without
        // a null check, so they must run while the view is attached.
        view.showLoading();
        refreshPlayerTransactionData.execute(playerTransactionData, this);
    }

    @Override
    public void onRefreshPlayerTransactionData(PlayerTransactionData playerTransactionData) {
        this.playerTransactionData = playerTransactionData;
        view.hideLoading();
        renderUI();
    }
    //endregion
}
