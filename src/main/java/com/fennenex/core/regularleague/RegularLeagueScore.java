/*
 * Shows one regular-league matchday at a time: its matches, a title for a regular day, semifinal
 * or final, and a time line that says when the day was played, when it will be, or counts down
 * live. jornadaMostrada is a 1-based matchday number, while the calendar strip and updateDataDay
 * use 0-based positions, so position d shows matchday d + 1. onActivityCreated picks the start day
 * and builds the views, and loadDataDay creates the match adapter that updateDataDay then refills
 * on each switch. The single countdown Timer in tJornada is cancelled on every switch and when the
 * view is destroyed.
 */
package com.fennenex.core.regularleague;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fennenex.adapters.PartidosAdapter;
import com.fennenex.adapters.RegularLeague.RegularLeagueScoreCalendarAdapter;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.game.game.Game;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.RegularLeague.JornadaRegularLeague;
import com.fennenex.data.RegularLeague.RegularLeague;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.RegularLeagueHeader;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RegularLeagueScore extends CommonFragment {
    /**
     * Countdown timer that runs only while the shown matchday is the next matchday; null until
     * such a day is first shown.
     */
    Timer tJornada = null;
    /**
     * 1-based matchday on screen. updateDataDay(-1) keeps it, and any other argument sets it to
     * day + 1.
     */
    int jornadaMostrada = 1;

    PartidosAdapter partidosAdapter;
    RegularLeagueScoreCalendarAdapter adapterCalendar;
    /**
     * Click handler, handed out by getOclPlay, that asks the league server for the user's last
     * match, sending the user and planet ids; the Runnable handles the answer.
     */
    public View.OnClickListener oclPlay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new ConnectToServerAsyncTask().execute(

                new Connect_Holder(Config.config_regular_season_url+"league.php", "op=last_match&id="+Usuario.getInstance().getUserId()+"&id_planet="+Usuario.getInstance().getPlanetId() , 2,null, new Runnable() {
                    @Override
                    public void run() {
                        // The previous matchday is marked seen before the answer is checked, so
                        // onActivityCreated stops stepping back a day.
                        RegularLeague.getInstance().setAnteriorJorandaVista(getActivity());
                        // When the check on receivedData returns true the screen stays and the
                        // shown matchday is redrawn; otherwise the received data opens the Game
                        // screen.
                        if(ErrorManager.getInstance().check(receivedData))
                        {
                            updateDataDay(jornadaMostrada - 1);
                        }
                        else miInterfaz.cambiarDeFragment(Game.newInstance(receivedData));
                    }
                })
            );

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.regular_league_score, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts on the next matchday, or one earlier while the previous matchday is not marked
        // seen: next day 6 not yet seen gives 5.
        jornadaMostrada = RegularLeague.getInstance().getProxima_jornada();
        if(!RegularLeague.getInstance().isAnteriorJorandaVista(getActivity())) {
            --jornadaMostrada;
        }
        // The calendar adapter is built before loadDataDay because updateDataDay highlights the
        // day in it.
        loadResources();
        setHeader();
        loadListaCalendario();
        loadDataDay(jornadaMostrada - 1);
        TextView title = (TextView) getView().findViewById(R.id.cabecera_02_tv_titulo);
        title.setText(Lang.get("liga", "score_schedules"));
    }

    private void loadResources()
    {
        ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView)getView().findViewById(R.id.regular_league_score_iv_background), BackgroundDownloader.Section.League);
        ImageView ivBackBar = (ImageView)getView().findViewById(R.id.regular_league_score_iv_back_bar);
        ivBackBar.setImageDrawable(new ColorDrawable(getColorDivision()));
    }

    private void loadListaCalendario()
    {
        HListView lv = (HListView) getView().findViewById(R.id.regular_league_score_hlv_calendario);
        adapterCalendar = new RegularLeagueScoreCalendarAdapter(getActivity());
        lv.setAdapter(adapterCalendar);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                      @Override
                      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                          // Positions 0 to 14 always open. 15 to 17 open once the semifinal
                          // ranking exists, and any position from 15 on opens once the final
                          // ranking exists. Other taps do nothing.
                          if (position < 15) {
                              updateDataDay(position);
                          } else if (position < 18 && RegularLeague.getInstance().getRankingSemis() != null) {
                              updateDataDay(position);
                          } else if (RegularLeague.getInstance().getRankingFinal() != null) {
                              updateDataDay(position);
                          }
                      }
                  }
            );
        // Scrolls so one day sits before the shown one: matchday 5 is position 4, so the selection
        // is 3. Matchdays 1 and 2 leave the strip at its start.
        if(jornadaMostrada - 2 > 0)
            lv.setSelection(jornadaMostrada - 2);
    }

    public int getColorDivision()
    {
        // Divisions -1 and 1 to 5 each map to a colour resource; any other value gives 0, a fully
        // transparent colour for the back bar.
        switch(RegularLeague.getInstance().getDivision())
        {
            case -1:
                return getResources().getColor(R.color.halloffame);
            case 1:
                return getResources().getColor(R.color.allstar1);
            case 2:
                return getResources().getColor(R.color.senior);
            case 3:
                return getResources().getColor(R.color.junior);
            case 4:
                return getResources().getColor(R.color.sophomore);
            case 5:
                return getResources().getColor(R.color.rookie);
            default:
                return 0;
        }
    }

    private void loadDataDay(int position)
    {
        // The shadow footer goes in before setAdapter, as older ListView versions require.
        // loadDataDay is called once per view, so one footer is added.
        ImageView footer = new ImageView(getActivity());
        footer.setImageResource(R.drawable.tournaments_shadow);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        ((ListView)getView().findViewById(R.id.regular_league_score_sv)).addFooterView(footer);

        partidosAdapter = new PartidosAdapter(getActivity(), null, this);
        ((ListView) getView().findViewById(R.id.regular_league_score_sv)).setAdapter(partidosAdapter);
        updateDataDay(position);
    }

    public void updateDataDay(int day)
    {
        // -1 redraws the current matchday without moving the calendar highlight.
        if( day != -1) {
            jornadaMostrada = day + 1;
            adapterCalendar.setItemSelected(day);
        }
        // The running countdown is stopped first, so at most one timer writes the time line.
        if(tJornada != null)
            tJornada.cancel();
        JornadaRegularLeague jornada = RegularLeague.getInstance().getJornada(jornadaMostrada);
        // A missing matchday empties the list and leaves the time line and arrow as they were.
        if(jornada != null) {
            partidosAdapter.updatePartidos(jornada.getPartidos());
        }
        else partidosAdapter.updatePartidos(null);
        partidosAdapter.notifyDataSetChanged();
        // Matchdays 1 to 15 show the day label with two digits, so 7 becomes 07. 16 to 18 show the
        // semifinal label, and 19 on show the final label.
        if(jornadaMostrada < 16)
            ((TextView)getView().findViewById(R.id.regular_league_score_tv_title)).setText(Lang.get("daily", "dia") + " " + (jornadaMostrada < 10?"0":"") + (jornadaMostrada));
        else if(jornadaMostrada < 19)
            ((TextView)getView().findViewById(R.id.regular_league_score_tv_title)).setText(Lang.get("torneos", "semifinal").toUpperCase(Locale.getDefault()));
        else ((TextView)getView().findViewById(R.id.regular_league_score_tv_title)).setText(Lang.get("liga", "final"));
        if(jornada != null) {
            ((TextView) getView().findViewById(R.id.regular_league_score_tv_time)).setTypeface(null, Typeface.NORMAL);
            // Earlier days are over. The played-on label is tinted, and the date's first word is
            // bolded from one character past the label to skip the space.
            if (jornadaMostrada < RegularLeague.getInstance().getProxima_jornada()) {
                SpannableString ssb = new SpannableString(Lang.get("puntos", "jugado_el").toUpperCase(Locale.getDefault()) + " " + jornada.getFechaDayWeek());
                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.jugado_el)), 0, Lang.get("puntos", "jugado_el").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), Lang.get("puntos", "jugado_el").length() + 1, Lang.get("puntos", "jugado_el").length() + 1 + jornada.getFechaDayWeek().split(" ")[0].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ((TextView) getView().findViewById(R.id.regular_league_score_tv_time)).setText(ssb);
                getView().findViewById(R.id.regular_league_score_iv_arrow).setVisibility(View.GONE);
            } else if (jornadaMostrada > RegularLeague.getInstance().getProxima_jornada()) {
                SpannableString ssb = new SpannableString(jornada.getFechaDayWeek());
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, jornada.getFechaDayWeek().split(" ")[0].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ((TextView) getView().findViewById(R.id.regular_league_score_tv_time)).setText(ssb);
                getView().findViewById(R.id.regular_league_score_iv_arrow).setVisibility(View.VISIBLE);
                ((ImageView) getView().findViewById(R.id.regular_league_score_iv_arrow)).setColorFilter(getResources().getColor(R.color.bar_score));
                ((ImageView) getView().findViewById(R.id.regular_league_score_iv_arrow)).setImageResource(R.drawable.lineup_arrow);
            } else {
                // Only the next matchday gets the clock icon and a live countdown.
                getView().findViewById(R.id.regular_league_score_iv_arrow).setVisibility(View.VISIBLE);
                ((ImageView) getView().findViewById(R.id.regular_league_score_iv_arrow)).setImageResource(R.drawable.league_clock_icon);
                ((TextView) getView().findViewById(R.id.regular_league_score_tv_time)).setTypeface(null, Typeface.BOLD);
                tJornada = new Timer();
                // Fires at once and then every 1000 ms on the timer's own thread. Text is set only
                // through runOnUiThread, and each tick stops early once the view or activity is
                // gone.
                tJornada.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        final View root = getView();
                        if(root == null) return;
                        final TextView tv_timer = ((TextView) root.findViewById(R.id.regular_league_score_tv_time));
                        if(getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(getView() == null || tv_timer == null) return;
                                // Seconds left until getTimer_jornada, read as epoch seconds. A
                                // value 90 seconds ahead is formatted from 90; at zero or below
                                // the processing label shows instead.
                                long tiempoTranscurrido = RegularLeague.getInstance().getTimer_jornada() - (System.currentTimeMillis() / 1000);
                                if (tiempoTranscurrido > 0) {
                                    tv_timer.setText(Functions.getFormattedTextFromSecs(tiempoTranscurrido));
                                } else
                                    tv_timer.setText(Lang.get("liga", "procesando_jornada").toUpperCase(Locale.getDefault()));
                            }
                        });
                    }
                }, 0, 1000);
            }
        }
    }

    public View.OnClickListener getOclPlay() {
        return oclPlay;
    }

    private void setHeader()
    {
        // Posted so the header is unlocked only after the view has been laid out.
        getView().findViewById(R.id.regular_league_header).post(new Runnable() {
            @Override
            public void run() {
                ((RegularLeagueHeader)getView().findViewById(R.id.regular_league_header)).setBloqueado(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps the countdown from running after the view it writes to is gone.
        if(tJornada != null)
            tJornada.cancel();
    }
}
