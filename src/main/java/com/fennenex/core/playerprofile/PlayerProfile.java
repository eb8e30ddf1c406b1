/*
 * Shows a player's profile card as a full-screen fragment and, depending on the type passed to
 * newInstance, adds a contract-renewal block, a sell block or an auction bid block below the basic
 * info. onActivityCreated copies the arguments into DataHolder under this fragment. Every later
 * method, the inner BarsAdapter included, reads the player and license from there until
 * onDestroyView cleans it. The presenter is asked for match info, and drawStatBars turns the match
 * JSON it receives into a per-match bar chart and a stats panel. Collapsible sections measure
 * their open and closed heights once layout has run and animate between them with ValueAnimator.
 * Bids and sales go out through ConnectToServerAsyncTask; a finished bid, an accepted sale or an
 * expired countdown sets hasReloadPrevious, which makes onDestroyView pass receivedData to
 * idr.updateFichaEquipo.
 */
package com.fennenex.core.playerprofile;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.fennenex.busevents.OnSoldPlayer;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.FichaEquipo;
import com.fennenex.core.Tienda;
import com.fennenex.core.playerprofile.presenter.PlayerProfilePresenter;
import com.fennenex.core.playerprofile.presenter.PlayerProfilePresenterImpl;
import com.fennenex.core.playerprofile.presenter.PlayerProfileView;
import com.fennenex.core.renewals.userrenewals.UserRenewalsFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.NBAInfo;
import com.fennenex.data.Rival;
import com.fennenex.data.Usuario;
import com.fennenex.data.dataholder.DataHolder;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;
import com.fennenex.view.recentgamesbar.RecentGamesBar;

import de.greenrobot.event.EventBus;

import it.sephiroth.android.library.widget.HListView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PlayerProfile extends CommonFragment implements PlayerProfileView
{
	/**
	 * Types chosen by newInstance: DEFAULT shows only the basic card and stats, MY_PLAYER also
	 * adds the renewal and sell blocks, and AUCTION adds the bid block with its countdown.
	 */
	public static final int DEFAULT = 0;
	public static final int MY_PLAYER = 1;
	public static final int AUCTION = 2;

	/**
	 * Bundle keys; onActivityCreated copies each value into DataHolder and then clears the bundle.
	 */
	private static String PARAM_TYPE = "tipo";
	public static String PARAM_TEAM = "equipo";
	public static String PARAM_PLAYER = "jugador";
	public static String PARAM_ID_LICENSE = "id_franquicia";

	/**
	 * Created only for AUCTION profiles whose deadline field is positive; cancelTimer stops it in
	 * onDestroyView.
	 */
	private Timer auctionTimer;
	/**
	 * Heights in pixels, measured once layout has run: bid heights in loadBidSection, circle
	 * heights in onActivityCreated and stats heights in drawStatBars. The anim methods animate
	 * between each pair, so each pair must be measured before its animation runs.
	 */
	private int bidClosedHeight;
	private int bidOpenedHeight;
	private int statsClosedHeight;
	private int statsOpenedHeight;
	/**
	 * Set after an expired countdown, a finished bid or an accepted sale; onDestroyView then
	 * passes receivedData to idr.updateFichaEquipo.
	 */
	private boolean hasReloadPrevious = false;
	private int circlesClosedHeight;
	private int circlesOpenedHeight;
	/**
	 * Each flag becomes true when its section collapses (animCloseCircles, animCloseStats) and
	 * false when it expands, and the click handlers expand while it is true. Circles start false,
	 * so the first tap collapses them; drawStatBars collapses stats at once, so the first tap
	 * there expands.
	 */
	private boolean isCirclesOpened = false;
	private boolean isStatsOpened = false;

	/**
	 * Created in onActivityCreated before loadStats, which needs it to request the match info.
	 */
	private PlayerProfilePresenter presenter;

	/**
	 * Packs the player, his team, the license id and one of DEFAULT, MY_PLAYER or AUCTION into the
	 * arguments, with the Jugador and Rival stored as Serializable values.
	 */
	public static PlayerProfile newInstance(Jugador jugador, Rival equipo, int idLicense, int tipo) {
		PlayerProfile fragment = new PlayerProfile();

		Bundle args = new Bundle();
		args.putSerializable(PARAM_PLAYER, jugador);
		args.putSerializable(PARAM_TEAM, equipo);
		args.putInt(PARAM_ID_LICENSE, idLicense);
		args.putInt(PARAM_TYPE, tipo);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.inc_player_profile, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Nothing can be filled if no view was created.
		if (getView() == null)
			return;

		// Read before the arguments are cleared below.
		int tipo = getArguments().getInt(PARAM_TYPE);

		// The presenter gets this fragment as its PlayerProfileView before initialize runs.
		presenter = new PlayerProfilePresenterImpl();
		presenter.setView(this);
		presenter.initialize();

		// From here on the arguments are empty, and every method, the adapter included, reads
		// these values through DataHolder keyed by this fragment.
		DataHolder.setData(this, "player", getArguments().getSerializable(PARAM_PLAYER));
		DataHolder.setData(this, "equipo", getArguments().getSerializable(PARAM_TEAM));
		DataHolder.setData(this, "id_license", getArguments().getInt(PARAM_ID_LICENSE));
		DataHolder.setData(this, "type", tipo);

		getArguments().clear();
		
		// The ll_more container fills in call order: renewal block, then sell block, then bid
		// block, while the recent-games block is appended when drawStatBars runs.
		setBasicInfoPlayer();

		if(tipo == MY_PLAYER) {
			loadRenewalSection();
			loadFireSection();
		}

		if(tipo == AUCTION)
			loadBidSection();

		loadStats();

		// Runs once after layout. The full value zone height becomes the opened height and the
		// player value row height becomes the closed one, so animCloseCircles shrinks the zone
		// down to that row. The value info is filled only once these heights are known, and the
		// listener removes itself so later layouts keep the first measurement.
		requireView().findViewById(R.id.inc_ficha_jugador_ll_zona_flekys).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The view can be gone by the time layout fires.
				if (getView() == null)
					return;

				View flekysView = requireView().findViewById(R.id.inc_ficha_jugador_ll_zona_flekys);
				circlesOpenedHeight = flekysView.getHeight();

				circlesClosedHeight = requireView().findViewById(R.id.inc_ficha_jugador_ll_player_value).getHeight();

				setPlayerValueInfoPlayer();

				flekysView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	/**
	 * Adds a contract block for renewal players only, showing days left, the configured maximum
	 * and the end date; its button leaves this profile for the renewals list.
	 */
	private void loadRenewalSection() {
		Jugador jugador = DataHolder.getData(this, "player", Jugador.class);

		if (!jugador.isRenewalPlayer() || getView() == null)
			return;

		// The container is passed only for layout params; the block is attached by addView at the
		// end, once it is filled.
		View contract = Layer.inflar(getActivity(), R.layout.playerprofile_contract, ((ViewGroup)requireView().findViewById(R.id.inc_ficha_jugador_ll_more)), false);

		if (contract == null)
			return;

		PlayerProfileRenewalViewHolder vh = new PlayerProfileRenewalViewHolder(contract);

		int daysLeft = jugador.getDaysLeft();
		int color = Functions.getRenewalsDaysLeftColor(daysLeft);
		// Positive counts are zero-padded to two digits, so 7 shows as 07. Zero or negative counts
		// use locale grouping, so 0 shows as 0 and -3 as -3.
		vh.tvDaysLeft.setText(
				String.format(
						Locale.getDefault(),
						daysLeft > 0 ? "%02d" : "%,d",
						jugador.getDaysLeft()
				)
		);
		vh.tvDaysLeft.setTextColor(color);
		vh.ivDaysLeft.setImageResource(Functions.getRenewalsDaysLeftResId(daysLeft));
		vh.tvMaxDaysLeft.setText(String.format("/%s", Config.config_max_contract));

		vh.tvDaysLeftLabel.setText(Lang.get("contracts", "days_left"));
		vh.tvEndDateLabel.setText(Lang.get("contracts", "contract_end_date"));
		vh.tvEndDate.setText(jugador.getContractEnd());

		vh.vButton.setOnClickListener(v -> {
			miInterfaz.finishFragment();
			miInterfaz.cambiarDeFragment(UserRenewalsFragment.newInstance());
		});

		((LinearLayout)requireView().findViewById(R.id.inc_ficha_jugador_ll_more)).addView(contract);
	}

	/**
	 * A limited player counts down fecha_limited and any other player counts down fin_subasta; the
	 * timer starts only when that field is positive. Ticks fire every 1000 ms from time 0 on the
	 * timer thread and hop to the UI thread before touching views. More than 30 remaining seconds
	 * show as a formatted chrono, 1 to 30 show as "< 30 ", and 0 or less flags the previous screen
	 * for reload and closes the profile.
	 */
	private void setBidTimer() {
		final Jugador jugador = DataHolder.getData(PlayerProfile.this, "player", Jugador.class);
	
		// && binds tighter than ||, so this reads as (limited with a deadline) or (not limited
		// with an auction end).
		boolean hasToShow = jugador.getFecha_limited() > 0 && jugador.isLimitado()
				|| jugador.getFin_subasta() > 0 && !jugador.isLimitado();

		if(hasToShow) {
			auctionTimer = new Timer();
			auctionTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					// getActivity is null once detached; ticks then do nothing until cancelTimer
					// stops the timer.
					final Activity activity = getActivity();
					if (activity == null)
						return;

					activity.runOnUiThread(() -> {
						if(getView() == null)
							return;

						TextView tv_tiempo = requireView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_tiempo_unidades);

						if(tv_tiempo == null)
							return;

						// Read again on every tick, so the label follows whatever these getters
						// return at that moment.
						int toShow = jugador.isLimitado() ? jugador.getFecha_limitedActual() : jugador.getFin_subastaActual();

						if(getView() == null)
							return;

						if (toShow > 30)
							tv_tiempo.setText(Functions.getFormattedTextFromSecsChrono(toShow));
						else if (toShow > 0)
							tv_tiempo.setText("< 30 ");
						else {
							// Setting the flag before closing lets onDestroyView reload the
							// previous screen.
							hasReloadPrevious = true;
							closeFragment();
						}
					});
				}
			}, 0, 1000);
		}
	}

	/**
	 * Builds the auction block for AUCTION profiles: labels, current budget, bid cost, next price
	 * and the countdown. It also wires the bid flow, which checks squad space and budget, asks for
	 * confirmation and sends the bid.
	 */
	private void loadBidSection() {
		final Jugador jugador = DataHolder.getData(PlayerProfile.this, "player", Jugador.class);

		if(getView() == null)
			return;

		// Attached right away (last argument true), unlike the renewal and sell blocks, so the ids
		// below are found through getView.
		View fichajes = Layer.inflar(getActivity(), R.layout.inc_ficha_jugador_fichajes, (ViewGroup) getView().findViewById(R.id.inc_ficha_jugador_ll_more), true);
		if(fichajes == null)
			return;

		// After layout, the sign-up block's full height becomes the opened size and the closed
		// bar's height the closed size. The listener starts animCloseBid and then animOpenBid,
		// removing itself in between so it fires only once.
		getView().findViewById(R.id.inc_ficha_jugador_subastas_ll_elige_metodo).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				bidOpenedHeight = getView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_fichar).getHeight();
				bidClosedHeight = getView().findViewById(R.id.inc_ficha_jugador_fichajes_rl_bloquecerrado).getHeight();
				animCloseBid();
				getView().findViewById(R.id.inc_ficha_jugador_subastas_ll_elige_metodo).getViewTreeObserver().removeOnGlobalLayoutListener(this);
				animOpenBid();
			}
		});

		//Timer de subasta
		setBidTimer();
		
		((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_texto_tu_oferta)).setText(Lang.get("subasta", "tu_oferta"));
		((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_texto_elige_metodo)).setText(Lang.get("subasta", "elige_metodo"));
		((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_texto_pujar)).setText(Lang.get("subasta", "pujar"));
		((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_texto_presupuesto)).setText(Lang.get("comun", "cash"));
			
		((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_texto_presupuesto_pujar)).setText(Lang.get("subasta", "pujar"));
		((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_texto_tienes_presupuesto)).setText(Lang.get("comun", "tienes").toUpperCase(Locale.getDefault()));
		((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_tiempo_unidades)).setText(Functions.getFormattedTextFromSecsChrono(jugador.getFecha_limited()));
		((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_tienes_pres)).setText(String.format(Locale.getDefault(), "%d", Usuario.getInstance().getPresupuesto()));
		((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_puja_pres)).setText(String.format("%s", Config.config_coste_puja_subastas));
		((TextView)getView().findViewById(R.id.item_ficha_jugador_fichajes_tv_coste)).setText(Functions.formatNumber(jugador.getPrecio_siguiente()));
		((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_termina_en)).setText(Lang.get("subasta", "subasta_termina_en"));
			
		// Tapping the bid label expands the block again, and animOpenBid hides that label.
		getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_texto_pujar).setOnClickListener(v -> animOpenBid());
		getView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_aceptar_puja_cash).setOnTouchListener(new DarkOnTouchListener());
		getView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_aceptar_puja_cash).setOnClickListener(v -> {
			// A player not already in the squad cannot be bid on when the squad size equals the
			// user's slot limit. At the global maximum the profile also closes, and in both cases
			// loadErrorPlayers offers the team or shop screen.
			if (Usuario.getInstance().getJugadorPlantilla(jugador.getId()) == null && Usuario.getInstance().getPlantilla().size() == Usuario.getInstance().getMax_jugadores_plantilla()) {
				if (Usuario.getInstance().getMax_jugadores_plantilla() == Config.config_max_jugadores_plantilla) {
					closeFragment();
				}

				loadErrorPlayers();
				return;
			}

			// The budget must cover the next price, and equality is enough: a budget of 500
			// against a price of 500 passes.
			if (Usuario.getInstance().getPresupuesto() >= jugador.getPrecio_siguiente()) {
				View decisionLayout = Layer.inflar(getActivity(), R.layout.inc_alerta_img, null, false);

				if (decisionLayout == null)
					return;

				// Both buttons remove this confirmation layer through the same safe layout id.
				decisionLayout.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
				decisionLayout.findViewById(R.id.inc_alerta_img_rl_jugador).setVisibility(View.VISIBLE);
				((TextView)decisionLayout.findViewById(R.id.inc_alerta_img_tv_msg)).setText(Functions.replaceText(Lang.get("subasta", "pujar_por"), Functions.formatNumber(jugador.getPrecio_siguiente()), jugador.getNombre()+" "+jugador.getApellido()));
				((TextView)decisionLayout.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get("comun", "si"));
				((TextView)decisionLayout.findViewById(R.id.inc_alerta_img_tv_cancelar)).setText(Lang.get("comun", "no"));

				// Shows the player's front and back shirt images for his real team.
				PlayerView player = decisionLayout.findViewById(R.id.inc_alerta_img_pv_player);
				player.load(
						jugador.getId(),
						ImageDownloader.getInstance().getDownloaderShirt()
								.getUrl(jugador.getId_equipo_real(), jugador),
						ImageDownloader.getInstance().getDownloaderBackShirt()
								.getUrl(jugador.getId_equipo_real(), jugador)
				);

				((TextView)decisionLayout.findViewById(R.id.inc_alerta_img_tv_nombre_jugador)).setText((jugador.getNombre()+" "+jugador.getApellido()).toUpperCase());

				decisionLayout.findViewById(R.id.inc_alerta_img_tv_cancelar).setOnClickListener(v2 -> miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img)));

				Functions.myLog("jdoe", "op=pujar&tipo_pago=1&id_jugador="+jugador.getId()+"&cantidad="+jugador.getPrecio_siguiente());
			
				decisionLayout.findViewById(R.id.inc_alerta_img_tv_aceptar).setOnClickListener(v2 -> {
					miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));

					// Captured before the request is sent: state 2 logs auctions_player_overbid,
					// and any other state logs auctions_player_bid.
					final boolean isOverBid = jugador.getEstado_puja() == 2;

					// Runs when the request finishes: it logs the analytics event, flags the
					// previous screen for reload and closes the profile.
					Runnable onFinishConnect = () -> {
						if (isOverBid) {
							miInterfaz.getAnalyticsManager().logEvent("auctions_player_overbid", new HashMap<String, String>() {
								{
									put("id_player", String.valueOf(jugador.getId()));
								}
							});
						} else {
							miInterfaz.getAnalyticsManager().logEvent("auctions_player_bid", new HashMap<String, String>() {
								{
									put("id_player", String.valueOf(jugador.getId()));
								}
							});
						}

						hasReloadPrevious = true;
						closeFragment();
					};

					// The amount sent is the next price read when the user confirms, with payment
					// type 1.
					new ConnectToServerAsyncTask().execute(
							new Connect_Holder(
									"FreeAgents/bid",
									"tipo_pago=1&id="+jugador.getId()+"&cantidad="+jugador.getPrecio_siguiente(),
									2,
									null,
									onFinishConnect
							)
					);
				});
			
				miInterfaz.setLayer(decisionLayout);
			} else {
				// With too little budget the no-cash error is shown instead of the confirmation.
				ErrorHandler.loadErrorNoCash(miInterfaz);
			}
		});
	}

	/**
	 * Fills the always-shown header: upper-case name, position text and colored badge, real team
	 * acronym, flag, last average, next match and superstar bonus.
	 */
	private void setBasicInfoPlayer() {
		Jugador jugador = DataHolder.getData(this, "player", Jugador.class);

		if(getView() == null)
			return;

		((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_nombre)).setText((jugador.getNombre()+" "+jugador.getApellido()).toUpperCase(Locale.getDefault()));
		((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_posicion)).setText(Functions.getPosString(jugador.getPosicion()));

		TextView tvPosition = getView().findViewById(R.id.inc_ficha_jugador_tv_position);
		tvPosition.setText(Functions.getPosString(jugador.getPosicion()));
		tvPosition.setBackgroundColor(
				ContextCompat.getColor(
						requireContext(),
						Functions.getPosColor(jugador.getPosicion())
				)
		);

		((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_team)).setText(Functions.getTeamAcronymById(jugador.getId_equipo_real()));

		ImageView ivPlayerValueBg = getView().findViewById(R.id.inc_ficha_jugador_iv_bg_player_value);
		int bgPerformanceDrawable;

		// Forwards and centers get their own value background, and every other position falls back
		// to the guard one.
		switch (jugador.getPosicion()) {
			case Jugador.FORWARD:
				bgPerformanceDrawable = R.drawable.bg_bids_f;
				break;

			case Jugador.CENTER:
				bgPerformanceDrawable = R.drawable.bg_bids_c;
				break;

			default:
				bgPerformanceDrawable = R.drawable.bg_bids_g;
				break;
		}

		ivPlayerValueBg.setImageDrawable(
				ContextCompat.getDrawable(
						requireContext(),
						bgPerformanceDrawable
				)
		);

		// The flag URL is the downloader base URL followed by ".flag_", the country and ".png"; a
		// country "ES" gives <base>.flag_ES.png.
		ImageDownloader.getInstance().setImageCache(String.format("%s.%s%s.png", ImageDownloader.getInstance().getUrl(), "flag_", jugador.getCountry()), ((ImageView)getView().findViewById(R.id.inc_ficha_jugador_iv_team_flag)));

		getView().findViewById(R.id.inc_ficha_jugador_iv_cerrar).setOnClickListener(v -> closeFragment());

		((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_average)).setText(
				String.format(
						"%s %s",
						jugador.getLastAverage(),
						Lang.get("ficha_jugador", "media")
				)
		);

		((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_average_subtitle)).setText(
				Lang.get("comun", "last_five_matches").toLowerCase()
		);

		((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_next_match)).setText(
				String.format(
						"%s VS %s",
						Functions.getTeamAcronymById(jugador.getId_equipo_real()),
						jugador.getNextRival()
				)
		);

		((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_next_match_subtitle)).setText(
				Lang.get("comun", "next_match").toLowerCase()
		);

		TextView tvSuperstarPointsValue = getView().findViewById(R.id.inc_ficha_jugador_tv_superstar_points_value);
		TextView tvSuperstarPointsTitle = getView().findViewById(R.id.inc_ficha_jugador_tv_superstar_points_title);
		Group gpSuperstarPoints = getView().findViewById(R.id.inc_ficha_jugador_gp_superstar_points);

		// The bonus group is shown only for a positive superstar value and hidden for zero or
		// less.
		boolean hasSuperstar = jugador.getSuperstar() > 0;

		if (hasSuperstar) {
			tvSuperstarPointsValue.setText(
					String.format(
							"+%s",
							Functions.formatNumber(Double.valueOf(jugador.getSuperstarBonusPoints()))
					)
			);

			tvSuperstarPointsTitle.setText(
					Lang.get("ficha_jugador", "bonus_superestrella")
			);

			gpSuperstarPoints.setVisibility(View.VISIBLE);
		} else {
			gpSuperstarPoints.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the value breakdown (total, fantasy points, level and equipment bonuses) in the
	 * license's primary color and wires the collapse toggle. It is called from the
	 * onActivityCreated layout listener after the circle heights are measured, so the toggle never
	 * animates between unmeasured heights.
	 */
	private void setPlayerValueInfoPlayer() {
		final Jugador jugador = DataHolder.getData(this, "player", Jugador.class);

		if(getView() == null)
			return;

		((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_total_value)).setText(Functions.formatNumber(jugador.getTotal_fantasy()));
		((AppCompatTextView)getView().findViewById(R.id.inc_ficha_jugador_tv_fp)).setText(String.format("+ %s", Functions.formatNumber(jugador.getPtos_fantasy_original())));
		((AppCompatTextView)getView().findViewById(R.id.inc_ficha_jugador_tv_level)).setText(String.format("+ %s", Functions.formatNumber(jugador.getLevelPoints())));
		((AppCompatTextView)getView().findViewById(R.id.inc_ficha_jugador_tv_equipment)).setText(String.format("+ %s", Functions.formatNumber(jugador.getBoosterPoints())));

		((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_texto_value)).setText(Lang.get("ficha_jugador", "player_value"));
		((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_texto_fp)).setText(Lang.get("puntos", "ptos_fantasy"));
		((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_texto_level)).setText(Lang.get("ficha_jugador", "bonus_nivel").replace("$$$", jugador.getLevel() + ""));
		((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_texto_equipment)).setText(Lang.get("ficha_jugador", "bonus_equipamiento"));

		// The cast unboxes the Integer stored in onActivityCreated; the primary color for this
		// license tints the texts and circles below.
		int idLicense = (int)DataHolder.getData(this, "id_license", Integer.class);
		((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_total_value)).setTextColor(Functions.getColorPrincipalTeam(idLicense));
		((AppCompatTextView)getView().findViewById(R.id.inc_ficha_jugador_tv_fp)).setTextColor(Functions.getColorPrincipalTeam(idLicense));
		((AppCompatTextView)getView().findViewById(R.id.inc_ficha_jugador_tv_level)).setTextColor(Functions.getColorPrincipalTeam(idLicense));
		((AppCompatTextView)getView().findViewById(R.id.inc_ficha_jugador_tv_equipment)).setTextColor(Functions.getColorPrincipalTeam(idLicense));

		int colorPrimaryTeam = Functions.getColorPrincipalTeam(idLicense);

		((ImageView)getView().findViewById(R.id.inc_ficha_jugador_iv_circle_performance)).setColorFilter(colorPrimaryTeam);
		((ImageView)getView().findViewById(R.id.inc_ficha_jugador_iv_circle_level)).setColorFilter(colorPrimaryTeam);
		((ImageView)getView().findViewById(R.id.inc_ficha_jugador_iv_circle_equipment)).setColorFilter(colorPrimaryTeam);

		// While isCirclesOpened is true the zone is collapsed, so a tap expands it; otherwise a
		// tap collapses it.
		getView().findViewById(R.id.inc_ficha_jugador_iv_contraer_value).setOnClickListener(v -> {
			if (isCirclesOpened) {
				animOpenCircles();
			} else {
				animCloseCircles();
			}
		});
	}


	/**
	 * Adds the sell block only when the user's squad holds this player; its button leads to
	 * sellPlayer.
	 */
	private void loadFireSection() {
		final Jugador jugador = DataHolder.getData(PlayerProfile.this, "player", Jugador.class);
		if(getView() == null || !Usuario.getInstance().isJugadorFichado(jugador.getId()))
			return;
		
		// Inflated unattached and added to ll_more after its texts and listener are set.
		View despedirLayout = Layer.inflar(getActivity(), R.layout.inc_ficha_jugador_despedir, (ViewGroup) getView().findViewById(R.id.inc_ficha_jugador_ll_more), false);
		if(despedirLayout == null)
			return;
		
		((TextView)despedirLayout.findViewById(R.id.inc_ficha_jugador_despedir_tv_descripcion)).setText(Lang.get("ficha_equipo", "recupera_ficha").replace("$$$", jugador.getNickname()));
		((TextView)despedirLayout.findViewById(R.id.inc_ficha_jugador_despedir_tv_despedir)).setText(Lang.get("ficha_equipo", "vender").toUpperCase(Locale.getDefault()));
		despedirLayout.findViewById(R.id.inc_ficha_jugador_despedir_tv_despedir).setOnClickListener(v -> sellPlayer(jugador));
		
		((LinearLayout)getView().findViewById(R.id.inc_ficha_jugador_ll_more)).addView(despedirLayout);
	}

	/**
	 * A player who is neither lined up nor busy gets a confirmation dialog. Any other player gets
	 * an alert naming the first matching reason: lined up, improving, working, or otherwise busy.
	 */
	private void sellPlayer(Jugador jugador) {
		if (jugador.isNoConvocadoDesocupado()) {
			String textoConfirmar = Lang.get("ficha_equipo", "vender_pregunta").replace("$$$", jugador.getNombre());
			View dialogLayout = Dialogs.createViewConfirm(miInterfaz, "", textoConfirmar, 0, 0, 0, v0 -> {
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));

				Runnable onFinishConnect = () -> {
					// When the check on receivedData returns true, receivedData goes back to
					// lastReceivedData and the profile stays open with the squad untouched.
					if(ErrorManager.getInstance().check(receivedData)) {
						receivedData = lastReceivedData;
						return;
					}

					// Otherwise the player leaves the local squad, the previous screen is flagged
					// for reload, and OnSoldPlayer is posted on the default EventBus before
					// closing.
					Usuario.getInstance().getPlantilla().remove(jugador);
					hasReloadPrevious = true;

					EventBus.getDefault().post(new OnSoldPlayer(jugador));

					closeFragment();
				};

				new ConnectToServerAsyncTask().execute(
						new Connect_Holder(
								"ficha_equipo.php",
								"op=vender&id_jugador="+jugador.getId(),
								2,
								null,
								onFinishConnect
						)
				);
			}, v1 -> miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta)));

			miInterfaz.setLayer(dialogLayout);
		} else {
			String message;

			// Checked in this order, so a lined-up player gets the lineup message even if his
			// state is also improving or working.
			if (jugador.isConvocado()) {
				message = Lang.get("error", "no_vender_alineado");
			} else if (jugador.getEstado_jugador() == Jugador.MEJORANDO) {
				message = Lang.get("error", "no_vender_mejorando");
			} else if (jugador.getEstado_jugador() == Jugador.TRABAJANDO) {
				message = Lang.get("error", "no_vender_trabajando");
			} else {
				message = Lang.get("alertas", "jugador_ocupado");
			}

			View dialogLayout = Dialogs.createViewAlert(
					miInterfaz,
					"",
					message,
					0,
					Lang.get(R.string.common_btnAccept),
					null,
					0,
					0
			);

			miInterfaz.setLayer(dialogLayout);
		}
	}
	
	/**
	 * Asks the presenter for the player's match info by player and planet id; drawStatBars is
	 * where this fragment renders match JSON.
	 */
	private void loadStats() {
		Jugador player = DataHolder.getData(this, "player", Jugador.class);

		presenter.loadMatchesInfo(player.getId(), player.getPlanetId());
	}

	/**
	 * Fills the stats panel for one NBAInfo entry: title, subtitle, five stat rows and the total.
	 * It is called from drawStatBars and whenever BarsAdapter binds the selected position.
	 */
	private void updateStats(NBAInfo nba_info) {
		int idLicense = (int)DataHolder.getData(this, "id_license", Integer.class);

		// Type 1 uses the season wording and every other type uses the matches wording, as
		// BarsAdapter.getView does.
		if(nba_info.getTipo() == 1)
			((TextView)requireView().findViewById(R.id.inc_ficha_jugador_tv_titulo)).setText(String.format("%s %s", Lang.get("ficha_jugador", "temporada"), nba_info.getTitulo()));
		else
			((TextView)requireView().findViewById(R.id.inc_ficha_jugador_tv_titulo)).setText(String.format("%s %s", Lang.get("ficha_jugador", "partidos"), nba_info.getTitulo()));

		((TextView)requireView().findViewById(R.id.inc_ficha_jugador_tv_titulo)).setTextColor(Functions.getColorPrincipalTeam(idLicense));

		((TextView)requireView().findViewById(R.id.inc_ficha_jugador_tv_subtitulo)).setText(nba_info.getPartidos());

		Resources resources = getResources();
		// The order matches the switch below (points, rebounds, assists, steals, blocks), and
		// statNames is indexed by the row index, which has to stay below five.
		String[] statNames = new String[] { Lang.get("ficha_jugador", "puntos"), Lang.get("ficha_jugador", "rebotes"), Lang.get("ficha_jugador", "asistencias"), Lang.get("ficha_jugador", "robos"), Lang.get("ficha_jugador", "tapones") };

		LinearLayout llBars = requireView().findViewById(R.id.inc_recent_games_ll_bars);
		for(int i = 0; i<llBars.getChildCount(); i++) {
			View barLayout = llBars.getChildAt(i);

			double newParamAntes = 0;
			double newParamNba = 0;
			int newParamBarLayoutWidth = 0;

			// Bar width scales each stat against its own reference maximum
			switch(i) {
				// Example with a base width of 200 px: 20 points give 20*200/40 = 100 px and 6
				// rebounds give 6*200/15 = 80 px. A value above its divisor makes the bar wider
				// than the base.
				case 0:
					newParamAntes = nba_info.getPts();
					newParamNba = nba_info.getNba_pts();
					newParamBarLayoutWidth = (int) (nba_info.getPts() * resources.getDimensionPixelOffset(R.dimen.inc_ficha_jugador_ll_barrita_width) / 40f);
					break;
				case 1:
					newParamAntes = nba_info.getReb();
					newParamNba = nba_info.getNba_reb();
					newParamBarLayoutWidth = (int) (nba_info.getReb() * resources.getDimensionPixelOffset(R.dimen.inc_ficha_jugador_ll_barrita_width) / 15f);
					break;
				case 2:
					newParamAntes = nba_info.getAst();
					newParamNba = nba_info.getNba_ast();
					newParamBarLayoutWidth = (int) (nba_info.getAst() * resources.getDimensionPixelOffset(R.dimen.inc_ficha_jugador_ll_barrita_width) / 15f);
					break;
				case 3:
					newParamAntes = nba_info.getStl();
					newParamNba = nba_info.getNba_stl();
					newParamBarLayoutWidth = (int) (nba_info.getStl() * resources.getDimensionPixelOffset(R.dimen.inc_ficha_jugador_ll_barrita_width) / 5f);
					break;
				case 4:
					newParamAntes = nba_info.getBlk();
					newParamNba = nba_info.getNba_blk();
					newParamBarLayoutWidth = (int) (nba_info.getBlk() * resources.getDimensionPixelOffset(R.dimen.inc_ficha_jugador_ll_barrita_width) / 5f);
			}

			ImageView ivBar = barLayout.findViewById(R.id.inc_recent_games_iv_bar);
			// Only the width changes, and the params are written back with setLayoutParams so the
			// new width takes effect.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivBar.getLayoutParams();
			params.width = newParamBarLayoutWidth;
			ivBar.setLayoutParams(params);

			((TextView)barLayout.findViewById(R.id.inc_recent_games_tv_antes)).setText(Functions.formatNumber(Double.valueOf(newParamAntes)));
			((TextView)barLayout.findViewById(R.id.inc_recent_games_tv_despues)).setText(Functions.formatNumber(Double.valueOf(newParamNba)));
			((TextView)barLayout.findViewById(R.id.inc_recent_games_tv_nombre)).setText(statNames[i]);

			((ImageView)barLayout.findViewById(R.id.inc_recent_games_iv_arrow)).setColorFilter(getResources().getColor(R.color.inc_recent_games_arrow_color));
		}

		((TextView)requireView().findViewById(R.id.inc_ficha_jugador_tv_est_total_texto)).setText(Lang.get("ficha_jugador", "rendimiento_total"));
		((TextView)requireView().findViewById(R.id.inc_ficha_jugador_tv_est_total_num)).setText(Functions.formatNumber(nba_info.getTotal()));
	}

	/**
	 * Expands the bid block from its closed to its opened height, hides the bid label and centers
	 * the offer block; the update listener stops writing once the view is gone.
	 */
	private void animOpenBid() {
		ValueAnimator animator2 = ValueAnimator.ofInt(bidClosedHeight, bidOpenedHeight);
		animator2.addUpdateListener(valueAnimator -> {
			if(getView() == null)
				return;

			getView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_fichar).getLayoutParams().height = (int)valueAnimator.getAnimatedValue();
			getView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_fichar).requestLayout();
		});

		requireView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_texto_pujar).setVisibility(View.GONE);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) requireView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_tu_oferta).getLayoutParams();
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// addRule with 0 removes the left-parent alignment, so only the horizontal centering
		// applies.
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);

		requireView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_tu_oferta).setLayoutParams(lp);

		animator2.start();
	}
	
	/**
	 * Shrinks the bid block back to the closed height measured in loadBidSection.
	 */
	private void animCloseBid() {
		ValueAnimator animator2 = ValueAnimator.ofInt(bidOpenedHeight, bidClosedHeight);
		animator2.addUpdateListener(valueAnimator -> {
			requireView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_fichar).getLayoutParams().height = (int)valueAnimator.getAnimatedValue();
			requireView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_fichar).requestLayout();
		});

		animator2.start();
	}

	/**
	 * Expands recent games from the closed to the opened height, swaps to the close icon and
	 * clears isStatsOpened, so the next tap collapses.
	 */
	private void animOpenStats() {
		ValueAnimator animator2 = ValueAnimator.ofInt(statsClosedHeight, statsOpenedHeight);
		animator2.addUpdateListener(valueAnimator -> {
			requireView().findViewById(R.id.inc_recent_games_parent).getLayoutParams().height = (int)valueAnimator.getAnimatedValue();
			requireView().findViewById(R.id.inc_recent_games_parent).requestLayout();
		});

		animator2.start();
		((ImageView) requireView().findViewById(R.id.inc_ficha_jugador_iv_expand_stats)).setImageResource(R.drawable.player_info_close_btn);
		isStatsOpened = false;
	}

	/**
	 * A duration of -1 keeps the animator's default length, and drawStatBars passes 0 to collapse
	 * with no visible animation. Afterwards the open icon shows and isStatsOpened is set, so the
	 * next tap expands.
	 */
	private void animCloseStats(int duration) {
		ValueAnimator animator2 = ValueAnimator.ofInt(statsOpenedHeight, statsClosedHeight);
		animator2.addUpdateListener(valueAnimator -> {
			if(getView() == null)
				return;

			getView().findViewById(R.id.inc_recent_games_parent).getLayoutParams().height = (int)valueAnimator.getAnimatedValue();
			getView().findViewById(R.id.inc_recent_games_parent).requestLayout();
		});
		if(duration != -1)
			animator2.setDuration(duration);
		animator2.start();
		((ImageView) requireView().findViewById(R.id.inc_ficha_jugador_iv_expand_stats)).setImageResource(R.drawable.player_info_open_btn);
		isStatsOpened = true;
	}

	private void animCloseStats() {
		animCloseStats(-1);
	}

	/**
	 * Expands the value zone back to its full height and clears isCirclesOpened.
	 */
	private void animOpenCircles() {
		ValueAnimator animator = ValueAnimator.ofInt(circlesClosedHeight, circlesOpenedHeight);
		animator.addUpdateListener(valueAnimator -> {
			requireView().findViewById(R.id.inc_ficha_jugador_ll_zona_flekys).getLayoutParams().height = (int)valueAnimator.getAnimatedValue();
			requireView().findViewById(R.id.inc_ficha_jugador_ll_zona_flekys).requestLayout();
		});
		animator.start();
		((ImageView) requireView().findViewById(R.id.inc_ficha_jugador_iv_contraer_value)).setImageResource(R.drawable.player_info_close_btn);
		isCirclesOpened = false;
	}

	/**
	 * Shrinks the value zone to the player value row and sets isCirclesOpened, so the next tap
	 * expands.
	 */
	private void animCloseCircles() {
		ValueAnimator animator2 = ValueAnimator.ofInt(circlesOpenedHeight, circlesClosedHeight);
		animator2.addUpdateListener(valueAnimator -> {
			requireView().findViewById(R.id.inc_ficha_jugador_ll_zona_flekys).getLayoutParams().height = (int)valueAnimator.getAnimatedValue();
			requireView().findViewById(R.id.inc_ficha_jugador_ll_zona_flekys).requestLayout();
		});

		animator2.start();
		((ImageView) requireView().findViewById(R.id.inc_ficha_jugador_iv_contraer_value)).setImageResource(R.drawable.player_info_open_btn);
		isCirclesOpened = true;
	}

	/**
	 * Plays the disappear animation on the card and finishes only when it ends; without a view or
	 * activity there is nothing to animate, so the fragment finishes at once.
	 */
	private void closeFragment() {
		if(getView() != null && getActivity() != null) {
			Animation disappearAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.disappear_from_center);
			getView().findViewById(R.id.inc_ficha_jugador_ll_ficha).startAnimation(disappearAnimation);
			disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					miInterfaz.finishFragment();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		} else
			miInterfaz.finishFragment();
	}

	private void loadErrorPlayers() {
		String titulo = Lang.get("alerta", "plantilla_completa");
		// At the global slot maximum the text names that maximum; below it, the text offers more
		// slots. In both cases $$$ becomes the user's current limit, e.g. 13.
		String cuerpo = Usuario.getInstance().getMax_jugadores_plantilla() == Config.config_max_jugadores_plantilla ? Lang.get("alertas", "maximo_jugadores_permitidos").replace("$$$", Usuario.getInstance().getMax_jugadores_plantilla() + "") : Lang.get("alertas", "comprar_slots").replace("$$$", Usuario.getInstance().getMax_jugadores_plantilla() + "");

		View dialogLayout = Dialogs.createViewConfirm(miInterfaz, titulo, cuerpo, 0, 0, 0, v -> {
			miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
			// Confirm opens the team screen at the global maximum and the shop otherwise.
			if (Usuario.getInstance().getMax_jugadores_plantilla() == Config.config_max_jugadores_plantilla) {
				miInterfaz.cambiarDeFragment(new FichaEquipo());
			} else {
				miInterfaz.cambiarDeFragment(new Tienda());
			}
		}, v -> miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta)));

		miInterfaz.setLayer(dialogLayout);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The timer is cancelled first so no further tick closes or redraws this fragment.
		cancelTimer();

		if(hasReloadPrevious)
			idr.updateFichaEquipo(receivedData);

		// Cleaned last; after this the player and license are no longer in DataHolder for this
		// fragment.
		DataHolder.clean(this);
	}

	private void cancelTimer() {
		if(auctionTimer != null)
			auctionTimer.cancel();
	}

	/**
	 * Lets code that holds this fragment only as a PlayerProfileView ask whether it is still
	 * added.
	 */
	@Override
	public boolean isAddedPlayerProfileFragment() {
		return isAdded();
	}

	/**
	 * Merges the match JSON into the stored player and appends the recent-games block to ll_more.
	 * The block holds a horizontal bar list, an average marker, a collapsible stats panel and five
	 * RecentGamesBar rows for the latest entry. Nothing is drawn when the view is gone or the
	 * player has no nba_info list.
	 */
	@Override
	public void drawStatBars(JSONObject object) {
		Jugador player = DataHolder.getData(this, "player", Jugador.class);

		if (getView() == null || player.getNba_info() == null)
			return;

		// Merged before BarsAdapter is built, because its constructor reads the list for the
		// highest total and the sum of totals.
		player.updateNbaInfo(object);

		LinearLayout llMore = requireView().findViewById(R.id.inc_ficha_jugador_ll_more);

		View statsLayout = Layer.inflar(getActivity(), R.layout.inc_recent_games, llMore, true);

		if (statsLayout == null)
			return;

		((TextView)statsLayout.findViewById(R.id.inc_ficha_jugador_tv_recent_titulo)).setText(Lang.get("ficha_jugador", "ultimos_partidos_nba"));

		BarsAdapter adaptador = new BarsAdapter();

		HListView hListView = requireView().findViewById(R.id.inc_ficha_jugador_hsv_barras);
		// The constructor left the sum of totals in mediaValue, and dividing by the count turns it
		// into the average: totals 10, 20 and 30 give 60 / 3 = 20. The division is skipped on an
		// empty list.
		if (player.getNba_info().size() > 0)
			adaptador.setMediaValue(adaptador.getMediaValue() / adaptador.getCount());
		((TextView)requireView().findViewById(R.id.inc_ficha_jugador_tv_media)).setText(Functions.formatNumber(adaptador.getMediaValue()));

		View statsParent = getView().findViewById(R.id.inc_recent_games_parent);
		// Posted so heights are read after layout. The opened height is the whole block and the
		// closed height is the block minus the stats panel; animCloseStats(0) then collapses it
		// immediately.
		statsParent.post(() -> {
			if (getView() == null)
				return;

			statsOpenedHeight = statsParent.getHeight();
			statsClosedHeight = statsOpenedHeight - getView().findViewById(R.id.inc_ficha_jugador_ll_stats).getHeight();
			animCloseStats(0);
		});
		getView().findViewById(R.id.inc_ficha_jugador_iv_expand_stats).setOnClickListener(view -> {
            if (isStatsOpened)
                animOpenStats();
            else
                animCloseStats();
        });

		// With two or more entries the second-to-last bar starts selected, so 3 entries select
		// index 1; with one entry posSelected stays 0.
		if(adaptador.getCount() > 1)
			adaptador.setPosSelected(adaptador.getCount()-2);

		adaptador.notifyDataSetChanged();

		hListView.setAdapter(adaptador);

		// Selecting a bar rebinds the list, and binding the selected position refreshes the stats
		// panel through updateStats.
		hListView.setOnItemClickListener((parent, view, position, id) -> {
			adaptador.setPosSelected(position);
			adaptador.notifyDataSetChanged();
		});

		hListView.setSelection(adaptador.getPosSelected());
		((ImageView)requireView().findViewById(R.id.inc_recent_games_iv_media_nba_icon)).setColorFilter(getResources().getColor(android.R.color.black));

		LinearLayout llMedia = requireView().findViewById(R.id.inc_ficha_jugador_ll_media);
		RelativeLayout.LayoutParams lpMedia = (RelativeLayout.LayoutParams) llMedia.getLayoutParams();
		// Same scale as the bar heights: on mobile 45*average/max dp with a 15 dp floor, on tablet
		// 90 with a 30 dp floor. Average 20 with max 30 gives 30 dp on mobile; average 4 with max
		// 30 gives 6, which is raised to 15.
		float mediaBar = 0;
		if(adaptador.getMaxValue() > 0)
			mediaBar = (Config.is_mobile ? BarsAdapter.kMaxMobile : BarsAdapter.kMaxTablet) * adaptador.getMediaValue() / adaptador.getMaxValue();
		if(mediaBar < (Config.is_mobile ? BarsAdapter.kMinMobile : BarsAdapter.kMinTablet))
			if(!Config.is_mobile)
				mediaBar = BarsAdapter.kMinTablet;
			else
				mediaBar = BarsAdapter.kMinMobile;
		lpMedia.bottomMargin = (int) Functions.convertDpToPixel(mediaBar);
		llMedia.setLayoutParams(lpMedia);

		List<NBAInfo> nbaInfoList = player.getNba_info();

		// Stops on an empty list, so the panel and the RecentGamesBar rows are filled only when at
		// least one entry exists.
		if(nbaInfoList == null || nbaInfoList.size() == 0)
			return;
		// The panel shows the entry at posSelected; afterwards posSelected moves to the last entry
		// when there are two or more, e.g. from 1 to 2 for 3 entries.
		updateStats(nbaInfoList.get(adaptador.getPosSelected()));
		if(adaptador.getCount() > 1)
			adaptador.setPosSelected(adaptador.getCount()-1);
		// The RecentGamesBar rows use the last entry, with the same reference values as
		// updateStats: 40 for points, 15 for assists and rebounds, 5 for blocks and steals.
		NBAInfo nbaInfo = player.getNba_info().get(player.getNba_info().size()-1);
		((RecentGamesBar)getView().findViewById(R.id.inc_ficha_jugador_rgb_pts)).load(Lang.get("ficha_jugador", "puntos"), nbaInfo.getPts(), 40, String.valueOf(nbaInfo.getPts()), player.getPosicion());
		((RecentGamesBar)getView().findViewById(R.id.inc_ficha_jugador_rgb_ast)).load(Lang.get("ficha_jugador", "asistencias"), nbaInfo.getAst(), 15, String.valueOf(nbaInfo.getAst()), player.getPosicion());
		((RecentGamesBar)getView().findViewById(R.id.inc_ficha_jugador_rgb_reb)).load(Lang.get("ficha_jugador", "rebotes"), nbaInfo.getReb(), 15, String.valueOf(nbaInfo.getReb()), player.getPosicion());
		((RecentGamesBar)getView().findViewById(R.id.inc_ficha_jugador_rgb_tap)).load(Lang.get("ficha_jugador", "tapones"), nbaInfo.getBlk(), 5, String.valueOf(nbaInfo.getBlk()), player.getPosicion());
		((RecentGamesBar)getView().findViewById(R.id.inc_ficha_jugador_rgb_stl)).load(Lang.get("ficha_jugador", "robos"), nbaInfo.getStl(), 5, String.valueOf(nbaInfo.getStl()), player.getPosicion());
		// Stores the player, now holding the merged match data, back under the same key.
		DataHolder.setData(this, "player", player);
	}

	@Override
	public boolean hasTransparencies() {
		return true;
	}
	
	@Override
	public boolean isFullScreenFragment() {
		return true;
	}

	/**
	 * Adapter for the horizontal per-match bar list. It reads the player's nba_info from
	 * DataHolder on every call, so it follows whatever list is stored there. The constructor
	 * records the highest total and the sum of totals, which drawStatBars turns into the average.
	 */
	private class BarsAdapter extends BaseAdapter
	{
		private float maxValue = 0;
		private float mediaValue = 0;
		private int posSelected;

		/**
		 * Bar height limits in dp: mobile 15 to 45, tablet 30 to 90. The upper value is reached by
		 * the entry whose total equals maxValue.
		 */
		static final int kMinMobile = 15;
		static final int kMaxMobile = 45;
		static final int kMinTablet = 30;
		static final int kMaxTablet = 90;

		class ViewHolder
		{
			TextView tvValue;
			TextView tvLastGames;
			TextView tvNumMatches;
			TextView tvMatches;
			LinearLayout llBar;
			LinearLayout llMatches;
			ImageView ivIcon;
		}

		BarsAdapter()
		{
			Jugador player = DataHolder.getData(PlayerProfile.this, "player", Jugador.class);

			// Without a player both values stay 0, so the bar code skips scaling and uses the
			// minimum heights.
			if(player == null)
				return;
			for(NBAInfo info : player.getNba_info()) {
				if(info.getTotal() > maxValue)
					maxValue = info.getTotal();
				mediaValue += info.getTotal();
			}
		}

		@Override
		public int getCount()
		{
			return DataHolder.<Jugador>getData(PlayerProfile.this, "player", Jugador.class).getNba_info().size();
		}

		@Override
		public NBAInfo getItem(int position)
		{
			return DataHolder.<Jugador>getData(PlayerProfile.this, "player", Jugador.class).getNba_info().get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Every item reports -1; no id is used.
			return -1;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final NBAInfo item = this.getItem(position);
			int idLicense = (int)DataHolder.getData(PlayerProfile.this, "id_license", Integer.class);
			final ViewHolder vh;
			// Views are reused through the ViewHolder stored in the tag, so every field below is
			// set again on each bind.
			if(convertView == null) {
				vh = new ViewHolder();

				LayoutInflater layoutInflater = LayoutInflater.from(PlayerProfile.this.getActivity());
				convertView = layoutInflater.inflate(R.layout.inc_barra_rendimiento, parent, false);
				vh.tvValue = convertView.findViewById(R.id.inc_barra_rendimiento_tv_value);
				vh.tvLastGames = convertView.findViewById(R.id.inc_barra_rendimiento_tv_last_games);
				vh.tvNumMatches = convertView.findViewById(R.id.inc_barra_rendimiento_tv_num_partidos);
				vh.tvMatches = convertView.findViewById(R.id.inc_barra_rendimiento_tv_partidos);
				vh.llBar = convertView.findViewById(R.id.inc_barra_rendimiento_ll_barra);
				vh.llMatches = convertView.findViewById(R.id.inc_barra_rendimiento_ll_partidos);
				vh.ivIcon = convertView.findViewById(R.id.inc_barra_rendimiento_iv_icon);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Type 1 uses the season wording, any other type the matches wording.
			if(item.getTipo() == 1)
				vh.tvMatches.setText(Lang.get("ficha_jugador", "temporada"));
			else
				vh.tvMatches.setText(Lang.get("ficha_jugador", "partidos"));
			vh.tvNumMatches.setText(item.getTitulo());
			vh.tvValue.setText(Functions.formatNumber(item.getTotal()));

			// The last bar gets the last-match label only when there are at least two bars. After
			// layout, its left padding starts at the bar's right edge and its bottom padding
			// equals the matches row height.
			if(position == this.getCount()-1 && this.getCount() > 1) {
				vh.tvLastGames.setVisibility(View.VISIBLE);
				
				vh.tvLastGames.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						vh.tvLastGames.setPadding(vh.llBar.getLeft() + vh.llBar.getWidth(), 0, 0, vh.llMatches.getHeight());
						vh.tvLastGames.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				});
				
				vh.tvLastGames.setText(Lang.get("ficha_jugador", "ultimo_partido"));
				vh.tvLastGames.setTextColor(Functions.getColorPrincipalTeam(idLicense));
			} else {
				vh.tvLastGames.setVisibility(View.GONE);
			}
			
			// Binding the selected position also redraws the stats panel, so a rebind repeats
			// updateStats for that entry.
			if(position == this.getPosSelected()) {
				vh.llBar.setBackgroundColor(Functions.getColorPrincipalTeam(idLicense));
				PlayerProfile.this.updateStats(item);
			} else {
				vh.llBar.setBackgroundColor(getResources().getColor(R.color.blanco_general));
			}
			
			// After layout the icon is placed 2 px to the right of the value text.
			vh.ivIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.ivIcon.getLayoutParams();
					lp.leftMargin = vh.tvValue.getLeft()+vh.tvValue.getWidth()+2;
					vh.ivIcon.setLayoutParams(lp);
					vh.ivIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
			
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.llBar.getLayoutParams();
			// Example on mobile with max 30: a total of 30 gives 45 dp, 20 gives 30 dp, and 5
			// gives 7.5, which is raised to the 15 dp floor.
			float barVal = 0;
			if(this.getMaxValue() > 0)
				barVal = (Config.is_mobile ? kMaxMobile : kMaxTablet) * item.getTotal() / this.getMaxValue();
			if(barVal < (Config.is_mobile ? kMinMobile : kMinTablet))
				if(!Config.is_mobile)
					barVal = kMinTablet;
				else
					barVal = kMinMobile;
			// convertDpToPixel turns the dp value into pixels for the bar height, and the cast
			// drops any fraction.
			lp.height = (int)Functions.convertDpToPixel(barVal);
			vh.llBar.setLayoutParams(lp);

			return convertView;
		}

		float getMaxValue()
		{
			return maxValue;
		}

		float getMediaValue()
		{
			return mediaValue;
		}

		void setMediaValue(float mediaValue)
		{
			this.mediaValue = mediaValue;
		}

		int getPosSelected()
		{
			return posSelected;
		}

		void setPosSelected(int posSelected)
		{
			this.posSelected = posSelected;
		}
	}
}
