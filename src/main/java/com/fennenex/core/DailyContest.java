/*
 * Shows the daily contest screen with three tabs: contest events, a general ranking, and a rules
 * overlay. onActivityCreated wires the lists and views, then loadDatos fetches every contest,
 * builds the user's enrolled events and the pending-contest list, and setContest draws whichever
 * entry currentContest points at. While the event list is shown, a one-second Timer refreshes
 * countdowns and triggers a new fetch once a pending contest's countdown has run out. The ranking
 * is fetched lazily the first time its tab opens and is cached afterwards. The isPidiendo flag is
 * shared by both fetches, so only one request runs at a time.
 */
package com.fennenex.core;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.dailycontext.DailyContestAdapter;
import com.fennenex.core.dailycontext.DailyContestDetalleFinalizado;
import com.fennenex.core.dailycontext.DailyContestDetalleLive;
import com.fennenex.core.dailycontext.DailyContestDetallePendiente;
import com.fennenex.core.dailycontext.DailyContestPrizes;
import com.fennenex.core.dailycontext.DailyContestRankingAdapter;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.dailycontest.DailyContestData;
import com.fennenex.data.dailycontest.DailyContestRanking;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.views.ResizableImageView;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * Acts as the listener for event rows, opening a detail fragment or the prize popup when the
 * adapter reports a tap.
 */
public class DailyContest extends CommonFragment implements DailyContestAdapter.DailyContestAdapterListener {

    final static int TAB_CONTESTS = 0;
    final static int TAB_RANKING = 1;
    final static int TAB_INFO = 2;
    /**
     * Index -1 means the picker shows the user's own enrolled events rather than one pending
     * contest.
     */
    final static int MY_CONTESTS_INDEX = -1;

    int currentTab = TAB_CONTESTS;
    /**
     * Set while a server request is in flight; both loadDatos and loadDatosRanking return early
     * while it is true, so a ranking request made during a contest fetch is skipped.
     */
    boolean isPidiendo = false;

    ArrayList<DailyContestData> contestsCompleto = new ArrayList<>();   // lista de dailycontests con todos los contests entre ellos
    ArrayList<DailyContestData> contests = new ArrayList<>();           // lista de dailycontests, solo los pendientes
    ArrayList<DailyContestData.EventData> myEvents = new ArrayList<>(); // eventos inscritos, primero los que tienen premio por recoger
    public int currentContest = MY_CONTESTS_INDEX;                         // contest que se está mostrando (es un indice)


    DailyContestAdapter contestsAdapter = new DailyContestAdapter();
    DailyContestRankingAdapter rankingAdapter = new DailyContestRankingAdapter();
    /**
     * Null until the first successful ranking response; once set, loadDatosRanking no longer calls
     * the server.
     */
    DailyContestRanking rankingGeneral;

    /**
     * Refreshes countdowns every second; showListado replaces it and updateTimers and
     * onDestroyView cancel it.
     */
    Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.daily_contest, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adapters are attached before loadDatos so the response callback can hand lists to them
        // right away.
        setupAdapter();
        setupRankingAdapter();
        setTextAndColors();
        setListeners();
        setBackground();
        loadDatos();
    }

    private void setTextAndColors() {
        final View v = getView();
        // Team colors are used for the picker background and its arrows and label, keeping them
        // consistent with the active tab.
        int colorPrimario = Functions.getColorPrincipalTeam();
        int colorContrasteprimario = Functions.getColorContrastePrincipalTeam();

        setTabbarColors();

        ((TextView) v.findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.section_dailycontest));
        ((TextView) v.findViewById(R.id.daily_contest_tv_tab_contests)).setText(Lang.get("daily_contest", "contests"));
        ((TextView) v.findViewById(R.id.daily_contest_tv_tab_ranking)).setText(Lang.get("daily_contest", "ranking"));
        ((TextView) v.findViewById(R.id.daily_contest_tv_tab_info)).setText(Lang.get("daily_contest", "info"));
        ((TextView) v.findViewById(R.id.daily_contest_tv_no_contests)).setText(Lang.get("daily_contest", "no_hay_contest"));

        ((ImageView) v.findViewById(R.id.daily_contest_rl_contest_picke_background)).setColorFilter(colorPrimario);
        ((ImageView) v.findViewById(R.id.daily_contest_iv_arrowright)).setColorFilter(colorContrasteprimario);
        ((ImageView) v.findViewById(R.id.daily_contest_iv_arrowleft)).setColorFilter(colorContrasteprimario);
        ((TextView) v.findViewById(R.id.daily_contest_tv_contest_name)).setTextColor(colorContrasteprimario);
    }

    private void setTabbarColors() {
        final View v = getView();
        TextView tvContests = (TextView) v.findViewById(R.id.daily_contest_tv_tab_contests);
        TextView tvRanking = (TextView) v.findViewById(R.id.daily_contest_tv_tab_ranking);
        TextView tvInfo = (TextView) v.findViewById(R.id.daily_contest_tv_tab_info);

        boolean isTabContests = TAB_CONTESTS == currentTab;
        boolean isTabRanking = TAB_RANKING == currentTab;
        boolean isTabInfo = TAB_INFO == currentTab;

        // Inactive tabs get white text on the dark #2f2f2f background; only the tab matching
        // currentTab takes the team's main and contrast colors.
        int colorTabOn = Color.parseColor("#2f2f2f");
        int colorTabOff = Color.parseColor("#ffffff");

        tvContests.setTextColor(isTabContests ? Functions.getColorContrastePrincipalTeam() : colorTabOff);
        tvContests.setBackgroundColor(isTabContests ? Functions.getColorPrincipalTeam() : colorTabOn);

        tvRanking.setTextColor(isTabRanking ? Functions.getColorContrastePrincipalTeam() : colorTabOff);
        tvRanking.setBackgroundColor(isTabRanking ? Functions.getColorPrincipalTeam(): colorTabOn);

        tvInfo.setTextColor(isTabInfo ? Functions.getColorContrastePrincipalTeam() : colorTabOff);
        tvInfo.setBackgroundColor(isTabInfo ? Functions.getColorPrincipalTeam(): colorTabOn);
    }

    private void setListeners() {
        final View v = getView();
        v.findViewById(R.id.daily_contest_tv_tab_contests).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTab(TAB_CONTESTS);
            }
        });
        v.findViewById(R.id.daily_contest_tv_tab_ranking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTab(TAB_RANKING);
            }
        });
        // The info tab does not change currentTab; it only opens the rules overlay above the
        // current tab.
        v.findViewById(R.id.daily_contest_tv_tab_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfo();
            }
        });
        v.findViewById(R.id.daily_contest_arrowleft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPrevContest();
            }
        });
        v.findViewById(R.id.daily_contest_arrowright).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNextContest();
            }
        });
    }

    private void setupAdapter() {
        final RecyclerView rvList = (RecyclerView) getView().findViewById(R.id.inc_daily_contest_eventos_lv);
        // Row heights vary, so the list is not told its size is fixed.
        rvList.setHasFixedSize(false);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvList.setAdapter(contestsAdapter);
        contestsAdapter.setListener(this);
    }

    private void setupRankingAdapter() {
        final RecyclerView rvList = (RecyclerView) getView().findViewById(R.id.inc_daily_contest_ranking_lv);
        rvList.setHasFixedSize(false);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvList.setAdapter(rankingAdapter);
    }

    private void setBackground() {
        final ResizableImageView riv = (ResizableImageView) getView().findViewById(R.id.daily_contest_misofertas_iv_background);
        // The background image is sized on height everywhere except on mobile, where the flag is
        // false.
        riv.setOnHeight(!Config.is_mobile);
        ImageDownloader
                .getInstance()
                .getDownloaderBg()
                .setImage((ImageView) getView().findViewById(R.id.daily_contest_misofertas_iv_background), BackgroundDownloader.Section.Home);
    }

    /**
     * Establecer la tab. Solo si la tab ha cambiado
     * @param nuevaTab tab
     */
    private void setTab(int nuevaTab) {
        // Re-selecting the open tab does nothing, so the ranking is not redrawn and its listeners
        // are not set again.
        if(nuevaTab != currentTab) {
            currentTab = nuevaTab;
            setTabbarColors();
            // Only the contests and ranking tabs have content here; TAB_INFO never reaches this
            // switch because the info tab calls showInfo.
            switch (currentTab) {
                case TAB_CONTESTS:
                    setContest();
                    break;
                case TAB_RANKING:
                    setRanking();
                    break;
            }
        }
    }

    private void setPrevContest() {
        // The lowest index is -1, the user's own events; with three pending contests the left
        // arrow steps 2, 1, 0, -1 and then stops.
        if(currentContest > MY_CONTESTS_INDEX) {
            currentContest--;
            setContest();
        }
    }

    private void setNextContest() {
        // The upper bound is the last pending contest; with three contests the right arrow stops
        // at index 2.
        if(contests.size() > 0 && currentContest < (contests.size()-1)) {
            currentContest++;
            setContest();
        }
    }

    /**
     * Establecer el contest. Ya deberia haber datos.
     */
    private void setContest() {
        final View v = getView();
        // A response can arrive after the view is gone, so drawing stops here.
        if(v == null) return;

        v.findViewById(R.id.daily_contest_rl_tab_contest).setVisibility(View.VISIBLE);
        v.findViewById(R.id.daily_contest_rl_tab_ranking).setVisibility(View.GONE);

        // The empty message shows only when there is neither a pending contest nor an enrolled
        // event.
        final boolean noContests = contests.size() <= 0 && myEvents.size() <= 0;
        if(noContests) {
            v.findViewById(R.id.inc_daily_contest_eventos_lv).setVisibility(View.GONE);
            v.findViewById(R.id.daily_contest_rl_contest_picker).setVisibility(View.GONE);
            v.findViewById(R.id.daily_contest_tv_no_contests).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.inc_daily_contest_eventos_lv).setVisibility(View.VISIBLE);
            v.findViewById(R.id.daily_contest_rl_contest_picker).setVisibility(View.VISIBLE);
            v.findViewById(R.id.daily_contest_tv_no_contests).setVisibility(View.GONE);

            // Arrow visibility mirrors the limits in setPrevContest and setNextContest: with three
            // contests, index 2 hides the right arrow and index -1 hides the left one.
            v.findViewById(R.id.daily_contest_iv_arrowright).setVisibility(currentContest < (contests.size()-1) ? View.VISIBLE : View.GONE);
            v.findViewById(R.id.daily_contest_iv_arrowleft).setVisibility(currentContest > MY_CONTESTS_INDEX ? View.VISIBLE : View.GONE);

            if(currentContest == MY_CONTESTS_INDEX) {
                // estas en mis contests
                ((TextView) v.findViewById(R.id.daily_contest_tv_contest_name)).setText(Lang.get("daily_contest", "mis_contest"));
                contestsAdapter.setList(myEvents);
            } else {
                // estas en un contest concreto
                DailyContestData dcd = contests.get(currentContest);
                ((TextView) v.findViewById(R.id.daily_contest_tv_contest_name)).setText(dcd.name);
                contestsAdapter.setList(dcd.events);
            }
            // Also restarts the countdown timer for the list just set.
            showListado();
        }
    }

    private void loadDatos() {
        if(isPidiendo) return;
        isPidiendo = true;

        // getData takes no parameters.
        final String params = "";

        Connect_Holder[] ch = {
                new Connect_Holder("DailyContest/getData", params, 2, null, new Runnable() {
                    @Override
                    public void run() {
                        isPidiendo = false;
                        // On an error or a response without contests the old lists stay, but
                        // showListado still runs so the countdown timer is scheduled again after
                        // updateTimers cancelled it.
                        if(ErrorManager.getInstance().check(receivedData)) { showListado(); return; }
                        if(!receivedData.has("DailyContest")) { showListado(); return; }

                        JSONArray contests = receivedData.optJSONArray("DailyContest");

                        // The full list is rebuilt from scratch on every response, so contests
                        // removed on the server disappear here.
                        contestsCompleto.clear();
                        for (int i = 0; i < contests.length(); i++) {
                            contestsCompleto.add(new DailyContestData(contests.optJSONObject(i)));
                        }

                        // checkMyContests must run first because fillContests reads the size of
                        // myEvents to pick the starting contest.
                        checkMyContests();
                        fillContests();

                        // pillamos el contest que el usuario está mirando
                        setContest();
                    }
                })
        };
        // Nothing is shown while the request runs; the view is redrawn from the callback.
        new ConnectToServerAsyncTask(false).execute(ch);
    }

    /**
     * Rellenar los contests pendientes y ver cuál es el currentContest
     */
    private void fillContests() {
        // Only pending contests can be browsed with the arrows; finished and live ones reach the
        // user only through myEvents.
        contests.clear();
        for (DailyContestData contestData : contestsCompleto) {
            if(contestData.isPendiente()) {
                contests.add(contestData);
            }
        }

        // tenemos que pillar el current real pq igual no existe
        if(currentContest >= contests.size()) {
            // Example: index 4 with two pending contests left becomes 1; with no pending contests
            // it becomes -1, the user's own events.
            currentContest = contests.size()-1;
        }

        // si no tengo eventos propios, paso al primer contest
        if(myEvents.size() == 0 && currentContest == MY_CONTESTS_INDEX) {
            // With no enrolled events the user starts on the first contest; if there are no
            // pending contests either, setContest shows the empty message.
            currentContest = 0;
        }
    }

    private void loadDatosRanking() {
        // The ranking is fetched once per fragment; later visits reuse rankingGeneral.
        if(rankingGeneral != null) return;
        if(isPidiendo) return;
        isPidiendo = true;

        Connect_Holder[] ch = {
                new Connect_Holder("DailyContest/getGeneralRanking", "", 2, null, new Runnable() {
                    @Override
                    public void run() {
                        isPidiendo = false;
                        if(ErrorManager.getInstance().check(receivedData)) return;
                        if(!receivedData.has("DailyContest")) return;

                        // Only this object is read; showRanking then fills the adapter and the
                        // position label from it.
                        rankingGeneral = new DailyContestRanking(receivedData.optJSONObject("DailyContest"));

                        showRanking();

                    }
                })
        };
        new ConnectToServerAsyncTask(false).execute(ch);
    }

    private void setRankingTabbar() {
        final View v = getView();
        TextView tvTop10 = (TextView) v.findViewById(R.id.daily_contest_ranking_top10);
        TextView tvMuPos = (TextView) v.findViewById(R.id.daily_contest_ranking_mypos);

        int colorTabOn = Color.parseColor("#2f2f2f");
        int colorTabOff = Color.parseColor("#ffffff");

        // Both ranking filter buttons use the same active and inactive colors as the main tabs,
        // based on the adapter's current filter.
        tvTop10.setTextColor(rankingAdapter.isFiltroTop10() ? Functions.getColorContrastePrincipalTeam() : colorTabOff);
        tvTop10.setBackgroundColor(rankingAdapter.isFiltroTop10() ? Functions.getColorPrincipalTeam() : colorTabOn);

        tvMuPos.setTextColor(rankingAdapter.isFiltroRivales() ? Functions.getColorContrastePrincipalTeam() : colorTabOff);
        tvMuPos.setBackgroundColor(rankingAdapter.isFiltroRivales() ? Functions.getColorPrincipalTeam() : colorTabOn);
    }

    private void setRankingTextListeners() {
        final View v = getView();
        TextView tvTop10 = (TextView) v.findViewById(R.id.daily_contest_ranking_top10);
        // The my-position button gets its text in showRanking, since that text needs the user's
        // position from the response.
        TextView tvMuPos = (TextView) v.findViewById(R.id.daily_contest_ranking_mypos);
        TextView tvPuntos = (TextView) v.findViewById(R.id.daily_contest_ranking_coinsganados);

        tvTop10.setText(Lang.get("daily_contest", "top_10"));
        tvPuntos.setText(Lang.get("daily_contest", "coins_ganados"));

        tvTop10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the filter restyles both buttons and redraws the list from the cached
                // ranking.
                rankingAdapter.setFiltroTop10();
                setRankingTabbar();
                showRanking();
            }
        });

        tvMuPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankingAdapter.setFiltroUserrivals();
                setRankingTabbar();
                showRanking();
            }
        });
    }

    private void showListado() {
        // comprobacion de seguridad por si se creo la clase y no se mostro el layout
        if (getView() == null) return;

        // The adapter already holds the list set by setContest; this only redraws it and updates
        // the empty message from its item count.
        contestsAdapter.notifyDataSetChanged();
        getView().findViewById(R.id.daily_contest_tv_no_contests).setVisibility(contestsAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);


        // Any earlier timer is cancelled first so that repeated calls never leave two timers
        // updating the same list.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // timer para actualizar los eventos cada segundo
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The check runs on the timer thread and again on the UI thread, because the view
                // can be destroyed between the two.
                if (getView() == null) {
                    timer.cancel();
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) {
                            timer.cancel();
                            return;
                        }
                        updateTimers();
                    }
                });

            }
        }, 0, 1000);
    }

    public void updateTimers() {

        // The adapter updates countdowns in the rows of the given list.
        contestsAdapter.updateTimers((RecyclerView)getView().findViewById(R.id.inc_daily_contest_eventos_lv));

        // si algun contest no finalizado ni procesando ya ha empezado (countdown agotado), volvemos a pedir los datos al servidor
        boolean eventosActivos = true;
        // Only pending contests are checked; with countdowns 30 and 0 the second turns
        // eventosActivos false and a reload starts, while an empty list keeps it true and never
        // reloads.
        for(DailyContestData contest : contests) {
            if(contest.isFinalizado()) continue;
            if(contest.isProcesando()) continue;

            // el evento no ha finalizado. ¿has empezado ya?
            eventosActivos = eventosActivos && contest.getCountdown() > 0;
        }

        // isPidiendo stops a second reload while one is already pending.
        if(!eventosActivos && !isPidiendo) {
            // The timer is cancelled before reloading. The reload ends in setContest, or in
            // showListado when it fails, and either schedules a fresh timer.
            timer.cancel();
            loadDatos();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the ticking once the view is gone so the timer no longer posts updates.
        if (timer != null) {
            cancelTimer();
        }
    }

    private void cancelTimer() {
        timer.cancel();
    }


    public void setRanking() {

        final View v = getView();
        if(v == null) return;

        // The contests and ranking panels share the space, so each tab hides the other.
        v.findViewById(R.id.daily_contest_rl_tab_contest).setVisibility(View.GONE);
        v.findViewById(R.id.daily_contest_rl_tab_ranking).setVisibility(View.VISIBLE);

        v.findViewById(R.id.inc_daily_contest_ranking_header).setBackgroundColor(Functions.getColorPrincipalTeam());

        // Texts and listeners are applied each time the tab opens; the list itself fills only
        // after the cached or fetched ranking reaches showRanking.
        setRankingTextListeners();
        setRankingTabbar();

        loadDatosRanking();
    }

    public void showRanking() {
        // Called from the request callback and from the filter buttons; it does nothing until a
        // ranking exists and while the view is gone.
        if(rankingGeneral == null || getView() == null) return;
        rankingAdapter.setRanking(rankingGeneral);
        rankingAdapter.notifyDataSetChanged();
        ((TextView) getView().findViewById(R.id.daily_contest_ranking_mypos)).setText(Lang.get("daily_contest", "mi_posicion").replace("$$$", ""+rankingGeneral.position));
    }

    @Override
    public void eventoElegido(DailyContestData.EventData eventoEleccion) {
        DailyContestData grupo = eventoEleccion.grupo;

        // When a detail screen reports a change, the enrolled events and pending list are rebuilt
        // from the data already held and redrawn, with no server call.
        DataContestListCallback cb = new DataContestListCallback() {
            @Override
            public void setDataChanged() {
                checkMyContests();
                fillContests();
                setContest();
            }
        };

        // Live and processing contests share one detail screen; finished ones get another;
        // anything else is treated as pending.
        if(grupo.isLive() || grupo.isProcesando()) {
            miInterfaz.cambiarDeFragment(new DailyContestDetalleLive(grupo, eventoEleccion, cb));
        } else if(grupo.isFinalizado()) {
            miInterfaz.cambiarDeFragment(new DailyContestDetalleFinalizado(grupo, eventoEleccion, cb));
        } else {
            miInterfaz.cambiarDeFragment(new DailyContestDetallePendiente(grupo, eventoEleccion, cb));
        }
    }

    private void checkMyContests() {
        // Example: contest one has enrolled events A with a collectable prize and B without,
        // contest two has C with a prize; the result is A, C, B.
        myEvents.clear();
        // With no contests myEvents stays empty, which lets fillContests move the picker to the
        // first contest.
        if(contestsCompleto == null || contestsCompleto.size() == 0) return;
        for(DailyContestData contest : contestsCompleto) {
            for(DailyContestData.EventData event : contest.events) {
                if(!event.isInscrito()) continue;
                if(!event.tengoPremioRecogible()) continue;
                myEvents.add(event);
            }
        }
        // The second pass adds the enrolled events without a collectable prize, after all those
        // with one.
        for(DailyContestData contest : contestsCompleto) {
            for(DailyContestData.EventData event : contest.events) {
                if(!event.isInscrito()) continue;
                if(event.tengoPremioRecogible()) continue;
                myEvents.add(event);
            }
        }
    }

    @Override
    public void showPrices(DailyContestData.EventData evento) {
        // Without a view there is nothing to show the prizes over.
        if (getView() == null) return;
        DailyContestPrizes.showPrizes(evento, miInterfaz);
    }

    public void showInfo() {
        // The rules appear as an overlay layer above the fragment rather than as a new fragment.
        View v = miInterfaz.getLayoutInflater().inflate(R.layout.inc_daily_contest_info, null, false);

        if(v == null) return;

        // The same id is computed again in the close handler so removeLayerById finds this
        // overlay.
        v.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_daily_contest_info));

        TextView tvTitle = ((TextView) v.findViewById(R.id.inc_daily_contest_info_tv_title));
        tvTitle.setTextColor(Functions.getColorPrincipalTeam());
        tvTitle.setText(Lang.get("daily_contest", "reglas"));

        WebView wv = (WebView) v.findViewById(R.id.inc_daily_contest_info_wv_webview);
        wv.setWebViewClient(new WebViewClient());
        wv.getSettings().setJavaScriptEnabled(true);
        // The rules page is loaded from the services base URL with JavaScript on, and the fully
        // transparent background lets the overlay's background show through.
        wv.loadUrl(Config.url_services+"DailyContest/getInfo");
        wv.setBackgroundColor(0x00000000);

        v.findViewById(R.id.inc_daily_contest_info_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_daily_contest_info));
            }
        });

        Animation aniFadeIn = AnimationUtils.loadAnimation(miInterfaz, com.facebook.R.anim.abc_fade_in);
        // Fill-after keeps the final state of the fade-in instead of snapping back when the
        // animation ends.
        aniFadeIn.setFillAfter(true);
        v.startAnimation(aniFadeIn);
        miInterfaz.setLayer(v);
    }

    /**
     * Passed to the detail fragments so they can ask this screen to rebuild and redraw its lists.
     */
    public interface DataContestListCallback {
        void setDataChanged();
    }

}
