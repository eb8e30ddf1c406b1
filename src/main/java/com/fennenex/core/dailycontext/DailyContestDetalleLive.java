/*
 * Shows one live daily-contest event in three tabs: the user's own pick, the schedule of games and
 * the event ranking. A header countdown ticks once per second. onActivityCreated sets everything
 * up in one pass: the header and its timer, both RecyclerView adapters, the pick view, tab texts
 * and listeners, the background, and finally the lineup tab as the first panel shown. Tab clicks
 * go through setTab, which recolours the tab bar and shows one panel while hiding the other two.
 * The ranking is requested the first time its tab opens and kept in rankingData, and tapping a
 * rival's row fetches that rival's players into a popup. When the countdown reaches zero, and the
 * contest is not processing, the list callback is told the data changed and the fragment finishes
 * itself.
 */
package com.fennenex.core.dailycontext;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.DailyContest;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.dailycontest.DailyContestData;
import com.fennenex.data.dailycontest.DailyContestRanking;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.views.ResizableImageView;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyContestDetalleLive extends CommonFragment {
    /**
     * Tab ids compared against currentTab; the code only relies on them being distinct.
     */
    final static int TAB_LINEUP = 0;
    final static int TAB_GAMES = 1;
    final static int TAB_RANKING = 2;

    DailyContestData datos;
    DailyContestData.EventData evento;
    /**
     * Null until a getEventRanking response is accepted. Once it is set, loadDatosRanking sends no
     * further request, so the ranking shown is the first one loaded for the life of this fragment.
     */
    DailyContestRanking rankingData;

    /**
     * Built in setupPlayers over the lineup panel from the event's pick and players.
     */
    DailyContestInfoApuestas infoApuestas;

    /**
     * Created with the fragment, so both adapters already exist when onActivityCreated attaches
     * them to their lists.
     */
    DailyContestGamesLiveAdapter gamesAdapter = new DailyContestGamesLiveAdapter();
    DailyContestEventRankingAdapter rankingAdapter = new DailyContestEventRankingAdapter();

    /**
     * The one countdown timer. setCabecera replaces it, and it is cancelled in onDestroyView or by
     * its own task once the view is gone.
     */
    Timer timer = null;

    /**
     * Starts on the lineup tab to match the setLineup call that ends onActivityCreated. setTab
     * ignores a click on the tab that is already current.
     */
    int currentTab = TAB_LINEUP;

    /**
     * May be null; refreshTimer checks it before calling setDataChanged.
     */
    DailyContest.DataContestListCallback listListener;

    public DailyContestDetalleLive(DailyContestData datos, DailyContestData.EventData evento, DailyContest.DataContestListCallback listListener) {
        super();
        this.datos = datos;
        this.evento = evento;
        this.listListener = listListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.daily_contest_detalle_live, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setCabecera();
        setupGamesAdapter();
        setupRankingAdapter();
        setupPlayers();
        setTexts();
        setListeners();
        setBackground();
        setLineup();
    }

    private void setTexts() {
        View v = getView();
        ((TextView)v.findViewById(R.id.daily_contest_detalle_tv_tab_lineup)).setText(Lang.get("daily_contest", "mi_apuesta"));
        ((TextView)v.findViewById(R.id.daily_contest_detalle_tv_tab_games)).setText(Lang.get("daily_contest", "partidos"));
        ((TextView)v.findViewById(R.id.daily_contest_detalle_tv_tab_ranking)).setText(Lang.get("daily_contest", "ranking"));
        v.findViewById(R.id.inc_daily_contest_detalle_iv_bordeinferior).setBackgroundColor(Functions.getColorPrincipalTeam());
        v.findViewById(R.id.daily_contest_detalle_iv_borde_tabbar).setBackgroundColor(Functions.getColorPrincipalTeam());
        setTabbarColors();
    }

    private void setCabecera() {
        View v = getView();
        ((TextView)v.findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.section_dailycontestlive));
        ((TextView)v.findViewById(R.id.inc_daily_contest_header_tv_nombre)).setText(datos.name);
        // A live contest shows the formatted remaining seconds. Otherwise the header shows the
        // localized processing text, and refreshTimer leaves it alone while the contest is
        // processing.
        if (datos.isLive()) {
            ((TextView) v.findViewById(R.id.inc_daily_contest_header_tv_tiempo_restante)).setText(Functions.getFormattedTextFromSecs(datos.getCountdown(), true, false));
        } else {
            ((TextView) v.findViewById(R.id.inc_daily_contest_header_tv_tiempo_restante)).setText(Lang.get("daily_contest", "procesando"));
        }


        // Cancelling any earlier timer before replacing it keeps two tasks from writing the header
        // at the same time.
        if (timer != null) {
            timer.cancel();
        }
        // Refresh the countdown every second on the UI thread while the view exists
        timer = new Timer();
        // Delay 0 and period 1000 ms mean the first tick runs at once and then every second, on
        // the Timer's own background thread. That is why the UI work is posted through
        // runOnUiThread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (getView() == null) {
                    timer.cancel();
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread because the view can be destroyed between
                        // posting the Runnable and running it.
                        if (getView() == null) {
                            timer.cancel();
                            return;
                        }
                        refreshTimer();
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * The games list is filled once from datos and is not reloaded when the tab is reopened.
     */
    private void setupGamesAdapter() {
        RecyclerView rv = (RecyclerView) getView().findViewById(R.id.inc_daily_contest_detalle_rv_games);
        rv.setHasFixedSize(false);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rv.setAdapter(gamesAdapter);
        gamesAdapter.setData(datos);
        gamesAdapter.notifyDataSetChanged();
    }

    /**
     * Only attaches the adapter. Rows appear once showRanking passes it data and notifies it.
     */
    private void setupRankingAdapter() {
        RecyclerView rv = (RecyclerView) getView().findViewById(R.id.inc_daily_contest_ranking_lv);
        rv.setHasFixedSize(false);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rv.setAdapter(rankingAdapter);
    }

    /**
     * getRivalInfo uses the same DailyContestInfoApuestas type with a popup view and a rival's
     * players, so both views show the same pick layout.
     */
    private void setupPlayers() {
        infoApuestas = new DailyContestInfoApuestas(evento.pick, getView().findViewById(R.id.inc_daily_contest_datos_miapuesta), datos, evento.jugadores);
    }

    /**
     * The selected tab gets the team's main colour as background with its contrast colour as text;
     * the others get #2f2f2f with white text. For example, with currentTab == TAB_GAMES only the
     * games tab is in team colours.
     */
    private void setTabbarColors() {
        final View v = getView();
        final TextView tab_lineup = (TextView)v.findViewById(R.id.daily_contest_detalle_tv_tab_lineup);
        final TextView tab_games = (TextView)v.findViewById(R.id.daily_contest_detalle_tv_tab_games);
        final TextView tab_ranking = (TextView)v.findViewById(R.id.daily_contest_detalle_tv_tab_ranking);

        boolean lineup_selected = currentTab == TAB_LINEUP;
        boolean games_selected = currentTab == TAB_GAMES;
        boolean ranking_selected = currentTab == TAB_RANKING;

        final int colorTabNormal = Color.parseColor("#2f2f2f");
        final int colorTextNormal = Color.parseColor("#ffffff");

        tab_lineup.setTextColor(lineup_selected ? Functions.getColorContrastePrincipalTeam() : colorTextNormal);
        tab_lineup.setBackgroundColor(lineup_selected ? Functions.getColorPrincipalTeam() : colorTabNormal);

        tab_games.setTextColor(games_selected ? Functions.getColorContrastePrincipalTeam() : colorTextNormal);
        tab_games.setBackgroundColor(games_selected ? Functions.getColorPrincipalTeam() : colorTabNormal);

        tab_ranking.setTextColor(ranking_selected ? Functions.getColorContrastePrincipalTeam() : colorTextNormal);
        tab_ranking.setBackgroundColor(ranking_selected ? Functions.getColorPrincipalTeam() : colorTabNormal);
    }

    private void setListeners() {
        final View v = getView();

        v.findViewById(R.id.daily_contest_detalle_tv_tab_lineup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTab(TAB_LINEUP);
            }
        });

        v.findViewById(R.id.daily_contest_detalle_tv_tab_games).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTab(TAB_GAMES);
            }
        });

        v.findViewById(R.id.daily_contest_detalle_tv_tab_ranking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTab(TAB_RANKING);
            }
        });
    }

    /**
     * Repeated taps on the open tab do nothing. A change recolours the bar first, then shows the
     * chosen panel.
     */
    private void setTab(int tab) {
        if (tab != currentTab) {
            currentTab = tab;
            setTabbarColors();
            if (currentTab == TAB_LINEUP) {
                setLineup();
            } else if (currentTab == TAB_GAMES) {
                setGames();
            } else if (currentTab == TAB_RANKING) {
                setRanking();
            }
        }
    }

    /**
     * Shows the lineup panel and writes the event's points followed by the localized word. For
     * example, 120 points gives "120 " plus that word, in the team colour.
     */
    private void setLineup() {
        final View v = getView();
        v.findViewById(R.id.daily_contest_detalle_tab_lineup).setVisibility(View.VISIBLE);
        v.findViewById(R.id.daily_contest_detalle_tab_games).setVisibility(View.GONE);
        v.findViewById(R.id.daily_contest_detalle_tab_ranking).setVisibility(View.GONE);

        TextView tv = (TextView)v.findViewById(R.id.daily_contest_detalle_infapuesta_puntos);
        tv.setText((evento.points + " " + Lang.get("daily_contest", "puntos")));
        tv.setTextColor(Functions.getColorPrincipalTeam());

        ((TextView)v.findViewById(R.id.inc_daily_contest_apuesta_tv_label_eligejugador)).setText(Lang.get("daily_contest", "selecciona_jugador_puntuacion"));
    }

    private void setGames() {
        final View v = getView();
        v.findViewById(R.id.daily_contest_detalle_tab_lineup).setVisibility(View.GONE);
        v.findViewById(R.id.daily_contest_detalle_tab_games).setVisibility(View.VISIBLE);
        v.findViewById(R.id.daily_contest_detalle_tab_ranking).setVisibility(View.GONE);
        // Reads the last entry of datos.schedule. An empty schedule makes get(-1) throw. The flow
        // bar turns grey (#909090) once that last game is processed and stays in the team colour
        // before that.
        DailyContestData.GamesData lastGame = datos.schedule.get(datos.schedule.size() - 1);
        v.findViewById(R.id.item_daily_contest_games_iv_flowfull).setBackgroundColor(lastGame.processed ? Color.parseColor("#909090") : Functions.getColorPrincipalTeam());
    }

    /**
     * The column headers are set each time the tab opens. loadDatosRanking then either starts the
     * request or returns because data is already held.
     */
    private void setRanking() {
        final View v = getView();
        v.findViewById(R.id.daily_contest_detalle_tab_lineup).setVisibility(View.GONE);
        v.findViewById(R.id.daily_contest_detalle_tab_games).setVisibility(View.GONE);
        v.findViewById(R.id.daily_contest_detalle_tab_ranking).setVisibility(View.VISIBLE);

        ((TextView)v.findViewById(R.id.daily_contest_detalle_tab_ranking_tv_pos)).setText(Lang.get("daily_contest", "pos"));
        ((TextView)v.findViewById(R.id.daily_contest_detalle_tab_ranking_tv_manager)).setText(Lang.get("daily_contest", "manager"));
        ((TextView)v.findViewById(R.id.daily_contest_detalle_tab_ranking_tv_points)).setText(Lang.get("daily_contest", "puntos"));
        ((TextView)v.findViewById(R.id.daily_contest_detalle_tab_ranking_tv_prize)).setText(Lang.get("daily_contest", "premio"));
        loadDatosRanking();
    }

    private void setBackground() {
        ResizableImageView iv = (ResizableImageView) getView().findViewById(R.id.daily_contest_detalle_iv_background);
        // setOnHeight receives true when Config.is_mobile is false.
        iv.setOnHeight(!Config.is_mobile);
        ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView) getView().findViewById(R.id.daily_contest_detalle_iv_background), BackgroundDownloader.Section.Home);
    }

    /**
     * Returns early without a view or data, and while the contest is processing, so the header
     * keeps the text setCabecera wrote. Each tick rereads datos.getCountdown(). At zero or below,
     * the list callback is notified before the fragment is finished.
     */
    private void refreshTimer() {
        if (getView() == null) return;
        if (datos == null) return;
        if (datos.isProcesando()) return;

        int cuentaAtras = datos.getCountdown();
        ((TextView)getView().findViewById(R.id.inc_daily_contest_header_tv_tiempo_restante)).setText(Functions.getFormattedTextFromSecs(cuentaAtras, true, false));
        if (cuentaAtras <= 0) {
            if (listListener != null) {
                listListener.setDataChanged();
            }
            miInterfaz.finishFragment();
        }
    }

    /**
     * Guarded by rankingData, so at most one successful request feeds the ranking tab.
     */
    private void loadDatosRanking() {
        if (rankingData != null) {
            return;
        }

        final Runnable callback = new Runnable() {
            @Override
            public void run() {
                // An error reported by ErrorManager, or a response without a DailyContest object,
                // returns with rankingData still null, so opening the tab again sends a new
                // request.
                if (ErrorManager.getInstance().check(receivedData)) return;

                if (!receivedData.has("DailyContest")) return;

                rankingData = new DailyContestRanking(receivedData.optJSONObject("DailyContest"));
                showRanking();
            }
        };

        ConnectToServerAsyncTask connect = new ConnectToServerAsyncTask(false);
        // Asks DailyContest/getEventRanking for this event's id and hands the parsed reply to the
        // callback above.
        connect.execute(
                new Connect_Holder(
                        "DailyContest/getEventRanking",
                        "id=" + evento.id,
                        2,
                        null,
                        callback
                )
        );

    }

    /**
     * Passes the data, the event (for prize lookups) and a listener to the adapter, then notifies
     * it, because setRanking alone does not refresh rows. Row taps go to getRivalInfo and coin
     * taps open the prize list.
     */
    public void showRanking() {
        rankingAdapter.setRanking(rankingData, evento, new DailyContestEventRankingAdapter.DailyContestEventRankingListener() {
            @Override
            public void usuarioElegido(DailyContestRanking.DailyContestRankingPosition ranking) {
                getRivalInfo(ranking);
            }

            @Override
            public void showPrices() {
                DailyContestPrizes.showPrizes(evento, miInterfaz);
            }
        });
        rankingAdapter.notifyDataSetChanged();

    }


    /**
     * Sends the event id with the rival's user id and world (server) id. Nothing is cached, so
     * every tap makes a fresh request and builds a new popup.
     */
    public void getRivalInfo(final DailyContestRanking.DailyContestRankingPosition ranking) {
        final Runnable callback = new Runnable() {
            @Override
            public void run() {
                if (ErrorManager.getInstance().check(receivedData)) return;

                if (!receivedData.has("DailyContest")) return;

                ArrayList<Jugador> jugadores = new ArrayList<>();
                JSONObject data = receivedData.optJSONObject("DailyContest");
                JSONArray players = data.optJSONArray("players");
                // Each element of the players array becomes a Jugador, kept in response order.
                for (int i = 0; i < players.length(); ++i) {
                    jugadores.add(new Jugador(players.optJSONObject(i)));
                }

                // The popup gets the rival's points and name, plus the same label text as the
                // user's own lineup panel.
                View v = DailyContestInfoApuestas.createRivalPopup(miInterfaz);
                TextView tv = (TextView)v.findViewById(R.id.daily_contest_detalle_infapuesta_puntos);
                tv.setText((ranking.points + " " + Lang.get("daily_contest", "puntos")));
                tv.setTextColor(Functions.getColorPrincipalTeam());
                ((TextView)v.findViewById(R.id.daily_contest_detalle_infapuesta_manager)).setText(ranking.name);
                ((TextView)v.findViewById(R.id.inc_daily_contest_apuesta_tv_label_eligejugador)).setText(Lang.get("daily_contest", "selecciona_jugador_puntuacion"));

                // The instance is not stored; only its construction over the popup view is used.
                new DailyContestInfoApuestas(evento.pick, v, datos, jugadores);
            }
        };

        ConnectToServerAsyncTask connect = new ConnectToServerAsyncTask(false);
        connect.execute(
                new Connect_Holder(
                        "DailyContest/getUserPlayers",
                        "id_event=" + evento.id + "&id_user=" + ranking.id + "&id_world=" + ranking.server,
                        2,
                        null,
                        callback
                )
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the once-per-second ticks when the view goes, in addition to the task's own
        // null-view checks.
        cancelTimer();
    }

    private void cancelTimer() {
        // Timer.cancel has no effect on a timer that is already cancelled, so calling this again
        // is harmless.
        if (timer != null) {
            timer.cancel();
        }
    }

}
