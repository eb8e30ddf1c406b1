/*
 * Drives the contract-renegotiation screen. From the player's premium flags and bid state it
 * chooses which buttons, price and currency icon the view shows. It checks the user's escudos or
 * budget before starting either an outright buy or a bid. The presenter is the callback for both
 * interactors: on success it hides loading and closes the view, and a buy also launches the
 * renewal show. setView must run before initialize, because initialize writes to the view right
 * away.
 */
package com.fennenex.core.renewals.renegotiate.presenter;

import com.fennenex.core.renewals.renegotiate.interactor.BidRenewal;
import com.fennenex.core.renewals.renegotiate.interactor.BidRenewalImpl;
import com.fennenex.core.renewals.renegotiate.interactor.BuyRenewal;
import com.fennenex.core.renewals.renegotiate.interactor.BuyRenewalImpl;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.nbamanager15.R;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;
import com.fennenex.tools.Functions;

import java.util.Locale;

public class RenegotiateFragmentPresenterImpl extends BasePresenterImpl implements RenegotiateFragmentPresenter,  BuyRenewal.Callback,BidRenewal.Callback{

    private RenegotiateFragmentView view;
    private Jugador player;
    /**
     * Premium means isLeyenda, isPlayerOfTheDay or isLimitado. The flag is fixed at construction
     * and is not recomputed when a buy response replaces player.
     */
    private boolean isPremium;

    private BuyRenewal buyRenewal;
    private BidRenewal bidRenewal;

    public RenegotiateFragmentPresenterImpl(Jugador player){
        this.player = player;
        isPremium = player.isLeyenda() || player.isPlayerOfTheDay() || player.isLimitado();

        // Each presenter creates its own interactors and passes itself as their callback on
        // execute.
        buyRenewal = new BuyRenewalImpl();
        bidRenewal = new BidRenewalImpl();
    }

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        // The cast requires the view to implement RenegotiateFragmentView, and the typed reference
        // is what the other methods use.
        this.view = (RenegotiateFragmentView) view;
    }

    @Override
    public void initialize() {
        loadResources();
        loadTexts();

        // Premium players, or players whose getEstado_puja is 0, get the regular views. Any other
        // bid state goes to the auction views in the else branch.
        if( isPremium || player.getEstado_puja() == 0){

            view.showRegularViews();

            if( isPremium){
                view.showTwoButtonsViews();
                // Premium offers use agent image 2 in both cases. coinCount is the same price that
                // onConfirmButtonClick later checks against the user's balance.
                int agent;
                int coinCount;
                int currencyIcon;

                /*
                 * Si es la jugada del día se le ofrece el precio de POTD y se carga una imagen de
                 * dinero. De lo contrario será un precio en escudos con imagen de monedas
                 *
                 */
                if (player.isPlayerOfTheDay()){
                    agent = 2;
                    coinCount = player.getPrecioPOTD();
                    currencyIcon = R.drawable.icon_cash;
                } else {
                    agent = 2;
                    coinCount = player.getEscudos();
                    currencyIcon = R.drawable.coins_icon_btn;
                }

                view.loadOfferCurrencyImage(currencyIcon);
                // %,d with the default locale groups digits, so 1500000 shows as 1,500,000 in an
                // English locale.
                view.setOfferAmountText( String.format( Locale.getDefault(), "%,d", coinCount));
                loadAgent( player, agent);

            }else {
                /*
                 *  el jugador no está en subasta, por lo que se muestra el botón de "pagar".
                 */

                view.showContinueButtonView();
                view.loadOfferCurrencyImage(R.drawable.icon_cash);
                view.setOfferAmountText( String.format( Locale.getDefault(), "%,d", player.getPrecio_siguiente()));
                // The pay button shows the bid fee Config.config_coste_puja_subastas, the amount
                // onPayButtonClick compares with the user's escudos.
                view.setPayButtonData(
                        String.format( Locale.getDefault(), "%,d", Config.config_coste_puja_subastas),
                        Lang.get("comun", "si"));
                loadAgent(player, 1);

            }
            view.setDescUpper1Text(Lang.get("contracts", "wanna_renew"));
        } else {

            /* el jugador está en subasta, por lo que se muestra
            * el botón de pujar. Pero también se muestran las
            * vistas de la puja actual/siguiente puja */

            /*
             * La cantidad mostrada depende del estado de la puja:
             * si estoy pujando -> precio actual. Si otro usuario puja -> precio siguiente
             */
            int coins;
            switch (player.getEstado_puja()){
                case 1: // estoy pujando
                    coins = player.getPrecio_actual();
                    break;
                case 2: // otro usuario está pujando
                    coins = player.getPrecio_siguiente();
                    break;
                // Any bid state other than 1 or 2 shows an amount of 0.
                default:
                    coins = 0;
                    break;
            }

            view.loadOfferCurrencyImage(R.drawable.icon_cash);
            view.setOfferAmountText( String.format( Locale.getDefault(), "%,d", coins));
            view.showOutbiddenViews();
            view.setPayButtonData(
                    String.format( Locale.getDefault(), "%,d", Config.config_coste_puja_subastas),
                    Lang.get("contracts", "renegotiate"));
            view.showContinueButtonView();
            loadAgent( player, 1);

        }
    }

    private void loadAgent(Jugador player, int agentNumber){
        view.loadAgentImage(player,agentNumber);
        view.loadAgentDaysImage(player);
    }

    private void loadTexts(){
        view.setPlayerName( player.getNombre());
        // Every $$$ in the localized text is replaced by the days left; for example, getDaysLeft()
        // of 5 puts 5 in each spot.
        view.setTitleText( Lang.get("contracts", "the_contract_ends").replace("$$$", player.getDaysLeft()+""));
        view.setRenovationOfferText(Lang.get("contracts", "renewal_offer"));
        view.setDescUpper2Text(Lang.get("contracts","rejected_offer"));
        view.setDescLower2Text(Lang.get("contracts", "improve_offer"));
        view.setCancelButtonText(Lang.get("comun","no"));
        view.setConfirmButtonText(Lang.get("comun","si"));
    }

    private void loadResources(){
        view.setImageBackgroundColor(Functions.getColorPrincipalTeam());
        view.loadPlayer(player);
        // The franchise id is padded to two digits. Id 7 gives a file ending
        // .select_team_logo_07.png, id 12 ends _12.png, and ids of 100 or more get no padding.
        String urlShield = ""+ Config.config_cdn_base_url
                +Config.img_prefix + ".select_team_logo_"
                + (Config.id_franquicia<10?"0":"")
                + Config.id_franquicia +".png";
        view.loadShield( urlShield);
    }

    @Override
    public void onCloseButtonClick() {
        view.closeFragment();
    }

    @Override
    public void onPayButtonClick() {
        // A bid needs two balances: escudos for the bid fee, and budget for the player's next
        // price, which BidRenewalImpl sends as the amount. Escudos are checked first, so a user
        // short on both sees only the coins error.
        boolean coins = Usuario.getInstance().getEscudos() >= Config.config_coste_puja_subastas;
        boolean cash = Usuario.getInstance().getPresupuesto() >= player.getPrecio_siguiente();

        if( coins){
            if( cash){
                view.showLoading();
                bidRenewal.execute(player,this);
            } else {
                view.showNotEnoughCashError();
            }
        } else {
            view.showNotEnoughCoinsError();
        }


    }

    @Override
    public void onCancelButtonClick() {
        view.closeFragment();
    }

    @Override
    public void onBuyRenewalSuccess(Jugador player) {
        // Adopts the player rebuilt from the buy response, so the renewal show gets the server's
        // updated data.
        this.player = player;
        view.hideLoading();
        view.closeFragment();
        view.launchRenewalShow(this.player);
    }

    @Override
    public void onConfirmButtonClick() {

        // Mirrors the price shown in initialize. The player of the day's getPrecioPOTD is checked
        // against the budget; any other player's escudos price is checked against the user's
        // escudos.
        if (player.isPlayerOfTheDay()) {
            boolean enoughCash = Usuario.getInstance().getPresupuesto() >= player.getPrecioPOTD();
            if (enoughCash) {
                view.showLoading();
                buyRenewal.execute(player, this);
            } else {
                view.showNotEnoughCashError();
            }

        } else {
            boolean enoughCoins = Usuario.getInstance().getEscudos() >= player.getEscudos();
            if (enoughCoins) {
                view.showLoading();
                buyRenewal.execute(player, this);
            } else {
                view.showNotEnoughCoinsError();
            }
        }
    }


    @Override
    public void onBidRenewalSuccess() {
        // A bid returns no player, so unlike a buy nothing further is launched.
        view.hideLoading();
        view.closeFragment();
    }
}
