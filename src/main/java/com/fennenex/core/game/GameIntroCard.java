/*
 * Fills one pre-game player card inside a given root view: the constructor binds the child views
 * and sets the label texts, and loadPlayer then writes a player's name, shirt images, position
 * icon, value, height and birth date. loadPlayer then calls setColors to pick the legend or normal
 * palette and background. Last, showPlayerStats fills three stat bars from the player's last
 * NBAInfo entry, scaling each bar against its parent's width. The stored team type picks between
 * right-hand drawables (Local) and left-hand ones (any other type). release nulls the views that
 * loadPlayer writes to, so loadPlayer must not be called after it.
 */
package com.fennenex.core.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.NBAInfo;
import com.fennenex.data.Rival;
import com.fennenex.data.game.GameData;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

public class GameIntroCard {
	/**
	 * Stat keys used only as internal tags; getStatText and getStatNormalized match on them with
	 * equals, so each must stay distinct.
	 */
	private static final String STAT_PTS = "pts";
	private static final String STAT_REB = "reb";
	private static final String STAT_AST = "ast";
	private static final String STAT_BLK = "blk";
	private static final String STAT_STL = "stl";
	/**
	 * initialize reads exactly this many children, in order, from the stats container, so that
	 * layout needs at least three child groups.
	 */
	private static final int NUM_STATS = 3;

	private TextView name;
	private ImageView position;
	private TextView value;
	private PlayerView player;
	private ImageView bg;
	private ImageView legend;
	private ViewGroup[] stats;
	private View view;
	private int idFranchise = 0;
	/**
	 * Local selects the right-hand card drawables; every other value selects the left-hand ones.
	 */
	private GameData.TeamType type;
	private TextView born, height, valuelbl, bornlbl, heightlbl;

	public GameIntroCard(View iView, int iIdFranchise, GameData.TeamType iType) {
		view = iView;
		idFranchise = iIdFranchise;
		type = iType;

		initialize();
	}

	private void initialize() {
		name = (TextView) view.findViewById(R.id.inc_retos_empezar_card_tv_name);
		player = (PlayerView) view.findViewById(R.id.inc_retos_empezar_card_pv_player);
		value = (TextView) view.findViewById(R.id.inc_retos_empezar_card_tv_value);
		born = (TextView) view.findViewById(R.id.inc_retos_empezar_card_tv_born);
		height = (TextView) view.findViewById(R.id.inc_retos_empezar_card_tv_height);
		position = (ImageView) view.findViewById(R.id.inc_retos_empezar_card_iv_pos);
		bg = (ImageView) view.findViewById(R.id.inc_retos_empezar_card_iv_bg);
		legend = (ImageView) view.findViewById(R.id.inc_retos_empezar_card_iv_legend);
		ViewGroup statsGroup = (ViewGroup)view.findViewById(R.id.inc_retos_empezar_card_stats_ll_content);
		stats = new ViewGroup[NUM_STATS];
		for (int i = 0; i < stats.length; i++)
			stats[i] = (ViewGroup) statsGroup.getChildAt(i);
		stats[0].findViewById(R.id.inc_retos_empezar_card_stats_line_tv_lbl).setVisibility(View.INVISIBLE); // en principio, la primera siempre oculta
		valuelbl = (TextView)view.findViewById(R.id.inc_retos_empezar_card_tv_valuelbl);
		valuelbl.setText(Lang.get(R.string.gamepre_playerValue));
		heightlbl = (TextView)view.findViewById(R.id.inc_retos_empezar_card_tv_heightlbl);
		heightlbl.setText(Lang.get(R.string.gamepre_height));
		bornlbl = (TextView)view.findViewById(R.id.inc_retos_empezar_card_tv_bornlbl);
		bornlbl.setText(Lang.get(R.string.gamepre_born));
	}

	/**
	 * A null player leaves the card as it was; rival must not be null, since it feeds both shirt
	 * URLs and the custom team color.
	 */
	public void loadPlayer(Jugador jugador, Rival rival) {
		if(jugador == null)
			return;

		// Index 0 is feet and index 1 is inches, so 6 and 7 give the text "6' 7'' | " followed by
		// the metric value from parseAltura and "m".
		int[] aPiesPulgadas = jugador.getAltura_pies();
		String lsNombre = jugador.getNombre() + " " + jugador.getApellido();

		// jugador
		name.setText(lsNombre.toUpperCase());

		player.clear();
		player.load(
				jugador.getId(),
				ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador, rival),
				ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador, rival));

		// posición
		position.setImageResource(getPlayerPosResId(jugador));

		// valor
		value.setText(Functions.formatNumber(jugador.getTotal_fantasy()));

		// altura
		height.setText(
				aPiesPulgadas[0] + "' " +
				aPiesPulgadas[1] + "'' | " +
				Functions.parseAltura(aPiesPulgadas[0], aPiesPulgadas[1]) + "m");

		// nacimiento
		born.setText(jugador.getNacimientoString2() + " (" + Functions.calcularEdad(jugador.getNacimiento()) + ")");

		// color
		setColors(jugador.isLeyenda(), idFranchise, rival.getPersonalizacionColor());

		// stats
		showPlayerStats(jugador);
	}

	/**
	 * Legends get their own text colors, a beige bar on a dark track and the legend background;
	 * other players get team-colored bars on a transparent track.
	 */
	private void setColors(boolean iIsLegend, int iIdFranchise, String iTeamColorCustom) {
		int lBackId, color, colorFont;

		color = view.getResources().getColor(iIsLegend ? R.color.leyenda : R.color.negro_textos);

		// info color
		colorFont = view.getResources().getColor(iIsLegend ? R.color.gamepre_legendgray : R.color.gris_claro);
		int colorFontLabel = view.getResources().getColor(iIsLegend ? R.color.gamepre_legendbeig : R.color.negro_textos);

		name.setTextColor(color);
		value.setTextColor(color);

		born.setTextColor(colorFont);
		height.setTextColor(colorFont);

		valuelbl.setTextColor(colorFontLabel);
		bornlbl.setTextColor(colorFontLabel);
		heightlbl.setTextColor(colorFontLabel);

		// stats
		for (int i = 0; i< NUM_STATS; i++) {
			((TextView)stats[i].findViewById(R.id.inc_retos_empezar_card_stats_line_tv_lbl)).setTextColor(colorFontLabel);
			// For non-legends, the bar color comes from the franchise id together with the rival's
			// custom color string.
			stats[i].findViewById(R.id.inc_retos_empezar_card_stats_line_iv_bar).setBackgroundColor(iIsLegend ?
					view.getResources().getColor(R.color.gamepre_legendbeig) :
					Functions.getColorPrincipalTeam(iIdFranchise, iTeamColorCustom));
			((View)stats[i].findViewById(R.id.inc_retos_empezar_card_stats_line_iv_bar).getParent()).setBackgroundColor(view.getResources().getColor(iIsLegend ? R.color.negro_textos : R.color.transparente));
			((TextView)stats[i].findViewById(R.id.inc_retos_empezar_card_stats_line_tv_val)).setTextColor(colorFontLabel);
		}

		// fondo y fondo de posición
		if(iIsLegend) {
			legend.setVisibility(View.VISIBLE);
			// The side follows the card's team type, matching the choice in getPlayerPosResId.
			if(type != GameData.TeamType.Local)
				lBackId = R.drawable.start_match_card_info_left_back_legend;
			else
				lBackId = R.drawable.start_match_card_info_right_back_legend;
		}
		else {
			legend.setVisibility(View.INVISIBLE);
			if(type != GameData.TeamType.Local)
				lBackId = R.drawable.start_match_card_info_left_back;
			else
				lBackId = R.drawable.start_match_card_info_right_back;
		}

		bg.setImageResource(lBackId);
	}

	/**
	 * A legend gets the legend icon whatever its position; a position other than the three
	 * constants leaves the result at -1.
	 */
	private int getPlayerPosResId(Jugador jugador) {
		int lResId = -1;

		if(jugador.isLeyenda()){
			if(type != GameData.TeamType.Local)
				lResId = R.drawable.start_match_card_info_left_legend;
			else
				lResId = R.drawable.start_match_card_info_right_legend;
		}
		else
			switch (jugador.getPosicion()) {
			case Jugador.GUARD:
				if(type != GameData.TeamType.Local)
					lResId = R.drawable.start_match_card_info_left_guard;
				else
					lResId = R.drawable.start_match_card_info_right_guard;
				break;
			case Jugador.FORWARD:
				if(type != GameData.TeamType.Local)
					lResId = R.drawable.start_match_card_info_left_forward;
				else
					lResId = R.drawable.start_match_card_info_right_forward;
				break;
			case Jugador.CENTER:
				if(type != GameData.TeamType.Local)
					lResId = R.drawable.start_match_card_info_left_center;
				else
					lResId = R.drawable.start_match_card_info_right_center;
				break;
			}

		return lResId;
	}


	/**
	 * Only these references are cleared; getView returns null afterwards.
	 */
	public void release() {
		view = null;
		name = null;
		position = null;
		value = null;
		player = null;
		stats = null;
	}

	public View getView() {
		return view;
	}

	/**
	 * Only the last entry of nba_info is shown; an empty list returns early and leaves the bars
	 * and values as they were.
	 */
	private void showPlayerStats(Jugador jugador){
		NBAInfo nba_info;

		//Si no hay stats, no hacemos nada
		if(jugador.getNba_info().size() == 0)
			return;

		//Nos quedamos con los datos de la última jornada
		nba_info = jugador.getNba_info().get(jugador.getNba_info().size() - 1);

		showStatsLine(0, STAT_PTS, nba_info.getPts());

		// Guards show assists and steals, centers rebounds and blocks, and any other position
		// rebounds and assists.
		if(jugador.getPosicion() == Jugador.GUARD){
			showStatsLine(1, STAT_AST, nba_info.getAst());
			showStatsLine(2, STAT_STL, nba_info.getStl());
		}
		else if(jugador.getPosicion() == Jugador.CENTER){
			showStatsLine(1, STAT_REB, nba_info.getReb());
			showStatsLine(2, STAT_BLK, nba_info.getBlk());
		}
		else{//Si es alero podemos ver tanto reb como ast
			showStatsLine(1, STAT_REB, nba_info.getReb());
			showStatsLine(2, STAT_AST, nba_info.getAst());
		}
	}

	/**
	 * iLine must be 0 to NUM_STATS-1, and iNomStat one of the STAT_ keys.
	 */
	public void showStatsLine(int iLine, String iNomStat, double iPuntuacion){
		ViewGroup lContainer = stats[iLine];

		//Configuramos la textview con el nom de la estadística
		((TextView) lContainer.findViewById(R.id.inc_retos_empezar_card_stats_line_tv_lbl)).setText(getStatText(iNomStat));

		//Configuramos la barra (iv)
		setStatsBarWidth(lContainer.findViewById(R.id.inc_retos_empezar_card_stats_line_iv_bar), iNomStat, iPuntuacion);

		//Configuramos con el valor de la estdística
		((TextView) lContainer.findViewById(R.id.inc_retos_empezar_card_stats_line_tv_val)).setText(Functions.formatNumber(iPuntuacion));
	}

	/**
	 * Any name outside the five keys yields the literal "UNK".
	 */
	private String getStatText(String iNomStat){
		String lText = "UNK";

		if(iNomStat.equals(STAT_AST))
			lText = Lang.get(R.string.gamepre_statAst);
		else if(iNomStat.equals(STAT_REB))
			lText = Lang.get(R.string.gamepre_statReb);
		else if(iNomStat.equals(STAT_STL))
			lText = Lang.get(R.string.gamepre_statStl);
		else if(iNomStat.equals(STAT_BLK))
			lText = Lang.get(R.string.gamepre_statBlk);
		else if(iNomStat.equals(STAT_PTS))
			lText = Lang.get(R.string.gamepre_statPts);

		return lText;
	}

	/**
	 * The width is the normalized value times the parent width; with a 300 px parent and 20 points
	 * this gives 20/40 = 0.5, so 150 px. If the parent has not been laid out yet, getWidth is 0
	 * and the bar gets width 0.
	 */
	private void setStatsBarWidth(View iIVStats, String iNomStat, double iValor){
		double lValorNor;
		double lParentWidth;
		LinearLayout.LayoutParams lParams;

		lParentWidth = ((View)iIVStats.getParent()).getWidth();
		lParams = (LinearLayout.LayoutParams) iIVStats.getLayoutParams();

		lValorNor = getStatNormalized(iNomStat, iValor);

		lParams.width = (int)(lValorNor * lParentWidth);
		iIVStats.setLayoutParams(lParams);
	}

	/**
	 * Assists and rebounds are divided by 15, steals and blocks by 5, and points by 40; an unknown
	 * key stays 0. For example, 8 blocks gives 1.6, which is clamped to 1.
	 */
	private double getStatNormalized(String iNomStat, double iValor){
		double lValorNor = 0;

		//obtención del máximo, para normalizar
		//El máximo de asistencias y rebotes por jugador será de 15
		if(iNomStat.equals(STAT_AST))
			lValorNor = iValor / 15;

		if(iNomStat.equals(STAT_REB))
			lValorNor = iValor / 15;

		//El máximo de robos y tapones es de 5
		if(iNomStat.equals(STAT_STL))
			lValorNor = iValor / 5;

		if(iNomStat.equals(STAT_BLK))
			lValorNor = iValor / 5;

		//El máximo de puntos por jugador será de 40
		if(iNomStat.equals(STAT_PTS))
			lValorNor = iValor / 40;

		//Si la normalización da por encima del valor máximo, se pone la barra con el valor de 1
		if(lValorNor > 1)
			lValorNor = 1;

		return lValorNor;
	}
}
