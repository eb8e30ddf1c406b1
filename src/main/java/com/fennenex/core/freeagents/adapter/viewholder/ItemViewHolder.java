/*
 * Binds one free-agent auction row to a Jugador, either around a view passed to the constructor or
 * one built later by inflate(). initializeView caches every child widget into fields once, and
 * each later call reads those fields and the shared view. fillData must run after a view exists.
 * It paints images and colours, then texts, then click handlers, then the stat bars from the
 * player's last NBAInfo entry. Clicks are forwarded to the Callback along with the player bound by
 * the latest fillData.
 */
package com.fennenex.core.freeagents.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.NBAInfo;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.views.AutofitTextView;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.recentgamesbar.RecentGamesBar;

public class ItemViewHolder {

	//region VARIABLES
	private Callback callback;

	/**
	 * Stays null when the constructor got a null view, until inflate() sets it; every helper calls
	 * view.getContext(), so none may run before then.
	 */
	protected View view;

	private ImageView ivTopSpecial;
	private ImageView ivPosition;
	private ImageView ivFlag;
	private TextView tvPlayerName;
	private ImageView ivFranchise;
	private TextView tvFranchise;
	private ImageView ivBackground;
	private ImageView ivBgPlayerValue;
	private TextView tvPlayerValue;
	private TextView tvFantasyText;
	private TextView tvPointsText;
	private RecentGamesBar rgbPts;
	private RecentGamesBar rgbAst;
	private RecentGamesBar rgbReb;
	private RecentGamesBar rgbTap;
	private RecentGamesBar rgbStl;
	private AutofitTextView tvAverage;
	private AutofitTextView tvAverageSubtitle;
	private TextView tvNextMatch;
	private AutofitTextView tvNextMatchSubtitle;
	private TextView tvTime;
	private TextView tvPrice;
	private TextView tvBid;
	private TextView tvBuy;
	private TextView tvBidIcon;
	//endregion

	//region CONSTRUCTOR
	public ItemViewHolder(View view, Callback callback){
		// The callback is stored before the null check, so a holder built with a null view and
		// filled through inflate() still has its listener target.
		this.callback = callback;
		if(view == null)
			return;
		this.view = view;
		initializeView();
	}
	//endregion

	//region METHODS
	public View inflate(Context context, ViewGroup parent){
		// attachToRoot is false: parent only supplies layout params, and the caller must add the
		// returned view itself.
		view = LayoutInflater.from(context).inflate(R.layout.item_subasta_puja, parent, false);
		initializeView();
		return view;
	}
	/**
	 * Looks up each widget once per view, so binding later rows does no tree searches; fields
	 * typed RecentGamesBar or AutofitTextView need the layout to declare those exact view classes
	 * or the assignment throws ClassCastException.
	 */
	private void initializeView(){
		ivTopSpecial = view.findViewById(R.id.item_subasta_puja_iv_top_special);
		ivPosition = view.findViewById(R.id.item_subasta_puja_iv_position);
		ivFlag = view.findViewById(R.id.item_subasta_puja_iv_flag);
		tvPlayerName = view.findViewById(R.id.item_subasta_puja_tv_player_name);
		ivFranchise = view.findViewById(R.id.item_subasta_puja_iv_franchise);
		tvFranchise = view.findViewById(R.id.item_subasta_puja_tv_franchise);
		ivBackground = view.findViewById(R.id.item_subasta_puja_iv_bg);
		ivBgPlayerValue = view.findViewById(R.id.item_subasta_puja_iv_bg_player_value);
		tvPlayerValue = view.findViewById(R.id.item_subasta_puja_tv_player_value);
		tvFantasyText = view.findViewById(R.id.item_subasta_puja_tv_fantasy_text);
		tvPointsText = view.findViewById(R.id.item_subasta_puja_tv_points_text);
		rgbPts = view.findViewById(R.id.item_subasta_puja_rgb_pts);
		rgbAst = view.findViewById(R.id.item_subasta_puja_rgb_ast);
		rgbReb = view.findViewById(R.id.item_subasta_puja_rgb_reb);
		rgbTap = view.findViewById(R.id.item_subasta_puja_rgb_tap);
		rgbStl = view.findViewById(R.id.item_subasta_puja_rgb_stl);
		tvAverage = view.findViewById(R.id.item_subasta_puja_tv_average);
		tvAverageSubtitle = view.findViewById(R.id.item_subasta_puja_tv_average_subtitle);
		tvNextMatch = view.findViewById(R.id.item_subasta_puja_tv_next_match);
		tvNextMatchSubtitle = view.findViewById(R.id.item_subasta_puja_tv_next_match_subtitle);
		tvTime = view.findViewById(R.id.item_subasta_puja_tv_time);
		tvPrice = view.findViewById(R.id.item_subasta_puja_tv_price);
		tvBid = view.findViewById(R.id.item_subasta_puja_tv_bid);
		tvBuy = view.findViewById(R.id.item_subasta_puja_tv_buy);
		tvBidIcon = view.findViewById(R.id.item_subasta_puja_tv_bid_icon);
	}
	/**
	 * Widgets are overwritten on every call, so a reused row shows the new player rather than the
	 * previous one, apart from cases the branches below do not cover.
	 */
	public void fillData(final Jugador player, boolean isBuy){
		//pintamos los recursos (imagenes de fondo, icono de limitado, bandera, etc.
		loadResources(player, isBuy);

		//pintamos los valores de todas las componentes imprimibles (nombre, etc.)
		loadTexts(player, isBuy);

		//cargamos los listeners
		hookListeners(player);

		//cargamos las barras de stats con el último partido
		if (player.getNba_info() != null && player.getNba_info().size() > 0) {
			// Only the last NBAInfo entry feeds the bars. With a null or empty list the bars are
			// reset to zero.
			loadRecentGamesBars(player.getNba_info().get(player.getNba_info().size() - 1), player.getPosicion());
		}
		else
			loadRecentGamesBars(new NBAInfo(), player.getPosicion());
	}
	private void hookListeners(final Jugador jugador){
		// Each lambda captures the jugador passed now, so rebinding replaces the listeners and
		// clicks always report the player last filled in.
		view.setOnClickListener(v -> callback.onViewClick(jugador));

		// pujar
		tvBid.setOnTouchListener(new DarkOnTouchListener());
		tvBid.setOnClickListener(view -> callback.onBidClick(jugador));

		// comprar
		tvBuy.setOnTouchListener(new DarkOnTouchListener());
		tvBuy.setOnClickListener(view -> callback.onBuyClick(jugador));
	}
	private void loadResources(Jugador jugador, boolean isBuy){
		// The player id is stored as the countdown view's tag; nothing in this class reads it
		// back.
		tvTime.setTag(jugador.getId());

		//posición
		ivPosition.setImageDrawable(getPositionDrawable(jugador.getPosicion()));

		//flag
		ImageDownloader.getInstance().setImageCache(String.format("%s.%s%s.png",
				ImageDownloader.getInstance().getUrl(),
				"flag_",
				jugador.getCountry()), ivFlag);

		// dependiendo si es comprar o pujar
		if(isBuy) {			// comprar
			// Exactly one of the bid and buy buttons is shown, and the price icon is a coin for
			// buying and cash for bidding.
			tvBid.setVisibility(View.GONE);
			tvBuy.setVisibility(View.VISIBLE);
			tvPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_coin_big, 0, 0, 0);
		}
		else {				// pujar
			tvBid.setVisibility(View.VISIBLE);
			tvBuy.setVisibility(View.GONE);
			tvPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cash, 0, 0, 0);
		}

		// recursos según tipo
		if(jugador.isLimitado()) {							// limitado
			// si es legend
			if (jugador.isLeyenda()){
				ivTopSpecial.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.title_legend));
				ivBackground.setImageResource(R.drawable.bg_buy_legend);
				ivBgPlayerValue.setImageResource(R.drawable.bg_buy_legend_1);
			}
			else{
				ivTopSpecial.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.title_limited_edition));
				ivBackground.setImageResource(R.drawable.bg_buy_limited_edition);
				ivBgPlayerValue.setImageResource(R.drawable.bg_buy_limited_edition_1);
			}
			ivTopSpecial.setVisibility(View.VISIBLE);
			// mutate() gives this ImageView its own drawable state, so tinting with the team
			// colour does not recolour other views that load the same resource.
			DrawableCompat.setTint(ivFranchise.getDrawable().mutate(), Functions.getColorPrincipalTeam(jugador.getId_equipo_real()));
			// 0x88000000 is ARGB black with alpha 0x88, about 53% opacity, over the special
			// background.
			tvFantasyText.setTextColor(0x88000000);
			tvPointsText.setTextColor(0x88000000);
			tvTime.setBackgroundColor(0xFFAC5E20);
		}
		else if(jugador.isPlayerOfTheDay()) {				// player of the day
			// isLimitado is tested first, so a player who is both limited and player of the day
			// gets the limited or legend look.
			ivTopSpecial.setImageResource(R.drawable.title_player_day);
			ivTopSpecial.setVisibility(View.VISIBLE);
			// This runs after the isBuy branch and forces the cash icon even in buy mode,
			// replacing the coin set earlier.
			tvPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cash, 0, 0, 0);
			ivBackground.setImageResource(R.drawable.bg_buy_player_day);
			ivBgPlayerValue.setImageResource(R.drawable.bg_buy_player_day_1);
			DrawableCompat.setTint(ivFranchise.getDrawable().mutate(), Functions.getColorPrincipalTeam(jugador.getId_equipo_real()));
			tvFantasyText.setTextColor(0x88000000);
			tvPointsText.setTextColor(0x88000000);
			tvTime.setBackgroundColor(0xFF1D788B);
		}
		else {
			// Ordinary players take their value background, fantasy text colour and timer
			// background from their position.
			ivBackground.setImageResource(R.drawable.bg_bids);
			ivTopSpecial.setVisibility(View.GONE);
			ivBgPlayerValue.setImageDrawable(getPlayerValueBackground(jugador.getPosicion()));
			DrawableCompat.setTint(ivFranchise.getDrawable().mutate(), Functions.getColorPrincipalTeam(jugador.getId_equipo_real()));
			tvFantasyText.setTextColor(getPositionColor(jugador.getPosicion()));
			tvTime.setBackground(getTimeColor(jugador.getPosicion()));

			// Explicitly restores the gray colour, because a recycled row may still hold the
			// translucent black set by a special branch.
			tvPointsText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.sprints_gray_text_color));
		}

		// estado de la puja
		if(jugador.getEstado_puja() == 0) {				// no hay puja
			// State 0 hides the badge with the bid button fully opaque, 1 shows the last-offer
			// badge and dims bidding to 0.3 alpha, and 2 shows the outbid badge at full alpha; any
			// other value leaves the badge as it was.
			tvBidIcon.setVisibility(View.GONE);
			tvBid.setAlpha(1);
		}
		else if(jugador.getEstado_puja() == 1) {		// última oferta
			tvBidIcon.setVisibility(View.VISIBLE);
			tvBidIcon.setBackgroundResource(R.drawable.free_agents_last_bid);
			tvBidIcon.setText(Lang.get("subasta", "ultima_oferta"));
			tvBid.setAlpha(.3f);
		}
		else if(jugador.getEstado_puja() == 2) {				// oferta superada
			tvBidIcon.setVisibility(View.VISIBLE);
			tvBidIcon.setBackgroundResource(R.drawable.free_agents_bid_exceeded);
			tvBidIcon.setText(Lang.get("subasta", "oferta_superada"));
			tvBid.setAlpha(1);
		}
	}
	/**
	 * In buy mode the price is getPrecioPOTD for player of the day and getEscudos otherwise; in
	 * bid mode it is getPrecio_siguiente, the amount a new bid would cost.
	 */
	private void loadTexts(Jugador jugador, boolean isBuy){
		// nombre del jugador
		tvPlayerName.setText(jugador.getNombreCompleto());
		// equipo al que pertenece
		tvFranchise.setText(Functions.getTeamAcronymById(jugador.getId_equipo_real()));
		// rating del jugador
		tvPlayerValue.setText(Functions.formatNumber(jugador.getPlayerValue()));
		// textos
		tvFantasyText.setText(Lang.get("comun", "fantasy"));
		tvPointsText.setText(Lang.get("ficha_jugador", "puntos_completo"));
		// contador
		tvTime.setText(Functions.getFormattedTextFromSecsChrono(jugador.getFin_subastaActual()));

		// dependiendo si es comprar o pujar
		if(isBuy)			// comprar
			tvPrice.setText(Functions.formatNumber(jugador.isPlayerOfTheDay() ? jugador.getPrecioPOTD() : jugador.getEscudos()));
		else				// pujar
			tvPrice.setText(Functions.formatNumber(jugador.getPrecio_siguiente()));

		tvBid.setText(Lang.get("subasta", "pujar_ahora"));
		tvBuy.setText(Lang.get("comun", "comprar"));

		// media de los últimos partidos
		tvAverage.setText(String.format("%s %s", jugador.getLastAverage(), Lang.get("ficha_jugador", "media")));
		// toLowerCase() without a locale argument follows the device's default locale.
		tvAverageSubtitle.setText(Lang.get("comun", "last_five_matches").toLowerCase());

		// próximo partido
		tvNextMatch.setText(String.format("%s VS %s", Functions.getTeamAcronymById(jugador.getId_equipo_real()), jugador.getNextRival()));
		tvNextMatchSubtitle.setText(Lang.get("comun", "next_match").toLowerCase());
	}
	/**
	 * The third argument is each bar's scale top: 40 points, 15 assists, 15 rebounds, 5 blocks, 5
	 * steals. For example, 20 points fills against 40 and is labelled "20". A fresh NBAInfo
	 * supplies whatever defaults that class holds.
	 */
	private void loadRecentGamesBars(NBAInfo recentGame, int position){
		rgbPts.load(Lang.get("ficha_jugador", "puntos"), recentGame.getPts(),40, String.valueOf(recentGame.getPts()), position);
		rgbAst.load(Lang.get("ficha_jugador", "asistencias"), recentGame.getAst(),15, String.valueOf(recentGame.getAst()), position);
		rgbReb.load(Lang.get("ficha_jugador", "rebotes"), recentGame.getReb(),15, String.valueOf(recentGame.getReb()), position);
		rgbTap.load(Lang.get("ficha_jugador", "tapones"), recentGame.getBlk(),5, String.valueOf(recentGame.getBlk()), position);
		rgbStl.load(Lang.get("ficha_jugador", "robos"), recentGame.getStl(),5, String.valueOf(recentGame.getStl()), position);
	}
	/**
	 * FORWARD and CENTER have their own icons, and any other position value, including unknown
	 * ones, falls back to the guard icon.
	 */
	private Drawable getPositionDrawable(int position){
		return ContextCompat.getDrawable(view.getContext(),
				position == Jugador.FORWARD
						? R.drawable.free_agents_forward_btn_on
						: (position == Jugador.CENTER ? R.drawable.free_agents_center_btn_on : R.drawable.free_agents_guard_btn_on));
	}
	/**
	 * Uses the same FORWARD, CENTER and guard-fallback mapping to colour the fantasy label of
	 * ordinary players.
	 */
	private int getPositionColor(int position){
		return ContextCompat.getColor(view.getContext(),
				position == Jugador.FORWARD
						? R.color.item_jugador_bienvenida_forward
						: (position == Jugador.CENTER ? R.color.item_jugador_bienvenida_center : R.color.item_jugador_bienvenida_guard));
	}
	/**
	 * Same position mapping, picking the player-value background used only on the ordinary,
	 * non-special branch.
	 */
	private Drawable getPlayerValueBackground(int position){
		return ContextCompat.getDrawable(view.getContext(),
				position == Jugador.FORWARD
						? R.drawable.bg_bids_f
						: (position == Jugador.CENTER ? R.drawable.bg_bids_c : R.drawable.bg_bids_g));
	}
	/**
	 * Despite the name, this returns a Drawable set as tvTime's background, not a colour int.
	 */
	private Drawable getTimeColor(int position){
		return ContextCompat.getDrawable(view.getContext(),
				position == Jugador.FORWARD
						? R.drawable.item_subasta_puja_f_background
						: (position == Jugador.CENTER ? R.drawable.item_subasta_puja_c_background : R.drawable.item_subasta_puja_g_background));
	}
	//endregion

	//region INTERFACE
	public interface Callback {
		/**
		 * Called when the bid button is clicked, with the player captured by hookListeners.
		 */
		void onBidClick(Jugador jugador);
		void onBuyClick(Jugador jugador);
		/**
		 * Fired for taps anywhere on the row outside the bid and buy buttons, which have their own
		 * listeners.
		 */
		void onViewClick(Jugador jugador);
	}
	//endregion
}
