/*
 * Turns a Jugador into display values for a PlayerCardView. loadPlayer stores the player and runs
 * initialize, which fills the card in three passes: images and colors, then labels, then stat
 * lines. setView must be called first, because every pass writes through the view field cast from
 * the base view. Labels come from Lang lookups and numbers are formatted through Functions.
 */
package com.fennenex.core.draft.customviews.playercard.presenter;

import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.NBAInfo;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;
import com.fennenex.tools.Functions;

import java.util.Locale;

public class PlayerCardPresenterImpl extends BasePresenterImpl implements PlayerCardPresenter {
    private PlayerCardView view;
    private Jugador player;

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = (PlayerCardView) view;
    }

    @Override
    public void initialize() {
        // Calling initialize before a player is loaded does nothing; the card's constructor relies
        // on this.
        if(player == null) return;
        loadResources();
        loadTexts();
        loadPoints();
    }

    private void loadPoints() {
        float ast;
        float stl;
        float reb;
        float blk;

        //Use the latest NBA stats entry when there is one
        if(player.getNba_info() != null && player.getNba_info().size()>0){
            // Takes the last entry as the current season: with three entries, index 2 is used.
            NBAInfo currentSeasonStats = player.getNba_info().get(player.getNba_info().size()-1);

            ast = currentSeasonStats.getAst();
            stl = currentSeasonStats.getStl();
            reb = currentSeasonStats.getReb();
            blk = currentSeasonStats.getBlk();
        }
        //Otherwise fall back to the player's own stats
        else{
            ast = player.getAsi();
            stl = player.getRob();
            reb = player.getReb();
            blk = player.getTap();
        }

        // Each stat line is the localized label, two spaces, then the float in its default string
        // form. For example, 5 assists shows the label followed by 5.0.
        view.setAstPointsText(String.format("%s  %s", Lang.get("ficha_jugador", "asistencias"), ast));
        view.setSltPointsText(String.format("%s  %s", Lang.get("ficha_jugador", "robos"), stl));
        view.setRebPointsText(String.format("%s  %s", Lang.get("ficha_jugador", "rebotes"), reb));
        view.setTapPointsText(String.format("%s  %s", Lang.get("ficha_jugador", "tapones"), blk));

        // Builds the same value string that loadTexts already set. Since loadPoints runs last,
        // this write is the one that stays on screen.
        String playerValue = String.format("%s %s", Lang.get("ficha_jugador", "puntos_completo"), Functions.formatNumber(player.getPtos_fantasy_original()));
        view.setPlayerValue(playerValue);
    }

    private void loadTexts() {
        view.setPointsTextText(Lang.get("retos", "puntos"));
        view.setTeamText(Functions.getTeamAcronymById(player.getId_equipo_real()));
        view.setNameText(player.getApellido().toUpperCase(Locale.getDefault()));
        view.setFantasyText(Lang.get("comun", "fantasy"));
        view.setPositionText(Functions.getPosString(player.getPosicion()));
        view.setPlayerValue(String.format("%s %s", Lang.get("ficha_jugador", "puntos_completo"), Functions.formatNumber(player.getPtos_fantasy_original())));
    }

    private void loadResources() {
        // The same position color tints both the fantasy label and the position text. The value is
        // passed on as a color resource id.
        int posColor = Functions.getPosColor(player.getPosicion());
        int playerImage;

        loadBackgroundImage();

        view.setFantasyTextColor(posColor);
        view.setPositionTextColor(posColor);

        // A bench player shows half of their total fantasy points and the bench art, so a total of
        // 30 shows 15. A bench player whose getId_pos_campo is 6 takes the normal branch instead.
        if(player.isBanquillo() && player.getId_pos_campo() != 6){
            view.setPointsText(Functions.formatNumber(player.getTotal_fantasy() / 2.0F));
            playerImage = R.drawable.card_bench_black;
        }else{
            view.setPointsText(Functions.formatNumber(player.getTotal_fantasy()));
            // Any position other than guard or forward, including an unexpected value, gets the
            // center art.
            switch (player.getPosicion()){
                case Jugador.GUARD:
                    playerImage = R.drawable.card_guard_1_black;
                    break;
                case Jugador.FORWARD:
                    playerImage = R.drawable.card_forward_1_black;
                    break;
                default:
                    playerImage = R.drawable.card_center_1_black;
                    break;
            }

        }
        view.loadPlayerImage(playerImage);
    }

    private void loadBackgroundImage() {
        String backgroundUrl;
        // Top players get a superstar or generic top-player background. Everyone else gets their
        // real team's card, so team 7 gives card_team_7.png.
        if(player.isTopPlayer()){
            int superstarLevel = player.getSuperstar();
            String superStarText = player.isLeyenda() ? "_legend" : "";
            // Levels 1 to 3 choose a level-specific file, so a level-2 legend gets
            // top_players_card_legend_superstar_lvl_2.png. Any other level falls back to
            // top_players_card.png or top_players_card_legend.png.
            switch (superstarLevel){
                case 1:
                case 2:
                case 3:
                    backgroundUrl = String.format("top_players_card%s_superstar_lvl_%s.png", superStarText, superstarLevel);
                    break;

                default:
                    backgroundUrl = String.format("top_players_card%s.png", superStarText);
                    break;
            }

        }else{
            backgroundUrl = String.format("card_team_%s.png", player.getId_equipo_real());
        }
        // The file name is prefixed with the downloader's base URL and a dot.
        backgroundUrl = String.format("%s.%s", ImageDownloader.getInstance().getUrl(), backgroundUrl);

        view.loadBackground(backgroundUrl);
    }

    @Override
    public void loadPlayer(Jugador player) {
        // Replacing the player and running initialize again redraws the whole card, so one
        // presenter can show different players in turn.
        this.player = player;
        initialize();
    }
}
