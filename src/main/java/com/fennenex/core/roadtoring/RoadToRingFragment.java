/*
 * Shows the user's timed rounds as pages of a horizontal pager, keeps their countdowns ticking,
 * and drives sign-up, play, prize collection and the per-category reward screen. onActivityCreated
 * starts a one-second Timer and calls loadData. loadData parses the server reply into the static
 * sprintsResponse, and loadRondas renders it through getItemView, one page per round. On each
 * tick, decreaseCounters lowers every countdown and asks for a reload when an open round reaches
 * zero, then updateContadoresUI posts the new times to the matching pages. Button handlers set the
 * ronda field before calling loadRecompensas or loadRecogerPremio, which both read it, and
 * onDestroyView cancels the timer.
 */
package com.fennenex.core.roadtoring;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.ads.model.VideoLocation;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.dialogs.NoEnergyDialog;
import com.fennenex.core.roadtoring.displayrewardstrategy.CashDisplayRewardStrategy;
import com.fennenex.core.roadtoring.displayrewardstrategy.CoinsDisplayRewardStrategy;
import com.fennenex.core.roadtoring.displayrewardstrategy.EquipmentDisplayRewardStrategy;
import com.fennenex.core.roadtoring.displayrewardstrategy.PhysicalObjDisplayRewardStrategy;
import com.fennenex.core.roadtoring.displayrewardstrategy.PlayerDisplayRewardStrategy;
import com.fennenex.core.roadtoring.displayrewardstrategy.RenewalsDaysDisplayRewardStrategy;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Plantilla;
import com.fennenex.data.Usuario;
import com.fennenex.data.planets.Planet;
import com.fennenex.data.sprints.Premio_;
import com.fennenex.data.sprints.PremiosCategoria;
import com.fennenex.data.sprints.Ronda;
import com.fennenex.data.sprints.SprintsResponse;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.HorizontalPager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RoadToRingFragment extends CommonFragment
{
    /**
     * Parsed reply of the last Sprints request. It is static, so every instance shares it and
     * other classes in the package read it through getSprintData. It stays null until the first
     * successful load, which is why the timer task checks it before ticking.
     */
    private static SprintsResponse sprintsResponse;
    /**
     * Fires counterTimerTask every second on the Timer's own background thread; created in
     * onActivityCreated and cancelled in onDestroyView.
     */
    private Timer counterTimer;
    private TimerTask counterTimerTask;
    /**
     * Round that the reward and prize-collection screens work on. getItemView overwrites it for
     * every page it builds, so the reward and collect handlers assign their own round again right
     * before using it.
     */
    private Ronda ronda = null;
    /**
     * Player won in the last prize list shown by loadValoresPremios, or null. loadRecogerPremio
     * clears it first, so the accept handler only sees a player from the current prize.
     */
    private Jugador player;
    /**
     * Animation step handed to each reward strategy. Each loadValoresPremios call resets it to 1,
     * and it goes up by one for each prize that gets a strategy.
     */
    private int delayMultiplier;
    private int delayValue;
    private static final String ROUND_PARAM = "round_param";
    /**
     * True while a Sprints/getData request is outstanding. It stops repeated loadData calls, such
     * as one per timer tick while an open round sits at zero, from starting duplicate requests.
     */
    private boolean gettinData = false;

    /**
     * Package-private access to the shared reply; returns null before the first successful load.
     */
    static SprintsResponse getSprintData()
    {
        return sprintsResponse;
    }

    /**
     * Builds the fragment with an optional round to preselect, passed as a Serializable argument.
     * With a null round, loadRondas falls back to selecting the first open or open-playing round.
     */
    public static RoadToRingFragment newInstance(Ronda ronda)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ROUND_PARAM, ronda);
        final RoadToRingFragment roadToRingFragment = new RoadToRingFragment();
        roadToRingFragment.setArguments(bundle);
        return roadToRingFragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.road_ring_vacio, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Runs off the main thread. It skips ticks until sprintsResponse holds rounds, so the
        // countdowns only start moving once a load has succeeded or when data from an earlier
        // instance is still in the static field.
        counterTimerTask = new TimerTask()
        {
            @Override
            public synchronized void run()
            {
                if(sprintsResponse != null && sprintsResponse.getRondas() != null)
                {
                    decreaseCounters();
                    updateContadoresUI();
                }
            }
        };

        counterTimer = new Timer();
        // Zero initial delay, then one tick per 1000 ms. Fixed-rate scheduling catches up on
        // missed ticks, so a delayed thread can decrement several seconds in quick succession.
        counterTimer.scheduleAtFixedRate(counterTimerTask, 0L, 1000L);
        // Starts the network load; the timer above idles until its reply is parsed.
        loadData();
        loadPlanet();
    }

    /**
     * Labels the planet banner with the current planet's colour and a localized name whose key
     * embeds the planet id, so id 3 gives road_to_the_ring_planet_3. requireView throws when the
     * fragment has no view, so this needs the inflated layout.
     */
    private void loadPlanet()
    {
        final int currentPlanetId = Usuario.getInstance().getPlanetId();
        Planet currentPlanet = Config.planetsManager.getPlanet(currentPlanetId);
        TextView planetView = requireView().findViewById(R.id.road_ring_tv_planet);
        planetView.setBackgroundColor(currentPlanet.getColor());
        planetView.setText(Lang.get("seccion",String.format("road_to_the_ring_planet_%s",currentPlanetId)));
    }

    /**
     * Called from the timer thread. Each round with a positive countdown loses one second. A round
     * already at zero or below that is still open or open-playing schedules loadData on the UI
     * thread. Example: a countdown of 1 becomes 0 on this tick, but the reload is only requested
     * on the next tick, because the check uses the value read before decrementing.
     */
    public synchronized void decreaseCounters()
	{
        final List<Ronda> rondas = sprintsResponse.getRondas();
        for(int w = 0; w<rondas.size(); w++)
        {
            Ronda ronda = rondas.get(w);
            long round_countdown = ronda.getCountdown();
            if(round_countdown > 0)
            {
                ronda.setCountdown(round_countdown - 1);
            }

            // Every later tick repeats this request until a reload changes the status; gettinData
            // keeps those repeats from overlapping.
            if(round_countdown <= 0 && (ronda.getStatus() == Ronda.STATE_OPEN || ronda.getStatus() == Ronda.STATE_OPEN_PLAYING))
            {
                // loadData changes views and the shared flag, so it is posted to the UI thread
                // through miInterfaz rather than run on the timer thread.
                miInterfaz.runOnUiThread(this::loadData);
            }
        }
    }

    /**
     * Also runs on the timer thread. It only looks up views here and leaves setText to view.post,
     * so the text changes happen on the UI thread. For each pager page it scans all rounds for the
     * one whose id matches the page tag. It then writes a four-part countdown for coming-soon
     * rounds, or a single formatted time for open and open-playing rounds.
     */
    public synchronized void updateContadoresUI()
    {
        if (getView() != null && getView().findViewById(R.id.road_ring_vacio_contenedor) != null)
        {
            View contenedor_rondas = getView().findViewById(R.id.road_ring_vacio_contenedor);
            HorizontalPager hp = contenedor_rondas.findViewById(R.id.road_ring_hp);
            // The pager is gone while the reward browser has replaced the round list, since
            // clearViews empties its container, so nothing is updated then.
            if (hp == null) return;

            for (int i = 0; i < hp.getChildCount(); i++)
            {
                View currentView = hp.getChildAt(i);
                if (currentView == null) continue;

                for (int j = 0; j < sprintsResponse.getRondas().size(); j++)
                {
                    Ronda ronda = sprintsResponse.getRondas().get(j);
                    if (isTheCurrentRoundView(currentView, j))
                    {
                        if (isRoundCommingSoon(j))
                        {
                            final TextView tvDays = currentView.findViewById(R.id.inc_sprints_counter_tv_days);
                            final TextView tvHours = currentView.findViewById(R.id.inc_sprints_counter_tv_hours);
                            final TextView tvMinutes = currentView.findViewById(R.id.inc_sprints_counter_tv_minutes);
                            final TextView tvSeconds = currentView.findViewById(R.id.inc_sprints_counter_tv_seconds);
                            if (tvDays == null) continue;
                            tvDays.post(() ->
                            {
                                if (tvDays == null) return;
                                // The helper's array is read as days, hours, minutes and seconds
                                // in that order, matching the four counter fields.
                                String[] dateArray = Functions.getLeaderboardFormattedTextFromSecs(ronda.getCountdown());
                                tvDays.setText(dateArray[0]);
                                tvHours.setText(dateArray[1]);
                                tvMinutes.setText(dateArray[2]);
                                tvSeconds.setText(dateArray[3]);
                            });
                        }
                        if (isRoundOpenAndPlaying(j) || isRoundOpen(j))
                        {
                            final TextView tvLiveTime = currentView.findViewById(R.id.sprintItemLiveTime);
                            currentView.post(() ->
                            {
                                String textTime = Functions.getFormattedTextFromSecs(ronda.getCountdown());
                                tvLiveTime.setText(textTime);
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * getItemView tags each page with the round id as a string, so the id is turned into the same
     * string form before comparing.
     */
    private boolean isTheCurrentRoundView(View currentView, int position)
    {
        return currentView.getTag().equals(sprintsResponse.getRondas().get(position).getId() + "");
    }

    /**
     * These three helpers index the shared round list, so position must be valid for
     * sprintsResponse at call time.
     */
    private boolean isRoundOpen(int position)
    {
        return sprintsResponse.getRondas().get(position).getStatus() == Ronda.STATE_OPEN;
    }

    private boolean isRoundOpenAndPlaying(int position)
    {
        return sprintsResponse.getRondas().get(position).getStatus() == Ronda.STATE_OPEN_PLAYING;
    }

    private boolean isRoundCommingSoon(int position)
    {
        return sprintsResponse.getRondas().get(position).getStatus() == Ronda.STATE_COMMING_SOON;
    }

	/**
	 * Requests Sprints/getData and, in the callback, replaces the shared reply and rebuilds the
	 * pager. The task reads the inherited receivedData as the reply. An error flagged by
	 * ErrorManager stops it there. A reply without a Sprints object or its rondas array closes the
	 * fragment, and malformed JSON shows the generic error and closes it too.
	 */
	public void loadData()
    {
        if(gettinData) return;

        gettinData = true;

        Runnable task = () ->
        {
            // Cleared first so that every outcome below, including the early returns, lets the
            // next loadData call start a request.
            gettinData = false;

            if(ErrorManager.getInstance().check(receivedData)) return;

            if(receivedData == null || receivedData.optJSONObject("Sprints") == null || receivedData.optJSONObject("Sprints").optJSONArray("rondas") == null)
            {
                // Without rounds there is nothing to show, so the fragment closes instead of
                // showing an empty pager.
                miInterfaz.finishFragment();
                return;
            }

            try
            {
                // Gson maps the Sprints object straight to SprintsResponse, replacing the previous
                // data for all instances at once.
                sprintsResponse = new Gson().fromJson(receivedData.optJSONObject("Sprints").toString(), SprintsResponse.class);
                loadRondas();
            }
            catch (JsonSyntaxException jse)
            {
                ErrorHandler.loadErrorDesconocido(miInterfaz);
                miInterfaz.finishFragment();
                jse.printStackTrace();
            }
        };
        new ConnectToServerAsyncTask().execute(
                new Connect_Holder("Sprints/getData", "", 2, null, task));
    }

	/**
	 * Rebuilds the round pager from scratch. It clears both containers, inflates a fresh round
	 * layout, loads the active round's header and background images, adds one page per round and
	 * picks the page to show. It returns quietly when the fragment has no view or the data lacks
	 * rounds, so network callbacks can call it after the view is gone.
	 */
	private void loadRondas()
	{
		if(getView() == null || getView().findViewById(R.id.road_ring_vacio_contenedor)== null) return;

		clearViews();

		final View vRondas = Layer.inflar(getActivity(), R.layout.road_ring_rondas, (ViewGroup) getView().findViewById(R.id.road_ring_vacio_contenedor),false);

		if(vRondas == null)
		{
			return;
		}

        if (sprintsResponse == null || sprintsResponse.getRondas() == null) return;

        vRondas.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.road_ring_rondas));

		((TextView)getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get("seccion", "road_to_the_ring").toUpperCase());

        loadActiveRoundBg();
		loadActiveRoundHeaderImage(vRondas);

		final HorizontalPager pager = vRondas.findViewById(R.id.road_ring_hp);
		pager.setItemDivider(1);
		
		LinearLayout llIndicadores = vRondas.findViewById(R.id.road_ring_ll_pageindicator);
		
		llIndicadores.removeAllViews();
		pager.removeAllViews();

        // Index of the page to open: the first open or open-playing round by default, overridden
        // below by the round from newInstance if its id is still in the list. Example: statuses
        // FINISH, OPEN, OPEN_PLAYING give 1. It stays -1 when neither rule applies and is passed
        // on as is.
        int pagerLastSelectedItemPosition = -1;

		for(int i = 0; i < sprintsResponse.getRondas().size(); i++)
		{
			View view_ronda = getItemView(sprintsResponse.getRondas().get(i), i);
			// A round whose page could not be built is left out of the pager.
			if(view_ronda != null)
			{
				pager.addView(view_ronda);

                if(pagerLastSelectedItemPosition == -1 && (sprintsResponse.getRondas().get(i).getStatus() == Ronda.STATE_OPEN_PLAYING || sprintsResponse.getRondas().get(i).getStatus() == Ronda.STATE_OPEN))
                {
                    pagerLastSelectedItemPosition = i;
                }
			}
		}

        Ronda roundToSelect = null;

        // The argument round is matched by id rather than by object, because the list comes from a
        // fresh parse.
        if(requireArguments().getSerializable(ROUND_PARAM) != null)
        {
            roundToSelect = (Ronda) requireArguments().getSerializable(ROUND_PARAM);
        }

        if(roundToSelect != null)
        {
            for(int i = 0; i < sprintsResponse.getRondas().size(); i++)
            {
                Ronda ronda = sprintsResponse.getRondas().get(i);
                if(ronda.getId().equals(roundToSelect.getId()))
                {
                    pagerLastSelectedItemPosition = i;
                    break;
                }
            }
        }
		
		// The indicators are hooked to the pager before the page is chosen. The layout is attached
		// to the container only after it is fully populated.
		pager.setSeparadorView(llIndicadores);
		pager.setCurrentScreen(pagerLastSelectedItemPosition, false);
		((FrameLayout)getView().findViewById(R.id.road_ring_vacio_contenedor)).addView(vRondas);
	}

    /**
     * The background URL is the downloader's base URL, a dot, then the name of the active round's
     * background image.
     */
    private void loadActiveRoundBg()
    {
        ImageView ivBg = requireView().findViewById(R.id.road_ring_vacio_iv_bg);
        ImageDownloader.getInstance().setImageCache(ImageDownloader.getInstance().getUrl(true) + "." + getActiveRoundBg(),ivBg);
    }

    /**
     * Example: statuses FINISH, OPEN, OPEN_PLAYING yield the third round's background, and rounds
     * that are all finished yield the first round's. An empty or null list yields an empty name.
     */
    private String getActiveRoundBg()
    {
        if (sprintsResponse.getRondas() == null || sprintsResponse.getRondas().isEmpty()) return "";

        String urlBackground = sprintsResponse.getRondas().get(0).getImagenFondo();
        // The last open or playing round wins; otherwise the first round's image is used
        for(Ronda ronda : sprintsResponse.getRondas())
        {
            if(ronda.getStatus() == Ronda.STATE_OPEN || ronda.getStatus() == Ronda.STATE_OPEN_PLAYING)
            {
                urlBackground = ronda.getImagenFondo();
            }
        }
        return urlBackground;
    }

    /**
     * Uses the same round selection as the background, but loads the header image from the CDN
     * base URL plus the img_cab string.
     */
    private void loadActiveRoundHeaderImage(View vRondas)
    {
        ImageView ivHeaderImage = vRondas.findViewById(R.id.road_ring_vacio_iv_sprints_round_header);
        ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + requireActivity().getResources().getString(R.string.img_cab) + "." + getActiveRoundHeaderImage(),ivHeaderImage);
    }

    private String getActiveRoundHeaderImage()
    {
        if (sprintsResponse.getRondas() == null || sprintsResponse.getRondas().isEmpty()) return "";

        String headerImage = sprintsResponse.getRondas().get(0).getImagenCabecera();
        // The last open or playing round wins; otherwise the first round's image is used
        for(Ronda ronda : sprintsResponse.getRondas())
        {
            if(ronda.getStatus() == Ronda.STATE_OPEN || ronda.getStatus() == Ronda.STATE_OPEN_PLAYING)
            {
                headerImage = ronda.getImagenCabecera();
            }
        }
        return headerImage;
    }

	/**
	 * Inflates one pager page for a round and sets it up by status: which play, collect and
	 * processing parts show, the rank and points text, the countdown block and the click handlers.
	 * Every page also gets the live-time fade-in, the clock animation, the logo and flyer images
	 * and a rewards button. It returns null for a null round or a failed inflate, and loadRondas
	 * skips such rounds.
	 */
	private View getItemView(final Ronda ronda, int position)
    {
        if(ronda == null) return null;
		
		// Inflated against the application context with no parent; loadRondas adds it to the pager
		// afterwards.
		View view = Layer.inflar(requireActivity().getApplicationContext(), R.layout.item_road_ring_round, null, false);

        if(view == null) return null;

		this.ronda = ronda;
		// updateContadoresUI uses this tag every second to find the page for each round.
		view.setTag(ronda.getId()+"");
				
		ImageView imgFlyer = (ImageView) view.findViewById(R.id.sprintItemHeaderBanner);

		fadeInLiveTime(view);
		startClockAnimation(view);

		ImageView canastaView = (ImageView) view.findViewById(R.id.item_road_ring_round_iv_canasta);
        ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + requireActivity().getResources().getString(R.string.img_cab) + "." + ronda.getImagenLogo(),canastaView);
		((TextView)view.findViewById(R.id.item_road_ring_round_tv_jugar)).setText(Lang.get("retos", "retar"));
		((TextView)view.findViewById(R.id.item_road_ring_round_tv_recompensa)).setText(Lang.get("comun", "premios"));
		((TextView)view.findViewById(R.id.item_road_ring_round_tv_collect_prize)).setText(Lang.get("liga", "recoger_premio"));

		//Set color buttons
		view.findViewById(R.id.item_road_ring_round_fl_reward_button_container).setBackgroundColor(Color.parseColor(ronda.getColor()));

		//Set ranking view
		if(ronda.getPosicionRanking() == null || ronda.getPosicionRanking().equals("-"))
        {
            // Reached when the ranking position is null or "-", meaning the user has not played
            // this round. A placeholder rank icon is shown, the rank and points block is hidden
            // and a text explains why.
            ImageView rank = view.findViewById(R.id.item_road_ring_round_iv_rank);
            rank.setImageResource(R.drawable.ranks_x);
            view.findViewById(R.id.item_road_ring_ll_rank_and_points_info).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.item_round_ring_round_tv_noparticipado).setVisibility(View.VISIBLE);
            loadNoParticipatedText(view, ronda);
        }
		else if(ronda.getCategoria() != null){
			// Category names become drawable names by replacing + with p and lowercasing, so A+
			// resolves ranks_ap.
			view.findViewById(R.id.item_road_ring_ll_rank_and_points_info).setVisibility(View.VISIBLE);
            view.findViewById(R.id.item_round_ring_round_tv_noparticipado).setVisibility(View.INVISIBLE);
			ImageView imgRank = view.findViewById(R.id.item_road_ring_round_iv_rank);
			imgRank.setImageResource(Functions.getResIdDrawable("ranks_"+ronda.getCategoria().replace("+", "p").toLowerCase()));
		}

		ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + requireActivity().getResources().getString(R.string.img_cab) + "." + ronda.getImagen(),imgFlyer);

		//Set action buttons handling according to the round status.
		switch(ronda.getStatus())
		{
			// Coming soon: the play button is shown with the disabled animation and no click
			// handler, and the rank and cost parts are hidden. The countdown block is shown and
			// styled; updateContadoresUI fills its digits each second.
			case Ronda.STATE_COMMING_SOON: //Coming soon Round status
				view.findViewById(R.id.item_road_ring_round_fl_reward_button_container).setVisibility(View.VISIBLE);
				view.findViewById(R.id.item_road_ring_round_ll_jugar).setVisibility(View.VISIBLE);
				view.findViewById(R.id.item_road_ring_round_ll_jugar).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.disabled));

				view.findViewById(R.id.inc_trabajando_ll_coste_complete).setVisibility(View.GONE);
				view.findViewById(R.id.item_road_ring_round_tv_collect_prize).setVisibility(View.GONE);
				view.findViewById(R.id.grayInfoContainer).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.item_road_ring_round_iv_rank).setVisibility(View.GONE);
				view.findViewById(R.id.item_road_ring_round_ll_jugar).setBackgroundResource(R.drawable.free_agents_popup_orange_btn);
				LinearLayout.LayoutParams paramsBtn = (LinearLayout.LayoutParams) view.findViewById(R.id.item_road_ring_round_tv_jugar)
						.getLayoutParams();
				paramsBtn.weight = 100;
				view.findViewById(R.id.inc_sprints_counter_content).setVisibility(View.VISIBLE);
				loadClock(view.findViewById(R.id.inc_sprints_counter_content));

				break;

			// Open for sign-up: the play button shows the energy cost, and the live-time field
			// that updateContadoresUI fills each second is shown.
			case Ronda.STATE_OPEN: //Sign up new round
				view.findViewById(R.id.item_road_ring_round_fl_reward_button_container).setVisibility(View.VISIBLE);
				view.findViewById(R.id.item_road_ring_round_ll_jugar).setVisibility(View.VISIBLE);
				view.findViewById(R.id.item_road_ring_round_ll_jugar).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.enabled));
				view.findViewById(R.id.item_road_ring_round_tv_jugar_coste).setVisibility(View.VISIBLE);

				view.findViewById(R.id.item_road_ring_round_tv_processing).setVisibility(View.GONE);
				view.findViewById(R.id.item_road_ring_round_tv_collect_prize).setVisibility(View.GONE);
				view.findViewById(R.id.inc_sprints_counter_content).setVisibility(View.GONE);
				view.findViewById(R.id.liveTimeContainer).setVisibility(View.VISIBLE);
				view.findViewById(R.id.sprintItemLiveTime).setVisibility(View.VISIBLE);

				// Points and position are only parsed when both are present and not "-", since
				// Integer.parseInt throws NumberFormatException on "-".
				if(ronda.getPuntos() != null && !ronda.getPuntos().equals("-") && ronda.getPosicionRanking() != null && !ronda.getPosicionRanking().equals("-"))
				{
                    TextView tvPuntos = view.findViewById(R.id.item_road_ring_round_tv_points);
                    tvPuntos.setText(Functions.formatNumber(Integer.parseInt(ronda.getPuntos())));

                    TextView tvRanking = view.findViewById(R.id.item_road_ring_round_tv_rank);
					// Example: position 12 is formatted by Functions.formatNumber and followed by
					// º.
					tvRanking.setText(String.format("%s%s", Functions.formatNumber(Integer.parseInt(ronda.getPosicionRanking())), "º"));

                    TextView tvPuntosInfo = view.findViewById(R.id.item_road_ring_round_tv_points_text);
					tvPuntosInfo.setText(Lang.get("road_ring", "tus_puntos"));

					TextView tvRankingInfo = view.findViewById(R.id.item_road_ring_round_tv_rank_text);
					tvRankingInfo.setText(Lang.get("road_ring", "tu_posicion"));
				}

				TextView energy = view.findViewById(R.id.item_road_ring_round_tv_jugar_coste);
				energy.setText(String.valueOf(ronda.getCoste_energia()));

				view.findViewById(R.id.item_road_ring_round_tv_jugar).setOnClickListener(v ->
				{
                    // Without enough energy, the no-energy dialog opens with the not-enough-energy
                    // video location and no request is sent.
                    if (Usuario.getInstance().getEnergia() < ronda.getCoste_energia()) {
                        new NoEnergyDialog.NoEnergyDialogBuilder(miInterfaz)
                                .setVideoLocation(VideoLocation.NOT_ENOUGH_ENERGY)
                                .build()
                                .show();
                        return;
                    }

                    // After sign-up, the reply replaces the shared data and the pager is rebuilt.
                    // The rivals screen then opens with the refreshed copy of this round, looked
                    // up by id, so it carries the new status.
                    Runnable task = () ->
                    {
                        if(ErrorManager.getInstance().check(receivedData)) return;
                        sprintsResponse = new Gson().fromJson(receivedData.optJSONObject("Sprints").toString(), SprintsResponse.class);
                        final Ronda newSelectedRonda = sprintsResponse.getRonda(ronda.getId());
                        loadRondas();
                        miInterfaz.cambiarDeFragment(RoadToRingRivalsFragment.newInstance(newSelectedRonda), true);
                    };

                    new ConnectToServerAsyncTask().execute(
                            new Connect_Holder("Sprints/signUp", "id_sprint=" + ronda.getId(), 2, null, task));
                });

				break;

			// Already signed up: the play button goes straight to the rivals screen with this
			// page's round. Points and position are parsed as integers here without the "-" check
			// used for open rounds, so both must hold numbers in this state.
			case Ronda.STATE_OPEN_PLAYING: //Round opened
				view.findViewById(R.id.item_road_ring_round_fl_reward_button_container).setVisibility(View.VISIBLE);
				view.findViewById(R.id.item_road_ring_round_ll_jugar).setVisibility(View.VISIBLE);
				view.findViewById(R.id.item_road_ring_round_ll_jugar).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.enabled));

				view.findViewById(R.id.item_road_ring_round_tv_jugar_coste).setVisibility(View.GONE);
				view.findViewById(R.id.item_road_ring_round_tv_collect_prize).setVisibility(View.GONE);
				view.findViewById(R.id.item_road_ring_round_tv_processing).setVisibility(View.GONE);
				view.findViewById(R.id.item_road_ring_round_tv_rank_text).setVisibility(View.VISIBLE);
				view.findViewById(R.id.item_road_ring_round_tv_rank).setVisibility(View.VISIBLE);
				view.findViewById(R.id.item_road_ring_round_tv_points_text).setVisibility(View.VISIBLE);
				view.findViewById(R.id.item_road_ring_round_tv_points).setVisibility(View.VISIBLE);
				view.findViewById(R.id.inc_sprints_counter_content).setVisibility(View.GONE);
				view.findViewById(R.id.liveTimeContainer).setVisibility(View.VISIBLE);
				view.findViewById(R.id.inc_trabajando_ll_coste_complete).setVisibility(View.GONE);
				view.findViewById(R.id.sprintItemLiveTime).setVisibility(View.VISIBLE);
                view.findViewById(R.id.item_road_ring_round_ll_jugar).setBackgroundResource(R.drawable.free_agents_popup_orange_btn);
				LinearLayout.LayoutParams playBtnLayoutParams = (LinearLayout.LayoutParams) view.findViewById(R.id.item_road_ring_round_tv_jugar)
						.getLayoutParams();
				playBtnLayoutParams.weight = 100;

				TextView tvPuntos = view.findViewById(R.id.item_road_ring_round_tv_points);
				tvPuntos.setText(Functions.formatNumber(Integer.parseInt(ronda.getPuntos())));
				TextView tvRanking = view.findViewById(R.id.item_road_ring_round_tv_rank);
                tvRanking.setText(String.format("%s%s", Functions.formatNumber(
						Integer.parseInt(ronda.getPosicionRanking())), "º"));
				TextView tvRankingInfo = view.findViewById(R.id.item_road_ring_round_tv_rank_text);
				tvRankingInfo.setText(Lang.get("road_ring", "tu_posicion"));
				TextView tvPointsInfo = view.findViewById(R.id.item_road_ring_round_tv_points_text);
				tvPointsInfo.setText(Lang.get("road_ring", "tus_puntos"));

				view.findViewById(R.id.item_road_ring_round_tv_jugar).setOnClickListener(v ->
						miInterfaz.cambiarDeFragment(RoadToRingRivalsFragment.newInstance(ronda), true));

				break;
			// Finished with a prize waiting: play is hidden, the collect button is shown, and
			// points and position are shown as the raw strings from the server.
			case Ronda.STATE_FINISH_TO_COLLECT: //Round rewards awaiting to be claimed
				view.findViewById(R.id.item_road_ring_round_fl_reward_button_container).setVisibility(View.VISIBLE);
				view.findViewById(R.id.item_road_ring_round_ll_jugar).setVisibility(View.GONE);
				view.findViewById(R.id.item_road_ring_round_tv_collect_prize).setVisibility(View.VISIBLE);

				view.findViewById(R.id.item_road_ring_round_tv_processing).setVisibility(View.GONE);
				view.findViewById(R.id.inc_sprints_counter_content).setVisibility(View.GONE);
				view.findViewById(R.id.item_road_ring_round_tv_rank_text).setVisibility(View.VISIBLE);
				view.findViewById(R.id.item_road_ring_round_tv_rank).setVisibility(View.VISIBLE);
				view.findViewById(R.id.item_road_ring_round_tv_points_text).setVisibility(View.VISIBLE);
				view.findViewById(R.id.item_road_ring_round_tv_points).setVisibility(View.VISIBLE);

                TextView tvPoints = view.findViewById(R.id.item_road_ring_round_tv_points);
                tvPoints.setText(ronda.getPuntos());

                TextView tvRank = view.findViewById(R.id.item_road_ring_round_tv_rank);
                tvRank.setText(String.format("%s%s", ronda.getPosicionRanking(), "º"));

                TextView tvPointsTextInfo = view.findViewById(R.id.item_road_ring_round_tv_points_text);
                tvPointsTextInfo.setText(Lang.get("road_ring", "tus_puntos"));

                TextView tvRankTextInfo = view.findViewById(R.id.item_road_ring_round_tv_rank_text);
                tvRankTextInfo.setText(Lang.get("road_ring", "tu_posicion"));

				view.findViewById(R.id.item_road_ring_round_tv_collect_prize).setOnClickListener(v ->
                {
                    // On an error the collect button reappears so the user can try again. On
                    // success, this round becomes the field's round and the prize overlay opens.
                    Runnable task = () ->
                    {
                        if(ErrorManager.getInstance().check(receivedData))
                        {
                            view.findViewById(R.id.item_road_ring_round_tv_collect_prize).setVisibility(View.VISIBLE);
                            return;
                        }
                        RoadToRingFragment.this.ronda = ronda;
                        loadRecogerPremio();
                    };

                    // Hidden before the request so it cannot be tapped again while the claim is in
                    // flight.
                    view.findViewById(R.id.item_road_ring_round_tv_collect_prize).setVisibility(View.GONE);
                    new ConnectToServerAsyncTask().execute(
                            new Connect_Holder("Sprints/getPrize", "id_sprint=" + ronda.getId(), 2, null, task));
                });

				break;
			// Fully finished: only the rewards button stays, and points and position appear only
			// when the position is present and not "-".
			case Ronda.STATE_FINISH: //Round has fully ended rewards claimed

				view.findViewById(R.id.item_road_ring_round_tv_collect_prize).setVisibility(View.GONE);
				view.findViewById(R.id.item_road_ring_round_ll_jugar).setVisibility(View.GONE);
				view.findViewById(R.id.item_road_ring_round_tv_processing).setVisibility(View.GONE);
				view.findViewById(R.id.inc_sprints_counter_content).setVisibility(View.GONE);
				view.findViewById(R.id.item_road_ring_round_fl_reward_button_container).setVisibility(View.VISIBLE);
				view.findViewById(R.id.item_road_ring_round_fl_reward_button_container).invalidate();

                if(ronda.getPosicionRanking() != null && !ronda.getPosicionRanking().equals("-")){
                    TextView tvPointsValue = view.findViewById(R.id.item_road_ring_round_tv_points);
                    tvPointsValue.setText(String.valueOf(ronda.getPuntos()));

                    TextView tvRankValue = view.findViewById(R.id.item_road_ring_round_tv_rank);
                    tvRankValue.setText(String.format("%s%s", ronda.getPosicionRanking(), "º"));

                    TextView tvPointsLabel = view.findViewById(R.id.item_road_ring_round_tv_points_text);
                    tvPointsLabel.setText(Lang.get("road_ring", "tus_puntos"));

                    TextView tvRankInfo = view.findViewById(R.id.item_road_ring_round_tv_rank_text);
                    tvRankInfo.setText(Lang.get("road_ring", "tu_posicion"));
                }
				break;

			// Awards being processed: rank and points become invisible but keep their space, while
			// a processing message and a statistics rank icon are shown.
			case Ronda.STATE_PROCESSING: //Round is processing awards
				view.findViewById(R.id.item_road_ring_round_fl_reward_button_container).setVisibility(View.VISIBLE);
				view.findViewById(R.id.item_road_ring_round_ll_jugar).setVisibility(View.GONE);
				view.findViewById(R.id.item_road_ring_round_tv_collect_prize).setVisibility(View.GONE);
				view.findViewById(R.id.inc_sprints_counter_content).setVisibility(View.GONE);

				view.findViewById(R.id.item_road_ring_round_tv_rank_text).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.item_road_ring_round_tv_rank).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.item_road_ring_round_tv_points_text).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.item_road_ring_round_tv_points).setVisibility(View.INVISIBLE);

				view.findViewById(R.id.item_road_ring_round_tv_processing).setVisibility(View.VISIBLE);
				((TextView)view.findViewById(R.id.item_road_ring_round_tv_processing)).setText(Lang.get("road_ring", "procesando_ronda"));
				((ImageView)view.findViewById(R.id.item_road_ring_round_iv_rank)).setImageResource(R.drawable.ranks_stadistics);
				break;
		}

        // Every status gets this button. It stores this round in the field before loadRecompensas
        // reads it, and passes the status, which decides whether the user's own rank is marked.
        view.findViewById(R.id.item_road_ring_round_tv_recompensa).setOnClickListener(v ->
        {
            RoadToRingFragment.this.ronda=ronda;
            loadRecompensas(ronda.getStatus());
        });
		
		return view;	
	}

    /**
     * A null or empty franchise list allows every franchise; otherwise Config.id_franquicia must
     * appear in it. Allowed users read that they have not played. Everyone else gets the
     * not-allowed text with $$$ replaced by their team name.
     */
    private void loadNoParticipatedText(View view, Ronda ronda)
    {
        TextView tv = view.findViewById(R.id.item_round_ring_round_tv_noparticipado);
        boolean isAllCategoryAllowed = ronda.getFranchisesAllowed() == null || ronda.getFranchisesAllowed().isEmpty();
        boolean isInListOfCategorysAllowed = false;

        if(!isAllCategoryAllowed){
            for (Integer franchiseId : ronda.getFranchisesAllowed()){
                if(franchiseId == Config.id_franquicia) isInListOfCategorysAllowed = true;
            }
        }
        if(isAllCategoryAllowed || isInListOfCategorysAllowed){
            tv.setText(Lang.get("road_ring", "no_has_participado"));
        }else{
            tv.setText(Lang.get("road_ring", "not_allowed_to_play").replace("$$$", Usuario.getInstance().getNombreEquipo()));
        }
    }

    /**
     * Shows the prize overlay for the field's round, which the collect handler sets before
     * calling. Back navigation stays disabled until Accept is pressed. Only the prize category
     * equal to the user's category is rendered, and the loop ends after the first such category
     * whose prize view inflates.
     */
    private void loadRecogerPremio()
	{
		if(getView() == null) return;
		player = null;
		final View rondasReclamadas = getView().findViewById(R.id.road_ring_rongas_collect);

        miInterfaz.setBackEnabled(false);

		ImageView imgPremios = rondasReclamadas.findViewById(R.id.road_ring_reward_recoger_premio_iv_bg);
        ImageDownloader.getInstance().setImageCache(ImageDownloader.getInstance().getUrl(true) + "." + ronda.getImagenPremios(),imgPremios);

		for(int i = 0; i < ronda.getPremiosCategorias().size(); i++)
		{
			PremiosCategoria premioCategoria = ronda.getPremiosCategorias().get(i);
			if(premioCategoria.getCategoria().equals(ronda.getCategoria()))
			{
                for(int j = 0; j < premioCategoria.getPremios().size(); j++){
                    // A prize of type 9, the type that loadValoresPremios shows with the player
                    // strategy, drops the prize block's top margin to 0.
                    if(Integer.parseInt((premioCategoria.getPremios().get(j).getTipo())) == 9){
                        RelativeLayout rlPremio = rondasReclamadas.findViewById(R.id.road_ring_recoger_premio_rl_premio);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlPremio.getLayoutParams();
                        layoutParams.topMargin = 0;
                        rlPremio.setLayoutParams(layoutParams);
                    }
                }
				String rank = premioCategoria.getCategoria();
				ImageView imgRank = rondasReclamadas.findViewById(R.id.road_ring_recoger_premio_iv_rank_big);
				imgRank.setImageResource(Functions.getResIdDrawable("ranks_" + rank.replace("+", "p").toLowerCase()));

                TextView tvEnhorabuena = rondasReclamadas.findViewById(R.id.road_ring_recoger_premio_tv_enhorabuena);
				tvEnhorabuena.setText(Lang.get("comun", "enhorabuena"));
                TextView tvEnhorabuenaSubtitulo = rondasReclamadas.findViewById(R.id.road_ring_recoger_premio_tv_enhorabuena_subtitulo);
				tvEnhorabuenaSubtitulo.setText(String.format("- %s -", Lang.get("road_ring", "has_conseguido")));
                RelativeLayout trpContenedor = rondasReclamadas.findViewById(R.id.road_ring_recoger_premio_rl_textos_premios);
				trpContenedor.removeAllViews();

				//Inflate type of prize view
				final View rondasReclamadasPremio = Layer.inflar(getActivity(), getResourcePremio(premioCategoria), (ViewGroup) rondasReclamadas.findViewById(R.id.road_ring_recoger_premio_rl_textos_premios),false);
				if(rondasReclamadasPremio != null)
				{
					loadValoresPremios(rondasReclamadasPremio, premioCategoria, true);
					trpContenedor.addView(rondasReclamadasPremio);

					ImageView iconBackInicial = rondasReclamadas.findViewById(R.id.road_ring_recoger_premio_iv_back_rank_big);
					iconBackInicial.setVisibility(View.VISIBLE);
					// The back icon name drops + instead of replacing it, so A+ resolves
					// back_ranks_a while the front icon uses ranks_ap.
					iconBackInicial.setImageResource(Functions.getResIdDrawable("back_ranks_" + rank.replace("+", "").toLowerCase()));
					iconBackInicial.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_spinner));
					break;
				}
			}
		}

		rondasReclamadas.findViewById(R.id.road_ring_recoger_premio_fl_aceptar).setBackgroundColor(Color.parseColor(ronda.getColor()));
        TextView tvAceptar = rondasReclamadas.findViewById(R.id.road_ring_recoger_premio_tv_aceptar);
		tvAceptar.setText(Lang.get(R.string.common_btnAccept));
		// Marking the round finished in the shared data lets the rebuilt pager show the finished
		// state before the next reload. The handler then hides the overlay and restores back
		// navigation. If a player was won and that player is in the squad with fusion info, it
		// also starts the planet-up flow for that player.
		tvAceptar.setOnClickListener(view ->
        {
            //If the user collects a prize before the round sprintsResponse refreshes -> Force change round status to 5
            for(int i = 0; i < RoadToRingFragment.sprintsResponse.getRondas().size(); i++)
            {
                if(ronda.getId().equals(sprintsResponse.getRondas().get(i).getId()))
                {
                    RoadToRingFragment.sprintsResponse.getRondas().get(i).setStatus(Ronda.STATE_FINISH);
                    break;
                }
            }

            loadRondas();
            rondasReclamadas.setVisibility(View.GONE);
            miInterfaz.setBackEnabled(true);

            if(player!=null){
              // Looks the player up again in the current squad by id, instead of using the prize
              // copy, and only continues when that player has fusion info.
              final Jugador planetPlayer = Usuario.getInstance().getPlantilla().getJugadorPorId(player.getId());
              if(planetPlayer != null && planetPlayer.getFusionInfo() != null){
                launchPlayerPlanetUp(planetPlayer);
              }
            }
        });

		rondasReclamadas.setVisibility(View.VISIBLE);
	}

	/**
	 * Starts one display strategy per recognized prize type, in list order: 9 player, 1 coins, 2
	 * cash, 4 equipment, 8 physical object, 16 renewal days. Each strategy gets the shared prize
	 * view, the current multiplier and the fixed value 200, so successive prizes receive
	 * multipliers 1, 2, 3 and so on. Other types start nothing and do not advance the multiplier.
	 * Type 9 also records the squad player for the accept handler.
	 */
	private void loadValoresPremios(View vr, PremiosCategoria premioCategoria, boolean addWaitInAnimation)
    {
        delayMultiplier = 1;
        delayValue = 200;
        boolean playerPrize = false;
        boolean PhysicalObjPrize = false;
        boolean equipementPrize = false;
        boolean cashPrize = false;
        boolean coinPrize = false;
        final Plantilla template = Usuario.getInstance().getPlantilla();

        for(int z = 0; z < premioCategoria.getPremios().size(); z++){

            Premio_ premio = premioCategoria.getPremios().get(z);

            if(Integer.parseInt(premio.getTipo()) == 9){
                playerPrize = true;
                player =  template.getJugadorPorId(premio.getDatos().getId());
                new PlayerDisplayRewardStrategy(vr, premio, delayMultiplier, delayValue, getActivity()).execute();
                delayMultiplier++;

            }else if(Integer.parseInt(premio.getTipo()) == 1){
                coinPrize = true;
                new CoinsDisplayRewardStrategy(vr, premio, delayMultiplier, delayValue, getActivity()).execute();
                delayMultiplier++;

            }else if(Integer.parseInt(premio.getTipo()) == 2){
                cashPrize = true;
                new CashDisplayRewardStrategy(vr, premio, delayMultiplier, delayValue, getActivity()).execute();
                delayMultiplier++;
            }else if(Integer.parseInt(premio.getTipo()) == 4){
                equipementPrize = true;
                new EquipmentDisplayRewardStrategy(vr, premio, delayMultiplier, delayValue, getActivity()).execute();
                delayMultiplier++;

            }else if(Integer.parseInt(premio.getTipo()) == 8){
                PhysicalObjPrize = true;
                new PhysicalObjDisplayRewardStrategy(vr, premio, delayMultiplier, delayValue, getActivity()).execute();
                delayMultiplier++;

            }else if(16 == Integer.parseInt(premio.getTipo())){
                new RenewalsDaysDisplayRewardStrategy(vr, premio, delayMultiplier, delayValue, getActivity()).execute();
                delayMultiplier++;
            }
        }

        //If dont getting (player, obj or equipment) we have just cash and coins
        if(!playerPrize && !PhysicalObjPrize && !equipementPrize){
            // With both cash and coins, the cash icon leaves the centre and aligns to the left
            // edge with a 50dp margin, and coins get a 60dp right margin so the two sit apart.
            // With coins only, just the coins margin is set. In addRule, 0 removes a rule and -1
            // is RelativeLayout.TRUE.
            if(cashPrize && coinPrize){
                RelativeLayout.LayoutParams layoutParamsCash = (RelativeLayout.LayoutParams) vr.findViewById(R.id.inc_road_ring_reward_premio_iv_cash).getLayoutParams();
                layoutParamsCash.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                layoutParamsCash.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                layoutParamsCash.leftMargin = (int) requireActivity().getResources().getDimension(R.dimen._50dp);

                RelativeLayout.LayoutParams layoutParamsCoin = (RelativeLayout.LayoutParams) vr.findViewById(R.id.inc_road_ring_reward_premio_iv_coins).getLayoutParams();
                layoutParamsCoin.rightMargin = (int) requireActivity().getResources().getDimension(R.dimen._60dp);
            }
            else if(coinPrize){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vr.findViewById(R.id.inc_road_ring_reward_premio_iv_coins).getLayoutParams();
                layoutParams.rightMargin = (int) requireActivity().getResources().getDimension(R.dimen._60dp);
            }
        }
	}

	/**
	 * Replaces the round list with the reward browser for the field's round, returning early when
	 * no round is set. Each category's position range is split into a start and an end.
	 * updateRecompensas then fills the category grid with the user's category preselected, and
	 * after layout three panels slide into place.
	 */
	private void loadRecompensas(int status)
	{
		if(this.ronda == null) return;
		clearViews();

		final View rondasReclamadas = Layer.inflar(getActivity(), R.layout.road_ring_reward, (ViewGroup) requireView().findViewById(R.id.road_ring_vacio_reward), false);
        
		if(rondasReclamadas == null) return;

		ImageView imgPremios = rondasReclamadas.findViewById(R.id.road_ring_reward_iv_bg);
        ImageDownloader.getInstance().setImageCache(ImageDownloader.getInstance().getUrl(true) + "." + ronda.getImagenPremios(),imgPremios);
		((TextView)requireView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get("road_ring", "recompensas").toUpperCase());
		((TextView)rondasReclamadas.findViewById(R.id.road_ring_reward_tv_selecciona_texto)).setText(Lang.get("road_ring", "selecciona_categoria"));

		//Setting for each category start and end positions
		for(int i = 0; i < ronda.getPremiosCategorias().size(); i++)
		{
			// Example: "1-10" gives start 1 and end 10, and a single "5" gives 5 for both. Any
			// exception is printed and leaves that category unchanged.
			String posStart_End[] = ronda.getPremiosCategorias().get(i).getPosiciones().split("-");

			try
            {
				if(posStart_End.length > 1)
				{
					ronda.getPremiosCategorias().get(i).setPosicionInicio(posStart_End[0]);
					ronda.getPremiosCategorias().get(i).setPosicionFin(posStart_End[1]);
				}
				else if(posStart_End.length == 1)
				{
					ronda.getPremiosCategorias().get(i).setPosicionInicio(posStart_End[0]);
					ronda.getPremiosCategorias().get(i).setPosicionFin(posStart_End[0]);
				}
			}
            catch (Exception e)
            {
				e.printStackTrace();
			}
		}

		Functions.myLog("DEVTAG","MI CATEGORIA: "+ronda.getCategoria());
        updateRecompensas(rondasReclamadas, ronda, ronda.getCategoria(), ronda.getCategoria(), status);

		((FrameLayout)requireView().findViewById(R.id.road_ring_vacio_reward)).addView(rondasReclamadas);

		rondasReclamadas.post(() ->
		{
			// Heights are only known after layout, which is why this runs in post. The prize list
			// starts its own height below its place, the prize and rank panels start one
			// prize-panel height above theirs, and all three move to 0.
			View vPremios = requireView().findViewById(R.id.road_ring_reward_ll_premios);
			View vPremio = requireView().findViewById(R.id.road_ring_reward_rl_premio);
			final float vPremiosTYInicial = vPremios.getHeight();
			final float vPremioTYInicial = -vPremio.getHeight();

			new SimpleAnimation()
					.newAnimation(vPremios, "translationY", vPremiosTYInicial, 0)
					.setVisibilityInitial(View.INVISIBLE)
					.playAfterLast()
					.newAnimation(vPremio, "translationY", vPremioTYInicial, 0)
					.setVisibilityInitial(View.INVISIBLE)
					.playWithLast()
					.newAnimation(requireView().findViewById(R.id.road_ring_reward_rl_rank), "translationY", vPremioTYInicial, 0)
					.setVisibilityInitial(View.INVISIBLE)
					.playWithLast()
					.start();
		});
	}

	/**
	 * Fills at most 12 category slots, found by resource name, and shows the prize view for the
	 * selected categoria, which defaults to A+ when null. Tapping a slot's icon calls this method
	 * again with that slot's category, keeping the user's category and status, so the user's slot
	 * stays marked whichever slot is selected. The user's slot is marked only when status is not
	 * processing and points are not "-".
	 */
	private void updateRecompensas(View rondasReclamadas, Ronda ronda,  String categoria, String categoriaUsuario, int status)
	{
		int nCategoriaTV = 0;
        LinearLayout layoutCategorias;
		List<PremiosCategoria> premioCategoriaLista = ronda.getPremiosCategorias();
		for(int i = 0; i < premioCategoriaLista.size(); i++)
		{
			// Indexes 0 to 11 only; any further categories are ignored.
			if(i <= 11)
			{
				if(categoria == null) categoria = "A+";
				PremiosCategoria premioCategoria = premioCategoriaLista.get(i);
                nCategoriaTV++;
				// Slots are numbered from 1, so index 0 maps to road_ring_reward_ll_premio_1.
				layoutCategorias = (LinearLayout) rondasReclamadas.findViewById(Functions.getResIdLayout(requireActivity(), "road_ring_reward_ll_premio_"+nCategoriaTV));
				if(layoutCategorias!=null)
				{
					ImageView ivFlyer = layoutCategorias.findViewById(R.id.sprint_rewards_rank_layout_iv_rankicon);
					ivFlyer.setImageResource(Functions.getResIdDrawable("ranks_" + premioCategoria.getCategoria().replace("+", "p").toLowerCase()));
					TextView tvPosicion = layoutCategorias.findViewById(R.id.sprint_rewards_rank_layout_tv_position);
					tvPosicion.setText(premioCategoria.getPosiciones());
					TextView tvClasificado = layoutCategorias.findViewById(R.id.sprint_rewards_rank_layout_tv_clasified);
					tvClasificado.setText(Lang.get("torneos", "clasificado"));

					layoutCategorias.findViewById(R.id.sprint_rewards_rank_layout_iv_rankicon).setOnClickListener(view ->
                            updateRecompensas(rondasReclamadas, ronda, premioCategoria.getCategoria(), categoriaUsuario, status)
                    );
				}

				// The selected category fills the large rank icon, its spinning back icon, its
				// position range and the prize view below.
				if(premioCategoria.getCategoria().equals(categoria))
				{
                    if(premioCategoria.getCategoria().equals(categoriaUsuario)  && status != Ronda.STATE_PROCESSING  && !ronda.getPuntos().equals("-")) updateYourRankPositionInUI(layoutCategorias, status);

                    ImageView iconBackInicial = rondasReclamadas.findViewById(R.id.road_ring_reward_iv_back_rank_big);
					iconBackInicial.setImageResource(Functions.getResIdDrawable("back_ranks_" + premioCategoria.getCategoria().replace("+", "").toLowerCase()));
					iconBackInicial.setVisibility(View.VISIBLE);
					iconBackInicial.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_spinner));
					
					ImageView iconSeleccionado = rondasReclamadas.findViewById(R.id.road_ring_reward_iv_rank_big);
					iconSeleccionado.setImageResource(Functions.getResIdDrawable("ranks_" + premioCategoria.getCategoria().replace("+", "p").toLowerCase()));
					TextView tvPosicionPremio = rondasReclamadas.findViewById(R.id.road_ring_reward_tv_rank_big);
					tvPosicionPremio.setText(premioCategoria.getPosiciones());
					TextView tvClasificadoPremio = rondasReclamadas.findViewById(R.id.road_ring_reward_tv_clasificado_rank_big);
					tvClasificadoPremio.setText(Lang.get("torneos", "clasificado"));
					((RelativeLayout)rondasReclamadas.findViewById(R.id.road_ring_reward_rl_textos_premios)).removeAllViews();

					//Inflate type of prize view
					final View rondasReclamadasPremio = Layer.inflar(getActivity(), getResourcePremio(premioCategoria), (ViewGroup) rondasReclamadas.findViewById(R.id.road_ring_reward_rl_textos_premios), false);
					if(rondasReclamadasPremio != null)
					{
						loadValoresPremios(rondasReclamadasPremio,premioCategoria, false);
						((RelativeLayout)rondasReclamadas.findViewById(R.id.road_ring_reward_rl_textos_premios)).addView(rondasReclamadasPremio);
					}
				}
                else if(premioCategoria.getCategoria().equals(categoriaUsuario)  && status != Ronda.STATE_PROCESSING  && !ronda.getPuntos().equals("-")){
                    updateYourRankPositionInUI(layoutCategorias, status);
                }
			}        
        }
    }

    /**
     * Shows the your-position marker in the slot and hides the selection marker, the position text
     * and the classified label.
     */
    private void updateYourRankPositionInUI(LinearLayout layout, int status){
        layout.findViewById(R.id.sprint_rewards_rank_layout_iv_yourpos).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.sprint_rewards_rank_layout_iv_selectedpos).setVisibility(View.INVISIBLE);
        layout.findViewById(R.id.sprint_rewards_rank_layout_tv_position).setVisibility(View.INVISIBLE);
        layout.findViewById(R.id.sprint_rewards_rank_layout_tv_clasified).setVisibility(View.INVISIBLE);
    }

	/**
	 * Empties both the round container and the reward container; if the round container is
	 * missing, nothing is cleared.
	 */
	private void clearViews()
	{
		if (getView() == null || getView().findViewById(R.id.road_ring_vacio_contenedor) == null) return;

		((FrameLayout)getView().findViewById(R.id.road_ring_vacio_contenedor)).removeAllViews();
		((FrameLayout)getView().findViewById(R.id.road_ring_vacio_reward)).removeAllViews();
	}
	
	/**
	 * Every non-null category uses the same prize layout; null gives 0.
	 */
	private int getResourcePremio(PremiosCategoria categoria)
    {
		if(categoria == null) return 0;
		return R.layout.inc_road_ring_reward_premio1;
	}

    /**
     * After one second, fades the live-time field from transparent to opaque over one second.
     */
    private void fadeInLiveTime(View view)
	{
		final View liveTime = view.findViewById(R.id.sprintItemLiveTime);
		liveTime.postDelayed(()
				-> new SimpleAnimation().newAnimation(liveTime, "alpha", 0, 1)
				.setDuration(1000)
				.start(), 1000);
	}	

	/**
	 * The clock icon's background must be an AnimationDrawable, or the cast throws
	 * ClassCastException.
	 */
	private void startClockAnimation(View view)
	{
		ImageView clockIcon = view.findViewById(R.id.sprintItemClock);
		AnimationDrawable aniClockBackground = (AnimationDrawable) clockIcon.getBackground();
		aniClockBackground.start();
    }

	/**
	 * Styles the coming-soon counter: the four digit fields get the ultralight font from assets,
	 * and the four unit labels get the localized words for days, hours, minutes and seconds.
	 */
	private void loadClock(View included)
	{
		Typeface font = Typeface.createFromAsset(miInterfaz.getAssets(), "helveticaneueultralight.ttf");

        TextView tvContadorDias = included.findViewById(R.id.inc_sprints_counter_tv_days);
		tvContadorDias.setTypeface(font);

        TextView tvContadorHoras = included.findViewById(R.id.inc_sprints_counter_tv_hours);
		tvContadorHoras.setTypeface(font);

        TextView tvContadorMinutos = included.findViewById(R.id.inc_sprints_counter_tv_minutes);
		tvContadorMinutos.setTypeface(font);

        TextView tvContadorSegundos = included.findViewById(R.id.inc_sprints_counter_tv_seconds);
		tvContadorSegundos.setTypeface(font);

        TextView tvContadorDiasTexto = included.findViewById(R.id.inc_sprints_counter_tv_days_lbl);
		tvContadorDiasTexto.setText(Lang.get("comun", "dias"));

		TextView tvContadorHorasTexto = included.findViewById(R.id.inc_sprints_counter_tv_hours_lbl);
		tvContadorHorasTexto.setText(Lang.get("comun", "horas"));

        TextView tvContadorMinutosTexto = included.findViewById(R.id.inc_sprints_counter_tv_minutes_lbl);
		tvContadorMinutosTexto.setText(Lang.get("comun", "minutos"));

        TextView tvContadorSegundosTexto = included.findViewById(R.id.inc_sprints_counter_tv_seconds_lbl);
		tvContadorSegundosTexto.setText(Lang.get("comun", "segundos"));
	}

    /**
     * Stops the ticks once the view hierarchy is torn down. updateContadoresUI also checks
     * getView, which covers a tick that is already running.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        cancelTimer();
    }

    /**
     * Timer.cancel stops future runs but does not interrupt a tick already executing.
     * onActivityCreated creates a new Timer each time it runs.
     */
    private void cancelTimer()
    {
        if(counterTimer != null) counterTimer.cancel();
    }
}
