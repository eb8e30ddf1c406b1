/*
 * Shows the summer league home screen: the user's franchise header, a season ranking table, the
 * top three of each conference, a horizontal list of scores and a scoreboard for the user's
 * current or next match. When the screen opens, it either runs a background task that may preload
 * the local database and then asks league.php for home data, or it builds straight from the Liga
 * singleton and the database. A server reply updates Liga and then calls loadView, which fills
 * each section in turn and finishes with loadMarcador. For a live or pending match, a one-second
 * Timer updates the countdown text and calls ReloadHome when the countdown runs out. When the
 * whole league is over and the user has a rank and an uncollected prize, loadPremio dims the
 * screen and turns the ranking button into a collect-prize popup.
 */
package com.fennenex.core.summerleague;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennenex.adapters.ScoresAdapter;
import com.fennenex.commons.AnimListener;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.compat.Compatibility;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.data.Config;
import com.fennenex.data.Constant;
import com.fennenex.data.Equipo;
import com.fennenex.data.Lang;
import com.fennenex.data.SummerLeague.CalendarioLiga;
import com.fennenex.data.SummerLeague.Liga;
import com.fennenex.data.SummerLeague.PremioSummerLeague;
import com.fennenex.data.SummerLeague.RankingLiga;
import com.fennenex.data.SummerLeague.RankingSeason;
import com.fennenex.data.SummerLeague.Scores;
import com.fennenex.data.Usuario;
import com.fennenex.db.Database;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.google.gson.Gson;

import it.sephiroth.android.library.widget.HListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class SummerLeagueHome extends CommonFragment {

    /**
     * Scales the two score bars from 0 to 1. It is replaced each time a live or pending scoreboard
     * is built, and loadAnimMarcador starts it only after the drop-in animation ends.
     */
    AnimatorSet aset = new AnimatorSet();
    /**
     * Countdown text of the scoreboard inflated most recently. loadMarcador reassigns it on each
     * rebuild, so the timer always writes into the view now on screen.
     */
    TextView tvMarcador;
    /**
     * Ticks once per second for a live or pending scoreboard. It stays null until the first such
     * scoreboard and is cancelled before each rebuild, on reload and in onDestroyView.
     */
    Timer tMarcadorHome;

    /**
     * Preference key that holds the summer version of the last database preload that succeeded; it
     * reads as 0 until the first one.
     */
    private static final String SUMMER_VERSION = "summer_version";
    /**
     * Prefix of the per-user "prize collected" flag. The user id is appended, so each account on
     * the device keeps its own flag.
     */
    private static final String PREF_IS_SUMMER_PRIZE_COLLECTED = "is_summer_prize_collected";

    /**
     * Only inflates the layout; all filling happens in onActivityCreated, which needs getView() to
     * be set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.summer_league_home, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageDownloader.getInstance().getDownloaderSummerHeader().setImage((ImageView) getView().findViewById(R.id.liga_home_head_team_iv_logo), Config.id_franquicia);

        TextView tvFullRanking = (TextView)getView().findViewById(R.id.liga_home_tv_full_rank_franq);
        tvFullRanking.setTextColor(Functions.getColorContrastePrincipalTeam());
        ((View)getView().findViewById(R.id.liga_home_tv_full_rank_franq).getParent()).setBackgroundColor(Functions.getColorPrincipalTeam());
        ((View)getView().findViewById(R.id.liga_home_tv_full_standings).getParent()).setBackgroundColor(Color.parseColor("#312e30"));

        // Defaults to true, so a fragment opened without arguments always loads through the server
        // path.
        boolean load_server = true;
        if (getArguments() != null)
            load_server = getArguments().getBoolean("load_server", true);

        // The server path is taken when the caller asks for it or when Liga has flagged the home
        // data as stale; otherwise the screen is built from cached data with no request.
        if(load_server || Liga.getInstance().isUpdateHome())
        {
            int summerVersion = Usuario.getInstance().getSummerVersion();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            int lastSummer = preferences.getInt(SUMMER_VERSION, 0);

            // "vs" means a preload is due: a stored version of 0, or e.g. 3 against a user version
            // of 4. A stored 4 against 4 gives "no v". Here the result only drives the debug
            // toast, because CargaDatosLiga repeats the same check before it preloads.
            String ligaVersion = ((lastSummer == 0 || lastSummer < summerVersion) ? "vs" : "no v");
            if (ligaVersion.equals("vs") && Compatibility.debuggable)
            {
                Toast.makeText(getActivity(),"PRECARGA BD LIGA", Toast.LENGTH_LONG).show();
            }

            (new CargaDatosLiga()).execute();
        }
        else
        {
            // No server call here; the screen is built from whatever Liga and the database already
            // hold.
            loadView();
        }
    }

    /**
     * Runs only when the user has a rank other than "-" and the per-user collected flag is unset.
     * It is reached from loadMarcador after loadView has already run loadListeners, so clearing
     * the three click listeners here overrides them until the next loadView.
     */
    private void loadPremio()
    {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if(!Liga.getInstance().getMy_rank().equals("-") && !sp.getBoolean(PREF_IS_SUMMER_PRIZE_COLLECTED+ Usuario.getInstance().getUserId(), false)) {
            // An alpha animation from 0.5 to 0.5 with zero duration and fillAfter leaves the three
            // views drawn at half opacity until another animation replaces it.
            final AlphaAnimation alpha = new AlphaAnimation(0.5f, 0.5f);
            alpha.setDuration(0); // Make animation instant
            alpha.setFillAfter(true); // Tell it to persist after the animation ends
            getView().findViewById(R.id.liga_home_ll_marcador).startAnimation(alpha);
            getView().findViewById(R.id.liga_home_ll_col_der).startAnimation(alpha);
            getView().findViewById(R.id.liga_home_rl_partidos_horizontal).startAnimation(alpha);
            // Navigation from the ranking, standings and more-matches buttons stays disabled while
            // the prize waits; only loadListeners, through loadView, puts it back.
            getView().findViewById(R.id.liga_home_tv_full_rank_franq).setOnClickListener(null);
            getView().findViewById(R.id.liga_home_tv_full_standings).setOnClickListener(null);
            getView().findViewById(R.id.liga_home_iv_mas_partidos).setOnClickListener(null);

            String[] a1 = {Liga.getInstance().getMy_rank()};
            // The rank string is used as the value of the posicion column. With no matching prize
            // row, the method returns with the views already dimmed and the listeners cleared.
            Cursor cursor = Database.db.getPremios("posicion=?", a1, null);
            final PremioSummerLeague p = cursor.moveToFirst() ? new PremioSummerLeague(cursor) : null;
            cursor.close();
            if (p == null)
                return;

            ((TextView) getView().findViewById(R.id.liga_home_tv_full_rank_franq)).setText(Lang.get(R.string.league_collectPrize));
            // The full-ranking button now opens the prize popup instead of the ranking screen.
            getView().findViewById(R.id.liga_home_tv_full_rank_franq).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is inflated on each tap; a null result means nothing is shown.
                    View vPartidoFull = Layer.inflar(getActivity(), R.layout.inc_liga_popup_premio, null, false);
                    if(vPartidoFull==null)
                        return;

                    ((LinearLayout)vPartidoFull.findViewById(R.id.inc_liga_popup_premio_ll_premio)).addView(PremioSummerLeague.getViewItemPremio(p, getActivity()));
                    // The view gets the layout id as its own id, so the removeLayerById calls
                    // below can find and remove this popup.
                    vPartidoFull.setId(R.layout.inc_liga_popup_premio);

                    // Positions "A", "B" and "C" colour the title and accept icon gold, silver or
                    // bronze, with dark accept text; any other position uses the user's team
                    // colour and its contrast colour.
                    if (p.getPosicion().equals("A")) {
                        ((TextView)vPartidoFull.findViewById(R.id.inc_liga_popup_premio_tv_titulo)).setTextColor(getContext().getResources().getColor(R.color.item_liga_premio_oro));
                        ((ImageView)vPartidoFull.findViewById(R.id.inc_liga_popup_premio_iv_aceptar)).setColorFilter(getContext().getResources().getColor(R.color.item_liga_premio_oro));
                        ((TextView)vPartidoFull.findViewById(R.id.inc_liga_popup_premio_tv_aceptar)).setTextColor(getContext().getResources().getColor(R.color.negro_textos));
                    } else if (p.getPosicion().equals("B")) {
                        ((TextView)vPartidoFull.findViewById(R.id.inc_liga_popup_premio_tv_titulo)).setTextColor(getContext().getResources().getColor(R.color.item_liga_premio_plata));
                        ((ImageView)vPartidoFull.findViewById(R.id.inc_liga_popup_premio_iv_aceptar)).setColorFilter(getContext().getResources().getColor(R.color.item_liga_premio_plata));
                        ((TextView)vPartidoFull.findViewById(R.id.inc_liga_popup_premio_tv_aceptar)).setTextColor(getContext().getResources().getColor(R.color.negro_textos));
                    } else if (p.getPosicion().equals("C")) {
                        ((TextView)vPartidoFull.findViewById(R.id.inc_liga_popup_premio_tv_titulo)).setTextColor(getContext().getResources().getColor(R.color.item_liga_premio_bronce));
                        ((ImageView)vPartidoFull.findViewById(R.id.inc_liga_popup_premio_iv_aceptar)).setColorFilter(getContext().getResources().getColor(R.color.item_liga_premio_bronce));
                        ((TextView)vPartidoFull.findViewById(R.id.inc_liga_popup_premio_tv_aceptar)).setTextColor(getContext().getResources().getColor(R.color.negro_textos));
                    } else {
                        ((TextView)vPartidoFull.findViewById(R.id.inc_liga_popup_premio_tv_titulo)).setTextColor(Functions.getColorPrincipalTeam());
                        ((ImageView)vPartidoFull.findViewById(R.id.inc_liga_popup_premio_iv_aceptar)).setColorFilter(Functions.getColorPrincipalTeam());
                        ((TextView)vPartidoFull.findViewById(R.id.inc_liga_popup_premio_tv_aceptar)).setTextColor(Functions.getColorContrastePrincipalTeam());
                    }

                    ((TextView)vPartidoFull.findViewById(R.id.inc_liga_popup_premio_tv_titulo)).setText(Lang.get(R.string.common_congrats));
                    ((TextView)vPartidoFull.findViewById(R.id.inc_liga_popup_premio_tv_subtitulo)).setText(Lang.get(R.string.roadRing_youGot));
                    ((TextView)vPartidoFull.findViewById(R.id.inc_liga_popup_premio_tv_aceptar)).setText(Lang.get(R.string.common_collect));

                    vPartidoFull.findViewById(R.id.inc_liga_popup_premio_iv_cerrar).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closing only removes the popup; the flag stays unset, so the button
                            // still offers the prize on the next tap.
                            miInterfaz.removeLayerById(R.layout.inc_liga_popup_premio);
                        }
                    });

                    ((TextView)vPartidoFull.findViewById(R.id.inc_liga_popup_premio_tv_aceptar)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ConnectToServerAsyncTask connect  = new ConnectToServerAsyncTask();
                            // The runnable runs with the server reply in receivedData once the
                            // collect request completes.
                            connect.execute(new Connect_Holder("league.php", "op=recoge_premio_season", 2, null, new Runnable() {
                                @Override
                                public void run() {
                                    // When the check reports an error, the flag is not stored, so
                                    // the user can try to collect again.
                                    if (ErrorManager.getInstance().check(receivedData)) return;

                                    // Once this flag is stored under the per-user key, loadPremio
                                    // skips all dimming on later builds.
                                    sp.edit().putBoolean(PREF_IS_SUMMER_PRIZE_COLLECTED +Usuario.getInstance().getUserId(), true).apply();
                                    // alphaReset is started on the same three views, replacing the
                                    // half-opacity animation set earlier.
                                    AlphaAnimation alphaReset = new AlphaAnimation(0.0F, 0.0F);
                                    alpha.setDuration(0);
                                    alpha.setFillAfter(true);
                                    getView().findViewById(R.id.liga_home_ll_marcador).startAnimation(alphaReset);
                                    getView().findViewById(R.id.liga_home_ll_col_der).startAnimation(alphaReset);
                                    getView().findViewById(R.id.liga_home_rl_partidos_horizontal).startAnimation(alphaReset);
                                    miInterfaz.removeLayerById(R.layout.inc_liga_popup_premio);

                                    // Rebuilds the whole screen: loadListeners restores
                                    // navigation, and with the flag now stored, loadPremio does
                                    // nothing.
                                    loadView();
                                }
                            }));
                        }
                    });

                    miInterfaz.setLayer(vPartidoFull);
                }
            });
        }
    }

    /**
     * Sets the three navigation listeners. loadView calls it before loadMarcador, so loadPremio
     * can still clear them afterwards.
     */
    private void loadListeners()
    {
        getView().findViewById(R.id.liga_home_tv_full_rank_franq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                miInterfaz.cambiarDeFragment(new SummerLeagueRankingMain());
            }
        });

        getView().findViewById(R.id.liga_home_tv_full_standings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                miInterfaz.cambiarDeFragment(new SummerLeagueStanding(), true);

            }
        });

        getView().findViewById(R.id.liga_home_iv_mas_partidos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                miInterfaz.cambiarDeFragment(new SummerLeagueScores());
            }
        });

    }

    /**
     * Reads the score rows by column index 0 to 4, turns column 4 into a boolean (1 is true) and
     * hands the list to a new ScoresAdapter.
     */
    public void loadCalendarioHome()
    {
        HListView hlvCalendario = (HListView) getView().findViewById(R.id.liga_home_hlv_calendario);

        Cursor cursor = Database.db.getScoresCalendar();

        // A null or empty cursor leaves the list's current adapter in place.
        if(cursor != null && cursor.moveToFirst())
        {
            ArrayList<Scores> scores_list = new ArrayList<Scores>();
            do {
                Scores s = new Scores(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3), (cursor.getInt(4)==1 ? true : false));
                scores_list.add(s);
            } while (cursor.moveToNext());

            ScoresAdapter scAdapter = new ScoresAdapter(scores_list);
            hlvCalendario.setAdapter(scAdapter);
            scAdapter.notifyDataSetChanged();
        }
        // The cursor is closed whether or not it held rows.
        if (cursor != null)
            cursor.close();
    }

    /**
     * Fills the fixed rows of liga_home_table_team from Liga's season ranking. It assumes each row
     * is a RelativeLayout whose first child is an ImageView and whose second is a LinearLayout
     * with position, name and points texts.
     */
    public void loadRankingSeason()
    {
        LinearLayout llTableTeam = (LinearLayout)getView().findViewById(R.id.liga_home_table_team);
        if (llTableTeam == null)
            return;

        (getView().findViewById(R.id.liga_home_v_band_frank)).setBackgroundColor(Functions.getColorPrincipalTeam());

        // With no ranking yet, the "not started" block hides its first and third children and
        // stretches the middle text to fill the block with a centred message.
        if(Liga.getInstance().getRanking_season() == null || Liga.getInstance().getRanking_season().size() == 0)
        {
            LinearLayout llLiNoIniciada = (LinearLayout)llTableTeam.findViewById(R.id.liga_home_ll_season_no_iniciada);

            llLiNoIniciada.getChildAt(0).setVisibility(View.GONE);
            llLiNoIniciada.getChildAt(2).setVisibility(View.GONE);

            llLiNoIniciada.getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
            ((TextView)llLiNoIniciada.getChildAt(1)).setText(Lang.get("liga", "competicion_no_iniciada"));
            ((TextView)llLiNoIniciada.getChildAt(1)).setGravity(Gravity.CENTER);

            return;
        }


        // Index of the next table row for a ranked entry; it advances only for entries placed in
        // the normal rows.
        int i = 0;
        // Rows are filled in the key iteration order of the map returned by getRanking_season.
        Iterator it = Liga.getInstance().getRanking_season().keySet().iterator();
        while(it.hasNext())
        {
            Integer key = (Integer)it.next();
            RankingSeason franquicia = Liga.getInstance().getRanking_season().get(key);

            ImageView iv = null;
            LinearLayout ll = null;
            // The user's own entry without a position (position ≤ 0) goes into the last child row.
            // It then stays visible below the ranked rows without using up a row index.
            if (franquicia.isSoy_yo() && franquicia.getPosicion() <= 0)
            {
                iv = (ImageView) ((RelativeLayout)llTableTeam.getChildAt(llTableTeam.getChildCount() - 1)).getChildAt(0);
                ll = (LinearLayout) ((RelativeLayout) llTableTeam.getChildAt(llTableTeam.getChildCount() - 1)).getChildAt(1);
            }
            else
            {
                iv = (ImageView) ((RelativeLayout) llTableTeam.getChildAt(i)).getChildAt(0);
                ll = (LinearLayout) ((RelativeLayout) llTableTeam.getChildAt(i)).getChildAt(1);
                i++;
            }

            // In the position cell, a position ≤ 0 shows "-" and e.g. 7 shows "7º"; in the points
            // cell, points ≤ 0 show "-".
            if (ll == null || franquicia == null || iv == null) continue;

            ((TextView) ll.getChildAt(0)).setText(franquicia.getPosicion() <= 0 ? "-" : franquicia.getPosicion() + "\u00ba");
            ((TextView) ll.getChildAt(1)).setText(franquicia.getNombre().toUpperCase());
            ((TextView) ll.getChildAt(2)).setText(franquicia.getPuntos() > 0 ? Functions.formatNumber(franquicia.getPuntos()) : "-");

            // Only the user's row is restyled, with a highlight image tinted in the team colour
            // and contrast-coloured texts.
            if (franquicia.isSoy_yo()) {
                iv.setImageResource(R.drawable.summer_rank_team_your_position);
                iv.setColorFilter(Functions.getColorPrincipalTeam());
                ((TextView) ll.getChildAt(0)).setTextColor(Functions.getColorContrastePrincipalTeam());
                ((TextView) ll.getChildAt(1)).setTextColor(Functions.getColorContrastePrincipalTeam());
                ((TextView) ll.getChildAt(2)).setTextColor(Functions.getColorContrastePrincipalTeam());
            }
        }


    }

    /**
     * Does nothing once the view or the scoreboard container is gone. A stale flag in Liga
     * triggers a full server reload; otherwise only the scoreboard is rebuilt from cached data.
     */
    public void updateMarcador()
    {
        if(getView()!=null) {
            if(getView().findViewById(R.id.liga_home_ll_marcador)!=null) {

                if(Liga.getInstance().isUpdateHome()) {
                    loadDatosHome();
                }
                else
                {
                    loadMarcador();
                }
            }
        }
    }

    /**
     * Cancelling the previous timer first keeps a single timer ticking, since each live or pending
     * build starts a new one.
     */
    private void loadMarcador()
    {
        if(tMarcadorHome!=null)
            tMarcadorHome.cancel();

        // With no current match the old scoreboard, if any, is left as it is.
        if(Liga.getInstance().getMiPartido()==null)
        {
            Functions.myLog("andres", "cal is null");
            return;
        }

        ((LinearLayout)getView().findViewById(R.id.liga_home_ll_marcador)).removeAllViews();
        View vMarcador = null;
        // The finished layout is chosen when the whole league is over or the user's team has no
        // future unplayed game; otherwise the live or pending layout is used.
        if(isSummerFinishedForUser())
        {
            vMarcador = Layer.inflar(getActivity(), R.layout.inc_liga_finalizada_marcador, (LinearLayout)(getView().findViewById(R.id.liga_home_ll_marcador)), false);
        }
        else
        {
            vMarcador = Layer.inflar(getActivity(), R.layout.inc_liga_marcador, (LinearLayout)(getView().findViewById(R.id.liga_home_ll_marcador)), false);
        }

        if(vMarcador==null)
            return;

        final View ll_marcador = vMarcador;

        // Set before the branch. If the inflated layout has no view with this id, findViewById
        // gives null, which updateMarcadorHome checks before writing.
        tvMarcador = ((TextView)vMarcador.findViewById(R.id.inc_liga_marcador_tv_tiempo));

        // Kept invisible until loadAnimMarcador's start callback shows it, so the scoreboard does
        // not appear at its final place before the drop.
        getView().findViewById(R.id.liga_home_ll_marcador).setVisibility(View.INVISIBLE);
        ((LinearLayout)getView().findViewById(R.id.liga_home_ll_marcador)).addView(vMarcador);

        if(isSummerFinishedForUser()) {

            // The user's franchise row from the ranking table supplies wins, losses and pct. Pct
            // is rounded to three decimals: 0.66666 becomes Math.round(666.66) = 667 and then
            // 0.667. With no row, the container is made visible and the method returns before the
            // drop animation.
            String[] a1 = new String[]{Config.id_franquicia+""};
            RankingLiga r = null;
            Cursor cursor = Database.db.getRankingFranquicia("id=?", a1, null);
            if (cursor.moveToFirst())
                r = new RankingLiga(cursor);
            cursor.close();

            if(r==null)
            {
                getView().findViewById(R.id.liga_home_ll_marcador).setVisibility(View.VISIBLE);
                return;
            }

            ((TextView) vMarcador.findViewById(R.id.inc_liga_finalizada_marcador_tv_titulo)).setText(Lang.get("liga", "finalizada"));

            ((ImageView) vMarcador.findViewById(R.id.inc_liga_finalizada_marcador_iv_team_bg)).setColorFilter(Functions.getColorPrincipalTeam());

            ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView)vMarcador.findViewById(R.id.inc_liga_finalizada_marcador_iv_decor), true);

            ((TextView) vMarcador.findViewById(R.id.inc_liga_finalizada_marcador_tv_pos_title)).setText(Lang.get(R.string.classification_pos));
            ((TextView) vMarcador.findViewById(R.id.inc_liga_finalizada_marcador_tv_pos)).setText(Functions.formatNumber(Liga.getInstance().getMiPosicionRankingFranquicias()));

            ((TextView) vMarcador.findViewById(R.id.inc_liga_finalizada_marcador_tv_w_title)).setText(Lang.get(R.string.classification_pg));
            ((TextView) vMarcador.findViewById(R.id.inc_liga_finalizada_marcador_tv_w)).setText(Functions.formatNumber(r.getWins()));

            ((TextView) vMarcador.findViewById(R.id.inc_liga_finalizada_marcador_tv_l_title)).setText(Lang.get(R.string.classification_pp));
            ((TextView) vMarcador.findViewById(R.id.inc_liga_finalizada_marcador_tv_l)).setText(Functions.formatNumber(r.getLosses()));

            ((TextView) vMarcador.findViewById(R.id.inc_liga_finalizada_marcador_tv_ptc_title)).setText(Lang.get(R.string.classification_victoryPercentage));
            ((TextView) vMarcador.findViewById(R.id.inc_liga_finalizada_marcador_tv_ptc)).setText(""+(Math.round(r.getPct()*1000.0f)/1000f));


            // The prize needs the whole league to be over, not just the user's games, and a rank
            // other than "-".
            boolean showPrize = isLigaTerminada() && !Liga.getInstance().getMy_rank().equals("-");
            if(showPrize) {

                //VENTANAL LIGA TERMINADA
                loadPremio();
            }
        }
        else
        {
            // Lets the match fragment reach this home fragment through its summerHome field.
            final SummerLeagueHome refToThis = this;
            getView().findViewById(R.id.inc_liga_marcador_iv_button_go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SummerLeagueMatch fragment = new SummerLeagueMatch();
                    Bundle args = new Bundle();
                    // The current match goes to the match screen as JSON under "matchInfo".
                    args.putString("matchInfo", new Gson().toJson(Liga.getInstance().getMiPartido()));
                    fragment.setArguments(args);
                    fragment.summerHome = refToThis;
                    miInterfaz.cambiarDeFragment(fragment);
                }
            });



            // The old set is cancelled before it is replaced, so its listener cannot run against
            // views that are no longer shown.
            aset.cancel();
            aset = new AnimatorSet();
            ObjectAnimator objectAnimatorLeft = ObjectAnimator.ofFloat(vMarcador.findViewById(R.id.inc_liga_marcador_v_barra_left), "scaleX", new float[]{0,1});
            ObjectAnimator objectAnimatorRight = ObjectAnimator.ofFloat(vMarcador.findViewById(R.id.inc_liga_marcador_v_barra_right), "scaleX", new float[]{0,1});
            aset.playTogether(objectAnimatorLeft, objectAnimatorRight);
            // Bar widths are set in onAnimationStart, after layout, when getWidth returns real
            // sizes. The set starts only at the end of the drop-in animation.
            aset.addListener(new AnimListener(){
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if(getView() == null || ll_marcador == null)
                    {
                        aset.cancel();
                        return;
                    }

                    if(Liga.getInstance().getMiPartido().getEstadoPartido()==CalendarioLiga.LIVE)
                    {
                        // Example: bars area 400 px, home percent 60, visitor percent 40 gives a
                        // 240 px left bar and a 160 px right bar.
                        int anchoBarras = ll_marcador.findViewById(R.id.inc_liga_marcador_ll_barras).getWidth();
                        float width_left = Liga.getInstance().getMiPartido().getHome_pts_big_percent()/100.0f * anchoBarras;
                        float width_right = Liga.getInstance().getMiPartido().getVisitor_pts_big_percent()/100.0f * anchoBarras;
                        LinearLayout.LayoutParams lpBarra = (LinearLayout.LayoutParams) ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_left).getLayoutParams();
                        lpBarra.width = (int)width_left;
                        ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_left).setLayoutParams(lpBarra);

                        RelativeLayout.LayoutParams lpSign = (RelativeLayout.LayoutParams) ll_marcador.findViewById(R.id.inc_liga_marcador_iv_sign).getLayoutParams();
                        int widthSign = ll_marcador.findViewById(R.id.inc_liga_marcador_iv_sign).getWidth();

                        // The sign sits centred on the boundary but stays inside the area. With a
                        // 40 px sign: left 240 gives a margin of 220; left 30 (≤ 40) gives 0; left
                        // 370 leaves 30 ≤ 40 on the right and gives 360.
                        if(width_left<=widthSign) {
                            lpSign.leftMargin = 0;
                        }
                        else if((anchoBarras-width_left)<=widthSign)
                        {
                            lpSign.leftMargin = anchoBarras-widthSign;
                        }
                        else
                        {
                            lpSign.leftMargin = (int)width_left - widthSign/2;
                        }

                        ll_marcador.findViewById(R.id.inc_liga_marcador_iv_sign).setLayoutParams(lpSign);

                        lpBarra = (LinearLayout.LayoutParams) ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_right).getLayoutParams();
                        lpBarra.width = (int)width_right;
                        ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_right).setLayoutParams(lpBarra);

                        // A pivot at the left bar's right edge and at the right bar's left edge
                        // makes both bars grow outward from the shared boundary as scaleX goes
                        // from 0 to 1.
                        ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_left).setPivotX(width_left);
                        ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_right).setPivotX(0.0f);
                    }
                }
            });

            // Each side gets a gradient that fades from transparent to that team's colour, towards
            // the outer edge, behind that team's decoration image.
            int[] colorsHomeTeamDecor = {getResources().getColor(R.color.transparente), Functions.getColorPrincipalTeam(Liga.getInstance().getMiPartido().getId_team_home())};
            GradientDrawable gdTeamDecor = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsHomeTeamDecor);
            ((ImageView)vMarcador.findViewById(R.id.inc_liga_marcador_iv_decor_left_background)).setImageDrawable(gdTeamDecor);
            ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView)vMarcador.findViewById(R.id.inc_liga_marcador_iv_decor_left), Liga.getInstance().getMiPartido().getId_team_home(), true);

            int[] colorsVisitorTeamDecor = {getResources().getColor(R.color.transparente), Functions.getColorPrincipalTeam(Liga.getInstance().getMiPartido().getId_team_visitor())};
            GradientDrawable gdTeamVisitorDecor = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorsVisitorTeamDecor);
            ((ImageView)vMarcador.findViewById(R.id.inc_liga_marcador_iv_decor_right_background)).setImageDrawable(gdTeamVisitorDecor);
            ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView)vMarcador.findViewById(R.id.inc_liga_marcador_iv_decor_right), Liga.getInstance().getMiPartido().getId_team_visitor(), false);

            ((ImageView)vMarcador.findViewById(R.id.inc_liga_marcador_iv_scoreboard_layer)).setAlpha(180);
            ((TextView)vMarcador.findViewById(R.id.inc_liga_marcador_tv_home_pos_title)).setText(Lang.get(R.string.classification_pos));
            ((TextView)vMarcador.findViewById(R.id.inc_liga_marcador_tv_home_pos_value)).setText(Integer.toString(Liga.getInstance().getPosicionRankingFranquicias(Liga.getInstance().getMiPartido().getId_team_home())));
            ((TextView)vMarcador.findViewById(R.id.inc_liga_marcador_tv_away_pos_title)).setText(Lang.get(R.string.classification_pos));
            ((TextView)vMarcador.findViewById(R.id.inc_liga_marcador_tv_away_pos_value)).setText(Integer.toString(Liga.getInstance().getPosicionRankingFranquicias(Liga.getInstance().getMiPartido().getId_team_visitor())));

            // A live match shows the VS button, "live now", and each team's percent truncated to
            // an int, with bars in team colours. A pending match shows the first three letters of
            // the weekday uppercased (e.g. MONDAY gives MON) and "| HH:mm ET" from
            // getMiProximoPartido, with 50% on both sides.
            if(Liga.getInstance().getMiPartido().getEstadoPartido()==CalendarioLiga.LIVE) {

                ((ImageView) vMarcador.findViewById(R.id.inc_liga_marcador_iv_button_go)).setImageResource(R.drawable.home_btn_vs);

                ((TextView) vMarcador.findViewById(R.id.inc_liga_marcador_tv_date_day)).setText(Lang.get(R.string.league_liveNow));
                ((TextView) vMarcador.findViewById(R.id.inc_liga_marcador_tv_date_hour)).setText("");

                ((TextView)vMarcador.findViewById(R.id.inc_liga_marcador_tv_percent_left)).setText(""+((int)Liga.getInstance().getMiPartido().getHome_pts_big_percent()+"%"));
                ((TextView)vMarcador.findViewById(R.id.inc_liga_marcador_tv_percent_left)).setTextColor(Functions.getColorContrastePrincipalTeam(Liga.getInstance().getMiPartido().getId_team_home()));
                vMarcador.findViewById(R.id.inc_liga_marcador_v_barra_left).setBackgroundColor(Functions.getColorPrincipalTeam(Liga.getInstance().getMiPartido().getId_team_home()));

                ((TextView)vMarcador.findViewById(R.id.inc_liga_marcador_tv_percent_right)).setText(""+((int)Liga.getInstance().getMiPartido().getVisitor_pts_big_percent()+"%"));
                ((TextView)vMarcador.findViewById(R.id.inc_liga_marcador_tv_percent_right)).setTextColor(Functions.getColorContrastePrincipalTeam(Liga.getInstance().getMiPartido().getId_team_visitor()));
                vMarcador.findViewById(R.id.inc_liga_marcador_v_barra_right).setBackgroundColor(Functions.getColorPrincipalTeam(Liga.getInstance().getMiPartido().getId_team_visitor()));
            }
            else if(Liga.getInstance().getMiPartido().getEstadoPartido()==CalendarioLiga.POR_JUGAR)
            {

                ((TextView) vMarcador.findViewById(R.id.inc_liga_marcador_tv_date_day)).setText(new SimpleDateFormat("EEEE").format(Liga.getInstance().getMiProximoPartido().getGame_date_time()).substring(0, 3).toUpperCase()
                );
                ((TextView) vMarcador.findViewById(R.id.inc_liga_marcador_tv_date_hour)).setText("| " + new SimpleDateFormat("HH:mm").format(Liga.getInstance().getMiProximoPartido().getGame_date_time()).toString().toUpperCase()+" ET");
                ((ImageView) vMarcador.findViewById(R.id.inc_liga_marcador_iv_button_go)).setImageResource(R.drawable.summer_box_go_button);

                ((TextView)vMarcador.findViewById(R.id.inc_liga_marcador_tv_percent_left)).setText("50%");
                ((TextView)vMarcador.findViewById(R.id.inc_liga_marcador_tv_percent_right)).setText("50%");

            }

            // Starts with no delay and fires every 1000 ms on the Timer's thread;
            // updateMarcadorHome moves the work onto the UI thread.
            tMarcadorHome = new Timer();
            tMarcadorHome.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    if (null!=ll_marcador && ll_marcador.findViewById(R.id.inc_liga_marcador_tv_tiempo) != null) {
                        updateMarcadorHome(Liga.getInstance().getMiPartido());
                    }

                }
            }, 0, 1000);
        }

        // The drop-in animation runs for both layouts.
        loadAnimMarcador(getView().findViewById(R.id.liga_home_ll_marcador));
    }

    private boolean isSummerFinishedForUser()
    {
        // Returns true when the league is over, or when the calendar has no row for the user's
        // franchise with both scores null and a start time after Liga's server time. The query is
        // limited to one row.
        if(isLigaTerminada())
            return true;
        // search for the next pending match of the user's team
        String where = String.format(" (id_team_home = %s OR id_team_visitor = %s) AND home_pts IS NULL AND visitor_pts IS NULL AND game_mktime > %s",Config.id_franquicia, Config.id_franquicia, Liga.getInstance().getServer_time());

        Cursor cursor = Database.db.queryCalendario(where, null, "1");

        boolean hayPendiente = cursor.moveToFirst() && cursor.getCount()>0;
        cursor.close();
        return !hayPendiente;
    }

    /**
     * Can be called from any thread; it posts ReloadHome to the UI thread and needs the fragment
     * to still have an activity.
     */
    public void ReloadAfterMatch()
    {
        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                ReloadHome();
            }
        });
    }

    /**
     * Drops the view from minus its height to 0 over 1000 ms with a bounce. The height is read at
     * call time, so a view not yet laid out has height 0 and does not move.
     */
    public void loadAnimMarcador(final View vMarcador)
    {
        ObjectAnimator animMarcador = ObjectAnimator.ofFloat(vMarcador, "translationY", new float[]{-vMarcador.getHeight(), 0});
        animMarcador.setDuration(1000);
        animMarcador.setInterpolator(new BounceInterpolator());
        animMarcador.addListener(new AnimListener(){

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Functions.myLog("andres", "animStart");
                if(getView()==null || vMarcador==null) {
                    animMarcador.cancel();
                    return;
                }

                // This makes the scoreboard visible again after loadMarcador set it to INVISIBLE.
                vMarcador.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Functions.myLog("andres", "animEnd");
                // The bar animation runs only for a match that is not yet played.
                if(Liga.getInstance().getMiPartido().getEstadoPartido()!=CalendarioLiga.JUGADO)
                    aset.start();
            }
        });
        animMarcador.start();
    }

    /**
     * Called once per second from the timer thread; synchronized on the fragment and a no-op once
     * the activity is gone.
     */
    private synchronized void updateMarcadorHome(final CalendarioLiga cal)
    {
        if(getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(getView() != null && tvMarcador!=null && cal!=null)
                {
                    // Seconds from Liga's server time to the match start; negative once the match
                    // has begun.
                    long _diff = cal.getGame_mktime() - Liga.getInstance().getServer_time();
                    int estado_partido = cal.getEstadoPartido();
                    if(estado_partido == CalendarioLiga.LIVE)
                    {
                        // For a live match the remaining time adds one round's duration. Example:
                        // start 1000, duration 3600, server time 2000 gives -1000 + 3600 = 2600
                        // seconds left.
                        _diff = _diff+Config.config_summer_duracion_jornada;
                        if(_diff > 0)
                        {
                            String text = Functions.getFormattedTextFromSecs(_diff) + " "+Lang.get("comun", "countdown_left");
                            tvMarcador.setText(text);
                        }
                        else
                        {
                            // Once the countdown reaches zero, ReloadHome cancels the timer and
                            // fetches fresh data.
                            ReloadHome();
                        }
                    }
                    else if(estado_partido == CalendarioLiga.JUGADO)
                    {
                        // A match that has been played rebuilds the scoreboard, which cancels this
                        // timer first.
                        loadMarcador();
                    }
                    else if (estado_partido == CalendarioLiga.POR_JUGAR)
                    {
                        if(_diff > 0)
                        {
                            String text = Lang.get("comun", "countdown_starts")+" "+Functions.getFormattedTextFromSecs(_diff);
                            tvMarcador.setText(text);
                        }
                        else
                        {
                            ReloadHome();
                        }
                    }
                }

            }
        });
    }

    /**
     * Marks Liga's home data as stale and moves the current match to the next one before fetching,
     * so the rebuilt scoreboard shows the new match.
     */
    private void ReloadHome()
    {
        if(tMarcadorHome!=null)
            tMarcadorHome.cancel();

        Liga.getInstance().setUpdateHome(true);
        Liga.getInstance().setMiPartido(Liga.getInstance().getMiProximoPartido());

        loadDatosHome();
    }

    /**
     * Fills the first rows of the east and west tables from Liga's top three ranking rows per
     * conference; the limit is passed as the string "3".
     */
    private void loadRankingFranquicias()
    {
        //CONFERENCIA ESTE
        LinearLayout llContent = (LinearLayout)getView().findViewById(R.id.liga_home_table_east);
        ArrayList<RankingLiga> al = Liga.getInstance().getTopRankingFranquicia("" + 3, Constant.CONF_EAST);
        if(al!=null && al.size()>0 && llContent!=null) {
            int i = 0;
            for (RankingLiga ranking : al) {
                // A null ranking is skipped without advancing the row index, while a missing row
                // still advances it, so numbering follows the rows.
                LinearLayout row = (LinearLayout) llContent.getChildAt(i);
                if (ranking == null)
                    continue;

                if (row==null) {
                    i++;
                    continue;
                }
                // Ids 27 and 28 take their name from the ranking row itself; other ids use
                // Config.equipos.
                if(ranking.getId()==27 || ranking.getId()==28)
                    ((TextView)row.getChildAt(0)).setText((i + 1) + ". " + ranking.getName_long());
                else
                    ((TextView)row.getChildAt(0)).setText((i + 1) + ". " + Config.equipos.get(ranking.getId()).getNombre());
                ((TextView) row.getChildAt(1)).setText(Functions.formatNumber(ranking.getWins()));
                ((TextView) row.getChildAt(2)).setText(Functions.formatNumber(ranking.getLosses()));
                ((TextView) row.getChildAt(3)).setText(""+(0.0f+(Math.round(ranking.getPct()*1000.0f))/1000f));

                // The percentage cell just set uses the same three-decimal rounding as the
                // finished scoreboard.
                i++;
            }
        }

        //CONFERENCIA OESTE
        llContent = (LinearLayout)getView().findViewById(R.id.liga_home_table_west);
        al = Liga.getInstance().getTopRankingFranquicia("" + 3, Constant.CONF_WEST);
        if(al!=null && al.size()>0 && llContent!=null) {
            int i = 0;
            for (RankingLiga ranking : al) {
                if (ranking == null)
                    continue;

                LinearLayout row = (LinearLayout) llContent.getChildAt(i);
                if (row==null) {
                    i++;
                    continue;
                }
                if(ranking.getId()==27 || ranking.getId()==28)
                    ((TextView)row.getChildAt(0)).setText((i + 1) + ". " + ranking.getName_long());
                else
                    ((TextView)row.getChildAt(0)).setText((i + 1) + ". " + Config.equipos.get(ranking.getId()).getNombre());

                ((TextView) row.getChildAt(1)).setText(Functions.formatNumber(ranking.getWins()));
                ((TextView) row.getChildAt(2)).setText(Functions.formatNumber(ranking.getLosses()));
                ((TextView) row.getChildAt(3)).setText(""+(0f+(Math.round(ranking.getPct()*1000f))/1000f));

                i++;
            }
        }
    }

    /**
     * Returns early when the view or its root is gone. Order matters: loadListeners runs before
     * loadMarcador so loadPremio can clear the listeners afterwards, and the current match is set
     * just before loadMarcador reads it.
     */
    private void loadView()
    {
        if(getView()==null || getView().findViewById(R.id.liga_home_rl_raiz) == null)
            return;

        loadResources();
        loadListeners();
        loadTextos();
        loadRankingSeason();
        loadRankingFranquicias();
        loadCalendarioHome();

        Liga.getInstance().setMiPartido(Liga.getInstance().getMiProximoPartido());

        loadMarcador();
    }

    private void loadResources()
    {
        ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView)getView().findViewById(R.id.summer_league_home_iv_background), BackgroundDownloader.Section.League);
    }

    private void loadTextos()
    {
        // Looks up the user's franchise in Config.equipos for the acronym shown on the ranking
        // button.
        Equipo equipo = Config.equipos.get(Config.id_franquicia);
        ((TextView)getView().findViewById(R.id.liga_home_tv_full_rank_franq)).setText(Lang.get(R.string.league_completeRanking, equipo.getAcronimo()));
        ((TextView)getView().findViewById(R.id.liga_home_tv_full_standings)).setText(Lang.get(R.string.league_completeStatistics));
        ((TextView)getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.summerSeason_summerHashtag));
    }

    /**
     * The league is over when no calendar row ends after the server time, end being start plus one
     * round's duration. Example: last start 5000, duration 3600, server time 8000 gives 8600 >
     * 8000, so the league is not over yet.
     */
    private boolean isLigaTerminada(){
        String where = " (game_mktime + "+ Config.config_summer_duracion_jornada +") > "+Liga.getInstance().getServer_time();

        Cursor cursor = Database.db.queryCalendario(where, null, "1");

        boolean hayJornada = cursor.moveToFirst() && cursor.getCount()>0;
        cursor.close();
        return !hayJornada;
    }

    /**
     * Shows the transition, runs the preload on a background thread, then hides the transition and
     * requests home data on the UI thread.
     */
    private class CargaDatosLiga extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected void onPreExecute() {
            miInterfaz.setTransition(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            miInterfaz.setTransition(false);
            loadDatosHome();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Without an activity the preload is skipped, but onPostExecute still runs
            // loadDatosHome.
            if (getActivity() == null)
                return null;

            int summerVersion = Usuario.getInstance().getSummerVersion();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            int lastSummer = preferences.getInt(SUMMER_VERSION, 0);
            String ligaVersion = ((lastSummer == 0 || lastSummer < summerVersion) ? "vs" : "no v");
            if (ligaVersion.equals("vs")) {
                // The version is stored only when PreCargaBD returns true, so a failed preload is
                // tried again on the next load.
                if(Database.db.PreCargaBD()){
                    preferences.edit().putInt(SUMMER_VERSION, summerVersion).apply();
                }
            }

            return null;
        }
    }

    /**
     * Requests op=home from league.php, adding the latest modified values of the local calendar
     * and prize rows as fecha and fecha_premios when they are non-empty.
     */
    private void loadDatosHome()
    {
        Runnable communicator = new Runnable() {
            @Override
            public void run() {
                // A server error closes this fragment instead of showing stale data.
                if(ErrorManager.getInstance().check(receivedData))
                {
                    miInterfaz.finishFragment();
                    return;
                }

                // An empty "datos" object leaves Liga and the screen as they are.
                if(Data.getInstance(receivedData).getJSONObject("datos").toJSONObject().length()<=0)
                    return;

                // Liga is updated from each array in "datos" before loadView rebuilds the screen
                // from it.
                Liga.getInstance().updateLiga(Data.getInstance(receivedData).getJSONObject("datos").toJSONObject());
                Liga.getInstance().updateCalendario(Data.getInstance(receivedData).getJSONObject("datos").getJSONArray("calendario").toJSONArray());
                Liga.getInstance().updateRankingFranquicia (Data.getInstance(receivedData).getJSONObject("datos").getJSONArray("ranking_franquicias").toJSONArray());
                Liga.getInstance().updatePartidosLive(Data.getInstance(receivedData).getJSONObject("datos").getJSONArray("partidos_live").toJSONArray());
                Liga.getInstance().updatePremios(Data.getInstance(receivedData).getJSONObject("datos").getJSONArray("premios").toJSONArray());
                Liga.getInstance().updateRankingSeason(Data.getInstance(receivedData).getJSONObject("datos").getJSONArray("ranking_season").toJSONArray());
                Liga.getInstance().updateRankingLastSeason(Data.getInstance(receivedData).getJSONObject("datos").getJSONArray("ranking_franquicias_last_season").toJSONArray());

                loadView();
            }
        };

        String fecha = Database.db.getMaxCalendarModified();
        String fecha_premios = Database.db.getMaxPremioModified();

        String op = "op=home";
        if(fecha!=null && !fecha.equals(""))
            op+="&fecha="+fecha;
        if(fecha_premios!=null && !fecha_premios.equals(""))
            op+="&fecha_premios="+fecha_premios;

        ConnectToServerAsyncTask connect  = new ConnectToServerAsyncTask(); //Ejecuta una tarea asincrona
        connect.execute(new Connect_Holder("league.php", op, 2, null, communicator));
    }

    /**
     * Stops the timer and the bar animation, so neither keeps working after the fragment's view is
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(tMarcadorHome!=null)
            tMarcadorHome.cancel();

        if(aset!=null)
            aset.cancel();
    }
}
