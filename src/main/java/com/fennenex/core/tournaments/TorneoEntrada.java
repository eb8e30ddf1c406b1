/*
 * Fragment that shows the entry screen for one tournament, built from the JSON strings "pack" and
 * "torneo" found in its arguments. onActivityCreated parses them, and loadData then resets the
 * state-dependent sections and branches on the tournament state: loadDataEnCurso for a running
 * tournament, loadDataDisponible for one ready to start, which may show a countdown through
 * showCooldown. A staggered entry animation runs half a second later. Server calls for skipping
 * the countdown or abandoning the tournament end in a refresh Runnable that calls updateTorneo,
 * which rebuilds torneo from receivedData and reruns loadData, or closes the fragment once the
 * tournament is over.
 */
package com.fennenex.core.tournaments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.commons.Dialogs;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.data.Constant;
import com.fennenex.data.Empleados;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.tournaments.Torneo;
import com.fennenex.data.tournaments.TorneoPack;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TorneoEntrada extends CommonFragment {
    /**
     * Parsed from the "pack" argument and reused unchanged when TorneoInside is opened.
     */
    TorneoPack pack;
    /**
     * Parsed from the "torneo" argument and replaced with fresh server data in updateTorneo.
     */
    Torneo torneo;
    /**
     * Static, so one value is shared by every instance. It is written in loadData and read in
     * loadDataEnCurso, so loadData must run first.
     */
    static boolean isPlayoff;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.torneo_entrada, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both objects are parsed in one try. If "pack" fails to parse, torneo is never assigned
        // and stays null. If only "torneo" fails, pack is set but torneo is still null.
        try {
            pack = new TorneoPack(new JSONObject(getArguments().getString("pack")));
            torneo = new Torneo(new JSONObject(getArguments().getString("torneo")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no torneo, the data and text loading are skipped, but the listeners and the entry
        // animation below are still set up.
        if (torneo != null) {
            loadData();
            loadTextos();
        }

        setListeners();
        loadAnimationTorneoEntrada();
    }

    /**
     * Grows the progress bar from zero width to a share of the 150dp maximum. The work is posted
     * to the view's queue so it runs after the current layout pass.
     */
    private void loadAnimationTorneoProgressBar(final ImageView ivProgreso, final int progressActual, final int progressTotal) {
        ivProgreso.post(new Runnable() {
            @Override
            public void run() {
                float progresoMaxLength = getResources().getDimension(R.dimen._150dp);

                // The share is progressActual/progressTotal of the maximum. For example, day 3 of
                // 10 gives 3*100/10 = 30, and 30 * 150dp / 100 = 45dp.
                float progresoNewLength = progressActual * 100.0F / progressTotal * progresoMaxLength / 100.0F;
                new SimpleAnimation()
                        .newAnimation(ivProgreso, "width", 0, progresoNewLength)
                        .setDuration(500)
                        .start();
            }
        });
    }

    /**
     * Public because updateTorneo calls it again after each server refresh, so every step here
     * must be safe to repeat on the same view.
     */
    public void loadData(){
        // Every type other than the league counts as a playoff, which hides the progress bar in
        // loadDataEnCurso.
        isPlayoff = torneo.getType() != Constant.TORNEO_LIGA;

        ((TextView)getView().findViewById(R.id.torneo_entrada_tv_nivel)).setText(pack.getName().toUpperCase());
        ((TextView)getView().findViewById(R.id.torneo_entrada_tv_nivel)).setTextColor(Functions.getColorConferenciaById(torneo.getConference()));
        ((TextView)getView().findViewById(R.id.torneo_entrada_tv_nombre)).setText("- " + torneo.getHeader().toUpperCase() + " -");
        ((TextView)getView().findViewById(R.id.inc_torneos_pack_tv_nombre_equipo)).setText(torneo.getName());
        // The tournament section background is fetched through the shared ImageDownloader.
        ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView) getView().findViewById(R.id.torneos_iv_background), BackgroundDownloader.Section.Tournament);

        ((ImageView) getView().findViewById(R.id.torneo_entrada_iv_bg_color)).setImageResource(getConferenceDiagonal(torneo.getConference()));
        ((ImageView) getView().findViewById(R.id.inc_torneos_pack_iv_escudo_background)).setImageResource(getConferenceShieldBg(torneo.getConference()));

        // The shield image comes from a URL built from the tournament id and is loaded through the
        // image cache.
        ImageDownloader.getInstance().setImageCache(
                Torneos.getUrlImageTournament(miInterfaz, torneo.getId(), false),
                ((ImageView)getView().findViewById(R.id.inc_torneos_pack_iv_escudo))
        );

        // The star frame and cup show only for a positive prize. With a prize of zero or less,
        // both are hidden so no empty frame is left.
        if(torneo.getPrize()>0){
            ((ImageView) getView().findViewById(R.id.inc_torneos_pack_iv_starframe)).setImageResource(getConferenceStar(torneo.getConference()));
            ((ImageView) getView().findViewById(R.id.inc_torneos_pack_iv_star)).setImageResource(Functions.getIdImgCupTorneoInside(torneo.getPrize()));
        } else {
            getView().findViewById(R.id.inc_torneos_pack_iv_starframe).setVisibility(View.GONE);
            getView().findViewById(R.id.inc_torneos_pack_iv_star).setVisibility(View.GONE);
        }

        getView().findViewById(R.id.torneo_entrada_iv_progreso).setBackgroundColor(Functions.getColorConferenciaById(torneo.getConference()));

        ((ImageView)getView().findViewById(R.id.inc_torneos_pack_iv_laurel)).setColorFilter(Functions.getColorPrincipalTeam(torneo.getLicence()));
        ((ImageView)getView().findViewById(R.id.inc_torneos_pack_iv_laurel_back)).setColorFilter(Functions.getColorPrincipalTeam(torneo.getLicence()));
        ((TextView)getView().findViewById(R.id.inc_torneos_pack_tv_nombre_equipo)).setTextColor(Functions.getColorContrastePrincipalTeam(torneo.getLicence()));

        // Every state-dependent section is hidden first, so a reload from updateTorneo starts
        // clean and only the branch below shows its own parts again.
        getView().findViewById(R.id.torneo_entrada_tv_jugar).setVisibility(View.GONE);
        getView().findViewById(R.id.torneo_entrada_ll_botones_jugando).setVisibility(View.GONE);
        getView().findViewById(R.id.inc_torneos_pack_iv_reloj_animado).setVisibility(View.GONE);
        getView().findViewById(R.id.torneo_entrada_ll_progreso).setVisibility(View.GONE);
        getView().findViewById(R.id.torneo_entrada_tv_descripcion).setVisibility(View.GONE);

        // A state other than playing or ready leaves all of those sections hidden.
        if(torneo.getState() == Constant.TORNEO_JUGANDO){ //Torneo ya empezado
            loadDataEnCurso();
        } else if(torneo.getState() == Constant.TORNEO_LISTO){ //Torneo no empezado
            loadDataDisponible();
        }
    }

    /**
     * Called after a successful countdown skip, just before updateTorneo reloads the screen. It
     * also hides the description/progress row that showCooldown hid.
     */
    private void hideCooldown(){
        getView().findViewById(R.id.torneo_entrada_ll_cooldown).setVisibility(View.GONE);
        getView().findViewById(R.id.torneo_entrada_tv_cooldown).setVisibility(View.GONE);
        getView().findViewById(R.id.torneo_entrada_ll_saltarcooldown).setVisibility(View.GONE);
        getView().findViewById(R.id.torneo_entrada_rl_desc_progress).setVisibility(View.GONE);
    }

    /**
     * The description/progress row is hidden while counting down, which is why the entry animation
     * leaves that row out when the cooldown is positive.
     */
    private void showCooldown(){
        final View view = getView().findViewById(R.id.torneo_entrada_ll_cooldown);
        getView().findViewById(R.id.torneo_entrada_ll_cooldown).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.torneo_entrada_tv_cooldown).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.torneo_entrada_ll_saltarcooldown).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.torneo_entrada_rl_desc_progress).setVisibility(View.GONE);

        ((TextView) getView().findViewById(R.id.torneo_entrada_tv_cooldown)).setText(Lang.get("torneos", "no_inscripcion").toUpperCase());
        ((TextView) view.findViewById(R.id.torneo_entrada_inc_days).findViewById(R.id.inc_torneo_entrada_cooldown_lbl)).setText(Lang.get("comun", "dias"));
        ((TextView) view.findViewById(R.id.torneo_entrada_inc_hours).findViewById(R.id.inc_torneo_entrada_cooldown_lbl)).setText(Lang.get("regular_season", "a_horas"));
        ((TextView) view.findViewById(R.id.torneo_entrada_inc_mins).findViewById(R.id.inc_torneo_entrada_cooldown_lbl)).setText(Lang.get("regular_season", "a_minutos"));
        ((TextView) view.findViewById(R.id.torneo_entrada_inc_secs).findViewById(R.id.inc_torneo_entrada_cooldown_lbl)).setText(Lang.get("regular_season", "a_segundos"));

        // Each of the four included layouts holds a number view and a label view with the same
        // ids, so each one is found inside its own include.
        final TextView days = (TextView) view.findViewById(R.id.torneo_entrada_inc_days).findViewById(R.id.inc_torneo_entrada_cooldown_number);
        final TextView hours = (TextView) view.findViewById(R.id.torneo_entrada_inc_hours).findViewById(R.id.inc_torneo_entrada_cooldown_number);
        final TextView mins = (TextView) view.findViewById(R.id.torneo_entrada_inc_mins).findViewById(R.id.inc_torneo_entrada_cooldown_number);
        final TextView secs = (TextView) view.findViewById(R.id.torneo_entrada_inc_secs).findViewById(R.id.inc_torneo_entrada_cooldown_number);

        ((TextView) getView().findViewById(R.id.torneo_entrada_tv_saltar)).setText(Lang.get("comun", "saltar_cuenta_atras"));
        ((TextView) getView().findViewById(R.id.torneo_entrada_tv_saltar_escudos)).setText(Functions.formatNumber(torneo.getCostOfCooldown()));

        // Pads each remaining unit to two digits, so 5 days shows as "05".
        final Runnable updateCooldownClock = new Runnable() {
            @Override
            public void run() {
                days.setText(String.format("%02d", torneo.getRemainingDays()));
                hours.setText(String.format("%02d", torneo.getRemainingHours()));
                mins.setText(String.format("%02d", torneo.getRemainingMinutes()));
                secs.setText(String.format("%02d", torneo.getRemainingSeconds()));
            }
        };
        // Runs once straight away so the numbers show before the first tick arrives.
        updateCooldownClock.run();
        // The listener is an inner class of Torneo, created through the instance. Each tick posts
        // the clock update through runOnUiThread, so the views are changed on the UI thread
        // whatever thread delivers the tick.
        torneo.addOnCoolDownTickListener(Objects.requireNonNull(torneo).new OnCooldownTickListener() {
            @Override
            public void OnTick(Torneo torneo) {
                miInterfaz.runOnUiThread(updateCooldownClock);
            }
        });

        // Confirm handler for the skip dialog. It closes the alert first and sends no request when
        // the user's shields are below the cost; an out-of-coins error is shown instead.
        final OnClickListener onClickListenerskipCountDown = new OnClickListener() {
            @Override
            public void onClick(View v) {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));

                if(Usuario.getInstance().getEscudos() < torneo.getCostOfCooldown()) {
                    ErrorHandler.loadErrorNoCoins(miInterfaz);
                } else {
                    // On a server error, receivedData is set back to lastReceivedData and the
                    // countdown stays on screen. Otherwise the countdown is hidden, and
                    // updateTorneo(null) reloads from whatever receivedData now holds.
                    Runnable refresh = new Runnable() {
                        @Override
                        public void run() {
                            if(ErrorManager.getInstance().check(receivedData)) {
                                receivedData = lastReceivedData;
                                return;
                            }

                            hideCooldown();
                            updateTorneo(null);
                        }
                    };
                    // Asks torneos.php to remove this tournament's cooldown and hands refresh to
                    // the request. refresh reads receivedData to decide what to show.
                    new ConnectToServerAsyncTask().execute(new Connect_Holder("torneos.php", "op=eliminar_cooldown&id_torneo=" + torneo.getId(), 2, null, refresh));
                }
            }
        };

        final OnClickListener onClickListenerCancelSkipCountDown = new OnClickListener() {
            @Override
            public void onClick(View view) {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
            }
        };

        // Opens the confirmation layer. "$$$" in the message is replaced by the skip cost, so a
        // cost of 50 puts 50 in the text.
        getView().findViewById(R.id.skipCountDownBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View confirm = Dialogs.createViewConfirm(
                        miInterfaz,
                        Lang.get("comun", "saltar_cuenta_atras"),
                        Lang.get("torneos", "confirm_saltar_countdown").replace("$$$", "" + torneo.getCostOfCooldown()),
                        0,
                        1,
                        Empleados.getSegundoEntrenadorEmp().getNivel(),
                        onClickListenerskipCountDown,
                        onClickListenerCancelSkipCountDown
                );
                miInterfaz.setLayer(confirm);
            }
        });
    }

    /**
     * Entry animation, started 500 ms later from the buttons container.
     */
    private void loadAnimationTorneoEntrada() {

        getView().findViewById(R.id.torneo_entrada_ll_butons).postDelayed(new Runnable() {
            @Override
            public void run() {
                // By the time the delay ends, the fragment's view may be gone or not shown, so the
                // animation is skipped in that case.
                if (getView() != null && getView().isShown()) {
                    int _50dp = (int) getResources().getDimension(R.dimen._50dp);
                    int _80dp = (int) getResources().getDimension(R.dimen._80dp);
                    int _100dp = (int) getResources().getDimension(R.dimen._100dp);

                    // Each view starts INVISIBLE and slides from an offset back to translation 0
                    // while its alpha goes from 0 to 1. playWithLast and playAfterLast group these
                    // steps against the previous one.
                    SimpleAnimation simpleAnimation = new SimpleAnimation();

                    simpleAnimation.newAnimation(getView().findViewById(R.id.torneos_entrada_rl_subheader), "translationY", -_80dp, 0)
                            .setVisibilityInitial(View.INVISIBLE)
                            .setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
                            .newAnimation(getView().findViewById(R.id.torneo_entrada_iv_bg_color), "translationY", -_80dp, 0)
                            .setVisibilityInitial(View.INVISIBLE)
                            .playWithLast()
                            .setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)

                            .newAnimation(getView().findViewById(R.id.inc_torneos_pack_rl_all), "translationY", _100dp, 0)
                            .setVisibilityInitial(View.INVISIBLE)
                            .setDuration(332)
                            .playAfterLast()
                            .addAnimation("alpha", 0, 1)
                            .playWithLast()

                            .newAnimation(getView().findViewById(R.id.inc_torneos_pack_rl_laurel_front), "translationY", -_50dp, 0)
                            .setVisibilityInitial(View.INVISIBLE)
                            .setDuration(166)
                            .playAfterLast()
                            .addAnimation("alpha", 0, 1)
                            .playWithLast()
                            .newAnimation(getView().findViewById(R.id.inc_torneos_pack_rl_laurel_back), "translationY", -_50dp, 0)
                            .setVisibilityInitial(View.INVISIBLE)
                            .setDuration(166)
                            .playWithLast()
                            .addAnimation("alpha", 0, 1)
                            .playWithLast()
                            .newAnimation(getView().findViewById(R.id.inc_torneos_pack_tv_nombre_equipo), "translationY", _50dp, 0)
                            .setVisibilityInitial(View.INVISIBLE)
                            .setDuration(166)
                            .playAfterLast()
                            .addAnimation("alpha", 0, 1)
                            .playWithLast()
                            .newAnimation(getView().findViewById(R.id.torneo_entrada_tv_nivel), "translationY", _100dp, 0)
                            .setVisibilityInitial(View.INVISIBLE)
                            .setDuration(166)
                            .playWithLast()
                            .addAnimation("alpha", 0, 1)
                            .playWithLast()
                            .newAnimation(getView().findViewById(R.id.torneo_entrada_tv_nombre), "translationY", _100dp, 0)
                            .setVisibilityInitial(View.INVISIBLE)
                            .setDuration(166)
                            .playAfterLast()
                            .addAnimation("alpha", 0, 1)
                            .playWithLast();

                    // The description/progress row is animated only without a cooldown, matching
                    // showCooldown, which keeps that row hidden.
                    if(torneo.getCooldown() <= 0) {
                        simpleAnimation.newAnimation(getView().findViewById(R.id.torneo_entrada_rl_desc_progress), "translationY", _100dp, 0)
                                .setVisibilityInitial(View.INVISIBLE)
                                .setDuration(166)
                                .playAfterLast()
                                .addAnimation("alpha", 0, 1)
                                .playWithLast();
                    }

                    simpleAnimation.newAnimation(getView().findViewById(R.id.torneo_entrada_ll_clasif_recomp), "translationY", _100dp, 0)
                            .setVisibilityInitial(View.INVISIBLE)
                            .setDuration(166)
                            .playAfterLast()
                            .addAnimation("alpha", 0, 1)
                            .playWithLast()

                            .newAnimation(getView().findViewById(R.id.torneo_entrada_ll_butons), "translationY", _100dp, 0)
                            .setVisibilityInitial(View.INVISIBLE)
                            .setDuration(166)
                            .playAfterLast()
                            .addAnimation("alpha", 0, 1)
                            .playWithLast()
                            .start();
                }
            }
        }, 500);
    }

    /**
     * Shown when the tournament is ready but not started. The type text is always shown, and
     * either the countdown or the start button follows.
     */
    private void loadDataDisponible(){
        ((TextView)getView().findViewById(R.id.torneo_entrada_tv_descripcion)).setText(torneo.getTypeTxt().toUpperCase());
        getView().findViewById(R.id.torneo_entrada_tv_descripcion).setVisibility(View.VISIBLE);

        // A positive cooldown means the user cannot sign up yet, so the countdown replaces the
        // start button.
        if (torneo.getCooldown() > 0) {
            showCooldown();
        } else {
            getView().findViewById(R.id.torneo_entrada_tv_jugar).setVisibility(View.VISIBLE);
            ((TextView)getView().findViewById(R.id.torneo_entrada_tv_jugar)).setText(Lang.get("torneos", "comenzar_torneo"));

            // Starts the tournament screen by passing the same pack and torneo back as JSON
            // strings, and forwards "ultimo_pack" unchanged.
            getView().findViewById(R.id.torneo_entrada_tv_jugar).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TorneoInside fragment = new TorneoInside();
                    Bundle args = new Bundle();

                    args.putString("pack", pack.toString());
                    args.putString("torneo", torneo.toString());
                    args.putInt("ultimo_pack", getArguments().getInt("ultimo_pack"));
                    fragment.setArguments(args);

                    miInterfaz.cambiarDeFragment(fragment, false,
                            R.anim.entrada_horizontal_der,
                            R.anim.salida_horizontal_izq,
                            R.anim.salida_horizontal_der,
                            R.anim.entrada_horizontal_izq);
                }
            });
        }

        // Standings stay greyed out and disabled before the tournament starts, so the click
        // listener from setListeners does not fire. loadDataEnCurso turns the button back on if a
        // reload finds the tournament running.
        TextView tvClasificacion = (TextView)getView().findViewById(R.id.torneo_entrada_tv_clasificacion);
        tvClasificacion.setBackgroundResource(R.drawable.tournaments_info_standings_btn_off);
        tvClasificacion.setTextColor(Color.parseColor("#555555"));
        tvClasificacion.setEnabled(false);
    }

    /**
     * Shown while the tournament is running: the continue and abandon buttons, plus the round
     * label and progress.
     */
    private void loadDataEnCurso(){
        getView().findViewById(R.id.torneo_entrada_ll_botones_jugando).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.torneo_entrada_ll_progreso).setVisibility(View.VISIBLE);

        // Playoffs hide the bar, but the label and the progress animation below are still set.
        if(isPlayoff)
            getView().findViewById(R.id.torneo_entrada_rl_progreso_barra).setVisibility(View.GONE);

        int _currentDay = torneo.getCurrentDay();
        String _jornadaTxt = getReferenciaElim(_currentDay);
        int _nro_jornada = torneo.getCurrentDay();
        int _totalJornadas = torneo.getTotalDays();
        // A positive day gives "jornada_de" with "$$$" replaced by the day, followed by a space
        // and the total; day 3 of 10 becomes that text with 3, then " 10". Zero or less keeps the
        // knockout round name from getReferenciaElim.
        _jornadaTxt = (_nro_jornada > 0) ? Lang.get("comun", "jornada_de").replace("$$$", _nro_jornada+"")+" "+_totalJornadas : _jornadaTxt;

        ((TextView)getView().findViewById(R.id.torneo_entrada_tv_jornada)).setText(_jornadaTxt.toUpperCase());
        loadAnimationTorneoProgressBar(((ImageView)getView().findViewById(R.id.torneo_entrada_iv_progreso)), _nro_jornada, _totalJornadas);

        ((TextView)getView().findViewById(R.id.torneo_entrada_tv_abandonar)).setText(Lang.get("comun", "abandonar"));
        ((TextView)getView().findViewById(R.id.torneo_entrada_tv_continuar)).setText(Lang.get("comun", "continuar"));

        // Continue opens TorneoInside with the same arguments that the start button passes.
        getView().findViewById(R.id.torneo_entrada_tv_continuar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TorneoInside fragment = new TorneoInside();
                Bundle args = new Bundle();
                args.putString("pack", pack.toString());
                args.putString("torneo", torneo.toString());
                args.putInt("ultimo_pack", getArguments().getInt("ultimo_pack"));
                fragment.setArguments(args);

                miInterfaz.cambiarDeFragment(fragment, false,
                        R.anim.entrada_horizontal_der,
                        R.anim.salida_horizontal_izq,
                        R.anim.salida_horizontal_der,
                        R.anim.entrada_horizontal_izq);
            }
        });
        getView().findViewById(R.id.torneo_entrada_tv_abandonar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadConfirmacionAbandonarTorneo(torneo.getId());
            }
        });
        // Re-enables standings and restores their normal colours, undoing what loadDataDisponible
        // does.
        TextView tvClasificacion = (TextView)getView().findViewById(R.id.torneo_entrada_tv_clasificacion);
        tvClasificacion.setBackgroundResource(R.drawable.tournaments_info_standings_btn);
        tvClasificacion.setTextColor(getResources().getColor(R.color.blanco_general));
        tvClasificacion.setEnabled(true);
    }

    /**
     * Maps negative day codes to knockout round names: -3 final, -4 semifinal, -5 quarter-finals,
     * -6 round of 16, -7 round of 32. Any other value gives an empty string, so the label would be
     * blank.
     */
    private String getReferenciaElim(int instance){
        String desc;
        switch (instance){
            case -3: desc = Lang.get("torneos", "final"); break;
            case -4: desc = Lang.get("torneos", "semifinal"); break;
            case -5: desc = Lang.get("torneos", "cuartos_final"); break;
            case -6: desc = Lang.get("torneos", "octavos_final"); break;
            case -7: desc = Lang.get("torneos", "dieciseisavos_final"); break;

            default: desc = "";
        }

        return desc;
    }

    /**
     * Asks for confirmation before abandoning. Accept closes the alert, then sends
     * abandonar_torneo for the given id.
     */
    private void loadConfirmacionAbandonarTorneo(final int id_torneo){
        View.OnClickListener btAceptarListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                Runnable refresh = new Runnable() {
                    public void run() {
                        // On a server error, this refresh only stops. Unlike the countdown skip,
                        // it does not restore receivedData.
                        if(ErrorManager.getInstance().check(receivedData)) {
                            return;
                        }

                        updateTorneo(null);
                    }
                };
                new ConnectToServerAsyncTask().execute(new Connect_Holder("torneos.php", "op=abandonar_torneo&id_torneo="+id_torneo, 2, null, refresh));
            }
        };

        View.OnClickListener btCancelarListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
            }
        };

        View confirm = Dialogs.createViewConfirm(
                miInterfaz,
                Lang.get("alertas", "espera"),
                Lang.get("torneos", "txt_abandonar_torneo"),
                0,
                1,
                Empleados.getSegundoEntrenadorEmp().getNivel(),
                btAceptarListener,
                btCancelarListener
        );

        miInterfaz.setLayer(confirm);
    }

    /**
     * A null response means the refresh callbacks are reusing data already in receivedData. A
     * non-null response replaces it first.
     */
    public void updateTorneo(JSONObject response){
        // If the fragment's view no longer exists, nothing can be redrawn, so the fragment is
        // closed.
        if(getView() == null) {
            miInterfaz.finishFragment();
            return;
        }

        if(response != null) receivedData = response;

        // Reloads only when the response carries datos.torneo. Otherwise the current screen is
        // left unchanged.
        if(receivedData != null && receivedData.optJSONObject("datos") != null && receivedData.optJSONObject("datos").optJSONObject("torneo") != null){
            torneo = new Torneo(receivedData.optJSONObject("datos").optJSONObject("torneo"));

            // The tournament counts as over for a league whose current day is past the total (day
            // 11 of 10), or for a cup whose current day is -10. The fragment is then closed.
            if((torneo.getCurrentDay() > torneo.getTotalDays() && torneo.getType() == Constant.TORNEO_LIGA) || (torneo.getCurrentDay() == -10 && torneo.getType() == Constant.TORNEO_COPA)){
                miInterfaz.finishFragment();
            }

            loadData();
        }
    }

    /**
     * The title key is built from the user's planet id, so planet 2 looks up "torneo_planet_2" in
     * the "seccion" group.
     */
    private void loadTextos(){
        String temporada = Lang.get("seccion", String.format("torneo_planet_%s", Usuario.getInstance().getPlanetId()));
        ((TextView)getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(temporada);
        ((TextView)getView().findViewById(R.id.torneo_entrada_tv_clasificacion)).setText(Lang.get("comun", "clasificacion"));
        ((TextView)getView().findViewById(R.id.torneo_entrada_tv_recompensa)).setText(Lang.get("torneos", "recompensa").toUpperCase());
    }

    /**
     * Wired once, from onActivityCreated. Both handlers read the torneo field at click time, so
     * they see the latest object set by updateTorneo.
     */
    private void setListeners(){
        getView().findViewById(R.id.torneo_entrada_tv_recompensa).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TorneoReward.showAvailable(torneo, TorneoEntrada.this);
            }
        });
        getView().findViewById(R.id.torneo_entrada_tv_clasificacion).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TorneosRanking ranking = new TorneosRanking(miInterfaz);
                ranking.show(torneo, miInterfaz);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * East and west each have their own diagonal drawable. Any other conference value falls back
     * to the special variant.
     */
    private int getConferenceDiagonal(int conference) {
        if (conference == Constant.CONF_EAST) return R.drawable.tournaments_info_diagonals_east;
        else if (conference == Constant.CONF_WEST) return  R.drawable.tournaments_info_diagonals_west;
        else return R.drawable.tournaments_info_diagonals_special2;
    }

    /**
     * Shield frame chosen with the same east, west or special rule as the diagonal.
     */
    private int getConferenceShieldBg(int conference) {
        if (conference == Constant.CONF_EAST) return R.drawable.tournaments_info_frame_east;
        else if (conference == Constant.CONF_WEST) return  R.drawable.tournaments_info_frame_west;
        else return R.drawable.tournaments_info_frame_special;
    }

    /**
     * Star frame chosen with the same rule. It is used only when the tournament has a prize.
     */
    private int getConferenceStar(int conference) {
        if (conference == Constant.CONF_EAST) return R.drawable.tournaments_info_frame_star_east;
        else if (conference == Constant.CONF_WEST) return  R.drawable.tournaments_info_frame_star_west;
        else return R.drawable.tournaments_info_frame_star_special;
    }
}
