/*
 * Draws a knockout bracket from a Torneo as a horizontal row of columns, mirrored around a central
 * final. init adds the left halves of rounds -7 to -4, then the final (-3), then the right halves
 * in reverse order, so the children run left to right in bracket order. A round whose day is
 * absent is skipped. Each round method fills inflated cells through fillItemData
 * (fillItemDataFinal for the final), sets each cell's top margin from getVerticalMargin, and adds
 * connector curves positioned by the same calculation. The full flag becomes true only when round
 * -7 exists; later rounds read it to choose their own row positions or those of the previous
 * round, so add16avos must run before them.
 */
package com.fennenex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.core.tournaments.Torneos;
import com.fennenex.data.Constant;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.tournaments.Torneo;
import com.fennenex.data.tournaments.TorneoJornadaGame;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class ClasificacionEliminatoriaView extends LinearLayout {
	/**
	 * Static, so every construction overwrites these sizes and colours for all instances. The
	 * three sizes are in dp, the unit getVerticalMargin works in; callers convert its results with
	 * convertDpToPixel.
	 */
	private static int DEFAULT_TOP_MARGIN;
	private static int TOP_MARGIN_IN_DP;
	private static int HEIGHT_CELDA_IN_DP;
	private static int COLOR1;
	private static int COLOR2;

	/**
	 * Phase codes. Each equals the tournament day whose key is passed to getDay as a string ("-7"
	 * for E_16 through "-3" for E_1). fillItemData compares them with getCurrentDay.
	 */
	private static final int E_16 = -7;
	private static final int E_8 = -6;
	private static final int E_4 = -5;
	private static final int E_2 = -4;
	private static final int E_1 = -3;
	
	private Torneo torneo;
	/**
	 * Set to true by add16avos when round -7 exists, and only read afterwards. When it is false,
	 * every later round uses the position table of the round before it, so the outermost present
	 * round takes the E_16 rows.
	 */
	private boolean full = false;
	
	public ClasificacionEliminatoriaView(Context context) {
		super(context);
		initConstants();
	}
	
	public ClasificacionEliminatoriaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initConstants();
	}
	
	/**
	 * getDimension returns pixels, so each size is turned back into dp to keep the margin
	 * arithmetic and its later convertDpToPixel calls in one unit. COLOR1 marks a winning series
	 * count or plain scores, and COLOR2 marks the losing count or a greyed name.
	 */
	private void initConstants(){
		DEFAULT_TOP_MARGIN = (int) Functions.convertPixelsToDp(getContext().getResources().getDimension(R.dimen._110dp));
		TOP_MARGIN_IN_DP = (int) Functions.convertPixelsToDp(getContext().getResources().getDimension(R.dimen._100dp));
		HEIGHT_CELDA_IN_DP = (int) Functions.convertPixelsToDp(getContext().getResources().getDimension(R.dimen._32dp));
		COLOR1 = getContext().getResources().getColor(R.color.negro_general);
		COLOR2 = Color.parseColor("#9a9a9a");
	}
	
	/**
	 * Rebuilds the whole bracket from the given tournament. The orientation is set even when
	 * torneo is null, in which case the existing children are left untouched.
	 */
	public void init(Torneo torneo){
		setOrientation(HORIZONTAL);
		this.torneo = torneo;
		
		if(torneo == null)
			return;
		
		// Clearing first lets init be called again without stacking a second set of columns.
		removeAllViews();
		// The order matters. add16avos sets full before the other rounds read it, and the sequence
		// of left rounds, final, then right rounds in reverse produces the mirrored layout.
		add16avos(true);
		add8avos(true);
		addCuartos(true);
		addSemifinales(true);
		addFinal();
		addSemifinales(false);
		addCuartos(false);
		add8avos(false);
		add16avos(false);
	}
	
	/***************************((((**********************/
	/*********************** LAYOUT **********************/
	/***************************((((**********************/
	private int getVerticalMargin(int fase, int posicion){
		// Returns a cell's top offset in dp for a phase and a row within one half. E_8 rows sit at
		// the midpoint between the tops of E_16 cells 2p and 2p+1, and E_4 rows at the midpoint
		// between the tops of E_16 cells 4p and 4p+3. Unknown phases give 0. Taking, say, D=110,
		// H=32, T=100: E_8 row 1 is 324 + (406-324)/2 = 365, and E_4 row 0 is 110 + (406-110)/2 =
		// 258.
		if(fase == E_16){
			// E_16 rows are built recursively from the default top. Each row adds a cell height
			// plus half the spacing after an even row and the full spacing after an odd row, so
			// the cells form pairs. With D=110, H=32, T=100 the rows run 110, 192, 324, 406, 538,
			// 620, 752, 834. Recursion depth equals the row index.
			if(posicion == 0)
				return DEFAULT_TOP_MARGIN;			
			else if(posicion == 1)
				return DEFAULT_TOP_MARGIN + HEIGHT_CELDA_IN_DP + TOP_MARGIN_IN_DP/2;
			else
				return getVerticalMargin(fase, posicion-1) + HEIGHT_CELDA_IN_DP + TOP_MARGIN_IN_DP/(posicion%2==0 ? 1 : 2);
		}
		else if(fase == E_8)
			return getVerticalMargin(E_16, posicion*2) + (getVerticalMargin(E_16, posicion*2+1) 
					+ HEIGHT_CELDA_IN_DP 
					- getVerticalMargin(E_16, posicion*2) 
					- HEIGHT_CELDA_IN_DP)/2;
		else if(fase == E_4)
			return getVerticalMargin(E_16, posicion*4) + (getVerticalMargin(E_16, (posicion+1)*4 - 1) 
					- getVerticalMargin(E_16, posicion*4))/2;
		else if(fase == E_2){
			// The single semifinal row ignores posicion and sits at half the top of E_16 row 7.
			// With the example values that is 834/2 = 417.
			try {
				return getVerticalMargin(E_16, 7)/2;
			} catch (Throwable e) {
				throw e;
			}
		}
		else
			return 0;
	}	
	
	/***************************((((**********************/
	/*********************** PARTIDOS **********************/
	/***************************((((**********************/
	private void fillItemData(View root,
			TorneoJornadaGame game, boolean side, int fase) {
		// A missing game or cell view leaves the cell as it was inflated.
		if(game == null)
			return;
		if(root == null)
			return;
		
		TorneoJornadaGame.TorneoJornadaTeamInfo local = game.getLocal();
		TorneoJornadaGame.TorneoJornadaTeamInfo visitor = game.getVisitor();
		
		// Nothing is filled unless both teams have played at least one game, so cells of rounds
		// not yet reached keep their layout defaults. Names are upper-cased, and the team images
		// receive the side flag.
		if(local.getPlayedGames() > 0 && visitor.getPlayedGames() > 0){
			//General
			((TextView)root.findViewById(R.id.item_torneos_clasif_eliminatoria_single_tv_nombre_1))
				.setText(local.getName().toUpperCase());
			ImageDownloader
				.getInstance()
				.getDownloaderDecorator()
				.setImage(
					(ImageView)root.findViewById(R.id.item_torneos_clasif_eliminatoria_single_iv_fondo_1), 
					local.getIdTeam(), side);
					
			((TextView)root.findViewById(R.id.item_torneos_clasif_eliminatoria_single_tv_nombre_2))
				.setText(visitor.getName().toUpperCase());
			ImageDownloader
				.getInstance()
				.getDownloaderDecorator()
				.setImage(
					(ImageView)root.findViewById(R.id.item_torneos_clasif_eliminatoria_single_iv_fondo_2), 
					visitor.getIdTeam(), side);
			
			//Rellenamos los datos de cada partido
			LinearLayout llFiles = (LinearLayout)root.findViewById(R.id.item_torneos_clasif_eliminatorias_single_ll_resultados);
			// Left cells walk the result columns from first to last, and column i holds game i+1.
			if(side){
				for(int i=0; i<llFiles.getChildCount(); i++){
					LinearLayout childColumn = (LinearLayout)llFiles.getChildAt(i);
					// Once the current day exceeds the phase, the per-game columns give way to a
					// single summary column. For example, current day -5 against E_16 (-7) shows
					// only column 0 with the series wins.
					if (torneo.getCurrentDay() > fase) {
						if (i == 0) {
							childColumn.setVisibility(View.VISIBLE);
							((TextView) childColumn.getChildAt(0))
									.setText(Functions.formatNumber(local
											.getWonGames()));
							((TextView) childColumn.getChildAt(1))
									.setText(Functions.formatNumber(visitor
											.getWonGames()));

							// The higher win count gets COLOR1. On a tie the visitor's count is
							// the one shown in COLOR1.
							if (local.getWonGames() > visitor.getWonGames()) {
								((TextView) childColumn.getChildAt(0))
										.setTextColor(COLOR1);
								((TextView) childColumn.getChildAt(1))
										.setTextColor(COLOR2);
							} else {
								((TextView) childColumn.getChildAt(0))
										.setTextColor(COLOR2);
								((TextView) childColumn.getChildAt(1))
										.setTextColor(COLOR1);
							}
						} else {
							childColumn.setVisibility(View.GONE);
						}
					}
					else if (local.getPlayedGames() > 4 || i <= 3) {

						// Reached when the local team has played more than four games or the
						// column is one of the first four (i 0 to 3). Extra columns appear only
						// after a fifth game. A score of 0 is shown as "-".
						childColumn.setVisibility(View.VISIBLE);
						((TextView) childColumn.getChildAt(0))
								.setText(local.getPointsOfPlayoffGame(i + 1) == 0 ? "-"
										: "" + local.getPointsOfPlayoffGame(i + 1));
						((TextView) childColumn.getChildAt(1))
								.setText(visitor.getPointsOfPlayoffGame(i + 1) == 0 ? "-"
										: "" + visitor.getPointsOfPlayoffGame(i + 1));

						((TextView) childColumn.getChildAt(0))
								.setTextColor(COLOR1);
						((TextView) childColumn.getChildAt(1))
								.setTextColor(COLOR1);
					}
					else {
						childColumn.setVisibility(View.GONE);
					}
					
				}
			}
			else{
				// Right cells are mirrored: i runs from the last column down while j counts games
				// from 1. Game 1 therefore lands in the last column, and the summary is kept in
				// the last column rather than the first.
				for(int i=llFiles.getChildCount()-1, j=1; i>-1; i--, j++){
					LinearLayout childColumn = (LinearLayout)llFiles.getChildAt(i);
					
					if(torneo.getCurrentDay() > fase) {
						if (i == llFiles.getChildCount() - 1) {
							childColumn.setVisibility(View.VISIBLE);
							((TextView) childColumn.getChildAt(0))
									.setText(Functions.formatNumber(local
											.getWonGames()));
							((TextView) childColumn.getChildAt(1))
									.setText(Functions.formatNumber(visitor
											.getWonGames()));

							if (local.getWonGames() > visitor.getWonGames()) {
								((TextView) childColumn.getChildAt(0))
										.setTextColor(COLOR1);
								((TextView) childColumn.getChildAt(1))
										.setTextColor(COLOR2);
							} else {
								((TextView) childColumn.getChildAt(0))
										.setTextColor(COLOR2);
								((TextView) childColumn.getChildAt(1))
										.setTextColor(COLOR1);
							}
						} else {
							childColumn.setVisibility(View.GONE);
						}
					}
					else if (local.getPlayedGames() > 4 || i >= 3) {

						// i >= 3 keeps the columns from index 3 to the end. With seven columns
						// those are the four rightmost, mirroring the left side's first four.
						childColumn.setVisibility(View.VISIBLE);


						((TextView) childColumn.getChildAt(0))
								.setText(local.getPointsOfPlayoffGame(j) == 0 ? "-"
										: "" + local.getPointsOfPlayoffGame(j));
						((TextView) childColumn.getChildAt(1))
								.setText(visitor.getPointsOfPlayoffGame(j) == 0 ? "-"
										: "" + visitor.getPointsOfPlayoffGame(j));

						((TextView) childColumn.getChildAt(0))
								.setTextColor(COLOR1);
						((TextView) childColumn.getChildAt(1))
								.setTextColor(COLOR1);
					}
					else {
						childColumn.setVisibility(View.GONE);
					}

				}
			}
			
			//Comprobacion de si el usuario es local o visitante
			if(local.getId() == Usuario.getInstance().getUserId()){
				// When the local team belongs to the current user, stripe 1 is shown in the user's
				// team colour and the local name switches to the matching contrast colour.
				root.findViewById(R.id.item_torneos_clasif_eliminatoria_single_iv_franja1).setVisibility(View.VISIBLE);
				((TextView)root.findViewById(R.id.item_torneos_clasif_eliminatoria_single_tv_nombre_1))
					.setTextColor(Functions.getColorContrastePrincipalTeam());
				root.findViewById(R.id.item_torneos_clasif_eliminatoria_single_iv_franja1)
					.setBackgroundColor(Functions.getColorPrincipalTeam());
			}
			else if(visitor.getId() == Usuario.getInstance().getUserId()){
				root.findViewById(R.id.item_torneos_clasif_eliminatoria_single_iv_franja2).setVisibility(View.VISIBLE);
				((TextView)root.findViewById(R.id.item_torneos_clasif_eliminatoria_single_tv_nombre_2))
					.setTextColor(Functions.getColorContrastePrincipalTeam());
				root.findViewById(R.id.item_torneos_clasif_eliminatoria_single_iv_franja2)
					.setBackgroundColor(Functions.getColorPrincipalTeam());
			}
			else
			{
				((TextView)root.findViewById(R.id.item_torneos_clasif_eliminatoria_single_tv_nombre_2))
					.setTextColor(COLOR2);
				// For a cell without the user's team, only the visitor name is greyed and stripe 2
				// hidden; stripe 1 and the local name keep their layout state.
				root.findViewById(R.id.item_torneos_clasif_eliminatoria_single_iv_franja2).setVisibility(View.GONE);
			}			
		}
	}
	
	/**
	 * Fills the final's block, where each row shows local points, a "partido" label with "$$$"
	 * replaced by the game number, and visitor points. Below the rows it shows series wins, team
	 * colours, images and names. As in fillItemData, it does nothing unless both teams have
	 * played.
	 */
	private void fillItemDataFinal(View root,
			TorneoJornadaGame game) {
		if(game == null)
			return;
		if(root == null)
			return;
		
		TorneoJornadaGame.TorneoJornadaTeamInfo local = game.getLocal();
		TorneoJornadaGame.TorneoJornadaTeamInfo visitor = game.getVisitor();
		
		if(local.getPlayedGames() > 0 && visitor.getPlayedGames() > 0){
			//Rellenamos los datos de cada partido
			LinearLayout llFiles = (LinearLayout)root.findViewById(R.id.item_torneos_clasif_eliminatoria_columnfinal_izq_ll_resultados);
			for(int i=0; i<llFiles.getChildCount(); i++){
				LinearLayout childColumn = (LinearLayout)llFiles.getChildAt(i);
				// Rows from the fifth onward stay hidden until the local team has played more than
				// four games. Their texts are still written either way.
				if(local.getPlayedGames() > 4 || i < 4)
					childColumn.setVisibility(View.VISIBLE);	
				else
					childColumn.setVisibility(View.GONE);
				((TextView)childColumn.getChildAt(0))
					.setText(local.getPointsOfPlayoffGame(i+1)==0 
						? "-" 
						: ""+local.getPointsOfPlayoffGame(i+1));
				((TextView)childColumn.getChildAt(1))
				.setText(Lang.get("torneo", "partido").replace("$$$", ""+(i+1)));
				((TextView)childColumn.getChildAt(2))
					.setText(visitor.getPointsOfPlayoffGame(i+1)==0 
	                     ? "-" 
	                     : ""+visitor.getPointsOfPlayoffGame(i+1));
		
				// Even and odd rows alternate between two cell backgrounds. Row 0 gets
				// tournament_cell_2, row 1 tournament_cell_3, and so on.
				if (i % 2 == 0) {
					childColumn.getChildAt(0).setBackgroundResource(R.drawable.tournament_cell_2);
					childColumn.getChildAt(0).setBackgroundResource(R.drawable.tournament_cell_2);
					childColumn.getChildAt(0).setBackgroundResource(R.drawable.tournament_cell_2);
				} else {
					childColumn.getChildAt(0).setBackgroundResource(R.drawable.tournament_cell_3);
					childColumn.getChildAt(0).setBackgroundResource(R.drawable.tournament_cell_3);
					childColumn.getChildAt(0).setBackgroundResource(R.drawable.tournament_cell_3);
				}
			}		
		
			//Rellenamos posiciones
			((TextView)root.findViewById(R.id.item_partido_tv_position_local))
					.setText(Functions.formatNumber(local.getWonGames()));
				((TextView)root.findViewById(R.id.item_partido_tv_position_visitante))
					.setText(Functions.formatNumber(visitor.getWonGames()));
			//Rellenamos nombres y colores
			root.findViewById(R.id.item_partido_played_iv_shape_local)
				.setBackgroundColor(Functions.getColorPrincipalTeam(local.getIdTeam()));
			// The shape views first get a plain team colour; the image download then targets the
			// same views, passing true for local and false for visitor so the two sides mirror
			// each other.
			root.findViewById(R.id.item_partido_played_iv_shape_visitante)
				.setBackgroundColor(Functions.getColorPrincipalTeam(visitor.getIdTeam()));
			ImageDownloader
				.getInstance()
				.getDownloaderDecorator()
				.setImage(
					(ImageView)root.findViewById(R.id.item_partido_played_iv_shape_local), 
					local.getIdTeam(), true);
			ImageDownloader
			.getInstance()
			.getDownloaderDecorator()
			.setImage(
				(ImageView)root.findViewById(R.id.item_partido_played_iv_shape_visitante), 
				visitor.getIdTeam(), false);
			((TextView)root.findViewById(R.id.item_partido_tv_nombre_local))
				.setText(local.getName());
			((TextView)root.findViewById(R.id.item_partido_tv_nombre_visitante))
				.setText(visitor.getName());
		}		
	}
	
	/*******************************((((****************************/
	/*********************** FASES **********************/
	/*******************************((((****************************/
	private void add16avos(boolean side) {
		// Round -7 is split across the two bracket halves. The left column is filled from game 0
		// upward, one game per child cell.
		if(side){
			if(torneo.getDay("-7") != null){
				//Partidos
				full = true;
				
				RelativeLayout container = (RelativeLayout)Layer.inflar(getContext(), R.layout.item_torneos_clasif_eliminatoria_column8_izq, this, false);
				if(container != null){
					// Definir los nombres de los equipos
					View root = null;
					//Sacar el control de la lista que corresponda para sacar en este caso la posicion 0 y pintarla
					//Esta es la primera del 1-16avos
					TorneoJornadaGame game = torneo.getDay("-7").getGame(0);
					// Cell 0 keeps the top margin from its layout. Only cells from index 1 receive
					// a computed margin from getVerticalMargin.
					root = container.getChildAt(0);
					fillItemData(root, game, side, E_16);
					
					for(int i=1; i<container.getChildCount(); i++){
						// Definir los nombres de los equipos
						root = null;
						// Sacar el control de la lista que corresponda
						game = torneo.getDay("-7").getGame(i);
						root = container.getChildAt(i);
						fillItemData(root, game, side, E_16);
						
						// Añadir Margenes
						int margin = (int) Functions
								.convertDpToPixel(getVerticalMargin(E_16, i));
						LinearLayout item = (LinearLayout) container
								.getChildAt(i);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) item
								.getLayoutParams();
						lp.topMargin = margin;
						item.setLayoutParams(lp);
					}
					
					//Uniones
					addView(container);
					// On the left, the connectors are added after the cell column so they sit on
					// its inner side, toward the final.
					addUniones8_4(side);				
				}
			}
		}
		else{
			if(torneo.getDay("-7") != null){
				full = true;
				RelativeLayout container = (RelativeLayout)Layer.inflar(getContext(), R.layout.item_torneos_clasif_eliminatoria_column8_der, this, false);
				// On the right, the connectors are added before the cells so they again sit on the
				// inner side of the column.
				if(container != null){
					//Uniones
					addUniones8_4(side);
					
					//PLAYOFF DEL 1 al 16
					View root = null;
					// Right cells take games starting at index 8, so cell i shows game 8+i.
					// getDay("-7") is looked up again for every cell.
					TorneoJornadaGame game = torneo.getDay("-7").getGame(8);
					root = container.getChildAt(0);
					fillItemData(root, game, side, E_16);
					for(int i=1; i<container.getChildCount(); i++){
						// Definir los nombres de los equipos
						root = null;
						// Sacar el control de la lista que corresponda
						game = torneo.getDay("-7").getGame(8+i);
						root = container.getChildAt(i);
						fillItemData(root, game, side, E_16);
						
						// Añadir Margenes
						int margin = (int) Functions
								.convertDpToPixel(getVerticalMargin(E_16, i));
						LinearLayout item = (LinearLayout) container
								.getChildAt(i);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) item
								.getLayoutParams();
						
						lp.topMargin = margin;
						item.setLayoutParams(lp);
					}
					
					//Añadimos la vista formada a la principal
					addView(container);
				}
			}			
		}
	}
	
	/**
	 * Each curve i joins the vertical centres of E_16 cells 2i and 2i+1. Both ends are converted
	 * to pixels before subtracting to get the height. With the example values, curve 0 runs from
	 * 126 to 208 dp, so its height is the pixel value of 82 dp.
	 */
	private void addUniones8_4(boolean side){
		if(side){
			RelativeLayout container = (RelativeLayout)Layer.inflar(getContext(), R.layout.item_torneos_clasif_eliminatoria_column8_izq_curvas, this, false);

			for(int i=0; i<container.getChildCount(); i++){
				View item = container.getChildAt(i);
				
				int marginTop = (int)Functions.convertDpToPixel(
						(  getVerticalMargin(E_16, i*2) 
								+ HEIGHT_CELDA_IN_DP/2
								)
				);
				int height = (int)Functions.convertDpToPixel(
						(getVerticalMargin(E_16, i*2+1) 
								+ HEIGHT_CELDA_IN_DP/2
								) 
				)
				- marginTop;
									
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)item.getLayoutParams();
				lp.topMargin = marginTop;
				lp.height = height;
				
				item.setLayoutParams(lp);
			}					
			addView(container);
		}
		else{
			// The right side inflates the same left curve layout and mirrors each curve with
			// setDirection(false). Here every child must be a CurveView, because of the cast.
			RelativeLayout container = (RelativeLayout)Layer.inflar(getContext(), R.layout.item_torneos_clasif_eliminatoria_column8_izq_curvas, this, false);
			for(int i=0; i<container.getChildCount(); i++){
				CurveView item = ((CurveView)container.getChildAt(i));
				item.setDirection(false);
				int marginTop = (int)Functions.convertDpToPixel(
						(  getVerticalMargin(E_16, i*2) 
							+ HEIGHT_CELDA_IN_DP/2
							)
				);
				int height = (int)Functions.convertDpToPixel(
						(getVerticalMargin(E_16, i*2+1) 
							+ HEIGHT_CELDA_IN_DP/2
							) 
				)
				- marginTop;
	
				
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)item.getLayoutParams();
				lp.topMargin = marginTop;
				lp.height = height;
				item.setLayoutParams(lp);
			}
			addView(container);
		}
	}
	
	private void add8avos(boolean side) {		
		if(side){
			if (torneo.getDay("-6") != null) {
				//Partidos
				RelativeLayout container = (RelativeLayout)Layer.inflar(getContext(), R.layout.item_torneos_clasif_eliminatoria_column4_izq, this, false);

				if(container != null){
					for(int i=0; i<container.getChildCount(); i++){
						// Sacar el control de la lista que corresponda
						TorneoJornadaGame game = torneo.getDay("-6").getGame(i);
						View root = container.getChildAt(i);
						fillItemData(root, game, side, E_8);
						
						// Añadir Margenes
						int margin = (int) Functions
								.convertDpToPixel(getVerticalMargin(full ? E_8 : E_16, i));
						LinearLayout item = (LinearLayout) container
								.getChildAt(i);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) item
								.getLayoutParams();
						lp.topMargin = margin;
						item.setLayoutParams(lp);
					}
					
					//Añadimos la vista formada a la principal
					addView(container);
					
					//Uniones						
					addUniones4_2(side);	
				}				
			}
		}
		else{
			if (torneo.getDay("-6") != null) {				
				// Right cells take games offset by 4, so cell i shows game i+4. The connectors are
				// again added before the cells.
				RelativeLayout container = (RelativeLayout)Layer.inflar(getContext(), R.layout.item_torneos_clasif_eliminatoria_column4_der, this, false);
				if(container != null){
					//Uniones						
					addUniones4_2(side);
					
					//Torneo
					for(int i=0; i<container.getChildCount(); i++){
						// Sacar el control de la lista que corresponda
						TorneoJornadaGame game = torneo.getDay("-6").getGame(i+4);
						View root = container.getChildAt(i);
						fillItemData(root, game, side, E_8);
						
						// Añadir Margenes
						int margin = (int) Functions
								.convertDpToPixel(getVerticalMargin(full ? E_8 : E_16, i));
						LinearLayout item = (LinearLayout) container
								.getChildAt(i);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) item
								.getLayoutParams();
						lp.topMargin = margin;
						item.setLayoutParams(lp);
					}
					
					//Añadimos la vista formada a la principal
					addView(container);
				}							
			}
		}
	}
	
	/**
	 * Joins cells 2i and 2i+1 of this round's row table (E_8 when full, E_16 otherwise). With the
	 * example values and full set, curve 0 spans from 151+16 to 365+16, which is 167 to 381 dp.
	 */
	private void addUniones4_2(boolean side){
		if(side){
			RelativeLayout container = (RelativeLayout)Layer.inflar(getContext(), R.layout.item_torneos_clasif_eliminatoria_column4_izq_curvas, this, false);
			for(int i=0; i<container.getChildCount(); i++){
				View item = container.getChildAt(i);
				
				int marginTop = (int)Functions.convertDpToPixel(
						(  getVerticalMargin(full ? E_8 : E_16, i*2) 
								+ HEIGHT_CELDA_IN_DP/2
								)
				);
				int height = (int)Functions.convertDpToPixel(
						(getVerticalMargin(full ?  E_8 : E_16, i*2+1) 
								+ HEIGHT_CELDA_IN_DP/2
								)
				)
				- marginTop;

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)item.getLayoutParams();
				lp.topMargin = marginTop;
				lp.height = height;
				item.setLayoutParams(lp);
			}
			addView(container);
		}
		else{
			RelativeLayout container = (RelativeLayout)Layer.inflar(getContext(), R.layout.item_torneos_clasif_eliminatoria_column4_izq_curvas, this, false);
			for(int i=0; i<container.getChildCount(); i++){
				CurveView item = ((CurveView)container.getChildAt(i));
				item.setDirection(false);
				int marginTop = (int)Functions.convertDpToPixel(
						(  getVerticalMargin(full ? E_8 : E_16, i*2) 
								+ HEIGHT_CELDA_IN_DP/2
								)
				);
				int height = (int)Functions.convertDpToPixel(
						(getVerticalMargin(full ? E_8 : E_16, i*2+1) 
								+ HEIGHT_CELDA_IN_DP/2
								)
				)
				- marginTop;	
				
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)item.getLayoutParams();
				lp.topMargin = marginTop;
				lp.height = height;
				item.setLayoutParams(lp);
			}
			addView(container);
		}
	}

	/**
	 * Quarter-final rows come from E_4 when full and from E_8 otherwise. Left cells show games
	 * from index 0, right cells from index 2.
	 */
	private void addCuartos(boolean side) {
		if(side){
			if (torneo.getDay("-5") != null) {
				// Partidos
				RelativeLayout container = (RelativeLayout)Layer.inflar(getContext(), R.layout.item_torneos_clasif_eliminatoria_column2_izq, this, false);
				if(container != null){
					for(int i=0; i<container.getChildCount(); i++){
						// Sacar el control de la lista que corresponda
						TorneoJornadaGame game = torneo.getDay("-5").getGame(i);
						View root = container.getChildAt(i);
						fillItemData(root, game, side, E_4);
						
						// Añadir Margenes
						int margin = (int) Functions
								.convertDpToPixel(getVerticalMargin(full ? E_4 : E_8, i));
						LinearLayout item = (LinearLayout) container
								.getChildAt(i);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) item
								.getLayoutParams();
						lp.topMargin = margin;
						item.setLayoutParams(lp);
					}
					
					//Añadimos la vista formada a la principal
					addView(container);
					
					//Uniones						
					addUniones2_1(side);	
				}				
			}			
		}
		else{			
			if(torneo.getDay("-5") != null){
				RelativeLayout container = (RelativeLayout)Layer.inflar(getContext(), R.layout.item_torneos_clasif_eliminatoria_column2_der, this, false);
				if(container != null){
					//Uniones						
					addUniones2_1(side);
					
					//Partidos
					for(int i=0; i<container.getChildCount(); i++){
						// Sacar el control de la lista que corresponda
						TorneoJornadaGame game = torneo.getDay("-5").getGame(i+2);
						// Offset of 2 places the second half of the quarter-final games on the
						// right.
						View root = container.getChildAt(i);
						fillItemData(root, game, side, E_4);
						
						// Añadir Margenes
						int margin = (int) Functions
								.convertDpToPixel(getVerticalMargin(full ? E_4 : E_8, i));
						LinearLayout item = (LinearLayout) container
								.getChildAt(i);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) item
								.getLayoutParams();
						lp.topMargin = margin;
						item.setLayoutParams(lp);
					}
					
					//Añadimos la vista formada a la principal
					addView(container);
				}				
			}
		}
	}
	
	/**
	 * Joins the quarter-final cells in pairs using the same phase choice as addCuartos, so the
	 * curve ends line up with the cell centres.
	 */
	private void addUniones2_1(boolean side){
		if(side){
			RelativeLayout container = (RelativeLayout)Layer.inflar(getContext(), R.layout.item_torneos_clasif_eliminatoria_column2_izq_curvas, this, false);
			for(int i=0; i<container.getChildCount(); i++){
				View item = container.getChildAt(i);
				
				int marginTop = (int)Functions.convertDpToPixel(
						(  getVerticalMargin(full ? E_4 : E_8, i*2) 
								+ HEIGHT_CELDA_IN_DP/2
								)
				);
				int height = (int)Functions.convertDpToPixel(
						(getVerticalMargin(full ? E_4 : E_8, i*2+1) 
								+ HEIGHT_CELDA_IN_DP/2
								)
				)
				- marginTop;

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)item.getLayoutParams();
				lp.topMargin = marginTop;
				lp.height = height;
				
				item.setLayoutParams(lp);
			}
			addView(container);
		}
		else{
			RelativeLayout container = (RelativeLayout)Layer.inflar(getContext(), R.layout.item_torneos_clasif_eliminatoria_column2_izq_curvas, this, false);
			for(int i=0; i<container.getChildCount(); i++){
				CurveView item = ((CurveView)container.getChildAt(i));
				item.setDirection(false);
				int marginTop = (int)Functions.convertDpToPixel(
						(  getVerticalMargin(full ? E_4 : E_8, i*2) 
								+ HEIGHT_CELDA_IN_DP/2
								)
				);
				int height = (int)Functions.convertDpToPixel(
						(getVerticalMargin(full ? E_4 : E_8, i*2+1) 
								+ HEIGHT_CELDA_IN_DP/2
								)
				)
				- marginTop;
				
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)item.getLayoutParams();
				lp.topMargin = marginTop;
				lp.height = height;
				item.setLayoutParams(lp);
			}
			addView(container);
		}
	}

	/**
	 * Each half has one semifinal cell: the left shows game 0 and the right game 1. The row comes
	 * from E_2 when full, for example 417 dp, and from E_4 row 0 otherwise, for example 258 dp.
	 */
	private void addSemifinales(boolean side) {
		if(side){
			if (torneo.getDay("-4") != null) {
				RelativeLayout container = (RelativeLayout)Layer.inflar(getContext(), R.layout.item_torneos_clasif_eliminatoria_column1_izq, this, false);
				if(container != null){
					// Partidos
					TorneoJornadaGame game = torneo.getDay("-4").getGame(0);
					View root = container.getChildAt(0);
					fillItemData(root, game, side, E_2);
					int margin = (int) Functions
							.convertDpToPixel(getVerticalMargin(full ? E_2 : E_4, 0));
					LinearLayout item = (LinearLayout)container.getChildAt(0);
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) item.getLayoutParams();
					lp.topMargin = margin;
					item.setLayoutParams(lp);
					
					//Añadimos la vista formada a la principal
					addView(container);
				}				
			}
		}
		else{
			if(torneo.getDay("-4") != null){
				// Partidos
				RelativeLayout container = (RelativeLayout)Layer.inflar(getContext(), R.layout.item_torneos_clasif_eliminatoria_column1_der, this, false);
				if(container != null){
					// Partidos
					TorneoJornadaGame game = torneo.getDay("-4").getGame(1);
					View root = container.getChildAt(0);
					fillItemData(root, game, side, E_2);
					int margin = (int) Functions
							.convertDpToPixel(getVerticalMargin(full ? E_2 : E_4, 0));
					LinearLayout item = (LinearLayout) container.getChildAt(0);
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) item
							.getLayoutParams();
					lp.topMargin = margin;
					item.setLayoutParams(lp);
					
					//Añadimos la vista formada a la principal
					addView(container);
				}				
			}			
		}
	}
	
	/**
	 * Builds the central column for round -3. It hides the top bar and the position labels, then
	 * fills the final's game and a prize panel. The panel holds the conference frame, the
	 * tournament image, the upper-cased name tinted by the licence colour, and a translated title.
	 */
	private void addFinal(){
		if(torneo.getDay("-3") != null){
			LinearLayout container = (LinearLayout)Layer.inflar(getContext(), R.layout.item_torneos_clasif_eliminatoria_columnfinal_izq, this, false);
			if(container != null){
				TorneoJornadaGame game = torneo.getDay("-3").getGame(0);
				//Partido
				container.findViewById(R.id.item_partido_ll_top).setVisibility(View.GONE);
				container.findViewById(R.id.item_partido_tv_position_local_lbl).setVisibility(View.GONE);
				container.findViewById(R.id.item_partido_tv_position_visitante_lbl).setVisibility(View.GONE);
				((TextView)container.findViewById(R.id.item_partido_tv_position_local)).setText("");
				((TextView)container.findViewById(R.id.item_partido_tv_position_visitante)).setText("");
				
				
				// The position texts are blanked first, so they stay empty when fillItemDataFinal
				// returns early because a team has not played.
				fillItemDataFinal(container, game);
				container.setLayoutParams((LinearLayout.LayoutParams)container.getLayoutParams());
				
				//infoPremio
				((ImageView)container.findViewById(R.id.inc_torneos_pack_iv_escudo_background))
					.setImageResource(torneo.getConference() == Constant.CONF_EAST 
						? R.drawable.tournaments_info_frame_east
						: R.drawable.tournaments_info_frame_west);
				// The tournament image is loaded through the downloader's cache, keyed by the URL
				// that Torneos builds from the tournament id.
				ImageDownloader.getInstance().setImageCache(
						Torneos.getUrlImageTournament(container.getContext(),
								torneo.getId(), false),
						(ImageView) container.findViewById(R.id.inc_torneos_pack_iv_escudo));
				((TextView)container.findViewById(R.id.inc_torneos_pack_tv_nombre_equipo)).setText(torneo.getName().toUpperCase());

				// Cambiando el fade de las medallas
				((ImageView)container.findViewById(R.id.inc_torneos_pack_iv_laurel))
					.setColorFilter(Functions.getColorPrincipalTeam(torneo.getLicence()));
				((ImageView)container.findViewById(R.id.inc_torneos_pack_iv_laurel_back))
					.setColorFilter(Functions.getColorPrincipalTeam(torneo.getLicence()));
				((TextView)container.findViewById(R.id.inc_torneos_pack_tv_nombre_equipo))
					.setTextColor(Functions.getColorContrastePrincipalTeam(torneo.getLicence()));
				
				//Barra debajo del trofeo
				container.findViewById(R.id.inc_torneos_pack_iv_starframe).setVisibility(View.GONE);
				// The star and its frame under the trophy are hidden in this view, while the
				// remaining prize panel is forced visible below.
				container.findViewById(R.id.inc_torneos_pack_iv_star).setVisibility(View.GONE);
							
				//Título final
				((TextView)container.findViewById(R.id.item_torneos_clasif_eliminatoria_clumnafinal_izq_tv_texto_final))
					.setText(Lang.get("torneos", "final").toUpperCase());
	
				container.findViewById(R.id.inc_torneos_pack_rl_all)
					.setVisibility(View.VISIBLE);				
				//Añadimos la vista formada a la principal
				addView(container);
			}
		}		
	}
}
