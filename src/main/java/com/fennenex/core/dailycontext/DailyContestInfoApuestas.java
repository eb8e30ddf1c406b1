/*
 * Shows up to five chosen players in slots on a daily-contest entry screen and, when one is
 * tapped, fills a detail panel about that player. The constructor first finds the slot and panel
 * views. It then places each chosen player in a slot taken from tables keyed by the pick count,
 * and finally wires the click listeners. Later taps run focusPlayer, which toggles the highlight
 * and calls fillPlayerInfo. That method shows either the next-match panel or the stats breakdown,
 * depending on whether the player's real team has a next match in the contest data. A static
 * helper builds a separate popup layer that can be closed.
 */
package com.fennenex.core.dailycontext;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.commons.CommonActivity;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.dailycontest.DailyContestData;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import java.util.ArrayList;

public class DailyContestInfoApuestas {
    /**
     * Number of players in the entry, from 1 to 5. As pick - 1 it selects a column of
     * slotsVisibilities and a row of slotsFillOrder, so any other value makes setupSlots index out
     * of range.
     */
    int pick = 0;
    /**
     * Indexed [slot][pick - 1]: each row is one slot and each column one pick count. For pick 3,
     * column 2 reads false, true, false, true, true, so slots 1, 3 and 4 are shown. These are the
     * same slots that slotsFillOrder lists for pick 3.
     */
    boolean[][] slotsVisibilities = {
            {false, false, false, true, true},
            {true, false, true, false, true},
            {false, false, false, true, true},
            {false, true, true, true, true},
            {false, true, true, true, true}
    };

    /**
     * Row pick - 1 gives the slot index for each chosen player in list order. Row k has k + 1
     * entries, so the chosen list must not hold more than pick players. For pick 4, the first two
     * players go to slots 3 and 4, then the next two to slots 0 and 2.
     */
    int[][] slotsFillOrder = {
            {1},
            {3, 4},
            {1, 3, 4},
            {3, 4, 0, 2},
            {1, 3, 4, 0, 2}
    };

    /**
     * Slot whose player is highlighted, or -1 when none is.
     */
    int currentSlot = -1;
    /**
     * Filled by getViews from the five slot ids inside the root view.
     */
    View[] playerSlots = {null, null, null, null, null};
    /**
     * Player in each slot by slot index, not by list order. A null entry marks an empty slot, and
     * empty slots ignore taps.
     */
    Jugador[] jugadoresTemp = {null, null, null, null, null};
    /**
     * The stats panel and its two alternative sub-panels. fillPlayerInfo shows the first and
     * exactly one of the other two.
     */
    View rootApuestaInfoPlayer, inc_daily_contest_apuesta_player_stats = null,
            inc_daily_contest_apuesta_desglose_stats = null, inc_daily_contest_apuesta_partido_pendiente = null;
    /**
     * Source of the next-match lookup in fillPlayerInfo.
     */
    DailyContestData datos;


    public DailyContestInfoApuestas(int pick, View rootApuestaInfoPlayer, DailyContestData datos, ArrayList<Jugador> jugadoresElegidos) {
        this.pick = pick;
        this.rootApuestaInfoPlayer = rootApuestaInfoPlayer;
        this.datos = datos;
        // getViews must run first, since setupSlots and setListeners both read playerSlots and the
        // panel fields it fills.
        getViews();
        setupSlots(jugadoresElegidos);
        setListeners();
    }


    /**
     * Works without an instance. It inflates the popup, gives it the id from LayoutIds so the
     * close button can remove that same layer, colours its border lines with the team colour and
     * adds it with a fade-in. If inflation yields null, it returns null and adds nothing.
     */
    public static View createRivalPopup(final CommonActivity miInterfaz) {
        final View popupView = miInterfaz.getLayoutInflater().inflate(R.layout.inc_daily_contest_apuestarival, null, false);
        if (popupView == null) return null;

        popupView.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_daily_contest_apuestarival));

        final int colorPrincipalTeam = Functions.getColorPrincipalTeam();
        View btnCerrar = popupView.findViewById(R.id.inc_daily_contest_apuestarival_cerrar);
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_daily_contest_apuestarival));
            }
        });

        popupView.findViewById(R.id.inc_daily_contest_apuestarival_linea_superior).setBackgroundColor(colorPrincipalTeam);
        popupView.findViewById(R.id.inc_daily_contest_apuestarival_linea_inferior).setBackgroundColor(colorPrincipalTeam);

        Animation toggleIn = AnimationUtils.loadAnimation(miInterfaz, com.facebook.R.anim.abc_fade_in);
        // Keeps the view at the animation's end state once the animation finishes.
        toggleIn.setFillAfter(true);
        popupView.startAnimation(toggleIn);
        miInterfaz.setLayer(popupView);

        return popupView;
    }

    public void getViews() {
        playerSlots[0] = rootApuestaInfoPlayer.findViewById(R.id.daily_contest_detalle_jugador1);
        playerSlots[1] = rootApuestaInfoPlayer.findViewById(R.id.daily_contest_detalle_jugador2);
        playerSlots[2] = rootApuestaInfoPlayer.findViewById(R.id.daily_contest_detalle_jugador3);
        playerSlots[3] = rootApuestaInfoPlayer.findViewById(R.id.daily_contest_detalle_jugador4);
        playerSlots[4] = rootApuestaInfoPlayer.findViewById(R.id.daily_contest_detalle_jugador5);

        inc_daily_contest_apuesta_player_stats = rootApuestaInfoPlayer.findViewById(R.id.inc_daily_contest_apuesta_player_stats);
        inc_daily_contest_apuesta_desglose_stats = rootApuestaInfoPlayer.findViewById(R.id.inc_daily_contest_apuesta_desglose_stats);
        inc_daily_contest_apuesta_partido_pendiente = rootApuestaInfoPlayer.findViewById(R.id.inc_daily_contest_apuesta_partido_pendiente);
    }

    public void setupSlots(ArrayList<Jugador> jugadoresElegidos) {
        //SETUP SLOTS
        for (int i = 0; i < playerSlots.length; i++) {
            // INVISIBLE rather than GONE lets unused slots keep their layout space, so the visible
            // slots stay in their own positions.
            playerSlots[i].setVisibility(slotsVisibilities[i][pick - 1] ? View.VISIBLE : View.INVISIBLE);
            playerSlots[i].findViewById(R.id.item_daily_contest_detalle_player_add).setVisibility(View.GONE); //Display:none
        }
        // Clears players left from any earlier call, so slots the new list leaves empty read as
        // null.
        jugadoresTemp[0] = null;
        jugadoresTemp[1] = null;
        jugadoresTemp[2] = null;
        jugadoresTemp[3] = null;
        jugadoresTemp[4] = null;

        //SETUP JUGADORES
        for (int i = 0; i < jugadoresElegidos.size(); i++) {
            int slotindex = slotsFillOrder[pick - 1][i];
            setJugadorSlot(slotindex, jugadoresElegidos.get(i));
            jugadoresTemp[slotindex] = jugadoresElegidos.get(i);
        }
    }

    public void setListeners() {
        for (int i = 0; i < playerSlots.length; i++) {
            final int finalI = i;
            // Slots not found in the layout get no listener.
            if (playerSlots[i] != null)
                playerSlots[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty slots ignore taps, so currentSlot only ever points at a filled
                        // slot.
                        if (jugadoresTemp[finalI] == null) return;

                        focusPlayer(finalI);
                    }
                });
        }
    }

    /**
     * Toggles selection. Tapping the highlighted slot again hides its highlight and the stats
     * panel and resets currentSlot to -1. Tapping another slot moves the highlight there and
     * refills the detail panel with that slot's player.
     */
    private void focusPlayer(int finalI) {
        View selectedView = playerSlots[finalI];

        // The previous highlight is cleared first in both cases.
        if (currentSlot >= 0) {
            playerSlots[currentSlot].findViewById(R.id.item_daily_contest_detalle_back_selected).setVisibility(View.GONE);
            if (currentSlot == finalI) {
                inc_daily_contest_apuesta_player_stats.setVisibility(View.INVISIBLE);
                currentSlot = -1;
                return;
            }
        }
        currentSlot = finalI;
        // The highlight is tinted with the team's secondary colour.
        ImageView selectedBack = playerSlots[finalI].findViewById(R.id.item_daily_contest_detalle_back_selected);
        selectedBack.setVisibility(View.VISIBLE);
        selectedBack.setColorFilter(Functions.getColorSecundarioTeam());

        // currentSlot was just set, so this passes the tapped slot's player.
        fillPlayerInfo(rootApuestaInfoPlayer, jugadoresTemp[currentSlot]);
    }

    /**
     * Switches between the empty placeholder and a PlayerView loaded with the player's id and
     * their real team's shirt front and back images. It then shows the player's total points.
     */
    private void setJugadorSlot(int index, Jugador jugador) {
        View jugadorSlot = playerSlots[index];
        jugadorSlot.findViewById(R.id.item_daily_contest_detalle_player_noplayer).setVisibility(jugador == null ? View.VISIBLE : View.GONE); //Display:none

        ImageView addPlayer = jugadorSlot.findViewById(R.id.item_daily_contest_detalle_player_add);
        addPlayer.setImageResource(jugador == null ? R.drawable.daily_contest_grid_add_player : R.drawable.daily_contest_grid_edit_player);

        PlayerView playerView = jugadorSlot.findViewById(R.id.item_daily_contest_detalle_player_playerview);
        playerView.setVisibility(jugador != null ? View.VISIBLE : View.GONE);

        if (jugador != null) {
            playerView.load(jugador.getId(),
                    ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador.getId_equipo_real(), null),
                    ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador.getId_equipo_real(), null)
            );
        }


        // The add/edit button is hidden whatever image was set above, as setupSlots also does.
        jugadorSlot.findViewById(R.id.item_daily_contest_detalle_player_add).setVisibility(View.GONE);
        jugadorSlot.findViewById(R.id.item_daily_contest_detalle_player_points).setVisibility(View.VISIBLE);
        ((TextView) jugadorSlot.findViewById(R.id.item_daily_contest_detalle_player_tv_points)).setText(Functions.formatNumber(jugador.getTotalPoints()));
    }

    /**
     * Fills the position icon, points and name into rootInfoPlayer and shows the stats panel. It
     * then picks one sub-panel: the pending-match panel when datos has a next match for the
     * player's real team, otherwise the stats breakdown.
     */
    public void fillPlayerInfo(View rootInfoPlayer, Jugador jugador) {
        final int colorPrincipalTeam = Functions.getColorPrincipalTeam();

        //Posicion del jugador
        int res = 0;
        // res stays 0 when the position matches none of the three constants.
        switch (jugador.getPosicion()) {
            case Jugador.GUARD: //Escolta
                res = R.drawable.shop_grid_player_guard;
                break;
            case Jugador.FORWARD: //Alero
                res = R.drawable.shop_grid_player_forward;
                break;
            case Jugador.CENTER: //Pivot
                res = R.drawable.shop_grid_player_center;
                break;
        }
        ((ImageView) rootInfoPlayer.findViewById(R.id.inc_daily_contest_apuestarival_iv_posjugador)).setImageResource(res);

        //Points
        TextView points = rootInfoPlayer.findViewById(R.id.inc_daily_contest_apuestarival_tv_pointsjugador);
        points.setTextColor(colorPrincipalTeam);
        points.setText(Functions.formatNumber(jugador.getTotalPoints()) + " " + Lang.get("daily_contest", "puntos"));

        ((TextView) rootInfoPlayer.findViewById(R.id.inc_daily_contest_apuestarival_tv_nombrejugador)).setText(jugador.getNombreCompleto());

        inc_daily_contest_apuesta_player_stats.setVisibility(View.VISIBLE);

        DailyContestData.GamesData nextMatch = datos.getNextMatch(jugador.getId_equipo_real());
        if (nextMatch != null) {
            fillStatsNextMatch(rootInfoPlayer, nextMatch);
        } else {
            fillStatsDesglosadas(rootInfoPlayer, jugador);
        }

    }

    /**
     * Shows the breakdown panel and hides the pending-match one. Each label shows a count found by
     * integer division of the player's stat total by its coefficient in the regular-season
     * efficiency config. The matching value field shows the undivided total with a plus sign.
     */
    public void fillStatsDesglosadas(View rootPartidoDisputado, Jugador jugador) {
        inc_daily_contest_apuesta_desglose_stats.setVisibility(View.VISIBLE);
        inc_daily_contest_apuesta_partido_pendiente.setVisibility(View.GONE);
        final int colorPrincipalTeam = Functions.getColorPrincipalTeam();

        //Stats desglosadas
        int pts = Config.config_efficiency.regularSeason.points > 0 ? (jugador.getPts() / (Config.config_efficiency.regularSeason.points)) : 0;
        ((TextView) rootPartidoDisputado.findViewById(R.id.inc_daily_contest_apuestarival_stats_iz_label1)).setText(pts + " " + Lang.get("daily_contest", "puntos"));
        // A coefficient of zero or less gives 0 instead of dividing. With an assist coefficient of
        // 2 and getAsi() of 9, the label count is 4 (9 / 2, truncated) while the value field reads
        // +9.
        int asi = Config.config_efficiency.regularSeason.assist > 0 ? (jugador.getAsi() / (Config.config_efficiency.regularSeason.assist)) : 0;
        ((TextView) rootPartidoDisputado.findViewById(R.id.inc_daily_contest_apuestarival_stats_iz_label2)).setText(asi + " " + Lang.get("daily_contest", "asistencias"));
        int tap = Config.config_efficiency.regularSeason.block > 0 ? (jugador.getTap() / (Config.config_efficiency.regularSeason.block)) : 0;
        ((TextView) rootPartidoDisputado.findViewById(R.id.inc_daily_contest_apuestarival_stats_iz_label3)).setText(tap + " " + Lang.get("daily_contest", "tapones"));
        int reb = Config.config_efficiency.regularSeason.rebound > 0 ? (jugador.getReb() / (Config.config_efficiency.regularSeason.rebound)) : 0;
        ((TextView) rootPartidoDisputado.findViewById(R.id.inc_daily_contest_apuestarival_stats_der_label1)).setText(reb + " " + Lang.get("daily_contest", "rebotes"));
        int rob = Config.config_efficiency.regularSeason.steal > 0 ? (jugador.getRob() / (Config.config_efficiency.regularSeason.steal)) : 0;
        ((TextView) rootPartidoDisputado.findViewById(R.id.inc_daily_contest_apuestarival_stats_der_label2)).setText(rob + " " + Lang.get("daily_contest", "robos"));

        // Values are the raw totals, formatted and coloured with the team colour.
        TextView tv_pts = rootPartidoDisputado.findViewById(R.id.inc_daily_contest_apuestarival_stats_iz_valor1);
        tv_pts.setText("+" + Functions.formatNumber(jugador.getPts()));
        tv_pts.setTextColor(colorPrincipalTeam);

        TextView tv_ast = rootPartidoDisputado.findViewById(R.id.inc_daily_contest_apuestarival_stats_iz_valor2);
        tv_ast.setText("+" + Functions.formatNumber(jugador.getAsi()));
        tv_ast.setTextColor(colorPrincipalTeam);

        TextView tv_blk = rootPartidoDisputado.findViewById(R.id.inc_daily_contest_apuestarival_stats_iz_valor3);
        tv_blk.setText("+" + Functions.formatNumber(jugador.getTap()));
        tv_blk.setTextColor(colorPrincipalTeam);


        TextView tv_reb = rootPartidoDisputado.findViewById(R.id.inc_daily_contest_apuestarival_stats_der_valor1);
        tv_reb.setText("+" + Functions.formatNumber(jugador.getReb()));
        tv_reb.setTextColor(colorPrincipalTeam);

        TextView tv_stl = rootPartidoDisputado.findViewById(R.id.inc_daily_contest_apuestarival_stats_der_valor2);
        tv_stl.setText("+" + Functions.formatNumber(jugador.getRob()));
        tv_stl.setTextColor(colorPrincipalTeam);

    }

    /**
     * Hides the breakdown and shows the pending-match panel, filled with the game's date, the home
     * and away team names, and icons for its live state.
     */
    private void fillStatsNextMatch(View rootPartidoPendiente, DailyContestData.GamesData nextMatch) {
        inc_daily_contest_apuesta_desglose_stats.setVisibility(View.GONE);
        inc_daily_contest_apuesta_partido_pendiente.setVisibility(View.VISIBLE);

        final int colorPrincipalTeam = Functions.getColorPrincipalTeam();

        // Texts
        TextView tvFecha = rootPartidoPendiente.findViewById(R.id.item_daily_contest_games_tv_fecha);
        TextView tvEquipos = rootPartidoPendiente.findViewById(R.id.item_daily_contest_games_tv_equipos);

        tvFecha.setText(Functions.formatDailyContestDates(nextMatch.gameDate, true));

        // The home and away ids are looked up in Config.equipos to get the team names.
        tvEquipos.setText(Config.equipos.get(nextMatch.home).getNombre() + " vs " + Config.equipos.get(nextMatch.away).getNombre());
        // Processed games get white team text, all others the team colour.
        tvEquipos.setTextColor(nextMatch.processed ? Color.WHITE : colorPrincipalTeam);

        // A live game swaps the circle and centre icons for the two ball icons; a game that is not
        // live shows the reverse.
        boolean isLive = nextMatch.isLive();
        rootPartidoPendiente.findViewById(R.id.item_daily_contest_games_iv_circle).setVisibility(isLive ? View.GONE : View.VISIBLE);
        rootPartidoPendiente.findViewById(R.id.item_daily_contest_games_iv_center).setVisibility(isLive ? View.GONE : View.VISIBLE);

        rootPartidoPendiente.findViewById(R.id.item_daily_contest_games_iv_ballcurrent).setVisibility(isLive ? View.VISIBLE : View.GONE);
        rootPartidoPendiente.findViewById(R.id.item_daily_contest_games_iv_ballback).setVisibility(isLive ? View.VISIBLE : View.GONE);

        // Lines
        rootPartidoPendiente.findViewById(R.id.item_daily_contest_games_iv_flowtop).setBackgroundColor(colorPrincipalTeam);
        rootPartidoPendiente.findViewById(R.id.item_daily_contest_games_iv_flowbot).setBackgroundColor(colorPrincipalTeam);

        ((ImageView) rootPartidoPendiente.findViewById(R.id.item_daily_contest_games_iv_circle)).setColorFilter(Functions.getColorPrincipalTeam());
        ((ImageView) rootPartidoPendiente.findViewById(R.id.item_daily_contest_games_iv_ballcurrent)).setColorFilter(Functions.getColorPrincipalTeam());

        ((TextView) rootPartidoPendiente.findViewById(R.id.inc_daily_contest_apuesta_partido_tv_pendiente)).setText(Lang.get("daily_contest", "partido_no_disputado"));
    }

}
