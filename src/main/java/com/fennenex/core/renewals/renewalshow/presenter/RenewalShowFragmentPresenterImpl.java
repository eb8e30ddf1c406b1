/*
 * Presenter for a full-screen contract scene that plays one of four variants chosen by an int
 * type: 0 for a renewal, 2 for a top-player signing paid with cash, coins and traded players, 3
 * for a signing with a clock and a follow-up lineup screen, and anything else for a plain signing.
 * The constructor fixes the player, and setView must run before initialize, because every step
 * pushes text, colours and images into the view. Types 0 and 2 start on scene A (contract and
 * signature) and types 3 and the rest jump to scene B (result message). The view then reports
 * scene entries and the continue click back here.
 */
package com.fennenex.core.renewals.renewalshow.presenter;

import com.fennenex.core.playertransaction.confirmation.model.NegotiationData;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.agents.Agent;
import com.fennenex.data.agents.AgentsManager;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;
import com.fennenex.tools.Functions;

/**
 * Holds no state beyond the constructor arguments, so the type chosen at construction drives every
 * later branch.
 */
public class RenewalShowFragmentPresenterImpl extends BasePresenterImpl
        implements RenewalShowFragmentPresenter {

    /** Data **/
    private Jugador player;
    /**
     * Read as 0, 2 or 3 by the branches below; any other value takes the plain signing path.
     */
    private int renewalShowType;
    /**
     * Needed only for type 2, where it supplies the signed player, the deal amounts and the
     * closing message.
     */
    private NegotiationData negotiationData;

    /** Others **/
    private RenewalShowFragmentView view;
    private Agent agent;

    /** Constructor **/
    public RenewalShowFragmentPresenterImpl(Jugador player, NegotiationData negotiationData,
                                     int renewalShowType) {
        super();
        this.player = player;
        this.renewalShowType = renewalShowType;
        this.negotiationData = negotiationData;

        // For type 2 the passed player is replaced by the negotiation's transaction player, so
        // negotiationData must not be null here and the player argument is ignored.
        if (2 == renewalShowType) {
            this.player = negotiationData.getPlayerTransaction();
        }

        // Resolved from whichever player is kept, so for type 2 it is the transaction player's
        // agent.
        this.agent = AgentsManager.getInstance().getAgent(this.player.getAgentId());
    }

    /** BasePresenterImpl interface **/
    @Override
    public void setView(BaseView view) {
        super.setView(view);
        // Kept as the concrete view type for the scene calls; a view of another type makes this
        // cast throw ClassCastException.
        this.view = (RenewalShowFragmentView) view;
    }

    /** RenewalShowFragmentPresenter interface **/

    @Override
    public void initialize() {
        // Resources and shared texts load before the type-specific scene B texts are set and
        // before any animation starts.
        loadResources();
        loadTexts();

        // Type 3 builds its message by putting the full name in place of "$$$", while the fallback
        // branch passes the short name as a Lang.get argument instead.
        if (3 == renewalShowType) {
            String message = Lang.get("events", "msg_compra_jugador").replace("$$$",
                    player.getNombre());
            view.setSceneBDisplayTitleText(Lang.get("subasta", "equipo_fichado",
                    Usuario.getInstance().getNombreEquipo().toUpperCase()));
            view.setSceneBDescriptionText(message);
            view.startSceneBAnimations();
        } else if (0 == renewalShowType) {
            // Types 0 and 2 first mark which scene A layout to use and then animate scene A; the
            // scene B texts are set now so they are ready when scene B is entered.
            view.setSceneARenewalType();
            view.setSceneBDisplayTitleText(Lang.get("contracts", "equipo_renovado",
                    Usuario.getInstance().getNombreEquipo()));
            view.setSceneBDescriptionText(Functions.replaceText(
                    Lang.get("contracts", "msg_renew_player"),
                    player.getNombreReducido().toUpperCase(),
                    player.getDaysLeft() + ""));
            view.startSceneAAnimations();
        } else if (2 == renewalShowType) {
            view.setSceneATopPlayerType();
            view.setSceneBDisplayTitleText(Lang.get("top_players", "fichan_a",
                    Usuario.getInstance().getNombreEquipo()));
            view.setSceneBDescriptionText(Lang.get("top_players",
                    "signed_top_player_success").replace("$$$",
                    player.getNombreReducido().toUpperCase()));
            view.startSceneAAnimations();
        } else {
            view.setSceneBDisplayTitleText(Lang.get("subasta", "equipo_fichado",
                    Usuario.getInstance().getNombreEquipo().toUpperCase()));
            view.setSceneBDescriptionText(Lang.get("events", "msg_compra_jugador",
                    player.getNombreReducido().toUpperCase()));
            view.startSceneBAnimations();
        }
    }

    @Override
    public void onSceneAEntered() {
        // The signature animation waits until scene A has finished entering rather than starting
        // in initialize.
        view.startSignatureAnimation();
    }

    @Override
    public void onSceneBEntered() {
        // Only top-player signings show a closing message, once scene B is visible.
        if (2 == renewalShowType) {
            loadPlayerTransactionMessage();
        }
    }

    private void loadPlayerTransactionMessage() {
        String closeNegotiationMessage = negotiationData.getCloseNegotiationMessage();

        // A null or empty closing message shows no dialog.
        if (null != closeNegotiationMessage && !closeNegotiationMessage.isEmpty()) {
            view.showDialog(closeNegotiationMessage);
        }
    }

    @Override
    public void onContinueButtonClick() {
        // The fragment is asked to close before the type 3 lineup screen is opened.
        view.closeFragment();

        if (3 == renewalShowType) {
            view.showGoToEventLineup(player);
        }
    }

    @Override
    public boolean hasToShowClockImage() {
        // Matches loadResources, which shows the clock image only for type 3.
        return 3 == renewalShowType;
    }

    /** Own methods **/
    private void loadTexts() {
        // SceneA
        view.setTeamNameText(player.getTeamName());
        // Only the first letter of the position name is shown, so getPosString must return at
        // least one character or substring throws.
        view.setPlayerPosition(Functions.getPosString(player.getPosicion()).substring(0, 1));
        view.setPlayerName(player.getNombre());
        view.setSignatureText(Lang.get("contracts", "sign"));

        // SceneB
        view.setSceneBPlayerName(player.getNombreReducido());
        view.setSceneBContinueButtonText(Lang.get("comun", "continuar"));

        switch (renewalShowType) {
            case 3:
                // Type 3 reuses the event purchase message as the scene A title, with the full
                // name in place of "$$$".
                String title = Lang.get("events", "msg_compra_jugador").
                        replace("$$$", player.getNombre());
                view.setRenewalTitle(title);
                break;
            case 2:
                loadTopPlayerText();
                break;
            default:
                view.setRenewalTitle(Lang.get("contracts", "renewal_offer"));
        }
    }

    private void loadTopPlayerText() {
        view.setRenewalTitle(Lang.get("top_players", "contract_offer"));
        view.setTopPlayerCashText(Lang.get("comun", "cash"));
        view.setTopPlayerCoinsText(Lang.get("comun", "escudos"));
        view.setTopPlayerExchangeText(Lang.get("top_players", "agreed_players2"));
        view.setTopPlayerCashValueText(Functions.formatNumber(negotiationData.getCash()));
        view.setTopPlayerCoinsValueText(Functions.formatNumber(negotiationData.getCoins()));

        // The count of traded players is formatted into the exchange line; with no selected
        // players it shows zero.
        int playersAmount = negotiationData.getSelectedPlayers().size();
        String exchangeValueText = Lang.get("top_players", "agreed_players1",
                Functions.formatNumber(playersAmount));
        view.setTopPlayerExchangeValueText(exchangeValueText);
    }

    private void loadResources() {
        loadPlayerImage();

        view.loadBackgroundColor(Functions.getColorPrincipalTeam());
        // Franchise ids below 10 get a leading zero, so id 7 gives "select_team_logo_07.png" and
        // id 12 gives "select_team_logo_12.png"; the same URL is used again for the player shield.
        String shieldUrl = Config.cdn.getFullName("select_team_logo_" +
                (Config.id_franquicia < 10 ? "0" : "") + Config.id_franquicia + ".png");
        view.loadShieldImage(shieldUrl);

        view.loadTeamNameBackgroundColor(Functions.getColorPrincipalTeam());
        view.loadContractGradientColor(Functions.getColorSecundarioTeam());

        ImageDownloader downloader = ImageDownloader.getInstance();
        String url = downloader.getUrl(false);
        // Unlike the shield, the id is not padded here, so id 7 gives ".match_background_7.jpg",
        // which is appended directly to the downloader's base URL.
        String backgroundImageUrl = String.format(
                ".match_background_%s.jpg", Config.id_franquicia);

        view.loadPlayerBackgroundImage(url+backgroundImageUrl);
        view.loadPlayerShieldImage(shieldUrl);

        int color = Functions.getPosColor(player.getPosicion());
        view.loadPlayerPositionColors(color);

        // All three agent images are loaded from the id of the kept player.
        view.loadAgentImage(player.getAgentId());
        view.loadAgentDaysImage(player.getAgentId());
        view.loadSceneBAgentImage(player.getAgentId());

        view.loadSceneBPlayer(player);

        if (3 == renewalShowType) {
            view.setClockImage();
            view.showClockImage();
        } else {
            view.hideClockImage();
        }
    }

    private void loadPlayerImage() {
        // Top-player signings swap the regular player view for a dedicated image, and each branch
        // hides the other view.
        if (2 == renewalShowType) {
            view.showTopPlayerImage();
            view.hidePlayer();
            view.loadTopPlayerImage(player);
        } else {
            view.showPlayer();
            view.hideTopPlayerImage();
            view.loadPlayer(player);
        }
    }
}
