/*
 * Shows the summer league schedule: a horizontal strip of match days read from the database and,
 * for the chosen day, rows of match cards. onActivityCreated sets the header text, fills scores
 * through loadDataScores, then loadCalendario attaches the adapter and listeners and picks an
 * initial day. Choosing a day calls loadDataDay, which refills calendarByDay for that day,
 * restarts the countdown Timer and calls loadViewDay to rebuild the header and the cards. The
 * fields scores, calendarByDay, t and currposition are shared between these steps, and
 * onDestroyView cancels the timer.
 */
package com.fennenex.core.summerleague;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennenex.adapters.ScoresAdapter;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.SummerLeague.CalendarioLiga;
import com.fennenex.data.SummerLeague.Liga;
import com.fennenex.data.SummerLeague.RankingLiga;
import com.fennenex.data.SummerLeague.Scores;
import com.fennenex.db.Database;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.google.gson.Gson;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

public class SummerLeagueScores extends CommonFragment {

    /**
     * Width budget of one card row in abstract units: past cards cost 3, live cards for the
     * player's franchise cost 4, other live cards cost 2 and future cards cost 6. The budget is
     * checked before each card is added, so a row can go over it: past (3) then live own (4) gives
     * 7.
     */
    final static int MAX_ITEMS_FILA = 6;

    /**
     * One entry per calendar day from getScoresCalendar; the ScoresAdapter holds this same list,
     * and strip positions index into it.
     */
    ArrayList<Scores> scores = new ArrayList<>();
    /**
     * Matches of the selected day; refilled by loadDataDay only when its query returns rows, then
     * sorted and rendered by loadViewDay.
     */
    ArrayList<CalendarioLiga> calendarByDay = new ArrayList<>();
    /**
     * Replaced with a new Timer on every day load, because a cancelled Timer cannot schedule tasks
     * again.
     */
    Timer t = new Timer();
    /**
     * Month name currently shown, so touch events only rewrite the label when the month changes.
     */
    String mesAnterior = "";
    /**
     * -1 means no day with state 0 or 1 was found; otherwise it is used as an index into scores.
     */
    int scoresToday = -1;
    private ScoresAdapter calAdapter = null;
    /**
     * Index of the day last requested; the timer's reload reads this field, so it reloads
     * whichever day the user has chosen since.
     */
    private int currposition = 0;

    /*
     * Ciclo vida
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view itself.
        return inflater.inflate(R.layout.summer_league_scores, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreateView because it reads getView(), which is only set once
        // onCreateView has returned.
        loadTextos();

        // Must run before loadCalendario, which builds the adapter from scores and picks the
        // initial day from scoresToday.
        loadDataScores();
        loadCalendario();
    }

    private void loadDataScores() {
        // Cleared first so that a repeated load does not duplicate days.
        scores.clear();
        Cursor c3 = Database.db.getScoresCalendar();
        if (c3 != null && c3.moveToFirst()) {
            // Reset only when the cursor has rows; an empty result leaves the previous value.
            scoresToday = -1;
            do {
                // Columns are read by position: int, two strings, a long time value and a flag
                // where 1 means true.
                Scores scor = new Scores(c3.getInt(0), c3.getString(1), c3.getString(2), c3.getLong(3), c3.getInt(4) == 1);
                // Counts days in state 0 or 1. For example, if three days qualify, scoresToday
                // ends at 2 and the day at index 2 is selected.
                if (Functions.getEstadoPartidoLiga(scor.getGame_mktime()) == 0 || Functions.getEstadoPartidoLiga(scor.getGame_mktime()) == 1) {
                    scoresToday++;
                }
                scores.add(scor);
            } while (c3.moveToNext());
        }
        // Closed whether or not any row was read.
        if (c3 != null) c3.close();
    }

    private void loadCalendario() {
        final HListView hlv = (HListView) getView().findViewById(R.id.liga_score_hlv_calendario);
        Functions.myLog("bruno", "size:" + this.scores.size());
        // The adapter wraps the same list instance, so later changes to scores show up after
        // notifyDataSetChanged.
        calAdapter = new ScoresAdapter(this.scores);

        hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Highlights the tapped day, loads its matches, then scrolls the detail area back
                // to the top.
                calAdapter.setSelectedItem(position);
                loadDataDay(position);
                ((ScrollView) getView().findViewById(R.id.liga_score_sv)).fullScroll(ScrollView.FOCUS_UP);
            }
        });

        // On each touch the month label follows the first visible day; returning false leaves
        // scrolling to the HListView.
        hlv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without this guard getFirstVisiblePosition would index an empty list.
                if (scores.isEmpty()) return false;

                // "MMMM" gives the full month name in the default locale.
                String mes = new SimpleDateFormat("MMMM").format(scores.get(hlv.getFirstVisiblePosition()).getGame_date_time()).toString();
                if (!mesAnterior.equals(mes)) {
                    ((TextView) getView().findViewById(R.id.liga_score_tv_month)).setText(mes.toUpperCase());
                    mesAnterior = mes;
                }
                return false;

            }
        });
        hlv.setAdapter(calAdapter);
        calAdapter.notifyDataSetChanged();
        // Out of range values, including -1, fall through to the first day; an empty list loads
        // nothing and leaves the detail area blank.
        if (scoresToday >= 0 && scoresToday < scores.size()) {
            calAdapter.setSelectedItem(scoresToday);
            hlv.setSelection(scoresToday);
            loadDataDay(scoresToday);

            // Sets the month label for the selected day; in the fallback branch it stays unset
            // until the first touch.
            String mes = new SimpleDateFormat("MMMM").format(scores.get(this.scoresToday).getGame_date_time()).toString();
            ((TextView) getView().findViewById(R.id.liga_score_tv_month)).setText(mes.toUpperCase());
        } else if (scores.size() > 0) loadDataDay(0);

    }

    private void loadDataDay(int position) {
        // currposition is recorded before the null check, so a null entry still becomes the
        // current position without loading anything.
        final Scores scor = scores.get(position);
        currposition = position;

        if (scor == null) return;


        // Fetches every match scheduled at this day's time value.
        Cursor c4 = Database.db.getCalendariosByDay(scor.getGame_mktime());
        // With no rows, calendarByDay, the running timer and the cards of the previous day are all
        // left as they were.
        if (c4 != null && c4.moveToFirst()) {
            calendarByDay.clear();
            do {
                calendarByDay.add(new CalendarioLiga(c4));
            } while (c4.moveToNext());

            // The old timer is cancelled first; otherwise several timers would write to the same
            // time label.
            if (t != null) t.cancel();

            t = new Timer();

            // Only state 0 gets a countdown; days in other states get a new Timer with nothing
            // scheduled on it.
            if (Functions.getEstadoPartidoLiga(scor.getGame_mktime()) == 0) {
                // Runs immediately and then every 1000 ms on the Timer's background thread.
                t.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Seconds left until the round ends: game time minus server time plus
                        // round length. With game 1000, server 1500 and length 900, this gives
                        // 400.
                        final long juegaEn = scor.getGame_mktime() - Liga.getInstance().getServer_time() + Config.config_summer_duracion_jornada;

                        // UI work is handed to updateTiempoRonda, which posts it to the main
                        // thread.
                        updateTiempoRonda((TextView) getView().findViewById(R.id.liga_score_tv_time), scor.getGame_mktime());

                        // When time runs out, the strip and the current day are refreshed on the
                        // UI thread; that reload cancels this timer when it creates the next one.
                        if (juegaEn <= 0) {
                            miInterfaz.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    calAdapter.notifyDataSetChanged();
                                    loadDataDay(currposition);
                                }
                            });
                        }
                    }
                }, 0, 1000);
            }
            // The view is rebuilt only when the day returned matches.
            loadViewDay(scor);
        }
        if (c4 != null) c4.close();

    }

    /**
     * Recomputes the remaining time on the UI thread and shows it, or cancels the timer once it
     * reaches zero. It returns without posting once the fragment is detached from its activity.
     */
    private synchronized void updateTiempoRonda(final TextView tv_timer, final long game_mktime) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // getView() is null after the view has been destroyed, so late ticks do nothing.
                if (getView() != null && tv_timer != null) {
                    long juegaEn = game_mktime - Liga.getInstance().getServer_time() + Config.config_summer_duracion_jornada;
                    // Zero or less cancels whatever timer is in t when the Runnable runs.
                    if (juegaEn > 0)
                        tv_timer.setText(Functions.getFormattedTextFromSecs(juegaEn));
                    else t.cancel();
                }

            }
        });
    }

    /**
     * Fills the day header from the game date and builds the card rows. For state 0 days the time
     * label set here is overwritten every second by the countdown.
     */
    private void loadViewDay(final Scores scor) {
        ((TextView) getView().findViewById(R.id.liga_score_tv_day_num)).setText(new SimpleDateFormat("dd").format(scor.getGame_date_time()));
        ((TextView) getView().findViewById(R.id.liga_score_tv_day_name)).setText(new SimpleDateFormat("EEEE").format(scor.getGame_date_time()).toString().toUpperCase());
        ((TextView) getView().findViewById(R.id.liga_score_tv_mounth_year)).setText(new SimpleDateFormat("MMM").format(scor.getGame_date_time()).toString().toUpperCase() + " | " + new SimpleDateFormat("yyyy").format(scor.getGame_date_time()));
        ((TextView) getView().findViewById(R.id.liga_score_tv_time)).setText(new SimpleDateFormat("hh:mm aa").format(scor.getGame_date_time()).toString().toUpperCase() + " ET");

        // Collections.sort is stable, so the franchise's match moves to the front and all other
        // matches keep the cursor's order.
        Collections.sort(calendarByDay, new MiPartidoPrimeroComparator());

        ((LinearLayout) getView().findViewById(R.id.liga_score_lv_sv)).removeAllViews(); // <-- este es el layout de detras


        // There is no increment here: the inner loop advances i, and each outer pass builds one
        // row.
        for (int i = 0; i < calendarByDay.size(); ) {
            // Inflated without a parent; it is added to the container once it is full.
            final LinearLayout layFila = (LinearLayout) Layer.inflar(getActivity(), R.layout.item_liga_score_fila_match, null, false);
            int contador = 0;

            for (; i < calendarByDay.size() && contador < MAX_ITEMS_FILA; i++) {
                final CalendarioLiga calendario = calendarByDay.get(i);
                View item_cal = null;

                // Card layout and cost depend on the match state.
                if (calendario.getEstadoPartido() == CalendarioLiga.JUGADO) {
                    item_cal = Layer.inflar(getActivity(), R.layout.item_summer_league_score_match_past, layFila, false);
                    ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_title)).setText(Lang.get(R.string.league_game));
                    ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_team_local)).setText(Functions.getTeamAcronymById(calendario.getId_team_home()));
                    ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_team_local)).setTextColor(Functions.getColorContrastePrincipalTeam(calendario.getId_team_home()));
                    ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_points_local)).setText(Functions.formatNumber(calendario.getHome_pts()));
                    ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_team_visitor)).setText(Functions.getTeamAcronymById(calendario.getId_team_visitor()));
                    ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_team_visitor)).setTextColor(Functions.getColorContrastePrincipalTeam(calendario.getId_team_visitor()));
                    ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_points_visitor)).setText(Functions.formatNumber(calendario.getVisitor_pts()));
                    // Two past cards fill a row exactly (3 + 3 = 6).
                    contador += 3;

                    // For a match involving the player's franchise, the card gets a team colour
                    // bar and a "go" arrow that opens the match.
                    if (calendario.getId_team_home() == Config.id_franquicia || calendario.getId_team_visitor() == Config.id_franquicia) {
                        item_cal.findViewById(R.id.item_summer_league_score_match_bar_back).setBackgroundColor(Functions.getColorPrincipalTeam());
                        item_cal.findViewById(R.id.item_summer_league_score_match_past_ll_go).setVisibility(View.VISIBLE);
                        ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_past_tv_go)).setText(Lang.get(R.string.common_go));
                        ((ImageView) item_cal.findViewById(R.id.item_summer_league_score_match_past_iv_arrow)).setColorFilter(Functions.getColorPrincipalTeam());
                        item_cal.findViewById(R.id.item_summer_league_score_match_past_iv_arrow).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Functions.myLog("PEDRO", "idPartido = " + calendario.getId());
                                Bundle args = new Bundle();
                                // The calendar entry is passed to SummerLeagueMatch as JSON under
                                // "matchInfo".
                                args.putString("matchInfo", new Gson().toJson(calendario));

                                SummerLeagueMatch fragment = new SummerLeagueMatch();
                                fragment.setArguments(args);
                                miInterfaz.cambiarDeFragment(fragment);
                            }
                        });
                    } else
                        item_cal.findViewById(R.id.item_summer_league_score_match_past_ll_go).setVisibility(View.GONE);
                } else if (calendario.getEstadoPartido() == CalendarioLiga.LIVE) {
                    // A live match involving the franchise uses a larger card whose scores come
                    // from Liga's getMiPartido, not from the calendar row.
                    if (calendario.getId_team_home() == Config.id_franquicia || calendario.getId_team_visitor() == Config.id_franquicia) {
                        item_cal = Layer.inflar(getActivity(), R.layout.item_summer_league_score_match_live_me, layFila, false);
                        ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_points_local)).setText(Functions.formatNumber(Liga.getInstance().getMiPartido().getHome_pts_big()));
                        ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_points_visitor)).setText(Functions.formatNumber(Liga.getInstance().getMiPartido().getVisitor_pts_big()));
                        ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_live_me_tv_go)).setText(Lang.get(R.string.common_go));
                        item_cal.findViewById(R.id.item_summer_league_score_match_bar_back).setBackgroundColor(Functions.getColorPrincipalTeam());
                        ((ImageView) item_cal.findViewById(R.id.item_summer_league_score_match_live_me_iv_arrow)).setColorFilter(Functions.getColorPrincipalTeam());
                        item_cal.findViewById(R.id.item_summer_league_score_match_live_me_iv_arrow).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SummerLeagueMatch fragment = new SummerLeagueMatch();

                                Bundle args = new Bundle();
                                // Unlike past matches, it passes Liga's current match object
                                // rather than the calendar entry.
                                args.putString("matchInfo", new Gson().toJson(Liga.getInstance().getMiPartido()));

                                fragment.setArguments(args);
                                miInterfaz.cambiarDeFragment(fragment);
                            }
                        });
                        // Own live card costs 4 units; other live cards cost 2 and show no scores.
                        contador += 4;
                    } else {
                        item_cal = Layer.inflar(getActivity(), R.layout.item_summer_league_score_match_live, layFila, false);
                        contador += 2;
                    }
                    ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_team_local)).setText(Functions.getTeamAcronymById(calendario.getId_team_home()));
                    ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_team_local)).setTextColor(Functions.getColorContrastePrincipalTeam(calendario.getId_team_home()));
                    ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_team_visitor)).setText(Functions.getTeamAcronymById(calendario.getId_team_visitor()));
                    ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_team_visitor)).setTextColor(Functions.getColorContrastePrincipalTeam(calendario.getId_team_visitor()));
                } else if (calendario.getEstadoPartido() == CalendarioLiga.POR_JUGAR) {
                    // Future cards also show each team's wins, losses, last-ten record and
                    // division standing.
                    item_cal = Layer.inflar(getActivity(), R.layout.item_summer_league_score_match_future, layFila, false);
                    ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_title)).setText(Lang.get(R.string.league_game));
                    ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_team_local)).setText(Functions.getTeamAcronymById(calendario.getId_team_home()));
                    ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_team_local)).setTextColor(Functions.getColorContrastePrincipalTeam(calendario.getId_team_home()));
                    ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_team_visitor)).setText(Functions.getTeamAcronymById(calendario.getId_team_visitor()));
                    ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_team_visitor)).setTextColor(Functions.getColorContrastePrincipalTeam(calendario.getId_team_visitor()));

                    // Only the franchise's standings label takes the team colour; if the franchise
                    // is not playing, both labels are light grey.
                    if (calendario.getId_team_home() == Config.id_franquicia) {
                        item_cal.findViewById(R.id.item_summer_league_score_match_bar_back).setBackgroundColor(Functions.getColorPrincipalTeam());
                        ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_standings_local)).setTextColor(Functions.getColorPrincipalTeam());
                    } else if (calendario.getId_team_visitor() == Config.id_franquicia) {
                        item_cal.findViewById(R.id.item_summer_league_score_match_bar_back).setBackgroundColor(Functions.getColorPrincipalTeam());
                        ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_standings_visitor)).setTextColor(Functions.getColorPrincipalTeam());
                    } else {
                        ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_standings_local)).setTextColor(Color.parseColor("#ebebeb"));
                        ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_standings_visitor)).setTextColor(Color.parseColor("#ebebeb"));
                    }

                    Functions.myLog("Bruno", "peta en: "+calendario.getId_team_home()+"  "+calendario.getId_team_visitor());
                    // Ranking of the home team; only the first matching row is used.
                    Cursor c = Database.db.getRankingFranquicia("id=?", new String[]{calendario.getId_team_home() + ""}, null);
                    RankingLiga rankingLiga = null;
                    if (c.moveToFirst()) rankingLiga = new RankingLiga(c);
                    c.close();

                    if (rankingLiga != null) {
                        ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_w_local)).setText(Functions.formatNumber(rankingLiga.getWins()));
                        ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_l_local)).setText(Functions.formatNumber(rankingLiga.getLosses()));
                        ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_l10_local)).setText(rankingLiga.getL10_w() + "-" + rankingLiga.getL10_l());
                        ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_standings_local)).setText((getRankDivision(rankingLiga.getId()) > 0) ? getRankDivision(rankingLiga.getId()) + "º " + Config.equipos.get(rankingLiga.getId()).getDivisionName() : "");
                    }

                    c = Database.db.getRankingFranquicia("id=?", new String[]{calendario.getId_team_visitor() + ""}, null);
                    // Reset so that the home team's ranking is not shown for a visitor with no
                    // ranking row.
                    rankingLiga = null;
                    if (c.moveToFirst()) rankingLiga = new RankingLiga(c);
                    c.close();

                    if (rankingLiga != null) {
                        ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_w_visitor)).setText(Functions.formatNumber(rankingLiga.getWins()));
                        ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_l_visitor)).setText(Functions.formatNumber(rankingLiga.getLosses()));
                        ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_l10_visitor)).setText(rankingLiga.getL10_w() + "-" + rankingLiga.getL10_l());
                        ((TextView) item_cal.findViewById(R.id.item_summer_league_score_match_tv_standings_visitor)).setText((getRankDivision(rankingLiga.getId()) > 0) ? getRankDivision(rankingLiga.getId()) + "º " + Config.equipos.get(rankingLiga.getId()).getDivisionName() : "");
                    }
                    // A future card added to an empty row uses the whole budget of 6.
                    contador += 6;
                }
                if (layFila != null) {
                    // Both team logos are loaded through ImageDownloader, on a background of each
                    // team's main colour.
                    ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView) item_cal.findViewById(R.id.item_summer_league_score_match_iv_team_local), calendario.getId_team_home(), true);
                    item_cal.findViewById(R.id.item_summer_league_score_match_iv_team_local).setBackgroundColor(Functions.getColorPrincipalTeam(calendario.getId_team_home()));
                    ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView) item_cal.findViewById(R.id.item_summer_league_score_match_iv_team_visitor), calendario.getId_team_visitor(), true);
                    item_cal.findViewById(R.id.item_summer_league_score_match_iv_team_visitor).setBackgroundColor(Functions.getColorPrincipalTeam(calendario.getId_team_visitor()));

                    // Franchise cards go to index 0, keeping them leftmost in their row.
                    if (calendario.getId_team_home() == Config.id_franquicia || calendario.getId_team_visitor() == Config.id_franquicia)
                        layFila.addView(item_cal, 0);
                    else layFila.addView(item_cal);
                }

            }

            ((LinearLayout) getView().findViewById(R.id.liga_score_lv_sv)).addView(layFila);
        }
    }

    /**
     * Walks the rows of getRankingDivision(id) in the order the query returns them, counting rows
     * until it finds the one whose first column equals id. If id is on the third row, div stops at
     * 2 and the method returns 3.
     */
    private int getRankDivision(int id) {
        int div = 0;
        boolean found = false;
        Cursor cursor = Database.db.getRankingDivision(id);
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getInt(0) == id) {
                    found = true;
                    break;
                }
                div++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        // 1-based position in the division, 0 when the team is not listed
        return found ? div + 1 : 0;
    }

    /*
     * LoadTextos
     */

    public void loadTextos() {
        ((TextView) getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get("liga", "score_schedules"));
    }

    /*
     * Timer
     */

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so its ticks do not run after the view is gone.
        cancelTimer();
    }

    private void cancelTimer() {
        // Timer.cancel has no further effect when called again on a timer that is already
        // cancelled.
        if (t != null) t.cancel();
    }

    /**
     * Puts matches involving Config.id_franquicia before all others and treats every other pair as
     * equal, so a stable sort keeps their original order.
     */
    public class MiPartidoPrimeroComparator implements Comparator<CalendarioLiga> {
        @Override
        public int compare(CalendarioLiga a, CalendarioLiga b) {
            boolean aTieneMiEquipo = (a.getId_team_home() == Config.id_franquicia || a.getId_team_visitor() == Config.id_franquicia);
            boolean bTieneMiEquipo = (b.getId_team_home() == Config.id_franquicia || b.getId_team_visitor() == Config.id_franquicia);

            int rtn = 0;
            if (aTieneMiEquipo && !bTieneMiEquipo) rtn = -1;
            else if (!aTieneMiEquipo && bTieneMiEquipo) rtn = 1;

            return rtn;
        }
    }

}
