/*
 * Fragment for the regular league home screen, which fills its container with one of three layouts
 * (countdown to the next league, round in progress, or season completed) according to the state
 * held by the RegularLeague singleton. setLeagueState empties the container and picks the layout,
 * and each loader inflates it, fills texts from Lang and images by resource name, and may start
 * the single shared Timer tLeagueHome. Timer ticks run off the UI thread and hand their updates to
 * runOnUiThread, re-checking that the view still exists. The timer is cancelled before a new one
 * starts and in onDestroyView.
 */
package com.fennenex.core.regularleague;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.game.game.Game;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.RegularLeague.ItemPartidoRegularLeague;
import com.fennenex.data.RegularLeague.RegularLeague;
import com.fennenex.data.Usuario;
import com.fennenex.data.planets.Planet;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.ItemPartido;
import com.fennenex.view.RegularLeagueHeader;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RegularLeagueHome extends CommonFragment {

    /**
     * Root of whichever state layout is currently in the container; it is replaced on each load
     * and read by the listeners, the posted runnables and the timer ticks.
     */
    View vLeagueState = null;
    /**
     * One timer is shared by the league countdown and the round countdown; any code that starts a
     * new one cancels the old one first, so only one ticks at a time.
     */
    Timer tLeagueHome;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.regular_league_home, container, false);
    }

    /**
     * Builds the state layout here rather than in onCreateView because it needs getView() and
     * getActivity() to be available.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLeagueState();
        loadTexts();
    }

    /**
     * Loads the league background through the shared background downloader; the waiting and
     * playing layouts use this, while the ended layout sets a division-specific resource instead.
     */
    private void setBackground() {
        ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView) getView().findViewById(R.id.regular_league_main_iv_background), BackgroundDownloader.Section.League);
    }

    /**
     * Sets the header title to the name of the user's planet; returns early when the fragment has
     * no view.
     */
    private void loadTexts(){
        if(getView() == null) return;

        int idPlanet = Usuario.getInstance().getPlanetId();
        Planet planet = Config.planetsManager.getPlanet(idPlanet);
        ((TextView) getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(planet.getName());
    }

    /**
     * Wires the three buttons of the playing layout to open the prizes, standings and score
     * fragments; it only works after the playing layout is inflated, because the ids live in it.
     */
    private void setListeners() {
        vLeagueState.findViewById(R.id.regular_league_main_playing_tv_rewards).setOnClickListener(v -> miInterfaz.cambiarDeFragment(new RegularLeaguePrizes()));
        vLeagueState.findViewById(R.id.regular_league_main_playing_tv_standings).setOnClickListener(v -> miInterfaz.cambiarDeFragment(new RegularLeagueStandings()));
        vLeagueState.findViewById(R.id.regular_league_main_playing_tv_score).setOnClickListener(v -> miInterfaz.cambiarDeFragment(new RegularLeagueScore()));
    }

    /**
     * Public so it can be re-run, as the match request callback does; removing all views first
     * keeps repeated calls from stacking layouts. A state matching none of the cases leaves the
     * container empty.
     */
    public void setLeagueState() {
        final LinearLayout container = ((LinearLayout) getView().findViewById(R.id.regular_league_home_ll_container));
        container.removeAllViews();
        switch (RegularLeague.getInstance().getEstado()) {
            case RegularLeague.WAITING_FOR_START:
                loadWaitingLeague();
                break;
            case RegularLeague.LIVE:
            case RegularLeague.PLAY_OFF:
                loadLeaguePlaying(RegularLeague.getInstance().isAnteriorJorandaVista(getActivity()));
                break;
            // In WATCH_MATCH, an already seen previous round shows the completed layout with its
            // subtitle and a disabled change button. Otherwise the playing layout receives false
            // and therefore shows the last played match.
            case RegularLeague.WATCH_MATCH:
                if (RegularLeague.getInstance().isAnteriorJorandaVista(getActivity())) {
                    loadLeagueEnded(false);
                } else {
                    loadLeaguePlaying(RegularLeague.getInstance().isAnteriorJorandaVista(getActivity()));
                }
                break;
            // ENDED passes true, which hides the subtitle and leaves the change button enabled.
            case RegularLeague.ENDED:
                loadLeagueEnded(true);
                break;
        }
    }

    /**
     * Builds the countdown layout shown before the league starts, with the image of the next
     * division and a ticking countdown to the next season.
     */
    private void loadWaitingLeague() {

        //Siguiente liga
        int programmedLeague = RegularLeague.getInstance().getNextDivision();
        setBackground();

        // Inflated with attachToRoot false and added explicitly below; a null result stops the
        // method before the countdown timer starts.
        vLeagueState = Layer.inflar(getActivity(), R.layout.regular_league_main_countdown, (ViewGroup) getView().findViewById(R.id.regular_league_home_ll_container), false);
        if(vLeagueState == null)
            return;

        ((LinearLayout) getView().findViewById(R.id.regular_league_home_ll_container)).addView(vLeagueState );

        // The division image is looked up by name as the prefix_league_img string followed by the
        // division number, so division 2 needs a drawable named with that prefix and 2.
        vLeagueState.findViewById(R.id.inc_regular_league_main_countdown_shadow).setAlpha(0.3f);
        ((TextView) vLeagueState.findViewById(R.id.regular_league_countdown_desc)).setText(Lang.get("liga", "siguiente_liga").toUpperCase(Locale.getDefault()));
        ((ImageView) vLeagueState.findViewById(R.id.regular_league_main_countdown_iv_division)).setImageResource(Functions.getResIdDrawable(getResources().getString(R.string.prefix_league_img) + programmedLeague));


        //Cuenta atrás
        setCountdown(RegularLeague.getInstance().getTimer_proxima_temporada());

        // Posted so it runs after layout, when the scroll view has a measured height; stretching
        // the countdown layout to that height makes it fill the visible area.
        vLeagueState.post(() -> {

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vLeagueState.getLayoutParams();
            lp.height = getView().findViewById(R.id.regular_league_home_scrollview).getHeight();
            vLeagueState.setLayoutParams(lp);

        });

        //Textos
        ((TextView) vLeagueState.findViewById(R.id.inc_regular_league_main_countdown_days)).setText(Lang.get("comun", "dias"));
        ((TextView) vLeagueState.findViewById(R.id.inc_regular_league_main_countdown_hrs)).setText(Lang.get("regular_season", "a_horas"));
        ((TextView) vLeagueState.findViewById(R.id.inc_regular_league_main_countdown_min)).setText(Lang.get("regular_season", "a_minutos"));
        ((TextView) vLeagueState.findViewById(R.id.inc_regular_league_main_countdown_sec)).setText(Lang.get("regular_season", "a_segundos"));

    }

    /**
     * jornadaVista false shows the placed-position subtitle and greys out the change button. The
     * shown division equals getNextDivision, except when getProxima_jornada is 19 to 21 and
     * getMi_posicion is 5 or more, where it is one lower: next round 20, position 7 and next
     * division 3 give 3 - 1 = 2, while position 4 keeps 3.
     */
    private void loadLeagueEnded(boolean jornadaVista) {

        //División según la jornada y la posición
        int division = (RegularLeague.getInstance().getProxima_jornada() > 18 && RegularLeague.getInstance().getProxima_jornada() < 22 ? (RegularLeague.getInstance().getMi_posicion() < 5 ? RegularLeague.getInstance().getNextDivision() : RegularLeague.getInstance().getNextDivision() - 1) : RegularLeague.getInstance().getNextDivision());
        ((ImageView) getView().findViewById(R.id.regular_league_main_iv_background)).setImageResource(RegularLeague.getInstance().getBackgroundDivision(division));

        // A null inflation result returns after the background is already set but before any timer
        // starts.
        vLeagueState = Layer.inflar(getActivity(), R.layout.regular_league_main_completed, (ViewGroup) getView().findViewById(R.id.regular_league_home_ll_container), false);
        if(vLeagueState == null)
            return;

        ((LinearLayout) getView().findViewById(R.id.regular_league_home_ll_container)).addView(vLeagueState);

        //Mensaje de subtítulo
        if (!jornadaVista) {
            // The subtitle replaces the $$$ placeholder in the translated text with the player's
            // position, so position 3 puts 3 in its place.
            vLeagueState.findViewById(R.id.regular_season_main_completed_tv_subtitle).setVisibility(View.VISIBLE);
            ((TextView) vLeagueState.findViewById(R.id.regular_season_main_completed_tv_subtitle)).setText(Lang.get("torneos", "has_quedado_xx").replace("$$$", "" + RegularLeague.getInstance().getMi_posicion()));
            vLeagueState.findViewById(R.id.regular_season_main_completed_tv_cambiar).setEnabled(false);
            vLeagueState.findViewById(R.id.regular_season_main_completed_tv_cambiar).setClickable(false);
            vLeagueState.findViewById(R.id.regular_season_main_completed_tv_cambiar).setAlpha(0.5f);
        } else
            vLeagueState.findViewById(R.id.regular_season_main_completed_tv_subtitle).setVisibility(View.INVISIBLE);

        //Siguiente liga
        ((TextView) vLeagueState.findViewById(R.id.regular_league_countdown_desc)).setText(Lang.get("liga", "siguiente_liga"));
        // The completed layout reuses the countdown ids, so setCountdown's tick finds the same
        // day, hour, minute and second fields here as in the waiting layout.
        setCountdown(RegularLeague.getInstance().getTimer_proxima_temporada());

        ((TextView) vLeagueState.findViewById(R.id.regular_season_main_completed_tv_competira_en)).setText(Lang.get("liga", "competiras"));

        ((ImageView) vLeagueState.findViewById(R.id.regular_season_main_completed_iv_tittle)).setImageResource(Functions.getResIdDrawable("league_season_completed_" + division));
        ((ImageView) vLeagueState.findViewById(R.id.regular_season_main_completed_iv_division)).setImageResource(Functions.getResIdDrawable(getResources().getString(R.string.prefix_league_img) + division));
        ((ImageView) vLeagueState.findViewById(R.id.regular_season_main_completed_iv_division_shadow)).setImageResource(Functions.getResIdDrawable(getResources().getString(R.string.prefix_league_img) + division));

        //Textos
        ((TextView) vLeagueState.findViewById(R.id.regular_season_main_completed_tv_cambiar)).setText(Lang.get("comun", "cambiar"));
        ((TextView) vLeagueState.findViewById(R.id.regular_league_countdown_desc)).setTextColor(getResources().getColor(R.color.regular_season_main_completed_tv_coutndown_desc));

        //Countdown
        ((TextView) vLeagueState.findViewById(R.id.inc_regular_league_main_countdown_days)).setText(Lang.get("comun", "dias"));
        ((TextView) vLeagueState.findViewById(R.id.inc_regular_league_main_countdown_hrs)).setText(Lang.get("regular_season", "a_horas"));
        ((TextView) vLeagueState.findViewById(R.id.inc_regular_league_main_countdown_min)).setText(Lang.get("regular_season", "a_minutos"));
        ((TextView) vLeagueState.findViewById(R.id.inc_regular_league_main_countdown_sec)).setText(Lang.get("regular_season", "a_segundos"));

    }

    /**
     * Posted so both heights are measured; when the scroll view is taller than the playing layout,
     * the RegularLeagueHeader is set as locked. The null check covers the fragment losing its view
     * before the runnable runs.
     */
    private void setHeader() {

        //Establecer si la cabecera está bloqueada o no
        vLeagueState.post(() -> {
            if(getView() == null)
                return;

            View container = getView().findViewById(R.id.regular_league_home_scrollview);
            int diferenciaHeight = container.getHeight() - vLeagueState.getHeight();
            ((RegularLeagueHeader) vLeagueState.findViewById(R.id.regular_league_header)).setBloqueado(diferenciaHeight > 0);
        });
    }

    /**
     * Builds the layout for a round in progress: jornadaVista true shows the next match and a
     * round countdown, false shows the last played match with a live label.
     */
    private void loadLeaguePlaying(boolean jornadaVista) {
        setBackground();
        vLeagueState = Layer.inflar(getActivity(), R.layout.regular_league_main_playing, (ViewGroup) getView().findViewById(R.id.regular_league_home_ll_container), false);
        if(vLeagueState == null)
            return;

        ((LinearLayout) getView().findViewById(R.id.regular_league_home_ll_container)).addView(vLeagueState);

        // Both depend on vLeagueState already being the freshly added playing layout.
        setHeader();
        setListeners();

        // Stops any countdown left by a previous layout, since only the branch below may start a
        // new one.
        if (tLeagueHome != null)
            tLeagueHome.cancel();

        ItemPartidoRegularLeague itemPartido;
        //Cuenta atrás de fin de jornada
        if (!jornadaVista)
            ((TextView) vLeagueState.findViewById(R.id.item_regular_league_match_tv_league_timer)).setText(Lang.get("road_ring", "live"));

        else if (RegularLeague.getInstance().getTimer_jornada() > 0) {
            // Unlike setCountdown, each tick re-reads getTimer_jornada, so a changed end time in
            // the singleton shows on the next tick. When the value is 0 or less, no timer starts
            // and the processing text is shown instead.
            tLeagueHome = new Timer();
            tLeagueHome.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    updateTimerJornada((TextView)vLeagueState.findViewById(R.id.item_regular_league_match_tv_league_timer), RegularLeague.getInstance().getTimer_jornada());
                }

            }, 0, 1000);
        } else
            ((TextView) vLeagueState.findViewById(R.id.item_regular_league_match_tv_league_timer)).setText(Lang.get("liga", "procesando_jornada"));

        //Set button colors
        Drawable[] layers;

        // Each button background layers a solid color under the shared effects drawable; the
        // standings button uses the team's main color, with its contrast color for the text.
        layers = new Drawable[]{new ColorDrawable(Functions.getColorPrincipalTeam()), getActivity().getResources().getDrawable(R.drawable.league_btn_effects)};
        // View.setBackground exists from API 16, so older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= 16)
            vLeagueState.findViewById(R.id.regular_league_main_playing_tv_standings).setBackground(new LayerDrawable(layers));
        else
            vLeagueState.findViewById(R.id.regular_league_main_playing_tv_standings).setBackgroundDrawable(new LayerDrawable(layers));

        ((TextView) vLeagueState.findViewById(R.id.regular_league_main_playing_tv_standings)).setTextColor(Functions.getColorContrastePrincipalTeam());
        ((TextView) vLeagueState.findViewById(R.id.regular_league_main_playing_tv_standings)).setText(Lang.get("comun", "clasificacion"));

        // The score button does the same with the team's secondary color and its contrast color.
        layers = new Drawable[]{new ColorDrawable(Functions.getColorSecundarioTeam()), getActivity().getResources().getDrawable(R.drawable.league_btn_effects)};
        if (android.os.Build.VERSION.SDK_INT >= 16)
            vLeagueState.findViewById(R.id.regular_league_main_playing_tv_score).setBackground(new LayerDrawable(layers));
        else
            vLeagueState.findViewById(R.id.regular_league_main_playing_tv_score).setBackgroundDrawable(new LayerDrawable(layers));
        ((TextView) vLeagueState.findViewById(R.id.regular_league_main_playing_tv_score)).setTextColor(Functions.getColorContrasteSecundarioTeam());
        ((TextView) vLeagueState.findViewById(R.id.regular_league_main_playing_tv_score)).setText(Lang.get("liga", "score_schedules"));

        // The rewards button uses a fixed color resource and keeps the text color from its layout.
        layers = new Drawable[]{new ColorDrawable(getResources().getColor(R.color.regular_league_btn_reward_bg)), getActivity().getResources().getDrawable(R.drawable.league_btn_effects)};
        if (android.os.Build.VERSION.SDK_INT >= 16)
            vLeagueState.findViewById(R.id.regular_league_main_playing_tv_rewards).setBackground(new LayerDrawable(layers));
        else
            vLeagueState.findViewById(R.id.regular_league_main_playing_tv_rewards).setBackgroundDrawable(new LayerDrawable(layers));
        ((TextView) vLeagueState.findViewById(R.id.regular_league_main_playing_tv_rewards)).setText(Lang.get("comun", "recompensa"));

        //Partido
        itemPartido = (jornadaVista) ? RegularLeague.getInstance().getMiProximoPartido() : RegularLeague.getInstance().getMiUltimoPartidoJugado();
        // The second init argument is 1 for the next match and 0 for the last played one.
        ItemPartido partidoView = ((ItemPartido) vLeagueState.findViewById(R.id.regular_league_main_playing_partido_view));
        partidoView.init(itemPartido, jornadaVista ? 1 : 0);

        // A play action is attached only when the match view reports state 0 after init.
        if (partidoView.getEstado() == 0) {
            // Tapping play asks the league endpoint for the user's last match on their planet,
            // sending user id and planet id as form parameters.
            partidoView.setOnClickPlay(v ->
                    new ConnectToServerAsyncTask().execute(new Connect_Holder(Config.config_regular_season_url + "league.php",
                            "op=last_match&id=" + Usuario.getInstance().getUserId() + "&id_planet=" + Usuario.getInstance().getPlanetId(), 2,
                            null, () -> {
                        if (ErrorManager.getInstance().check(receivedData)) { // comprobaciones típicas de respuesta de las conexiones
                            // Returns when the fragment has lost its activity or view while the
                            // request ran, since setLeagueState needs both.
                            if (getActivity() == null || getView() == null)
                                return;
                            // Marking the round as seen before setLeagueState makes the rebuild
                            // take the seen branch of the current state.
                            RegularLeague.getInstance().setAnteriorJorandaVista(getActivity().getApplicationContext());
                            setLeagueState();
                            return;
                        }

                        // Otherwise the received data starts the game fragment, and the round is
                        // marked as seen, here with miInterfaz as the argument.
                        miInterfaz.cambiarDeFragment(Game.newInstance(receivedData));
                        RegularLeague.getInstance().setAnteriorJorandaVista(miInterfaz);
                    })));
        }

    }

    /**
     * Restarts the shared timer with a fixed target, ticking at once and then every second.
     * countdown is captured at the call, so later changes to the singleton's season timer are not
     * picked up. Each tick looks up the four fields in whatever vLeagueState holds at that moment.
     */
    private void setCountdown(final long countdown) {
        if(tLeagueHome != null)
            tLeagueHome.cancel();

        tLeagueHome = new Timer();
        tLeagueHome.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateTimerLeague((TextView) vLeagueState.findViewById(R.id.inc_regular_league_main_countdown_tv_days),
                        (TextView) vLeagueState.findViewById(R.id.inc_regular_league_main_countdown_tv_hrs),
                        (TextView) vLeagueState.findViewById(R.id.inc_regular_league_main_countdown_tv_min),
                        (TextView) vLeagueState.findViewById(R.id.inc_regular_league_main_countdown_tv_sec),
                        countdown);
            }
        }, 0, 1000);

    }


    /**
     * Ticks run on the timer's thread, so the text change is posted to the UI thread. fin is in
     * epoch seconds, matching currentTimeMillis divided by 1000: with fin 1000 and now 940, the
     * label shows 60 seconds formatted by getFormattedTextFromSecs, and at or past fin it shows
     * the processing text.
     */
    private void updateTimerJornada(final TextView timer, final Long fin) {
        if(getActivity() == null) return;

        getActivity().runOnUiThread(() -> {
            if(getView() == null || timer == null)
                return;

            long timeNow = System.currentTimeMillis() / 1000;
            long countdown = fin - timeNow;
            if (countdown > 0)
                timer.setText(Functions.getFormattedTextFromSecs(countdown));

            else
                timer.setText(Lang.get("liga", "procesando_jornada"));

        });
    }

    /**
     * Same timing as updateTimerJornada, but the remaining seconds are split into four values
     * shown as days, hours, minutes and seconds. Each value is padded to two digits, so 7 becomes
     * 07 and 12 stays 12; at or past the end all four show 00.
     */
    private void updateTimerLeague(final TextView days, final TextView hrs, final TextView min, final TextView sec, final Long fin) {
        if(getActivity() == null) return;

        getActivity().runOnUiThread(() -> {
            if(getView() == null || days == null)
                return;

            long timeNow = System.currentTimeMillis() / 1000;
            long countdown = fin - timeNow;
            if (countdown > 0) {
                int[] textoCuentaAtras = Functions.getFormattedTextFromSecsToInt(countdown);
                days.setText((textoCuentaAtras[0] < 10 ? "0" : "") + textoCuentaAtras[0] + "");
                hrs.setText((textoCuentaAtras[1] < 10 ? "0" : "") + textoCuentaAtras[1] + "");
                min.setText((textoCuentaAtras[2] < 10 ? "0" : "") + textoCuentaAtras[2] + "");
                sec.setText((textoCuentaAtras[3] < 10 ? "0" : "") + textoCuentaAtras[3] + "");
            } else {
                days.setText("00");
                hrs.setText("00");
                min.setText("00");
                sec.setText("00");
            }
        });
    }

    /**
     * Cancelling here stops ticks from posting updates after the view is gone; the getView checks
     * inside the tick bodies cover a tick that was already queued.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tLeagueHome != null)
            tLeagueHome.cancel();

    }

}
