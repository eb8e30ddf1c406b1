/*
 * Drives the confirmation screen for closing a player negotiation. The view must be set before
 * initialize fills it with colors, images and localized texts from the negotiation data. On
 * confirm, the user's coins, cash and the selected players' busy flags are checked in that order;
 * only if all pass does the interactor run, with this presenter as its callback. Success closes
 * the screen, posts a bus event and opens the negotiation result. Server statuses 801 and 701
 * additionally post a requirements-error event.
 */
package com.fennenex.core.playertransaction.confirmation.presenter;

import com.fennenex.busevents.topplayers.OnPlayerTransactionCloseNegotiation;
import com.fennenex.core.playertransaction.confirmation.interactor.CloseNegotiation;
import com.fennenex.core.playertransaction.confirmation.model.NegotiationData;
import com.fennenex.core.playertransaction.model.OnPlayerTransactionRequirementsError;
import com.fennenex.core.playertransaction.negotiation.model.exchangedataitem.PlayerExchangeDataItem;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.lib.data.Data;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import org.json.JSONObject;

public abstract class PlayerTransactionConfirmationFragmentPresenterImpl extends BasePresenterImpl implements PlayerTransactionConfirmationFragmentPresenter, CloseNegotiation.Callback {

    private NegotiationData negotiationData;
    protected PlayerTransactionConfirmationFragmentView view;
    private CloseNegotiation closeNegotiation;

    public PlayerTransactionConfirmationFragmentPresenterImpl(NegotiationData negotiationData) {
        this.negotiationData = negotiationData;
        // Runs inside the constructor, before any subclass field initializers, so the subclass
        // hook cannot rely on its own fields.
        this.closeNegotiation = obtainCloseNegotiationInteractor();
    }

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        // The cast requires every view given to this presenter to implement the confirmation view
        // interface.
        this.view = (PlayerTransactionConfirmationFragmentView) view;
    }

    @Override
    public void initialize() {
        loadResources();
        loadTexts();
    }

    private void loadTexts() {
        view.setPlayerName(negotiationData.getPlayerTransaction().getNombreCompleto());
        view.setTitleText(Lang.get("top_players", "agent_agree", negotiationData.getPlayerTransaction().getNombreCompleto()));
        view.setCancelButtonText(Lang.get("top_players", "cancel_agree"));
        view.setConfirmButtonText(Lang.get("top_players", "sign_agree"));
        view.setPlayersAmount(Lang.get("top_players", "agreed_players1", negotiationData.getSelectedPlayers().size() + ""));
        view.setPlayersText(Lang.get("top_players", "agreed_players2"));
        // "%,d" adds locale grouping separators, so 1500000 shows as "1,500,000" in an English
        // locale.
        view.setCashAmount(String.format(Locale.getDefault(), "%,d", negotiationData.getCash()));
        view.setCashText(Lang.get("comun", "cash"));
        view.setCoinsAmount(negotiationData.getCoins() + "");
        view.setCoinsText(Lang.get("comun", "escudos"));
    }

    private void loadResources() {
        int mainColor = getMainColor();
        view.loadShield(getShieldUrl());
        view.loadHeaderRight(getHeaderRightResId());
        view.setHeaderBackgroundColor(mainColor);
        view.setCoinsSeparatorBackgroundColor(mainColor);
        view.setAcceptButtonBackgroundColor(mainColor);
        view.setImageBackgroundColor(getSecondaryColor());
        view.loadPlayer(negotiationData.getPlayerTransaction());
        view.loadAgentImage(negotiationData.getPlayerTransaction(), 2);
    }

    @Override
    public void onCloseButtonClick() {
        view.closeFragment();
    }

    @Override
    public void onCancelButtonClick() {
        view.closeFragment();
    }

    /**
     * Each failing check shows its own error and returns, so no request is sent. Coins are checked
     * first: a user short of both coins and cash sees only the coins error.
     */
    @Override
    public void onConfirmButtonClick() {
        boolean hasEnoughCoins = Usuario.getInstance().getEscudos() >= negotiationData.getCoins();
        if (!hasEnoughCoins) {
            view.showNotEnoughCoinsError();
            return;
        }
        boolean hasEnoughCash = (Usuario.getInstance().getPresupuesto() >= negotiationData.getCash());
        if (!hasEnoughCash) {
            view.showNotEnoughCashError();
            return;
        }
        boolean hasBusyPlayers = hasBusyPlayers();
        if (hasBusyPlayers) {
            view.showBusyPlayersError(
                    Lang.get("alertas", "oops"),
                    Lang.get("top_players", "busy_player_error")
            );
            return;
        }
        view.showLoading();
        // The loading indicator is shown before the asynchronous call. The success path hides it
        // again.
        closeNegotiation.execute(negotiationData, this);
    }

    /**
     * Stops at the first busy player. An empty selection counts as having no busy players.
     */
    private boolean hasBusyPlayers() {
        for (PlayerExchangeDataItem player: negotiationData.getSelectedPlayers()) {
            if (player.isBusy()) return true;
        }
        return false;
    }

    @Override
    public void onCloseNegotiationSuccess() {
        // The fragment is closed before the bus event is posted and the result screen is launched
        // with the same negotiation data.
        view.hideLoading();
        view.closeFragment();
        EventBus.getDefault().post(new OnPlayerTransactionCloseNegotiation());
        view.launchNegotiationShow(negotiationData);
    }

    @Override
    public void onStatusServerError(JSONObject jsonDataRoot) {
        super.onStatusServerError(jsonDataRoot);
        int status = Data.getInstance(jsonDataRoot).getInt("status").toInt();
        // These two statuses also post a requirements-error event, after the base handling has
        // run.
        if (801 == status || 701 == status) {
            EventBus.getDefault().post(new OnPlayerTransactionRequirementsError());
        }
    }

    protected abstract String getShieldUrl();
    protected abstract int getMainColor();
    protected abstract int getSecondaryColor();
    protected abstract int getHeaderRightResId();
    protected abstract CloseNegotiation obtainCloseNegotiationInteractor();

}
