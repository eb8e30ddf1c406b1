/*
 * Specializes the player-transaction main screen presenter for top players. It supplies the
 * localized texts, logo, background and the GetTopPlayerImpl fetcher to the base class through
 * overridden hooks. After a successful fetch it records how many top players are available and
 * broadcasts that count on the default EventBus.
 */
package com.fennenex.core.topplayers.main.presenter;

import com.fennenex.ads.mainads.MainAds;
import com.fennenex.busevents.topplayers.OnAvailableTopPlayersUpdate;
import com.fennenex.core.playertransaction.main.interactor.GetPlayerTransaction;
import com.fennenex.core.playertransaction.main.model.PlayerTransactionData;
import com.fennenex.core.playertransaction.main.presenter.PlayerTransactionMainFragmentPresenterImpl;
import com.fennenex.core.topplayers.main.interactor.GetTopPlayerImpl;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.nbamanager15.R;

import de.greenrobot.event.EventBus;

public class TopPlayersMainFragmentPresenterImpl extends PlayerTransactionMainFragmentPresenterImpl {
    public TopPlayersMainFragmentPresenterImpl(MainAds mainAds) {
        super(mainAds);
    }

    @Override
    protected String obtainNoPlayersText() {
        return Lang.get("top_players", "new_top_players_in");
    }

    @Override
    protected String obtainSectionTitleText() {
        return Lang.get("seccion", "top_players");
    }

    @Override
    protected String obtainTipsDescriptionText() {
        return Lang.get("top_players", "top_players_info");
    }

    @Override
    protected String obtainTipsAccText() {
        return Lang.get("seccion", "top_players");
    }

    @Override
    protected void loadResources() {
        // Runs the base loading first, so these two calls take effect after whatever the base sets
        // for the tips area.
        super.loadResources();
        view.hideTipsImage();
        view.showTipsAccText();
    }

    @Override
    protected GetPlayerTransaction obtainPlayerTransactionInteractor() {
        return new GetTopPlayerImpl();
    }

    @Override
    public void onGetPlayersTransactionSuccess(PlayerTransactionData playerTransactionData) {
        // Returning before super skips the base handling, the user update and the event when no
        // view is attached.
        if (view == null) return;

        super.onGetPlayersTransactionSuccess(playerTransactionData);
        // The available count is the size of the received list; e.g. four transactions store 4 on
        // the Usuario singleton and post 4 in OnAvailableTopPlayersUpdate.
        final int available = playerTransactionData.getPlayerTransactions().size();
        final Usuario user = Usuario.getInstance();
        user.setAvailableNegotiations(available);
        EventBus.getDefault().post(new OnAvailableTopPlayersUpdate(available));
    }

    @Override
    protected String obtainNegotiationDialogText() {
        return Lang.get("top_players", "negociar_con");
    }

    @Override
    protected String obtainTipsLogoUriImage() {
        return String.format("drawable://%s",  R.drawable.logo_nba_spinner);
    }

    @Override
    protected int getCountdown() {
        // Reads the countdown from the playerTransactionData inherited from the base class.
        return playerTransactionData.getCountdown();
    }

    @Override
    protected int obtainBackgroundResId() {
        return R.drawable.top_players_bg;
    }
}
