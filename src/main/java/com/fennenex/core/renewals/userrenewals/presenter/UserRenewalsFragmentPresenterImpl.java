/*
 * Drives the contract-renewals screen. It fills the view with texts, the team color, the shield
 * image and the user's remaining renewal days, then asks the renewable-players interactor for a
 * list filtered by three position flags. Each filter click flips its flag, updates that button's
 * look and fetches again. A renegotiation goes through the add-days interactor, whose success
 * shows a message and fetches again. Both interactors answer through callbacks this class
 * implements, and in this class loading is hidden only when a player list arrives. setView must
 * run before initialize, because every method writes to the cast view.
 */
package com.fennenex.core.renewals.userrenewals.presenter;

import com.fennenex.core.renewals.userrenewals.interactor.AddContractDays;
import com.fennenex.core.renewals.userrenewals.interactor.AddContractDaysImpl;
import com.fennenex.core.renewals.userrenewals.interactor.GetRenewablePlayers;
import com.fennenex.core.renewals.userrenewals.interactor.GetRenewablePlayersImpl;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;
import com.fennenex.tools.Functions;

import java.util.List;
import java.util.Locale;

public class UserRenewalsFragmentPresenterImpl
        extends BasePresenterImpl
        implements
            UserRenewalsFragmentPresenter,
            GetRenewablePlayers.Callback,
            AddContractDays.Callback {
    private UserRenewalsFragmentView view;
    /**
     * All three filters start on, so the first fetch asks for every position.
     */
    private boolean isFilterCenterEnabled = true;
    private boolean isFilterForwardEnabled = true;
    private boolean isFilterGuardEnabled = true;
    private GetRenewablePlayers getRenewablePlayers;
    private AddContractDays addContractDays;

    public UserRenewalsFragmentPresenterImpl() {
        getRenewablePlayers = new GetRenewablePlayersImpl();
        addContractDays = new AddContractDaysImpl();
    }

    @Override public void setView(BaseView view) {
        super.setView(view);
        // The view is cast here, so a view that does not implement UserRenewalsFragmentView fails
        // with a ClassCastException.
        this.view = (UserRenewalsFragmentView) view;
    }

    @Override public void initialize() {
        loadResources();
        loadTexts();
        // "%,d" groups thousands with the default locale's separator, so 1234 shows as "1,234" in
        // an English locale.
        view.setAccDaysValue(String.format(Locale.getDefault(), "%,d", Usuario.getInstance().getRenewalsDaysLeft()));
        fetchPlayers();
    }

    private void fetchPlayers() {
        view.showLoading();
        getRenewablePlayers.execute(isFilterCenterEnabled, isFilterForwardEnabled, isFilterGuardEnabled, this);
    }

    private void loadTexts() {
        view.setTitleText(Lang.get("contracts", "contracts_info"));
        view.setAccDaysText(Lang.get("contracts", "earned_days"));
        view.setNoPlayerToRenewalText(Lang.get("contracts", "no_tienes_jugadores"));
    }

    private void loadResources() {
        view.loadBackgroundColor(Functions.getColorPrincipalTeam());
        // The franchise id is padded to two digits: id 7 gives "..._07.png" and id 12 gives
        // "..._12.png".
        String shieldUrl = Config.config_cdn_base_url +
                Config.img_prefix + ".select_team_logo_" +
                ((Config.id_franquicia < 10) ? "0" : "") +
                Config.id_franquicia + ".png";
        view.loadShieldImage(shieldUrl);
    }

    @Override public void onCloseButtonClick() {
        view.closeFragment();
    }

    @Override public void onSwipeRefresh() {
        fetchPlayers();
    }

    @Override public void onFilterCenterButtonClick() {
        // The flag is flipped before the view and the fetch read it, so the request always matches
        // the button state just shown.
        isFilterCenterEnabled = !isFilterCenterEnabled;
        if (isFilterCenterEnabled) {
            view.setFilterCenterEnabled();
        } else {
            view.setFilterCenterDisabled();
        }
        fetchPlayers();
    }

    @Override public void onFilterForwardButtonClick() {
        isFilterForwardEnabled = !isFilterForwardEnabled;
        if (isFilterForwardEnabled) {
            view.setFilterForwardEnabled();
        } else {
            view.setFilterForwardDisabled();
        }
        fetchPlayers();
    }

    @Override public void onFilterGuardButtonClick() {
        isFilterGuardEnabled = !isFilterGuardEnabled;
        if (isFilterGuardEnabled) {
            view.setFilterGuardEnabled();
        } else {
            view.setFilterGuardDisabled();
        }
        fetchPlayers();
    }

    @Override public void onGetRenewablePlayersSuccess(List<Jugador> players) {
        view.hideLoading();
        // The day total is read again from the singleton on every successful fetch, so after a
        // renewal the display follows its current value.
        view.setAccDaysValue(String.format(Locale.getDefault(), "%,d", Usuario.getInstance().getRenewalsDaysLeft()));
        view.refreshPlayers(players);
        // An empty list still refreshes the adapter to empty, then shows the no-player notice
        // instead of leaving old rows.
        if (players.isEmpty()) {
            view.showNoPlayerToRenewal();
        } else {
            view.hideNoPlayerToRenewal();
        }
    }

    @Override public void onRenegotiateButtonClick(int daysToAdd, Jugador player) {
        view.showLoading();
        addContractDays.execute(daysToAdd, player, this);
    }

    @Override public void onAddContractDaysSuccess(Jugador player, int daysToAdd) {
        // The message shows the contract length after renewal, the player's days left plus the
        // added days; for example 30 + 60 shows "90".
        String message = Functions.replaceText(
                Lang.get("contracts", "msg_renew_player"),
                player.getNombreCompleto().toUpperCase(),
                String.format(Locale.getDefault(), "%,d", (player.getDaysLeft() + daysToAdd))
        );
        view.showSuccessRenewedMessage(message);
        // The list is fetched again; the loading shown when the renegotiation started stays up
        // until that fetch succeeds.
        fetchPlayers();
    }
}
