/*
 * Drives the draft screen on top of the shared player-transaction presenter, supplying the draft
 * texts, images and interactor. After each successful load it sets the screen to waiting, live or
 * finished from the user's DraftButtonData, which is reread each time so that status and countdown
 * follow the latest copy. Texts and icons switch between mock and real draft wording through
 * isMockDraft.
 */
package com.fennenex.core.draft.main.presenter;

import com.fennenex.ads.mainads.MainAds;
import com.fennenex.core.draft.main.interactor.GetDraftPlayersImpl;
import com.fennenex.core.draft.model.DraftButtonData;
import com.fennenex.core.draft.model.DraftStatus;
import com.fennenex.core.playertransaction.main.interactor.GetPlayerTransaction;
import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.core.playertransaction.main.model.PlayerTransactionData;
import com.fennenex.core.playertransaction.main.presenter.PlayerTransactionMainFragmentPresenterImpl;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.nbamanager15.R;

public class DraftMainFragmentPresenterImpl extends PlayerTransactionMainFragmentPresenterImpl {
	
	/**
	 * Read by isMockDraft, loadStatus and getCountdown, which would throw a null pointer exception
	 * before initialize assigns it.
	 */
	private DraftButtonData draftButtonData;

	public DraftMainFragmentPresenterImpl(MainAds mainAds) {
		super(mainAds);
	}

	@Override
	public void initialize() {
		draftButtonData = Usuario.getInstance().getDraftButtonData();
		super.initialize();
	}
	
	@Override
	protected String obtainNoPlayersText() {
		return Lang.get("top_draft", "top_draft_info_started");
	}	

	@Override
	protected String obtainSectionTitleText() {
		if (isMockDraft()) return Lang.get("draft", "pre_draft");

		return Lang.get("seccion", "draft");
	}

	private boolean isMockDraft() {
		return DraftStatus.MOCK_DRAFT == draftButtonData.getStatus();
	}

	@Override
	protected String obtainTipsDescriptionText() {
		return Lang.get("top_draft", "top_draft_info");
	}

	@Override
	protected String obtainTipsAccText() {
		return Lang.get("seccion", "draft");
	}
	
	@Override
	protected void loadResources(){
		super.loadResources();
		loadTipsBanner();
	}
	
	private void loadTipsBanner(){
		view.showTipsImage();
		view.hideTipsAccText();
		view.loadTipsResImage(isMockDraft() ? R.drawable.mock_draft_icon : R.drawable.top_draft_icon);
	}

	@Override
	protected GetPlayerTransaction obtainPlayerTransactionInteractor() {
		return new GetDraftPlayersImpl();
	}
	
	@Override
	public void onGetPlayersTransactionSuccess(PlayerTransactionData data) {
		// If the view is already null, the result is ignored before any base or status work uses
		// it.
		if (view == null) return;
		
		super.onGetPlayersTransactionSuccess(data);
		loadStatus();
	}

	private void loadStatus() {
		// Rereads the data, then clears info text, timer and empty layer so that the chosen branch
		// only turns on what its state needs.
		draftButtonData = Usuario.getInstance().getDraftButtonData();
		view.hideInfoText();
		view.stopTimer();
		view.hideNoPlayersTransactionLayer();
		
		// Exactly one branch runs: isWaiting and isLive both exclude finished drafts, and the
		// clamped countdown is either above zero or zero.
		if(draftButtonData.isWaiting()) loadWaitingStatus();
		else if(draftButtonData.isFinish()) loadFinishStatus();
		else if(draftButtonData.isLive()) loadLiveStatus();
	}

	private void loadLiveStatus() {
		// One transaction or fewer counts as empty: size 1 shows the layer and timer, while size 2
		// hides it.
		if (playerTransactionData.getPlayerTransactions().size() <= 1) {
			view.showNoPlayersTransactionLayer();
			view.setNoTopPlayersText(obtainNoPlayersText());
			view.startTimer();
		} else {
			view.hideNoPlayersTransactionLayer();
		}
	}
	
	private void loadFinishStatus() {
		view.showInfoText();
		view.setInfoText(Lang.get("top_draft", isMockDraft() ? "mock_finished_info" : "draft_finished_info"));
	}
	
	private void loadWaitingStatus() {
		view.showNoPlayersTransactionLayer();
		view.startTimer();
		view.showInfoText();
		view.setNoTopPlayersText(Lang.get("top_draft", "top_draft_info_waiting", isMockDraft() ? Lang.get("draft", "mock_draft_countdown") : Lang.get("draft", "draft_countdown")));
		view.setInfoText(Lang.get("top_draft", isMockDraft() ? "mock_next_info" : "draft_next_info"));
	}

	@Override
	protected String obtainNegotiationDialogText() {
		return Lang.get("top_draft", "negociar_con");
	}

	@Override
	protected String obtainTipsLogoUriImage() {
		return Config.cdn.getFullName("logo_draft.png");
	}

	@Override
	public void onPlayerTransactionNegotiateButtonClick(PlayerTransaction top) {
		super.onPlayerTransactionNegotiateButtonClick(top);
	}

	@Override
	protected String getFormattedNegotiationDialogText(PlayerTransaction top) {
		// Counts squad players whose draft status equals the current status; at or above the
		// maximum, e.g. 2 with a maximum of 2, the max-players message replaces the negotiation
		// text.
		int numDraftedPlayers = 0;
		for (Jugador jugador : Usuario.getInstance().getPlantilla()) {
			if (draftButtonData.getStatus() == jugador.getDraftStatus()) numDraftedPlayers++;
		}

		if (numDraftedPlayers >= draftButtonData.getMaxDraftPlayers()) {
			return Lang.get("top_draft", "max_draft_players");
		} else {
			return super.getFormattedNegotiationDialogText(top);
		}
	}

	@Override
	protected int getCountdown() {
		// Waiting uses the pre-draft countdown, live uses the countdown from the loaded
		// transaction data, and a finished draft gives 0.
		if (draftButtonData.isWaiting()) {
			return draftButtonData.getCountdown();
		} else if (draftButtonData.isLive()) {
			return playerTransactionData.getCountdown();
		}

		return 0;
	}

	@Override
	protected int obtainBackgroundResId()
	{
		return R.drawable.nba_top_players_bg;
	}

}
