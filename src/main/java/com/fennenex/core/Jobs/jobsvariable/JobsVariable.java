/*
 * Shows one job whose duration the player picks, and drives it through its free, in-progress and
 * complete states. A SeekBar picks a duration index. That index sets the reward shown, the hours
 * label, how many marks appear on a panning map image, and the stretch sent to the server when the
 * job starts. The server's reply replaces the job, and setup() redraws the screen for the new
 * status. While the job runs, a one-second timer refreshes the countdown; when the remaining time
 * goes negative, it marks the job complete and redraws, which also stops the looping city and
 * plane animations. Collecting or cancelling calls the server, cancels the job alarm and swaps to
 * the jobs list, while a presenter built in setup drives the opt-in panel through the view methods
 * at the end.
 */
package com.fennenex.core.Jobs.jobsvariable;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.ads.mainads.MainAds;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.Jobs.AlarmManagementJobs;
import com.fennenex.core.Jobs.JobsMain;
import com.fennenex.core.Jobs.OptinViewHolder;
import com.fennenex.core.MainActivity;
import com.fennenex.data.Constant;
import com.fennenex.data.Empleados;
import com.fennenex.data.Job;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobsVariable extends CommonFragment implements JobsVariableFragmentView {

    private static final String ARG_JOB = "arg_job";

    private Job job;
    private ObjectAnimator mapAnimation;
    ImageView background, foreground;
    ImageView plane;
    /**
     * Values for CityAnimationListener.makesChanges: the listener swaps in the next city image for
     * the foreground or background layer, or only chains to the next animation.
     */
    public final int NO_CHANGE = 0, CHANGE_BACKGROUND = 1, CHANGE_FOREGROUND = 2;
    private Timer tRemainingTime;
    private JobsVariableFragmentPresenter presenter;
    private boolean hasChosenValue;
    private OptinViewHolder optinViewHolder;
    /**
     * Fraction taken off the displayed hours, set by the presenter through setOptinTimeOffPercent;
     * for example, 0.25 turns a 4-hour choice into 3.0 hours.
     */
    private float saveTimePercent;

    public JobsVariable() {
        // Required empty public constructor
    }

    /**
     * The job travels in the arguments bundle as a Serializable and is read back in
     * onActivityCreated, so it survives the fragment being recreated from its arguments.
     */
    public static JobsVariable newInstance(Job job) {
        JobsVariable fragment = new JobsVariable();
        Bundle args = new Bundle();
        args.putSerializable(ARG_JOB, job);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inc_jobs_variable, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The job must be loaded before setup and startCityAnim, because both branch on
        // job.status.
        job = obtainJob();
        setup();
        startCityAnim();
    }

    private Job obtainJob() {
        return (Job) getArguments().getSerializable(ARG_JOB);
    }

    private void setup() {
        // setup runs again after a job starts and after it completes, so the time discount returns
        // to zero on each redraw until the presenter sets it again.
        saveTimePercent = 0;

        View v = getView();

        optinViewHolder = new OptinViewHolder((ConstraintLayout) getView().findViewById(R.id.inc_jobs_variable_cl_optin));

        loadTextos(v);
        loadBackground(v);
        setData(v);
        setListeners(v);
        setCabeceraLayout();
        setTimer();

        // The hosting activity must be a MainActivity; the presenter gets its ads object and the
        // current job, and is rebuilt on every setup.
        MainAds mainAds = ((MainActivity) getActivity()).getMainAds();
        presenter = new JobsVariableFragmentPresenterImpl(mainAds, job);
        presenter.setView(this);
        presenter.initialize();
        hookListeners();
    }

    /**
     * Hooked after the presenter exists, because a click on the opt-in panel is forwarded straight
     * to it.
     */
    private void hookListeners() {
        optinViewHolder.getClOptin().setOnClickListener(v -> {
            presenter.onOptinButtonClick();
        });
    }

    private void loadTextos(View v) {
        ((TextView) v.findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.section_trabajos));
        ((TextView) v.findViewById(R.id.inc_jobs_hacer_tv_rewards)).setText(Lang.get(R.string.common_reward));
        ((TextView) v.findViewById(R.id.inc_jobs_hacer_tv_cancel)).setText(Lang.get(R.string.common_btnCancel));
        ((TextView) v.findViewById(R.id.inc_jobs_hacer_tv_cash_label)).setText(Lang.get(R.string.common_cash));
        ((TextView) v.findViewById(R.id.jobs_tv_eleccion)).setText(Lang.get(R.string.jobs_eligeduracion));
        ((TextView) v.findViewById(R.id.inc_jobs_hacer_tv_cash)).setText("?");

        TextView hacer = (TextView) v.findViewById(R.id.inc_jobs_hacer_tv_hacer);
        // One button serves both actions: for a free job it starts the job, and in any other
        // status it collects, matching the click handler in setListeners.
        hacer.setText(Lang.get(job.status == Job.STATE_FREE ? R.string.jobs_hacer : R.string.common_collect));
        hacer.setTextColor(Functions.getColorContrastePrincipalTeam());
        v.findViewById(R.id.inc_jobs_hacer_rl_hacer).setBackgroundColor(Functions.getColorPrincipalTeam());
    }

    private void loadBackground(View v) {
        int colorPrincipal = Functions.getColorPrincipalTeam();
        v.findViewById(R.id.jobs_iv_backgroundcolor).setBackgroundColor(colorPrincipal);
        ((ImageView) v.findViewById(R.id.inc_jobs_iv_realizando_capacolor)).setColorFilter(colorPrincipal);
        v.findViewById(R.id.inc_jobs_iv_realizando_capabase).setBackgroundColor(colorPrincipal);
        ((ImageView) v.findViewById(R.id.inc_jobs_iv_realizando_city_background)).setColorFilter(colorPrincipal);

        // A darker shade of the team colour for the city foreground and text backing: hue and
        // saturation are kept and brightness is scaled by 0.8, so a brightness of 1.0 becomes 0.8.
        float hsv[] = new float[3];
        Color.colorToHSV(colorPrincipal, hsv);
        hsv[2] = hsv[2] * 0.8f;
        int color = Color.HSVToColor(hsv);
        ((ImageView) v.findViewById(R.id.inc_jobs_iv_realizando_city_foreground)).setColorFilter(color);
        v.findViewById(R.id.inc_jobs_iv_realizando_fondotexto).setBackgroundColor(color);

        ImageDownloader.getInstance().getDownloaderEmployee().setImage(((ImageView) getView().findViewById(R.id.jobs_iv_empleado)), 2);

        // Posted to the map view so it runs after layout, when positionMarks can read a real width
        // and height; the activity check skips the work if the fragment has already been detached.
        v.findViewById(R.id.jobs_iv_background).post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        positionMarks();
                        visibilizarMarks();
                    }
                });
            }
        });
    }

    /**
     * Built once per fragment instance, on the first SeekBar change, because animStarted is never
     * reset. The map slides left by 75% of its width over 20 seconds and back again, forever.
     * Every frame repositions the marks so they stay pinned to the map.
     */
    private void startBackgroundAnim() {
        if (!animStarted) {
            View v = getView().findViewById(R.id.jobs_iv_background);

            if (mapAnimation != null) mapAnimation.end();
            mapAnimation = ObjectAnimator.ofFloat(v, "translationX", 0, -v.getWidth() * 0.75f);
            mapAnimation.setDuration(20000);
            mapAnimation.setRepeatCount(ObjectAnimator.INFINITE);
            mapAnimation.setRepeatMode(ObjectAnimator.REVERSE);
            mapAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // view's location changed, so need to call this again
                    positionMarks();
                    visibilizarMarks();
                }
            });
            mapAnimation.start();
            animStarted = true;
        }
    }

    /**
     * Mark positions as fractions of the map's width and height, paired by index; on a 1000-wide
     * map, mark 1 sits 251 px from the map's left edge.
     */
    float markWidths[] = new float[]{0.251f, 0.231f, 0.137f, 0.465f, 0.445f, 0.474f, 0.483f, 0.819f, 0.722f, 0.847f};
    float markHeights[] = new float[]{0.308f, 0.226f, 0.355f, 0.258f, 0.220f, 0.228f, 0.295f, 0.344f, 0.605f, 0.865f};
    ArrayList<View> marks;

    /**
     * For a completed job, any running city or plane animation is stopped and nothing new starts.
     * Otherwise the foreground and background each loop through three slide animations, each one
     * chained to the next by its listener, and the plane plays an entry animation followed by a
     * bounce.
     */
    private void startCityAnim() {
        background = (ImageView) getView().findViewById(R.id.inc_jobs_iv_realizando_city_background);
        foreground = (ImageView) getView().findViewById(R.id.inc_jobs_iv_realizando_city_foreground);
        plane = (ImageView) getView().findViewById(R.id.inc_jobs_iv_realizando_plane);

        if (job.status == Job.STATE_COMPLETE) {
            if (background.getAnimation() != null) {
                background.getAnimation().reset();
                background.clearAnimation();
            }

            if (foreground.getAnimation() != null) {
                foreground.getAnimation().reset();
                foreground.clearAnimation();
            }

            if (plane.getAnimation() != null) {
                plane.getAnimation().reset();
                plane.clearAnimation();
            }

            return;
        }

        Animation foregroundAnimation1 = AnimationUtils.loadAnimation(miInterfaz, R.anim.jobs_city_slide_foreground_1);
        Animation foregroundAnimation2 = AnimationUtils.loadAnimation(miInterfaz, R.anim.jobs_city_slide_foreground_2);
        Animation foregroundAnimation3 = AnimationUtils.loadAnimation(miInterfaz, R.anim.jobs_city_slide_foreground_3);

        Animation backgroundAnimation1 = AnimationUtils.loadAnimation(miInterfaz, R.anim.jobs_city_slide_background_1);
        Animation backgroundAnimation2 = AnimationUtils.loadAnimation(miInterfaz, R.anim.jobs_city_slide_background_2);
        Animation backgroundAnimation3 = AnimationUtils.loadAnimation(miInterfaz, R.anim.jobs_city_slide_background_3);

        CityAnimationListener foregound1Listener = new CityAnimationListener();
        CityAnimationListener foregound2Listener = new CityAnimationListener();
        CityAnimationListener foregound3Listener = new CityAnimationListener();

        foregound1Listener.view = foreground;
        foregound1Listener.next = foregroundAnimation2;
        foregound2Listener.view = foreground;
        foregound2Listener.next = foregroundAnimation3;
        foregound3Listener.view = foreground;
        foregound3Listener.next = foregroundAnimation1;
        // Only the last listener in each chain swaps the image, so the city changes once per full
        // three-step cycle.
        foregound3Listener.makesChanges = CHANGE_FOREGROUND;

        foregroundAnimation1.setAnimationListener(foregound1Listener);
        foregroundAnimation2.setAnimationListener(foregound2Listener);
        foregroundAnimation3.setAnimationListener(foregound3Listener);

        CityAnimationListener background1Listener = new CityAnimationListener();
        CityAnimationListener background2Listener = new CityAnimationListener();
        CityAnimationListener background3Listener = new CityAnimationListener();

        background1Listener.view = background;
        background1Listener.next = backgroundAnimation2;
        background2Listener.view = background;
        background2Listener.next = backgroundAnimation3;
        background3Listener.view = background;
        background3Listener.next = backgroundAnimation1;
        background3Listener.makesChanges = CHANGE_BACKGROUND;

        backgroundAnimation1.setAnimationListener(background1Listener);
        // The background chain starts 100 ms after the foreground chain, so the two layers stay
        // slightly out of step.
        backgroundAnimation1.setStartOffset(100);
        backgroundAnimation2.setAnimationListener(background2Listener);
        backgroundAnimation3.setAnimationListener(background3Listener);

        Animation entradaPlane = AnimationUtils.loadAnimation(miInterfaz, R.anim.entrada_horizontal_izq);
        Animation bounce = AnimationUtils.loadAnimation(miInterfaz, R.anim.bounce);

        CityAnimationListener avionListener = new CityAnimationListener();
        avionListener.view = plane;
        avionListener.next = bounce;
        entradaPlane.setAnimationListener(avionListener);

        // Start
        background.startAnimation(backgroundAnimation1);
        foreground.startAnimation(foregroundAnimation1);

        plane.startAnimation(entradaPlane);
    }

    /**
     * Starts `next` on the same view when an animation ends, which is how the three-step loops
     * keep running. Each instance keeps its own city counter, so the foreground and background
     * layers advance independently.
     */
    public class CityAnimationListener implements Animation.AnimationListener {
        public ImageView view;
        public Animation next;
        public int makesChanges = NO_CHANGE;

        int currentCity = 1; // empieza en la ciudad 1

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            View mainView = getView();
            // A detached fragment stops the chain here, since no further animation is started.
            if (mainView == null) return;

            if (makesChanges != NO_CHANGE) {
                // Cycles the counter through 1 to 10; from 10 it wraps to 1, and the first swap
                // shows city 2.
                currentCity = (currentCity + 1 <= 10) ? currentCity + 1 : 1;
                // The drawable name is built as jobs_city_<n>_1 for the foreground and
                // jobs_city_<n>_2 for the background.
                int resourceImg = getResources().getIdentifier("jobs_city_" + currentCity + "_" + (makesChanges == CHANGE_FOREGROUND ? "1" : "2"), "drawable", miInterfaz.getPackageName());
                view.setImageResource(resourceImg);

                // After the image swap, the next animation is started from a posted runnable
                // rather than inside this end callback.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.startAnimation(next);
                    }
                });
            } else {
                view.startAnimation(next);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    private void setListeners(final View v) {
        ((SeekBar)v.findViewById(R.id.inc_jobs_variable_seekbar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ten progress steps map to one duration index through truncation: progress 37
                // gives index 3, which shows reward stretch[3] and 4.0 hours and is sent as
                // stretch=4.
                currentValue = (int) (progress / 10f);
                updateTimeLabel();
                setRewards();
                startBackgroundAnim();

                // The first change reveals the start button, since setElementsVisibility shows it
                // only once currentValue is at least 0, and notifies the presenter exactly once
                // per fragment instance.
                if (!hasChosenValue) {
                    hasChosenValue = true;
                    setElementsVisibility();
                    presenter.onHasChosenValue();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        v.findViewById(R.id.inc_jobs_hacer_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertJobCancel();
            }
        });

        v.findViewById(R.id.inc_jobs_hacer_tv_hacer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (job.status == Job.STATE_FREE) {
                    doJob();
                } else {
                    endJob();
                }
            }
        });
    }

    private void setData(View v) {
        setSeekBarColor(Functions.getColorPrincipalTeam());
        setNameTime(v);
        setRewards();
        setElementsVisibility();
    }

    /**
     * Replaces the progress layer of the seekbar's layer list with a solid team-colour
     * ClipDrawable clipped horizontally from the left, so the filled part tracks the progress
     * level.
     */
    public void setSeekBarColor(final int color) {
        SeekBar seekbar = (SeekBar) getView().findViewById(R.id.inc_jobs_variable_seekbar);
        LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.jobs_seekbar);
        ColorDrawable colorDrawable = new ColorDrawable(color);
        Drawable d = new ClipDrawable(colorDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        layerDrawable.setDrawableByLayerId(android.R.id.progress, d);

        seekbar.setProgressDrawable(layerDrawable);
    }

    private void setNameTime(View v) {
        ((TextView) v.findViewById(R.id.inc_jobs_variable_tv_nombre)).setText(job.name);
        refreshTime(v);
    }

    private void refreshTime(View v) {
        TextView tiempo = (TextView) v.findViewById(R.id.inc_jobs_variable_tv_tiempo);
        tiempo.setTextColor(Functions.getColorContrastePrincipalTeam());

        // Only an in-progress job shows its remaining seconds; free and complete jobs show a zero
        // duration.
        if (job.status == Job.STATE_IN_PROGRESS) tiempo.setText(Functions.getFormattedTextFromSecs(job.getTimeToFinish()));
        else tiempo.setText(Functions.getFormattedTextFromSecs(0L));
    }

    /**
     * For a free job, the reward comes from the stretch list at the chosen index; while nothing is
     * chosen (-1), the "?" set in loadTextos stays. Other statuses show the job's bonus cash.
     */
    private void setRewards() {
        TextView prizeTv = (TextView)getView().findViewById(R.id.inc_jobs_hacer_tv_cash);

        if (job.status == Job.STATE_FREE) {
            if (currentValue >= 0) {
                prizeTv.setText(Functions.formatNumber(job.stretch.get(currentValue).intValue()));
                prizeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._8sp));
            }
        } else {
            prizeTv.setText(Functions.formatNumber(job.bonus.cash));
            prizeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._8sp));
        }
    }

    private void setElementsVisibility() {
        View v = getView();

        // Free jobs show the selection screen (map, employee, SeekBar area), and in-progress or
        // complete jobs show the city scene. The action button appears only for a free job with a
        // chosen duration or for a complete job, and cancel appears only while the job is in
        // progress.
        boolean playing = job.status != Job.STATE_FREE;

        View cancel = v.findViewById(R.id.inc_jobs_hacer_tv_cancel);
        View doButton = v.findViewById(R.id.inc_jobs_hacer_rl_hacer);

        cancel.setVisibility(job.status == Job.STATE_IN_PROGRESS ? View.VISIBLE : View.GONE);

        if (job.status == Job.STATE_FREE) {
            doButton.setVisibility(currentValue >= 0 ? View.VISIBLE : View.INVISIBLE);
        } else if (job.status == Job.STATE_COMPLETE) {
            doButton.setVisibility(View.VISIBLE);
        } else {
            doButton.setVisibility(View.GONE);
        }

        v.findViewById(R.id.inc_jobs_rl_pendiente).setVisibility(!playing ? View.VISIBLE : View.INVISIBLE);
        v.findViewById(R.id.inc_jobs_rl_realizando).setVisibility(playing ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.jobs_iv_empleado).setVisibility(!playing ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.inc_jobs_rl_pendiente_fondos).setVisibility(!playing ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.inc_jobs_rl_pendiente).setVisibility(!playing ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.inc_jobs_variable_ll_tiempo).setVisibility(job.status != Job.STATE_COMPLETE ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.inc_jobs_iv_realizando_plane).setVisibility(job.status != Job.STATE_COMPLETE ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.inc_jobs_iv_realizando_tick).setVisibility(job.status != Job.STATE_COMPLETE ? View.GONE : View.VISIBLE);
    }

    private void setTimer() {
        // Any earlier timer is cancelled first, because setup and therefore setTimer can run
        // several times on one fragment.
        if (tRemainingTime != null) tRemainingTime.cancel();
        // Only a job with status 1 has running time, so no countdown is scheduled otherwise.
        if (job.status == Job.STATE_IN_PROGRESS) {
            tRemainingTime = new Timer();
            // Fires immediately and then every 1000 ms on the Timer's own thread, so each tick
            // moves to the UI thread before touching views.
            tRemainingTime.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) return;

                            // Once the remaining time is negative, the job is marked complete
                            // locally. startCityAnim then stops the city animations, and setup
                            // redraws with the collect button; its call to setTimer cancels this
                            // timer and schedules no new one.
                            if (job.getTimeToFinish() < 0) {
                                job.status = Job.STATE_COMPLETE;
                                startCityAnim();
                                setup();
                            } else {
                                refreshTime(getView());
                            }
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer and all view and map animations are stopped here, so no tick or animation
        // callback keeps working on a destroyed fragment.
        cancelTimer();

        if (background != null && background.getAnimation() != null) {
            background.getAnimation().reset();
            background.clearAnimation();
        }
        if (foreground != null && foreground.getAnimation() != null) {
            foreground.getAnimation().reset();
            foreground.clearAnimation();
        }
        if (plane != null && plane.getAnimation() != null) {
            plane.getAnimation().reset();
            plane.clearAnimation();
        }
        if (mapAnimation != null) mapAnimation.end();
    }

    private void cancelTimer() {
        if (tRemainingTime != null) tRemainingTime.cancel();
    }

    private void doJob() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Any error, or a reply without a Jobs.jobs array, closes the fragment. job is
                // cleared first, so a missing array lands in the null check below.
                if (ErrorManager.getInstance().check(receivedData)) {
                    miInterfaz.finishFragment();
                    return;
                }

                job = null;
                if (!receivedData.has("Jobs")) {
                    miInterfaz.finishFragment();
                    return;
                }

                JSONObject _data = receivedData.optJSONObject("Jobs");
                if (_data.has("jobs")) {
                    JSONArray ja = _data.optJSONArray("jobs");
                    // Only the first job of the reply is used. It replaces the local job, gets its
                    // alarm scheduled, and setup then redraws the screen for its new status.
                    job = new Job(ja.optJSONObject(0));
                    alarmJobs.setAlarma(job);
                }

                if (job == null) {
                    miInterfaz.finishFragment();
                    return;
                }

                setup();
            }
        };

        // The stretch parameter is 1-based: index 0 is sent as stretch=1.
        new ConnectToServerAsyncTask().execute(new Connect_Holder("Jobs/doJob", "type=" + job.type + "&stretch=" + (currentValue + 1), 2, rError, runnable));
    }

    /**
     * Shared by doJob, which sets the alarm for a new job, and by endJob and cancelJob, which
     * cancel it for the current job.
     */
    AlarmManagementJobs alarmJobs = new AlarmManagementJobs();
    /**
     * Collects a finished job. On success, it lowers the user's count of job requests, replaces
     * this fragment with the jobs list built from the reply, and cancels the job's alarm. On an
     * error reply, the screen stays as it is.
     */
    private void endJob() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (ErrorManager.getInstance().check(receivedData)) return;

                Usuario.getInstance().decNumSolicitudesTrabajos();

                miInterfaz.finishFragment();
                miInterfaz.cambiarDeFragment(new JobsMain(receivedData), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);

                alarmJobs.cancelAlarm(job, Constant.PENDING_INTENT_JOBS);
            }
        };

        new ConnectToServerAsyncTask().execute(new Connect_Holder("Jobs/finishJob", "", 2, rError, runnable));
    }

    /**
     * Both dialog buttons remove the alert layer; only the confirm button goes on to cancelJob.
     */
    private void alertJobCancel() {
        View v = Dialogs.createViewConfirm(miInterfaz, "", Lang.get(R.string.jobs_cancelar),0, 2,
                Empleados.getFinanzasEmp().getNivel(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                        cancelJob();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                    }
                });
        miInterfaz.setLayer(v);
    }

    /**
     * Follows the same success path as endJob, but without lowering the user's job request count.
     */
    private void cancelJob() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (ErrorManager.getInstance().check(receivedData)) {
                    return;
                }

                miInterfaz.finishFragment();
                miInterfaz.cambiarDeFragment(new JobsMain(receivedData), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
                alarmJobs.cancelAlarm(job, Constant.PENDING_INTENT_JOBS);
            }
        };

        new ConnectToServerAsyncTask().execute(new Connect_Holder("Jobs/cancelJob", "", 2, rError, runnable));
    }

    /**
     * On its first call, it gathers the ten mark views in the same order as markWidths and
     * markHeights and tints them with the contrast colour. Each call then places every mark at its
     * fraction of the map size plus the map's current translation. For example, with w=1000 and
     * translationX=-300, mark 1 lands at 251 - 300 = -49 px.
     */
    private void positionMarks() {
        View mainView = getView();
        if (mainView == null) return;
        View background = mainView.findViewById(R.id.jobs_iv_background);
        int h  = background.getHeight();
        int w = background.getWidth();

        float translationX = background.getTranslationX();
        float translationY = background.getTranslationY();

        if (marks == null) {
            marks = new ArrayList<>();

            int color = Functions.getColorContrastePrincipalTeam();

            marks.add(mainView.findViewById(R.id.inc_jobs_variable_mark1));
            marks.add(mainView.findViewById(R.id.inc_jobs_variable_mark2));
            marks.add(mainView.findViewById(R.id.inc_jobs_variable_mark3));
            marks.add(mainView.findViewById(R.id.inc_jobs_variable_mark4));
            marks.add(mainView.findViewById(R.id.inc_jobs_variable_mark5));
            marks.add(mainView.findViewById(R.id.inc_jobs_variable_mark6));
            marks.add(mainView.findViewById(R.id.inc_jobs_variable_mark7));
            marks.add(mainView.findViewById(R.id.inc_jobs_variable_mark8));
            marks.add(mainView.findViewById(R.id.inc_jobs_variable_mark9));
            marks.add(mainView.findViewById(R.id.inc_jobs_variable_mark10));

            for (int i = 0; i < marks.size(); i++) {
                ((ImageView) marks.get(i).findViewById(R.id.item_jobs_variable_mark_colorable)).setColorFilter(color);
            }
        }

        for (int i = 0; i < markWidths.length; i++) {
            marks.get(i).setTranslationX(w * markWidths[i] + translationX);
            marks.get(i).setTranslationY(h * markHeights[i] + translationY);
        }
    }

    /**
     * Expects positionMarks to have filled marks already. Shows marks 0 to currentValue, so index
     * 2 shows three marks and -1 shows none.
     */
    private void visibilizarMarks() {
        for (int i = 0; i < markWidths.length; i++) {
            marks.get(i).setVisibility(i <= currentValue ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * -1 means no duration has been chosen yet; setRewards, setElementsVisibility and
     * visibilizarMarks all check for it.
     */
    int currentValue = -1;
    private boolean animStarted = false;

    /**
     * This and the following opt-in methods are the JobsVariableFragmentView callbacks the
     * presenter uses to fill, show or hide the opt-in panel found in setup.
     */
    @Override
    public void setOptinTitleText(String text) {
        optinViewHolder.getTvOptinTitle().setText(text);
    }

    @Override
    public void setOptinVideoText(String text) {
        optinViewHolder.getTvOptinVideo().setText(text);
    }

    @Override
    public void hideOptin() {
        optinViewHolder.getClOptin().setVisibility(View.GONE);
    }

    @Override
    public void showOptin() {
        optinViewHolder.getClOptin().setVisibility(View.VISIBLE);
    }

    @Override
    public void loadOptinImage(int resId) {
        optinViewHolder.getIvOptinImage().setImageResource(resId);
    }

    @Override
    public void setOptinSubtitleText(String text) {
        optinViewHolder.getTvOptinSubtitle().setText(text);
    }

    @Override
    public void hideOptinImage() {
        optinViewHolder.getIvOptinImage().setVisibility(View.GONE);
    }

    @Override
    public void updateTimeLabel() {
        View mainView = getView();
        if (mainView == null) return;

        TextView tvEleccion = (TextView) mainView.findViewById(R.id.jobs_tv_eleccion);
        // Hours are the 1-based index minus the discount; index 3 with a 0.25 discount gives 4 -
        // 1.0 = 3.0, shown with one decimal in the device locale.
        float time = currentValue + 1;
        float newTime = time - (time * saveTimePercent);
        String timeLabel = String.format(Locale.getDefault(), "%.1f %s", newTime, Lang.get("comun", "horas"));
        tvEleccion.setText(timeLabel);
    }

    @Override
    public void setOptinTimeOffPercent(float percent) {
        // Only stored here; the label changes on the next updateTimeLabel call.
        saveTimePercent = percent;
    }

    @Override
    public void showDialogOnRewardedVideoFailedToLoad() {
        // A single-button alert whose button has no listener.
        View v = Dialogs.createViewAlert(miInterfaz, Lang.get("shieldcash", "videos_no_disponibles"),
                "", 0, Lang.get("comun", "btn_aceptar"), null);
        miInterfaz.setLayer(v);
    }
}
