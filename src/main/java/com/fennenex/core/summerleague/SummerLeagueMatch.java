/*
 * Displays one summer-league match: a scoreboard with team colours, ranking positions,
 * proportional score bars and a per-second countdown, and below it either the list of rivals to
 * play or a feed of match comments. loadView parses the match from the "matchInfo" argument and
 * builds the scoreboard. It then stores a callback in rRivales and sends a get_rivales request
 * whose reply that callback renders, so the callback must be set before the request goes out.
 * procesarPartido sends a play request for a chosen rival, refreshes rivals and scores from the
 * reply and moves to the game screen. A Timer drives updateMarcador, which can rebuild the whole
 * view when the match state changes; the timer is cancelled when the view is destroyed.
 */
package com.fennenex.core.summerleague;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.adapters.RivalesAdapter;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.commons.AnimListener;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.dialogs.NoEnergyDialog;
import com.fennenex.core.game.game.Game;
import com.fennenex.data.Config;
import com.fennenex.data.Constant;
import com.fennenex.data.Empleados;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.PremioLiga;
import com.fennenex.data.Rival;
import com.fennenex.data.SummerLeague.CalendarioLiga;
import com.fennenex.data.SummerLeague.ItemPremioLiga;
import com.fennenex.data.SummerLeague.Liga;
import com.fennenex.data.SummerLeague.PremioSummerLeague;
import com.fennenex.data.Usuario;
import com.fennenex.db.Database;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageQuality;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.imagedownloader.downloaders.EmployeeDownloader;
import com.fennenex.imagedownloader.managers.ImageDownloadManager;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server reply through receivedData and lastReceivedData, and shows layers and screens
 * through miInterfaz; none of these are declared here, so they come from CommonFragment's
 * hierarchy.
 */
public class SummerLeagueMatch extends CommonFragment
{
	/**
	 * Used as the tag when an OutOfMemoryError in the director comment image load is logged to
	 * Crashlytics.
	 */
	private final static String LOG_TAG = SummerLeagueMatch.class.getSimpleName();

	/**
	 * Assigned from outside this class; when it is set, onStop asks it to reload so the league
	 * home reflects anything played here.
	 */
	public SummerLeagueHome summerHome;

	/**
	 * Parsed from the arguments on each loadView; procesarPartido's callback later overwrites its
	 * big point totals with the server result.
	 */
	CalendarioLiga matchInfo;
	/**
	 * Countdown timer for the scoreboard; at most one runs at a time, because loadMarcador cancels
	 * the previous one before scheduling a new one.
	 */
	Timer tMarcadorHome;
	/**
	 * Backing list for the rivals adapter; updateRivals refills it from each reply.
	 */
	ArrayList<Rival> rivalesList = new ArrayList<>();
	RivalesAdapter rivalesAdapter;

	/**
	 * Callback handed to the get_rivales request in loadData; loadRivales or loadComments decides
	 * whether the reply fills the rivals list or the comment feed.
	 */
	private Runnable rRivales;
	private boolean isRewardVisible = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.summer_league_match, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loadView();
	}

	/**
	 * Runs before super.onStop so the home screen reloads whenever this screen stops, whether or
	 * not a match was played.
	 */
	@Override
	public void onStop() {
		if(summerHome != null)
			summerHome.ReloadAfterMatch();
		super.onStop();
	}

	/**
	 * Order matters: the arguments must be parsed first because every later step reads matchInfo.
	 * rRivales must be assigned by loadRivales or loadComments before loadData sends the request
	 * that carries it. updateMarcador also calls this method again when a pending match reaches
	 * its start time.
	 */
	private void loadView()
	{
		getBundleArguments();
		loadResources();
		loadMarcador();
		// A state of 0 from getEstadoPartidoLiga shows the rivals list; any other value shows the
		// comment feed. Only one of the two panels is visible at a time.
		if(Functions.getEstadoPartidoLiga(matchInfo.getGame_mktime()) == 0){
			getView().findViewById(R.id.summer_league_match_ll_rivales).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.summer_league_match_sv_comments).setVisibility(View.GONE);
			loadRivales();
		}
		else {
			getView().findViewById(R.id.summer_league_match_ll_rivales).setVisibility(View.GONE);
			getView().findViewById(R.id.summer_league_match_sv_comments).setVisibility(View.VISIBLE);
			loadComments();
		}
		// Sent after the branch above so the request carries the callback that matches the panel
		// being shown.
		loadData();
		loadTextos();
		loadListeners();
		loadPremio();
	}

	/**
	 * Rebuilds matchInfo from the JSON string stored under "matchInfo". This runs on every
	 * loadView, so a rebuild discards point totals written into the previous object.
	 */
	private void getBundleArguments()
	{
		Bundle args = getArguments();
		try {
			matchInfo = new CalendarioLiga( new JSONObject( args.getString("matchInfo") ) );
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the league background for this screen through the shared background downloader.
	 */
	private void loadResources()
	{
		ImageView ivBackGround = (ImageView) getView().findViewById(R.id.summer_league_match_iv_background);
		ImageDownloader.getInstance().getDownloaderBg().setImage(
				ivBackGround,
				BackgroundDownloader.Section.League
		);
	}

	private void loadTextos()
	{
		((TextView) getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(matchInfo.getGame_desc());
		((TextView) getView().findViewById(R.id.summer_league_match_tv_reward_texto)).setText(Lang.get(R.string.roadRing_rewards));
		((TextView) getView().findViewById(R.id.summer_league_match_tv_opponents)).setText(Lang.get(R.string.league_defeatRivals));
	}

	/**
	 * The reward label and the close icon on the prize panel both open the reward layer. The
	 * update icon re-fetches the list.
	 */
	private void loadListeners()
	{
		getView().findViewById(R.id.summer_league_match_tv_reward_texto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRewards();
			}
		});
		getView().findViewById(R.id.summer_league_match_iv_cerrar_premio).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRewards();
			}
		});
		// Always installs the rivals callback before re-requesting, whichever panel loadView
		// chose.
		getView().findViewById(R.id.summer_league_match_iv_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadRivales();
				loadData();
			}
		});
	}

	/**
	 * Builds the prize popup as a layer for the franchise's side of this match. The popup shows
	 * the rows for every item in the matching prize record and a no-prize subtitle when the match
	 * carries no prize. The popup is only added at the end, so every early return leaves the
	 * screen unchanged.
	 */
	private void showRewards()
	{
		View inflate = Layer.inflar(getActivity(), R.layout.inc_prize, null, false);
		if(inflate == null) return;

		// The layer gets a stable id derived from the layout, so the accept button can later
		// remove exactly this layer by the same id.
		inflate.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_prize));

		ImageView ivEmployee = (ImageView) inflate.findViewById(R.id.inc_prize_iv_employee);
		ImageDownloader.getInstance().getDownloaderEmployee().setImage(
				ivEmployee, 0,
				EmployeeDownloader.ImageType.Popup
		);

		// All prize rows start hidden; the loop below reveals only the ones for item types present
		// in the prize record.
		inflate.findViewById(R.id.inc_prize_rl_player).setVisibility(View.GONE);
		inflate.findViewById(R.id.inc_prize_rl_power_up).setVisibility(View.GONE);
		inflate.findViewById(R.id.inc_prize_rl_cash).setVisibility(View.GONE);
		inflate.findViewById(R.id.inc_prize_rl_coins).setVisibility(View.GONE);

		((TextView) inflate.findViewById(R.id.inc_prize_tv_title)).setText(Lang.get("comun", "recompensa"));
		((TextView) inflate.findViewById(R.id.inc_prize_tv_subtitle)).setText(Lang.get(R.string.levelup_youGot));

		((TextView) inflate.findViewById(R.id.inc_prize_tv_power_up_title)).setText(Lang.get(R.string.common_powerUp));
		((TextView) inflate.findViewById(R.id.inc_prize_tv_power_up_title)).setTextColor(Functions.getColorPrincipalTeam());

		((TextView) inflate.findViewById(R.id.inc_prize_tv_accept)).setText(Lang.get(R.string.common_btnAccept));
		((TextView) inflate.findViewById(R.id.inc_prize_tv_accept)).setTextColor(Functions.getColorContrastePrincipalTeam());
		((View) inflate.findViewById(R.id.inc_prize_tv_accept).getParent()).setBackgroundColor(Functions.getColorPrincipalTeam());

		PremioSummerLeague premio = null;
		// A prize is looked up only when neither side's prize field is the literal text "null" and
		// the home prize is non-empty. Otherwise the subtitle switches to the no-prize text.
		if(!(matchInfo.getPrize_home().equals("null") || matchInfo.getPrize_visitor().equals("null")) && !TextUtils.isEmpty(matchInfo.getPrize_home())) {
			((TextView) inflate.findViewById(R.id.inc_prize_tv_subtitle)).setText(Lang.get(R.string.league_franchiseWins));
			// Stays -1 when the franchise is neither home nor visitor, so the lookup then searches
			// for position -1.
			int Posicion = -1;
			if (Config.id_franquicia == matchInfo.getId_team_home())
				Posicion = Integer.parseInt(matchInfo.getPrize_home());
			else if (Config.id_franquicia == matchInfo.getId_team_visitor())
				Posicion = Integer.parseInt(matchInfo.getPrize_visitor());
			String[] args = {Integer.toString(Posicion)};
			// Prize records are keyed by position; only the first matching row is read, and the
			// cursor is closed before any further use.
			Cursor c = Database.db.getPremios("posicion=?", args, null);
			if (c.moveToFirst()) {
				premio = new PremioSummerLeague(c);
			}
			c.close();
			// With no matching prize row the method returns before the layer is added, so nothing
			// is shown.
			if(premio == null) return;

			// Each item reveals one row by type: 1 coins, 2 cash, 4 equipment with an image from
			// the CDN, 9 a player card, 16 contract renewal days. Items of any other type are
			// ignored.
			for( ItemPremioLiga itemPremio : premio.getPremios() ) {
				switch(itemPremio.getTipoPremio()){
					case 1: // coins
						inflate.findViewById(R.id.inc_prize_rl_coins).setVisibility(View.VISIBLE);
						((TextView) inflate.findViewById(R.id.inc_prize_tv_coins)).setText(
								Functions.formatNumber(itemPremio.getCantidadPremio()) + " " + Lang.get(R.string.common_coins)
						);
						((TextView) inflate.findViewById(R.id.inc_prize_tv_coins)).setTextColor(Functions.getColorPrincipalTeam());
						break;
					case 2: // cash
						inflate.findViewById(R.id.inc_prize_rl_cash).setVisibility(View.VISIBLE);
						((TextView) inflate.findViewById(R.id.inc_prize_tv_cash)).setText(
								Functions.formatNumber(itemPremio.getCantidadPremio()) + "  " + Lang.get(R.string.common_cash)
						);
						((TextView) inflate.findViewById(R.id.inc_prize_tv_cash)).setTextColor(Functions.getColorPrincipalTeam());
						break;
					case 4: // equipment
						inflate.findViewById(R.id.inc_prize_rl_power_up).setVisibility(View.VISIBLE);
						ImageDownloader.getInstance().setImageCache
								(
										Config.config_cdn_base_url + Config.img_prefix + ".directiva_equipamiento.imagen." + itemPremio.getDatosEquipamiento().getId() + ".jpg",
										(ImageView) inflate.findViewById(R.id.inc_prize_iv_power_up)
								);
						((TextView) inflate.findViewById(R.id.inc_prize_tv_power_up_description)).setText(
								itemPremio.getDatosEquipamiento().getNombre()
						);
						break;
					case 9: // player
						Jugador jugador = itemPremio.getDatosJugador();
						inflate.findViewById(R.id.inc_prize_rl_player).setVisibility(View.VISIBLE);
						((PlayerView) inflate.findViewById(R.id.inc_prize_iv_player)).load(
								jugador.getId(),
								ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador),
								ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador),
								ImageQuality.Low
						);
						((TextView) inflate.findViewById(R.id.inc_prize_tv_player_level_title)).setText(Lang.get(R.string.common_level));
						((TextView) inflate.findViewById(R.id.inc_prize_tv_player_level_number)).setText(Functions.formatNumber(jugador.getLevel()));
						((TextView) inflate.findViewById(R.id.inc_prize_tv_player_name)).setText(jugador.getNickname());
						((TextView) inflate.findViewById(R.id.inc_prize_tv_player_name)).setTextColor(Functions.getColorPrincipalTeam());
						break;
					case 16: // contract renewal days
						// Formats the amount with grouping separators for the device locale, e.g.
						// 1500 becomes "1,500" in an English locale, followed by the localized
						// days label.
						String cd_days_text = String.format(Locale.getDefault(), "%,d %s", itemPremio.getCantidadPremio(), Lang.get("contracts", "days_left"));
						inflate.findViewById(R.id.inc_prize_rl_renewals_days).setVisibility(View.VISIBLE);
						((TextView) inflate.findViewById(R.id.inc_prize_tv_renewals_days)).setText(cd_days_text);
						((TextView) inflate.findViewById(R.id.inc_prize_tv_renewals_days)).setTextColor(Functions.getColorPrincipalTeam());
						break;
				}
			}
		} else {

			((TextView) inflate.findViewById(R.id.inc_prize_tv_subtitle)).setText(Lang.get(R.string.league_noPrize));
		}

		// Removes the layer by the same computed id given to it above.
		inflate.findViewById(R.id.inc_prize_tv_accept).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_prize));
			}
		});

		miInterfaz.setLayer(inflate);
	}

	/**
	 * Fills the always-visible reward box with the first item of the prize for the franchise's
	 * side. Unlike showRewards, it does not check for "null" or empty prize fields.
	 */
	private void loadPremio()
	{	
		PremioLiga premio = null;
		// Uses the home prize when the franchise is the home team and the visitor prize in every
		// other case, including when the franchise is neither team.
		String[] args= {matchInfo.getId_team_home() == Config.id_franquicia ? (matchInfo.getPrize_home() + "") : matchInfo.getPrize_visitor() + ""};
		Cursor c = Database.db.getPremios("posicion=?", args, null);
		if(c.moveToFirst())
			premio = new PremioLiga(c);
		c.close();
		
		View v = getView().findViewById(R.id.summer_league_match_rl_premio);
		if(v == null) return;
		
		((TextView)v.findViewById(R.id.summer_league_match_tv_titulo_premio)).setText(Lang.get("comun", "recompensa"));
		((TextView)v.findViewById(R.id.summer_league_match_tv_subtitulo_premio)).setText(Lang.get("liga", "franquicia_gana"));
		
		// No record, a null item list or an empty list all hide the prize row and show the
		// no-prize message instead.
		if((premio == null || premio.getPremios() == null || premio.getPremios().size() == 0)){
			((TextView)v.findViewById(R.id.summer_league_match_tv_no_premio)).setText(Lang.get("liga", "no_premios"));
			v.findViewById(R.id.summer_league_match_ll_premio).setVisibility(View.GONE);
			v.findViewById(R.id.summer_league_match_tv_no_premio).setVisibility(View.VISIBLE);
			return;
		}
		
		v.findViewById(R.id.summer_league_match_ll_premio).setVisibility(View.VISIBLE);
		v.findViewById(R.id.summer_league_match_tv_no_premio).setVisibility(View.GONE);
		// Only the first item is displayed even when the prize has several; the null branch cannot
		// be reached after the check above.
		ItemPremioLiga itemPremio = premio.getPremios() != null && premio.getPremios().size() > 0 ? premio.getPremios().get(0) : null;
		
		// Types 1, 2, 4 and 3 set the label and amount; for any other type both keep their layout
		// defaults.
		switch(itemPremio.getTipoPremio()){
		case 1: // coins
			((TextView)v.findViewById(R.id.summer_league_match_tv_premio)).setText(Lang.get("comun", "escudos"));
			((TextView)v.findViewById(R.id.summer_league_match_tv_cantidad_premio)).setText(Functions.formatNumber(itemPremio.getCantidadPremio()));
			break;
		case 2: // cash
			((TextView)v.findViewById(R.id.summer_league_match_tv_premio)).setText(Lang.get("comun", "cash"));
			((TextView)v.findViewById(R.id.summer_league_match_tv_cantidad_premio)).setText(Functions.formatNumber(itemPremio.getCantidadPremio()));
			break;
		case 4: // equipment
			((TextView)v.findViewById(R.id.summer_league_match_tv_premio)).setText(itemPremio.getDatosEquipamiento().getNombre().toUpperCase());
			((TextView)v.findViewById(R.id.summer_league_match_tv_cantidad_premio)).setText("x" + Functions.formatNumber(itemPremio.getDatosEquipamiento().getPartidos_valido()));
			ImageDownloader.getInstance().setImageCache
			(
				Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + "." + itemPremio.getDatosEquipamiento().getImagen(),
				(ImageView)v.findViewById(R.id.summer_league_match_iv_premio)
			);
			break;
		// Isotonic drinks read their count from the equipment data's match-validity field, so that
		// data must be present for this type as well.
		case 3: // isotonic drinks
			((TextView)v.findViewById(R.id.summer_league_match_tv_premio)).setText(Lang.get("ficha_equipo", "bebidas_isotonicas"));
			((TextView)v.findViewById(R.id.summer_league_match_tv_cantidad_premio)).setText("x" + Functions.formatNumber(itemPremio.getDatosEquipamiento().getPartidos_valido()));
			break;
		}
	}

	/**
	 * Builds the rivals-panel callback run after the get_rivales reply: it updates the score
	 * labels, refreshes the rival list and attaches the adapter.
	 */
	private void loadRivales()
	{
		rRivales = new Runnable() {			
			@Override
			public void run() {
				// The reply can arrive after the fragment's view is gone; this check stops the
				// callback from touching views that no longer exist.
				if(getView() == null) return;
				loadScores();

				updateRivals();
				((ListView)getView().findViewById(R.id.summer_league_match_lv_rivales)).setAdapter(rivalesAdapter);
				rivalesAdapter.notifyDataSetChanged();
			}
		};
	}

	/**
	 * Shows each side's points from the reply's match result, falling back to the totals stored in
	 * matchInfo.
	 */
	private void loadScores()
	{
		if(getView() == null) return;

		int homePoints = Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("resultado_partido").getInt("home_pts").toInt();
		// A reply value of 0 or less is treated as missing; e.g. a server home_pts of 0 with a
		// stored total of 120 shows "120" plus the points label.
		homePoints = homePoints > 0 ? homePoints : matchInfo.getHome_pts_big();
		((TextView) getView().findViewById(R.id.summer_league_match_tv_puntos_local))
				.setText(Functions.formatNumber(homePoints) + " " + Lang.get(R.string.playerInfo_points));

		int visitorPoints = Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("resultado_partido").getInt("visitor_pts").toInt();
		visitorPoints = visitorPoints > 0 ? visitorPoints : matchInfo.getVisitor_pts_big();
		((TextView) getView().findViewById(R.id.summer_league_match_tv_puntos_visitante))
				.setText(Functions.formatNumber(visitorPoints) + " " + Lang.get(R.string.playerInfo_points));
	}
	
	/**
	 * Builds the comment-panel callback: it walks the reply's comment array in order and appends
	 * one view per entry.
	 */
	private void loadComments()
	{
		rRivales = new Runnable() {
			@Override
			public void run() {
				Data data = Data.getInstance( receivedData );
				JSONArray commentList = data.getJSONObject("datos").getJSONArray("comentarios").toJSONArray();

				for(int i = 0; i < commentList.length(); i++)
				{
					JSONObject rawData = commentList.optJSONObject(i);
					// Entries that are not JSON objects are skipped without stopping the loop.
					if(rawData == null) continue;

					// Missing fields fall back to the optX defaults: 0 for the type and an empty
					// string for text, author and link.
					int type = rawData.optInt("tipo");
					String text = rawData.optString("texto");
					String person = rawData.optString("autor");
					String url = rawData.optString("link");
					showComment(type, text, person, url);

				}
			}
		};
	}

	/**
	 * Inflates one comment row, adds it to the feed, hides the three panels (right, left and
	 * social) and then reveals and fills the one that matches the type.
	 */
	private void showComment(int type, String text, String person, final String url)
	{
		LinearLayout commentsLayout = (LinearLayout) getView().findViewById(R.id.summer_league_match_ll_comments);
		final View view = Layer.inflar( getActivity(), R.layout.item_summer_league_match_comment, commentsLayout, false);
		if(view == null) return;

		// The row is attached before the type is checked, so an unknown type still adds a row with
		// every panel hidden.
		commentsLayout.addView(view);
		view.findViewById(R.id.item_summer_league_match_comment_rl_left).setVisibility(View.GONE);
		view.findViewById(R.id.item_summer_league_match_comment_rl_right).setVisibility(View.GONE);
		view.findViewById(R.id.item_summer_league_match_comment_rl_twitter).setVisibility(View.GONE);

		// Coach and commentator use the right panel, the social type uses its own panel with a
		// link button, and both director types share the left panel.
		switch (type)
		{
			case Constant.COACH:
				view.findViewById(R.id.item_summer_league_match_comment_rl_right).setVisibility(View.VISIBLE);

				((ImageView) view.findViewById(R.id.item_summer_league_match_comment_iv_back_right))
						.setColorFilter(Functions.getColorPrincipalTeam());

				((ImageView) view.findViewById(R.id.item_summer_league_match_comment_iv_person))
						.setImageResource( getCoachImageById(Empleados.getSegundoEntrenadorEmp().getNivel()) );

				((ImageView) view.findViewById(R.id.item_summer_league_match_comment_iv_arrow_right))
						.setColorFilter(Functions.getColorPrincipalTeam());

				((TextView) view.findViewById(R.id.item_summer_league_match_comment_tv_person_title))
						.setText(Lang.get(R.string.summerSeason_yourCoach));

				((TextView) view.findViewById(R.id.item_summer_league_match_comment_tv_person_name))
						.setText(Empleados.getSegundoEntrenadorEmp().getNombre());

				// The author is appended after the text and only that suffix is coloured. For
				// example, text "Nice" and author "Coach" give "Nice Coach" (length 10), and the
				// span covers indices 5 to 10.
				SpannableString ss1 = new SpannableString( text + " " + person );
				ForegroundColorSpan fcsRed = new ForegroundColorSpan(Functions.getColorPrincipalTeam());
				ss1.setSpan(fcsRed, ss1.length() - person.length(), ss1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				((TextView) view.findViewById(R.id.item_summer_league_match_comment_tv_description_right))
						.setText( ss1 );
				break;
			case Constant.COMMENTATOR:
				view.findViewById(R.id.item_summer_league_match_comment_rl_right).setVisibility(View.VISIBLE);

				((ImageView) view.findViewById(R.id.item_summer_league_match_comment_iv_back_right))
						.setColorFilter(Functions.getColorPrincipalTeam());

				((ImageView) view.findViewById(R.id.item_summer_league_match_comment_iv_person))
						.setImageResource(R.drawable.summer_play_comment_presenter);

				((ImageView) view.findViewById(R.id.item_summer_league_match_comment_iv_arrow_right))
						.setColorFilter(Functions.getColorPrincipalTeam());

				((TextView) view.findViewById(R.id.item_summer_league_match_comment_tv_person_title))
						.setText(Lang.get(R.string.summerSeason_commentator));

				((TextView) view.findViewById(R.id.item_summer_league_match_comment_tv_person_name))
						.setText(Lang.get(R.string.summerSeason_commentatorName));

				((TextView) view.findViewById(R.id.item_summer_league_match_comment_tv_description_right))
						.setText(text);
				break;
			case Constant.TWITTER:
				view.findViewById(R.id.item_summer_league_match_comment_rl_twitter).setVisibility(View.VISIBLE);

				((ImageView) view.findViewById(R.id.item_summer_league_match_comment_iv_arrow_twitter))
						.setColorFilter(Color.parseColor("#2f2f2f"));

				((TextView) view.findViewById(R.id.item_summer_league_match_comment_tv_twitter_title))
						.setText(Lang.get(R.string.summerSeason_twitter));

				((TextView) view.findViewById(R.id.item_summer_league_match_comment_tv_twitter_name))
						.setText(Lang.get(R.string.summerSeason_twitterName));

				((TextView) view.findViewById(R.id.item_summer_league_match_comment_tv_description_twitter))
						.setText(text);

				// Opens the comment's link in whatever activity handles ACTION_VIEW for that URI.
				view.findViewById(R.id.item_summer_league_match_comment_iv_button_go)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
							}
						});
				break;
			case Constant.DIRECTOR1:
			case Constant.DIRECTOR2:
				view.findViewById(R.id.item_summer_league_match_comment_rl_left).setVisibility(View.VISIBLE);

				((ImageView) view.findViewById(R.id.item_summer_league_match_comment_iv_back_left))
						.setColorFilter(Functions.getColorPrincipalTeam());

				// Loads the popup image of employee 0 asynchronously; the callback fills the
				// director image whenever the download completes.
				try {
					ImageDownloader.getInstance().getImageDownloaderManager().loadDrawable(
							getContext(),
							EmployeeDownloader.getUrl(0, EmployeeDownloader.ImageType.Popup),
							new ImageDownloadManager.ImageDownloadListener() {
								@Override
								public void onSuccess(Drawable d) {
									Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
									// Keeps only the top half of the image; a 400-pixel-high
									// bitmap yields its first 200 rows at full width.
									Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() / 2 );
									((ImageView) view.findViewById(R.id.item_summer_league_match_comment_iv_director))
											.setImageBitmap( bm );
								}
							}
					);
				} catch (OutOfMemoryError e){
					// After logging, the method returns, so the director title, name, arrow tint
					// and text stay unset for this row.
					FirebaseCrashlytics.getInstance().log(String.format("E/TAG: %s, %s", LOG_TAG, e.getMessage()));
					return;
				}

				((ImageView) view.findViewById(R.id.item_summer_league_match_comment_iv_arrow_left))
						.setColorFilter(Functions.getColorPrincipalTeam());

				((TextView) view.findViewById(R.id.item_summer_league_match_comment_tv_director_title))
						.setText(Lang.get(R.string.summerSeason_yourDirector));

				((TextView) view.findViewById(R.id.item_summer_league_match_comment_tv_director_name))
						.setText(Lang.get(R.string.summerSeason_directorName));

				((TextView) view.findViewById(R.id.item_summer_league_match_comment_tv_description_left))
						.setText(text);
				break;
		}
	}

	/**
	 * Requests the rivals for this match id; the callback in rRivales handles the reply, so it
	 * must be assigned first.
	 */
	private void loadData()
	{
		ConnectToServerAsyncTask request = new ConnectToServerAsyncTask();
		request.execute(new Connect_Holder("league.php", "op=get_rivales&id_partido=" + matchInfo.getId(),
				2, null, rRivales));
	}

	/**
	 * Builds the scoreboard from matchInfo: team gradients and decorations, ranking positions, and
	 * a state-specific centre. It then (re)starts the countdown timer and plays the drop-in
	 * animation. For a match still to be played, the centre shows the day and time of Liga's next
	 * match with 50% on both sides and 0 points each.
	 */
	private void loadMarcador() 
	{
		//asignamos el partido
		final CalendarioLiga cal = matchInfo;
		if(cal == null){
			Functions.myLog(getClass().getName(), "cal is null");
			return;
		}

		final LinearLayout ll_marcador = (LinearLayout) getView().findViewById(R.id.summer_league_match_ll_marcador);
		if(ll_marcador == null) return;


		// Each side fades from transparent to the team's main colour. RIGHT_LEFT puts the home
		// colour at the outer left edge, and LEFT_RIGHT puts the visitor colour at the outer right
		// edge.
		int[] gradientColorsHome = new int[] { getResources().getColor(R.color.transparente), Functions.getColorPrincipalTeam(matchInfo.getId_team_home()) };
		GradientDrawable gradientDrawableHome = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT , gradientColorsHome);
		ImageView ivDecorLeftBg = (ImageView) ll_marcador.findViewById(R.id.inc_liga_marcador_iv_decor_left_background);
		ivDecorLeftBg.setImageDrawable(gradientDrawableHome);

		ImageDownloader.getInstance().getDownloaderDecorator().setImage(
				(ImageView) ll_marcador.findViewById(R.id.inc_liga_marcador_iv_decor_left),
				matchInfo.getId_team_home(),
				true
		);


		int[] gradientColorsAway = new int[] { getResources().getColor(R.color.transparente), Functions.getColorPrincipalTeam(matchInfo.getId_team_visitor()) };
		GradientDrawable gradientDrawableAway = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColorsAway );
		ImageView ivDecorRightBg = (ImageView)ll_marcador.findViewById(R.id.inc_liga_marcador_iv_decor_right_background);
		ivDecorRightBg.setImageDrawable(gradientDrawableAway);

		ImageDownloader.getInstance().getDownloaderDecorator().setImage(
				(ImageView) ll_marcador.findViewById(R.id.inc_liga_marcador_iv_decor_right),
				matchInfo.getId_team_visitor(),
				false
		);

		((ImageView)ll_marcador.findViewById(R.id.inc_liga_marcador_iv_scoreboard_layer)).setAlpha(180);

		((TextView) ll_marcador.findViewById(R.id.inc_liga_marcador_tv_home_pos_title)).setText(Lang.get(R.string.classification_pos));
		((TextView) ll_marcador.findViewById(R.id.inc_liga_marcador_tv_home_pos_value)).setText(Integer.toString(Liga.getInstance().getPosicionRankingFranquicias(matchInfo.getId_team_home())));

		((TextView) ll_marcador.findViewById(R.id.inc_liga_marcador_tv_away_pos_title)).setText(Lang.get(R.string.classification_pos));
		((TextView) ll_marcador.findViewById(R.id.inc_liga_marcador_tv_away_pos_value)).setText(Integer.toString(Liga.getInstance().getPosicionRankingFranquicias(matchInfo.getId_team_visitor())));


		((ImageView) getView().findViewById(R.id.summer_league_match_reward_background)).setColorFilter(Functions.getColorPrincipalTeam());
		((TextView) getView().findViewById(R.id.summer_league_match_tv_reward_texto)).setTextColor(Functions.getColorContrastePrincipalTeam());

		((ImageView) ll_marcador.findViewById(R.id.inc_liga_marcador_iv_marcador)).setImageResource(R.drawable.summer_box_background_next);
		// The go button is never shown on this screen.
		ll_marcador.findViewById(R.id.inc_liga_marcador_iv_button_go).setVisibility(View.GONE);


		// Three cases follow: live, still to be played, and anything else, which is treated as
		// finished. Live and finished size the bars from the percentages. The finished case also
		// replaces the position values with win/loss labels.
		if(matchInfo.getEstadoPartido() == CalendarioLiga.LIVE){  // partido en juego / game in progress

			((TextView)ll_marcador.findViewById(R.id.inc_liga_marcador_tv_date_day)).setText(Lang.get(R.string.league_liveNow));
			((TextView)ll_marcador.findViewById(R.id.inc_liga_marcador_tv_date_hour)).setText("");

			// Posted so the code runs after layout, when the bar container has a real width; read
			// now, getWidth would return 0.
			ll_marcador.post(new Runnable(){
				@Override
				public void run() {
					int barrasWidth 	= ll_marcador.findViewById(R.id.inc_liga_marcador_ll_barras).getWidth();

					// Bar widths are percentages of the container width; with a 400-pixel
					// container and 60% / 40%, the left bar gets 240 and the right 160.
					float pctBarLeft 	 = matchInfo.getHome_pts_big_percent() / 100.0f;
					float syncBarLeft 	 = pctBarLeft * (float) barrasWidth;

					float pctBarRight 	 = matchInfo.getVisitor_pts_big_percent() / 100.0f;
					float syncBarRight 	 = pctBarRight * (float) barrasWidth;

					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_left).getLayoutParams();
					lp.width = (int) syncBarLeft;
					ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_left).setLayoutParams(lp);

					RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) ll_marcador.findViewById(R.id.inc_liga_marcador_iv_sign).getLayoutParams();
					int signWidth = ll_marcador.findViewById(R.id.inc_liga_marcador_iv_sign).getWidth();
					// The marker is clamped to the container edges: with a 40-pixel marker in a
					// 400-pixel container, a 20-pixel left bar gives margin 0, a 380-pixel bar
					// gives 360, and a 240-pixel bar centres it at 220.
					if(syncBarLeft <= signWidth) clp.leftMargin = 0;
					else if((barrasWidth - syncBarLeft) <= signWidth) clp.leftMargin = barrasWidth - signWidth;
					else clp.leftMargin = lp.width - (signWidth / 2);
					ll_marcador.findViewById(R.id.inc_liga_marcador_iv_sign).setLayoutParams(clp);

					LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_right).getLayoutParams();
					lp2.width = (int) syncBarRight;
					ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_right).setLayoutParams(lp2);

					// Pivots sit on the inner edges where the bars meet, so scaling grows each bar
					// away from the centre.
					ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_left).setPivotX(syncBarLeft);
					ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_right).setPivotX(0);

				}
			});

			// The cast truncates, e.g. 66.7 shows as "66%".
			int pct = (int) (matchInfo.getHome_pts_big_percent() );
			((TextView)ll_marcador.findViewById(R.id.inc_liga_marcador_tv_percent_left)).setText(pct + "%");
			((TextView)ll_marcador.findViewById(R.id.inc_liga_marcador_tv_percent_left)).setTextColor(Functions.getColorContrastePrincipalTeam(matchInfo.getId_team_home()));
			ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_left).setBackgroundColor(Functions.getColorPrincipalTeam(matchInfo.getId_team_home()));
			
			int news = matchInfo.getHome_pts_big();
			((TextView)getView().findViewById(R.id.summer_league_match_tv_puntos_local)).setText(Functions.formatNumber(news) + " " + Lang.get(R.string.playerInfo_points));
			
			int pctRight = (int) (matchInfo.getVisitor_pts_big_percent());
			((TextView)ll_marcador.findViewById(R.id.inc_liga_marcador_tv_percent_right)).setText(pctRight + "%");
			((TextView)ll_marcador.findViewById(R.id.inc_liga_marcador_tv_percent_right)).setTextColor(Functions.getColorContrastePrincipalTeam(matchInfo.getId_team_visitor()));
			ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_right).setBackgroundColor(Functions.getColorPrincipalTeam(matchInfo.getId_team_visitor()));
			
			news = matchInfo.getVisitor_pts_big();
			((TextView)getView().findViewById(R.id.summer_league_match_tv_puntos_visitante)).setText(Functions.formatNumber(news) + " " + Lang.get(R.string.playerInfo_points));
		}
		else if(matchInfo.getEstadoPartido() == CalendarioLiga.POR_JUGAR)  // proximo partido / next game
		{
			((TextView) ll_marcador.findViewById(R.id.inc_liga_marcador_tv_date_day)).setText( new SimpleDateFormat("EEEE").format(Liga.getInstance().getMiProximoPartido().getGame_date_time()).substring(0,3).toUpperCase() );
			((TextView) ll_marcador.findViewById(R.id.inc_liga_marcador_tv_date_hour)).setText( "| " + new SimpleDateFormat("HH:mm").format(Liga.getInstance().getMiProximoPartido().getGame_date_time()).toString().toUpperCase() + " ET" );

			((TextView)ll_marcador.findViewById(R.id.inc_liga_marcador_tv_percent_left)).setText("50%");
			((TextView)ll_marcador.findViewById(R.id.inc_liga_marcador_tv_percent_right)).setText("50%");
			 
			((TextView)getView().findViewById(R.id.summer_league_match_tv_puntos_local)).setText("0 " + Lang.get(R.string.playerInfo_points));
			((TextView)getView().findViewById(R.id.summer_league_match_tv_puntos_visitante)).setText("0 " + Lang.get(R.string.playerInfo_points));
		}
		else {
			((TextView)ll_marcador.findViewById(R.id.inc_liga_marcador_tv_date_day)).setText(Lang.get(R.string.league_complete));
			((TextView)ll_marcador.findViewById(R.id.inc_liga_marcador_tv_date_hour)).setText("");

			// Same bar sizing and marker clamping as the live case, posted for the same reason.
			ll_marcador.post(new Runnable(){
				@Override
				public void run() {
					int barrasWidth 	= ll_marcador.findViewById(R.id.inc_liga_marcador_ll_barras).getWidth();

					float pctBarLeft 	 = matchInfo.getHome_pts_big_percent() / 100.0f;
					float syncBarLeft 	 = pctBarLeft * (float) barrasWidth;

					float pctBarRight 	 = matchInfo.getVisitor_pts_big_percent() / 100.0f;
					float syncBarRight 	 = pctBarRight * (float) barrasWidth;

					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_left).getLayoutParams();
					lp.width = (int) syncBarLeft;
					ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_left).setLayoutParams(lp);

					RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) ll_marcador.findViewById(R.id.inc_liga_marcador_iv_sign).getLayoutParams();
					int signWidth = ll_marcador.findViewById(R.id.inc_liga_marcador_iv_sign).getWidth();
					if(syncBarLeft <= signWidth) clp.leftMargin = 0;
					else if((barrasWidth - syncBarLeft) <= signWidth) clp.leftMargin = barrasWidth - signWidth;
					else clp.leftMargin = lp.width - (signWidth / 2);
					ll_marcador.findViewById(R.id.inc_liga_marcador_iv_sign).setLayoutParams(clp);

					LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_right).getLayoutParams();
					lp2.width = (int) syncBarRight;
					ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_right).setLayoutParams(lp2);

					ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_left).setPivotX(syncBarLeft);
					ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_right).setPivotX(0);
				}
			});

			int pct = (int) (matchInfo.getHome_pts_big_percent() );
			((TextView)ll_marcador.findViewById(R.id.inc_liga_marcador_tv_percent_left)).setText(pct + "%");
			((TextView)ll_marcador.findViewById(R.id.inc_liga_marcador_tv_percent_left)).setTextColor(Functions.getColorContrastePrincipalTeam(matchInfo.getId_team_home()));
			ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_left).setBackgroundColor(Functions.getColorPrincipalTeam(matchInfo.getId_team_home()));

			int news = matchInfo.getHome_pts_big();
			((TextView)getView().findViewById(R.id.summer_league_match_tv_puntos_local)).setText(Functions.formatNumber(news) + " " + Lang.get(R.string.playerInfo_points));

			int pctRight = (int) (matchInfo.getVisitor_pts_big_percent());
			((TextView)ll_marcador.findViewById(R.id.inc_liga_marcador_tv_percent_right)).setText(pctRight + "%");
			((TextView)ll_marcador.findViewById(R.id.inc_liga_marcador_tv_percent_right)).setTextColor(Functions.getColorContrastePrincipalTeam(matchInfo.getId_team_visitor()));
			ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_right).setBackgroundColor(Functions.getColorPrincipalTeam(matchInfo.getId_team_visitor()));

			news = matchInfo.getVisitor_pts_big();
			((TextView)getView().findViewById(R.id.summer_league_match_tv_puntos_visitante)).setText(Functions.formatNumber(news) + " " + Lang.get(R.string.playerInfo_points));

			((TextView) ll_marcador.findViewById(R.id.inc_liga_marcador_tv_home_pos_title)).setText("");
			((TextView) ll_marcador.findViewById(R.id.inc_liga_marcador_tv_away_pos_title)).setText("");

			// Win and loss labels are tinted with the game win and game lose colours across their
			// full length.
			SpannableString spannable1 = new SpannableString(Lang.get(R.string.classification_pg));
			spannable1.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.game_win)), 0, spannable1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			SpannableString spannable2 = new SpannableString(Lang.get(R.string.classification_pp));
			spannable2.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.game_lose)), 0, spannable2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			// The higher total gets the win label and the lower the loss label; a tie shows the
			// win label on both sides.
			if(matchInfo.getHome_pts_big() > matchInfo.getVisitor_pts_big()) {
				((TextView) ll_marcador.findViewById(R.id.inc_liga_marcador_tv_home_pos_value)).setText(spannable1);
				((TextView) ll_marcador.findViewById(R.id.inc_liga_marcador_tv_away_pos_value)).setText(spannable2);
			}else if(matchInfo.getHome_pts_big() < matchInfo.getVisitor_pts_big()) {
				((TextView) ll_marcador.findViewById(R.id.inc_liga_marcador_tv_home_pos_value)).setText(spannable2);
				((TextView) ll_marcador.findViewById(R.id.inc_liga_marcador_tv_away_pos_value)).setText(spannable1);
			}else{
				((TextView) ll_marcador.findViewById(R.id.inc_liga_marcador_tv_home_pos_value)).setText(spannable1);
				((TextView) ll_marcador.findViewById(R.id.inc_liga_marcador_tv_away_pos_value)).setText(spannable1);
			}

			// The winner's decoration stays opaque and the other fades to 0.3; on a tie the home
			// side fades and the visitor stays opaque.
			ll_marcador.findViewById(R.id.inc_liga_marcador_iv_decor_left).setAlpha( matchInfo.getHome_pts_big() > matchInfo.getVisitor_pts_big() ? 1.0f : 0.3f );
			ll_marcador.findViewById(R.id.inc_liga_marcador_iv_decor_right).setAlpha( matchInfo.getHome_pts_big() > matchInfo.getVisitor_pts_big() ? 0.3f : 1.0f );
		}
		
		//cuenta atrás / countdown
		if(tMarcadorHome != null) tMarcadorHome.cancel();
		// Any state other than played keeps ticking, including the finished-display branch above
		// when the state is not exactly JUGADO.
		if(matchInfo.getEstadoPartido() != CalendarioLiga.JUGADO)
		{
			tMarcadorHome = new Timer();
			// Fires immediately and then every 1000 ms on the Timer's own thread, which is why
			// updateMarcador posts its work to the UI thread.
			tMarcadorHome.scheduleAtFixedRate(new TimerTask() {			
				@Override
				public void run() {
					// The countdown follows Liga's current match, not the matchInfo shown here.
					updateMarcador((TextView)ll_marcador.findViewById(R.id.inc_liga_marcador_tv_tiempo), Liga.getInstance().getMiPartido());
				}
			}, 0, 1000);
		}
		
		loadAnimMarcador(getView().findViewById(R.id.summer_league_match_ll_marcador));
	}
	
	/**
	 * Drops the view in from above its resting place with a one-second bounce.
	 */
	public void loadAnimMarcador(View vMarcador)
	{
		final View v = vMarcador;
		
		// The start offset equals the view's height only after layout; before the first layout
		// pass getHeight returns 0 and the view starts at its resting position.
		int fromY = - v.getHeight();
		int toY = 0;
		
		final ObjectAnimator animMarcador = ObjectAnimator.ofFloat(v, "translationY", new float[]{fromY, toY});
		animMarcador.setDuration(1000);
		animMarcador.setInterpolator(new BounceInterpolator());			
		animMarcador.addListener(new AnimListener() {			
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// The view is made visible only if the fragment still has its view; otherwise the
				// animation is cancelled.
				if( getView() != null && v != null)
				{
					v.setVisibility(View.VISIBLE);
				}
				else animMarcador.cancel();
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
		});
		animMarcador.start();
	}

	/**
	 * Called once a second from the timer thread; synchronized so ticks don't overlap, and the UI
	 * work runs on the main thread. A live or played match counts down to the end of the round; a
	 * pending match counts down to kick-off.
	 */
	private synchronized void updateMarcador(final TextView tvMarcador, final CalendarioLiga cal) 
	{
		if(getActivity() == null) return;
		
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(getView() == null || tvMarcador == null || cal == null) return;
				if(cal.getEstadoPartido() == CalendarioLiga.LIVE || cal.getEstadoPartido() == CalendarioLiga.JUGADO)
		    	{
					// Remaining seconds are the transformed game time plus the configured round
					// length; e.g. -300 plus 3600 leaves 3300 seconds to display.
					long tiempo = cal.getGame_mktime_trans()
							+ Config.config_summer_duracion_jornada;
					Functions.myLog("summer_dev", "tiempo jornada:" + Functions.getFormattedTextFromSecs(tiempo));
					if(tiempo > 0)
					{
						String sTiempo = Functions.getFormattedTextFromSecs(tiempo);
						tvMarcador.setText(sTiempo + " " + Lang.get("comun", "countdown_left"));
					}
					else {
						Functions.myLog("summer_dev", "fin jornada");
						// At zero the winner marker is shown, the home screen is flagged for
						// refresh and the timer stops, so this branch runs once.
						loadWinJornada();
						Liga.getInstance().setUpdateHome(true);
						tMarcadorHome.cancel();
					}
		    	}
				else if(cal.getEstadoPartido() == CalendarioLiga.POR_JUGAR)
		    	{
					// Seconds until kick-off against the league's server clock.
					long tiempo = cal.getGame_mktime()-Liga.getInstance().getServer_time();
					if(tiempo > 0)
						tvMarcador.setText(Lang.get("comun", "countdown_starts") + " " + Functions.getFormattedTextFromSecs(tiempo));
					else {
						tvMarcador.setText("");
						Liga.getInstance().setUpdateHome(true);
						Liga.getInstance().setMiPartido(Liga.getInstance().getMiProximoPartido());
						tMarcadorHome.cancel();
						// Once kick-off passes, the next match becomes the current one and the
						// whole screen is rebuilt, which also starts a new timer through
						// loadMarcador.
						loadView();
					}
		    	}
			}
		});
	}
	
	//Procesar partido / Process game
	@Override
	public void procesarPartido(final int idRival, final int id_server)
	{
		// Energía / Energy
		if(Usuario.getInstance().getEnergia() < Config.config_coste_summer_energia)
		{
			// Without enough energy for a summer match, the no-energy dialog is shown and no
			// request is sent.
			final NoEnergyDialog noEnergyDialog = (NoEnergyDialog) new NoEnergyDialog.NoEnergyDialogBuilder(miInterfaz)
					.setVideoLocation(VideoLocation.NOT_ENOUGH_ENERGY)
					.build();
			noEnergyDialog.show();
		}
		else{
			// Runs after the play reply arrives; the order below matters because the score labels
			// and the game screen read the same reply.
			Runnable rJugarPartido = new Runnable() {			
				@Override
				public void run() {
					// On a reported error the previous reply is restored as receivedData and
					// nothing else changes.
					if(ErrorManager.getInstance().check( receivedData ))
					{
						receivedData = lastReceivedData;
						return;
					}
					
					// A positive puntos_victoria marks the league home for refresh.
					if(Data.getInstance(receivedData).getJSONObject("datos").getInt("puntos_victoria", 0).toInt() > 0)
						Liga.getInstance().setUpdateHome(true);
					updateRivals();
					rivalesAdapter.notifyDataSetChanged();

					// The result is written into matchInfo first so the loadScores fallback and
					// later redraws use the new totals.
					matchInfo.setHome_pts_big(
						Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("resultado_partido").getInt("home_pts").toInt()
					);
					matchInfo.setVisitor_pts_big(
						Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("resultado_partido").getInt("visitor_pts").toInt()
					);

					loadScores();

					// Hands the same reply to the game screen.
					miInterfaz.cambiarDeFragment( Game.newInstance(SummerLeagueMatch.this.receivedData), false, "GAME");
				}
			};
			
			// The match id comes from Liga's current match, not from matchInfo.
			ConnectToServerAsyncTask connectToServerAsyncTask = new ConnectToServerAsyncTask();
			connectToServerAsyncTask.execute(new Connect_Holder("league.php", 
					"op=jugar_partido&id_rival=" + idRival + "&id_server=" + id_server+ "&id_partido=" + Liga.getInstance().getMiPartido().getId(), 
					2, null, rJugarPartido, 22));
		}
	}
	
	/**
	 * Rebuilds the rival list from the reply's "rivales" array and creates the adapter on first
	 * use.
	 */
	private void updateRivals()
	{
		JSONArray rivales = Data.getInstance(receivedData).getJSONObject("datos").getJSONArray("rivales").toJSONArray();
		// The list is cleared only when the new array has entries, so an empty reply keeps the
		// previous rivals.
		if(rivales.length() > 0)
			rivalesList.clear();
		for(int i = 0; i < rivales.length(); i++)
		{
			// Inserting at index i after a clear keeps the server's order.
			rivalesList.add(i, new Rival(rivales.optJSONObject(i)));
		}
		// Created lazily so the first reply, whether from get_rivales or from a played match, sets
		// up the adapter.
		if(rivalesAdapter == null)
			rivalesAdapter = new RivalesAdapter(getActivity(), miInterfaz, this);
		rivalesAdapter.add(rivalesList);
		rivalesAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Called when the round timer runs out. It replaces the countdown with the game label, places
	 * the W marker on the winning side and hides the rivals panel.
	 */
	private void loadWinJornada()
	{
		((TextView) getView().findViewById(R.id.inc_liga_marcador_tv_tiempo)).setText(Lang.get(R.string.league_game));
		ImageView win = (ImageView) getView().findViewById(R.id.inc_liga_marcador_iv_w);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) win.getLayoutParams();
		// Only a strictly higher home total aligns the marker left; a tie puts it on the right.
		if(matchInfo.getHome_pts_big() > matchInfo.getVisitor_pts_big())
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		else layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		win.setLayoutParams(layoutParams);
		getView().findViewById(R.id.inc_liga_marcador_iv_w).setVisibility(View.VISIBLE);
		
		getView().findViewById(R.id.summer_league_match_ll_rivales).setVisibility(View.GONE);
	}
	
	/**
	 * Redraws the live bars, percentages and points from matchInfo; it does nothing in other
	 * states and expects the scoreboard to be laid out already.
	 */
	public void updatePuntosMarcador()
	{
		final LinearLayout ll_marcador = (LinearLayout) getView().findViewById(R.id.summer_league_match_ll_marcador);
		
		if(matchInfo.getEstadoPartido() == CalendarioLiga.LIVE) // partido en juego / game in progress
		{
			// The available width excludes the marker; a 400-pixel container with a 40-pixel
			// marker leaves 360, so 60% gives a 216-pixel left bar. Unlike loadMarcador, the
			// points here have no label suffix.
			float anchoBarras = (ll_marcador.findViewById(R.id.inc_liga_marcador_ll_barras).getWidth() - ll_marcador.findViewById(R.id.inc_liga_marcador_iv_sign).getWidth());
			float pctBarLeft 	 = matchInfo.getHome_pts_big_percent() / 100.0f;
			float syncBarLeft 	 = pctBarLeft * anchoBarras;
			
			float pctBarRight 	 = matchInfo.getVisitor_pts_big_percent() / 100.0f;
			float syncBarRight 	 = pctBarRight * anchoBarras;
				
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_left).getLayoutParams();
			lp.width = (int)syncBarLeft;
			ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_left).setLayoutParams(lp);
				
			LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_right).getLayoutParams();
			lp2.width = (int)syncBarRight;		
			ll_marcador.findViewById(R.id.inc_liga_marcador_v_barra_right).setLayoutParams(lp2);
			
			((TextView)ll_marcador.findViewById(R.id.inc_liga_marcador_tv_percent_left)).setText((int)(matchInfo.getHome_pts_big_percent()) + "%");
			((TextView)getView().findViewById(R.id.summer_league_match_tv_puntos_local)).setText(Functions.formatNumber(matchInfo.getHome_pts_big() ));
			
			((TextView)ll_marcador.findViewById(R.id.inc_liga_marcador_tv_percent_right)).setText((int)(matchInfo.getVisitor_pts_big_percent()) + "%");
			((TextView)getView().findViewById(R.id.summer_league_match_tv_puntos_visitante)).setText(Functions.formatNumber(matchInfo.getVisitor_pts_big()));
		}
	}
	
	/**
	 * Stops the countdown so no more timer ticks are posted once the view is gone.
	 */
	@Override
	public void onDestroyView() {
		if(tMarcadorHome != null)	tMarcadorHome.cancel();
		super.onDestroyView();
	}

	/**
	 * Given a trainer level, returns the value of its associated image.
	 * @param level The trainer level
	 * @return The associated image
	 */
	private int getCoachImageById(int level){
		// Levels outside 1 to 6 return -1.
		int image = -1;
		switch (level){
			case 1:
				image = R.drawable.summer_play_comment_trainer_1;
				break;
			case 2:
				image = R.drawable.summer_play_comment_trainer_2;
				break;
			case 3:
				image = R.drawable.summer_play_comment_trainer_3;
				break;
			case 4:
				image = R.drawable.summer_play_comment_trainer_4;
				break;
			case 5:
				image = R.drawable.summer_play_comment_trainer_5;
				break;
			case 6:
				image = R.drawable.summer_play_comment_trainer_6;
				break;
		}
		return image;
	}

}
