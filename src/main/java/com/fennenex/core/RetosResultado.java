/*
 * Shows the outcome of a challenge match from a JSON payload: the winner banner, both teams'
 * scores, each team's top player, the reward and an optional box score. Data enters through the
 * one-argument constructor, or through the saved-state bundle after recreation, and cargarDatos
 * reduces it to one match object plus the home and league-points flags. onActivityCreated then
 * fills the views in a fixed order. loadResources decides the result before loadAds and
 * checkLogros read it. The full payload in receivedData is kept for saving state, for reward and
 * equipment checks and for the tournament update when the view is destroyed.
 */
package com.fennenex.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.ads.AdsPercents;
import com.fennenex.commons.CommonFragment;
import com.fennenex.commons.Layer;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.tournaments.tournamentrewards.TournamentRewardsFragment;
import com.fennenex.data.Config;
import com.fennenex.data.GPSAchievements;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.libftbads.AdsManager;
import com.fennenex.libftbads.ChartboostAdsLoader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetosResultado extends CommonFragment{
	/**
	 * Bundle key under which the whole payload is stored as a JSON string by onSaveInstanceState,
	 * and read back in onActivityCreated.
	 */
	private static final String KEY_DATOS = "retos_resultado_datos";
	/**
	 * Match object chosen by cargarDatos; every view-filling method reads from it, so it must be
	 * set before onActivityCreated runs its loaders.
	 */
	private JSONObject miPartidoJSON;
	/**
	 * True when the user's id equals the local team's id; loadResources uses it to turn the score
	 * comparison into a win or a loss for the user.
	 */
	private boolean casa = true;
	/**
	 * League points for a win, taken from "datos.puntos_victoria"; shown as the reward only when
	 * the match carries no "recompensa" object.
	 */
	private int puntos_victoria_liga = 0;
	/**
	 * Starts false and is set true only inside loadResources, so any reader called before
	 * loadResources sees a loss.
	 */
	private boolean isVictory = false;
	
	/**
	 * Empty constructor used when the fragment is recreated; it leaves miPartidoJSON null, so
	 * onActivityCreated restores the data from the saved bundle instead.
	 */
	public RetosResultado(){
		
	}
	
	/**
	 * Parses the payload at once, so the fields are ready before the view exists.
	 */
	public RetosResultado(JSONObject jsonSerializable){
		cargarDatos(jsonSerializable);
	}
	
	/**
	 * Stores the payload, picks the match object by testing each candidate path for a non-empty
	 * object, and derives the league points and the home flag from it.
	 */
	private void cargarDatos(JSONObject jsonSerializable){
		receivedData = jsonSerializable;
		// The match data may come in "mi_partido", in "resultado.datos" or directly in "datos"
		if(Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("mi_partido").toJSONObject().length() > 0)
			miPartidoJSON = Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("mi_partido").toJSONObject();
		
		else{
			// Second choice, used when "datos.mi_partido" has no keys; if this path is empty too,
			// "datos" itself is taken as the match object.
			if(Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("resultado").getJSONObject("datos").toJSONObject().length() > 0)
				miPartidoJSON = receivedData.optJSONObject("datos").optJSONObject("resultado").optJSONObject("datos");
			else
				miPartidoJSON = Data.getInstance(receivedData).getJSONObject("datos").toJSONObject();
		}
		
		
		// A default of -1 tells a missing "puntos_victoria" apart from a real value; when the key
		// is present it is read again with a default of 0.
		if(Data.getInstance(receivedData).getJSONObject("datos").getInt("puntos_victoria", -1).toInt() != -1)
			puntos_victoria_liga = Data.getInstance(receivedData).getJSONObject("datos").getInt("puntos_victoria", 0).toInt();
		// Example: local id 42 with user id 42 gives casa = true; any other local id makes the
		// user the visitor.
		casa = Data.getInstance(miPartidoJSON).getJSONObject("local").getInt("id").toInt() == Usuario.getInstance().getUserId();
	}
	
	/**
	 * Inflates the layout without attaching it to the container; the fragment machinery attaches
	 * the returned view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.retos_resultado, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Restores from the bundle only when no data came from the constructor. The same path
		// applies after onDestroyView clears miPartidoJSON. A JSON parse failure is only logged.
		if(miPartidoJSON == null && savedInstanceState != null && savedInstanceState.getString(KEY_DATOS) != null){
			try {
				cargarDatos(new JSONObject(savedInstanceState.getString(KEY_DATOS)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The loaders below all use getView(), so they must run here, after the view exists, and
		// not in the constructor.
		super.onActivityCreated(savedInstanceState);
		loadTextos();
		// Must run before loadAds and checkLogros, because it is the only place that sets
		// isVictory.
		loadResources();
		// Reads isVictory, so it depends on loadResources having already run.
		loadAds();
		setListeners();
		loadDatosPartido();
		loadStats();
		// Can replace the visible fragment with the tournament reward screen, after the result
		// views above are filled.
		checkRewardsAndEquipments();
		// Reads isVictory and counts a win only outside tournaments.
		checkLogros();
		loadSubirNivel();
		MissionController.getInstance().launchRecogerLastMision(miInterfaz, iMisiones, getActivity());
		loadHito();
		
		// Refreshes the header once all data-driven views are set.
		actualizarCabecera(true);
	}
	
	/**
	 * Ads appear only after a win and only when the ad percentages allow the game-won
	 * interstitial. The interstitial is loaded and then shown right away for the same placement.
	 */
	private void loadAds() {
		if(!isVictory){
			// No mostrar nada si es una derrota.
			Functions.myLog("ADS", "chartboost: No mostramos publi porque es una derrota.");			
		}
		else {
			// Both the check and the load/show use the INTERS_GAME_WON placement, so the
			// percentage decision and the ad shown stay tied together.
			if(AdsManager.getInstance().getPercents().canShowAd(
					AdsManager.AdProvider.Chartboost,
					AdsPercents.INTERS_GAME_WON)) {
				ChartboostAdsLoader chartboostLoader = AdsManager.getInstance().getChartboost();
				chartboostLoader.loadInterstitial(AdsPercents.INTERS_GAME_WON);
				chartboostLoader.showInterstitial(AdsPercents.INTERS_GAME_WON);
				Functions.myLog("ADS", "chartboost: Cargamos y cacheamos interstitial.");
			}
			else {
				Functions.myLog("ADS", "chartboost: No mostramos publi porque dio false 'canShowAd'");
			}
		}
	}

	/**
	 * Decides between the tournament reward screen and the equipment check; the conditions are
	 * explained below.
	 */
	private void checkRewardsAndEquipments() {
		if(receivedData.optJSONObject("datos")!= null){
			// The tournament reward screen opens only when "datos" has both a non-null
			// "recompensa" and a non-null "torneo". Equipments are checked on both paths. If
			// "datos" is missing, neither step happens.
			if(!receivedData.optJSONObject("datos").isNull("recompensa") && !receivedData.optJSONObject("datos").isNull("torneo"))
			{
				miInterfaz.cambiarDeFragment(TournamentRewardsFragment.newInstance(receivedData.optJSONObject("datos")));
				checkEquipments();
				// Called after the fragment switch, so the header reflects the state once the
				// reward screen is requested.
				updateVisualHeader(true);
			}
			else
				checkEquipments();
		}
	}
	
	/**
	 * Looks at "usuario.mensaje" and hands its message to loadNoEquipamientos unless its "tipo" is
	 * 3 or 4. Nothing happens when "usuario" or "mensaje" is missing.
	 */
	private void checkEquipments() {
		if(receivedData != null && !receivedData.isNull("usuario")){
			try {
				JSONObject msj = receivedData.optJSONObject("usuario").optJSONObject("mensaje");
				if(msj != null){
					// "tipo" arrives as a string and is parsed to an int. A missing "tipo" makes
					// getString throw a JSONException, which the catch below logs.
					switch (Integer.parseInt(receivedData.optJSONObject("usuario").optJSONObject("mensaje").getString("tipo"))) {
					case 3:
					case 4:
						break;
	
					default:
						loadNoEquipamientos(msj);
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Counts an achievement win only for a victory where "datos.torneo" is absent or JSON null,
	 * since isNull is true in both cases; tournament wins are not counted here.
	 */
	private void checkLogros() {
		if(receivedData.optJSONObject("datos") != null){
			if(isVictory && receivedData.optJSONObject("datos").isNull("torneo"))
				GPSAchievements.increaseVictory();
		}
	}
	
	/**
	 * Fills the reward line, then each team's score, name, value and top-player panel from
	 * "resumen", "local" and "visitante".
	 */
	private void loadDatosPartido() {
		// Reward priority: experience if present, otherwise budget, each with its own icon. With
		// no "recompensa", league points are shown if they are above zero.
		if(Data.getInstance(miPartidoJSON).getJSONObject("recompensa").toJSONObject().length() > 0){
			if(Data.getInstance(miPartidoJSON).getJSONObject("recompensa").getInt("experiencia", -1).toInt() != -1){				
				((TextView)getView().findViewById(R.id.retos_resultado_tv_recompensa)).setText(Functions.formatearNumero(Data.getInstance(miPartidoJSON).getJSONObject("recompensa").getInt("experiencia").toInt()));				
				((ImageView)getView().findViewById(R.id.retos_resultado_iv_recompensa)).setImageResource(R.drawable.icon_exp);				
			}
			else if (Data.getInstance(miPartidoJSON).getJSONObject("recompensa").getInt("presupuesto", -1).toInt() != -1){
				((TextView)getView().findViewById(R.id.retos_resultado_tv_recompensa)).setText(Functions.formatearNumero(Data.getInstance(miPartidoJSON).getJSONObject("recompensa").getInt("presupuesto").toInt()));				
				((ImageView)getView().findViewById(R.id.retos_resultado_iv_recompensa)).setImageResource(R.drawable.icon_cash);				
			}	
		}
		else if(puntos_victoria_liga > 0){
			((TextView)getView().findViewById(R.id.retos_resultado_tv_recompensa)).setText("+"+Functions.formatearNumero(puntos_victoria_liga)+" "+Lang.get("road_ring", "puntos"));
			// League points carry no icon, so the icon view is removed from the layout instead of
			// showing a stale image.
			getView().findViewById(R.id.retos_resultado_iv_recompensa).setVisibility(View.GONE);
		}

		//EQUIPO 1
		((TextView)getView().findViewById(R.id.retos_resultado_tv_puntos_eq1)).setText(Functions.formatearNumero(Data.getInstance(miPartidoJSON).getJSONObject("resumen").getInt("puntos1").toInt()));
		((TextView)getView().findViewById(R.id.retos_resultado_tv_nombre_eq1)).setText(Data.getInstance(miPartidoJSON).getJSONObject("local").getString("nombre").toString());
		((TextView)getView().findViewById(R.id.retos_resultado_tv_value_eq1)).setText(Functions.formatearNumero(Data.getInstance(miPartidoJSON).getJSONObject("local").getInt("team_value").toInt()));
		((TextView)getView().findViewById(R.id.retos_resultado_tv_onfire_nombre_eq1)).setText(Data.getInstance(miPartidoJSON).getJSONObject("local").getJSONObject("plantilla").getJSONObject(""+Data.getInstance(miPartidoJSON).getJSONObject("resumen").getInt("mvp1").toInt()).getString("apodo").toString());
		
		// "plantilla" is keyed by player id as a string, so the numeric "mvp1" is turned into a
		// key by string concatenation. The player's "id_jugador" is then parsed to an int for the
		// PlayerView.
		int idJugadorEquipo1 = Integer.parseInt(Data.getInstance(miPartidoJSON).getJSONObject("local").getJSONObject("plantilla").getJSONObject(""+Data.getInstance(miPartidoJSON).getJSONObject("resumen").getInt("mvp1").toInt()).getString("id_jugador").toString());
		((PlayerView)getView().findViewById(R.id.retos_resultado_pv_onfire_jugador_eq1)).load(idJugadorEquipo1, ImageDownloader.getInstance().getDownloaderShirt().getUrl(Data.getInstance(miPartidoJSON).getJSONObject("local").getInt("id_franquicia").toInt(), null), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(Data.getInstance(miPartidoJSON).getJSONObject("local").getInt("id_franquicia").toInt(), null));
		// Scans the team's stat rows for the entry whose "id" matches "mvp1" and shows its points
		// plus the larger of rebounds or assists.
		for(int i=0; i<miPartidoJSON.optJSONObject("resumen").optJSONArray("equipo1").length(); i++)
			if(Data.getInstance(miPartidoJSON).getJSONObject("resumen").getJSONArray("equipo1").getJSONObject(i).getInt("id").toInt() == Data.getInstance(miPartidoJSON).getJSONObject("resumen").getInt("mvp1").toInt()){
				((TextView)getView().findViewById(R.id.retos_resultado_tv_onfire_pts_eq1)).setText(""+Data.getInstance(miPartidoJSON).getJSONObject("resumen").getJSONArray("equipo1").getJSONObject(i).getInt("pts").toInt());	
				// Assists are shown only when strictly greater than rebounds. Example: reb 5 and
				// ass 9 shows "9 ASS"; reb 7 and ass 7 shows "7 REB".
				if(Data.getInstance(miPartidoJSON).getJSONObject("resumen").getJSONArray("equipo1").getJSONObject(i).getInt("reb").toInt() < Data.getInstance(miPartidoJSON).getJSONObject("resumen").getJSONArray("equipo1").getJSONObject(i).getInt("ass").toInt()){
					((TextView)getView().findViewById(R.id.retos_resultado_tv_onfire_reb_eq1)).setText(""+Data.getInstance(miPartidoJSON).getJSONObject("resumen").getJSONArray("equipo1").getJSONObject(i).getInt("ass").toInt());
					((TextView)getView().findViewById(R.id.retos_resultado_onfire_text_reb_eq1)).setText("ASS");
				}
				else{
					((TextView)getView().findViewById(R.id.retos_resultado_tv_onfire_reb_eq1)).setText(""+Data.getInstance(miPartidoJSON).getJSONObject("resumen").getJSONArray("equipo1").getJSONObject(i).getInt("reb").toInt());
					((TextView)getView().findViewById(R.id.retos_resultado_onfire_text_reb_eq1)).setText("REB");
				}
			}		
		
		//EQUIPO 2
		((TextView)getView().findViewById(R.id.retos_resultado_tv_puntos_eq2)).setText(Functions.formatearNumero(Data.getInstance(miPartidoJSON).getJSONObject("resumen").getInt("puntos2").toInt()));
		((TextView)getView().findViewById(R.id.retos_resultado_tv_nombre_eq2)).setText(Data.getInstance(miPartidoJSON).getJSONObject("visitante").getString("nombre").toString());
		((TextView)getView().findViewById(R.id.retos_resultado_tv_value_eq2)).setText(Functions.formatearNumero(Data.getInstance(miPartidoJSON).getJSONObject("visitante").getInt("team_value").toInt()));
		((TextView)getView().findViewById(R.id.retos_resultado_tv_onfire_nombre_eq2)).setText(Data.getInstance(miPartidoJSON).getJSONObject("visitante").getJSONObject("plantilla").getJSONObject(""+Data.getInstance(miPartidoJSON).getJSONObject("resumen").getInt("mvp2").toInt()).getString("apodo").toString());
		
		// Same key lookup as for the local team, using "mvp2" against the visitor's "plantilla".
		int idJugadorEquipo2 = Integer.parseInt(Data.getInstance(miPartidoJSON).getJSONObject("visitante").getJSONObject("plantilla").getJSONObject(""+Data.getInstance(miPartidoJSON).getJSONObject("resumen").getInt("mvp2").toInt()).getString("id_jugador").toString());
		((PlayerView)getView().findViewById(R.id.retos_resultado_pv_onfire_jugador_eq2)).load(idJugadorEquipo2, ImageDownloader.getInstance().getDownloaderShirt().getUrl(Data.getInstance(miPartidoJSON).getJSONObject("visitante").getInt("id_franquicia").toInt(), null), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(Data.getInstance(miPartidoJSON).getJSONObject("visitante").getInt("id_franquicia").toInt(), null));
		// Mirrors the local-team loop with "equipo2" and "mvp2"; the same rule picks assists over
		// rebounds only when they are strictly greater.
		for(int i=0; i<Data.getInstance(miPartidoJSON).getJSONObject("resumen").getJSONArray("equipo2").toJSONArray().length(); i++)
			if(Data.getInstance(miPartidoJSON).getJSONObject("resumen").getJSONArray("equipo2").getJSONObject(i).getInt("id").toInt() == Data.getInstance(miPartidoJSON).getJSONObject("resumen").getInt("mvp2").toInt()){
				((TextView)getView().findViewById(R.id.retos_resultado_tv_onfire_pts_eq2)).setText(""+Data.getInstance(miPartidoJSON).getJSONObject("resumen").getJSONArray("equipo2").getJSONObject(i).getInt("pts").toInt());
				if(Data.getInstance(miPartidoJSON).getJSONObject("resumen").getJSONArray("equipo2").getJSONObject(i).getInt("reb").toInt() < Data.getInstance(miPartidoJSON).getJSONObject("resumen").getJSONArray("equipo2").getJSONObject(i).getInt("ass").toInt()){
					((TextView)getView().findViewById(R.id.retos_resultado_tv_onfire_reb_eq2)).setText(""+Data.getInstance(miPartidoJSON).getJSONObject("resumen").getJSONArray("equipo2").getJSONObject(i).getInt("ass").toInt());
					((TextView)getView().findViewById(R.id.retos_resultado_onfire_text_reb_eq2)).setText("ASS");
				}
				else{
					((TextView)getView().findViewById(R.id.retos_resultado_tv_onfire_reb_eq2)).setText(""+Data.getInstance(miPartidoJSON).getJSONObject("resumen").getJSONArray("equipo2").getJSONObject(i).getInt("reb").toInt());
					((TextView)getView().findViewById(R.id.retos_resultado_onfire_text_reb_eq2)).setText("REB");
				}
			}
	}
	
	/**
	 * Fills the quarter-by-quarter score table. It returns early when "resumen" has no keys,
	 * leaving the table as the layout defines it.
	 */
	private void loadStats() {
		// Quarter keys follow the pattern "puntos<team>_<period>". Example: "puntos2_3" is the
		// visitor's third-quarter score, while "puntos1" and "puntos2" are the totals.
		JSONObject resumen = Data.getInstance(miPartidoJSON).getJSONObject("resumen").toJSONObject();
		if(resumen.length() == 0)
			return;
		//EQUIPO 1
		((ImageView)getView().findViewById(R.id.retos_resultado_iv_color_eq1)).setBackgroundColor(Functions.getColorPrincipalTeam(miPartidoJSON.optJSONObject("local").optInt("id_franquicia")));
		// The "name (acronym)" label is set only when Config.equipos knows the franchise id;
		// otherwise the label keeps its layout text.
		if(Config.equipos.get(miPartidoJSON.optJSONObject("local").optInt("id_franquicia")) != null)
			((TextView)getView().findViewById(R.id.retos_resultado_tv_eq1)).setText(miPartidoJSON.optJSONObject("local").optString("nombre") + " ("+Config.equipos.get(miPartidoJSON.optJSONObject("local").optInt("id_franquicia")).getAcronimo()+")");
		((TextView)getView().findViewById(R.id.retos_resultado_tv_1st_eq1)).setText("" + resumen.optInt("puntos1_1"));
		((TextView)getView().findViewById(R.id.retos_resultado_tv_2nd_eq1)).setText("" + resumen.optInt("puntos1_2"));
		((TextView)getView().findViewById(R.id.retos_resultado_tv_3rd_eq1)).setText("" + resumen.optInt("puntos1_3"));
		((TextView)getView().findViewById(R.id.retos_resultado_tv_4th_eq1)).setText("" + resumen.optInt("puntos1_4"));
		((TextView)getView().findViewById(R.id.retos_resultado_tv_tot_eq1)).setText("" + resumen.optInt("puntos1"));
		
		//EQUIPO 2
		((ImageView)getView().findViewById(R.id.retos_resultado_iv_color_eq2)).setBackgroundColor(Functions.getColorPrincipalTeam(miPartidoJSON.optJSONObject("visitante").optInt("id_franquicia")));
		// Same franchise lookup for the visitor; an unknown id leaves that label unchanged.
		if(Config.equipos.get(miPartidoJSON.optJSONObject("visitante").optInt("id_franquicia")) != null)
			((TextView)getView().findViewById(R.id.retos_resultado_tv_eq2)).setText(miPartidoJSON.optJSONObject("visitante").optString("nombre") + " ("+Config.equipos.get(miPartidoJSON.optJSONObject("visitante").optInt("id_franquicia")).getAcronimo()+")");
		((TextView)getView().findViewById(R.id.retos_resultado_tv_1st_eq2)).setText("" + resumen.optInt("puntos2_1"));
		((TextView)getView().findViewById(R.id.retos_resultado_tv_2nd_eq2)).setText("" + resumen.optInt("puntos2_2"));
		((TextView)getView().findViewById(R.id.retos_resultado_tv_3rd_eq2)).setText("" + resumen.optInt("puntos2_3"));
		((TextView)getView().findViewById(R.id.retos_resultado_tv_4th_eq2)).setText("" + resumen.optInt("puntos2_4"));
		((TextView)getView().findViewById(R.id.retos_resultado_tv_tot_eq2)).setText("" + resumen.optInt("puntos2"));
		
		// Overtime rows stay in their layout state unless the first team has a score for that
		// period, found with a -1 default. Example: a single overtime game has "puntos1_5" but no
		// "puntos1_6", so only the first overtime row becomes visible.
		if(resumen.optInt("puntos1_5", -1) != -1){
			getView().findViewById(R.id.retos_resultado_ll_1ot).setVisibility(View.VISIBLE);
			((TextView)getView().findViewById(R.id.retos_resultado_tv_1ot_eq1)).setText("" + resumen.optInt("puntos1_5"));
			((TextView)getView().findViewById(R.id.retos_resultado_tv_1ot_eq2)).setText("" + resumen.optInt("puntos2_5"));
		}
		
		// The second overtime row is checked on its own, again only through the first team's key;
		// the second team's value is read without a presence check.
		if(resumen.optInt("puntos1_6", -1) != -1){
			getView().findViewById(R.id.retos_resultado_ll_2ot).setVisibility(View.VISIBLE);
			((TextView)getView().findViewById(R.id.retos_resultado_tv_2ot_eq1)).setText("" + resumen.optInt("puntos1_6"));
			((TextView)getView().findViewById(R.id.retos_resultado_tv_2ot_eq2)).setText("" + resumen.optInt("puntos2_6"));
		}
	}
	
	/**
	 * Builds one team's box-score card from its "plantilla", its stat rows and its total. The card
	 * is inflated unattached, so it is added to the stats container only once all rows are filled.
	 */
	private void loadStatsPlantilla(JSONObject jsonUsuario, JSONArray jsonEquipo, int puntos) {
		// The card may come back null, in which case nothing is added for this team.
		View vEq = Layer.inflar(getActivity(),R.layout.inc_box_team, (LinearLayout)getView().findViewById(R.id.retos_resultado_ll_stats_equipos),false);
		if(vEq != null){
			((TextView)vEq.findViewById(R.id.inc_box_team_tv_total_puntos)).setText(""+puntos);
			((TextView)vEq.findViewById(R.id.inc_box_team_tv_nombre_usu)).setText((Config.equipos.get(jsonUsuario.optInt("id_franquicia")) != null? Config.equipos.get(jsonUsuario.optInt("id_franquicia")).getNombre() : "") +" ("+jsonUsuario.optString("nombre")+")");
			((ImageView)vEq.findViewById(R.id.inc_box_team_iv_franja)).setBackgroundColor(Functions.getColorPrincipalTeam(jsonUsuario.optInt("id_franquicia")));
			
			// Row i of the stats array is written into child i+2 of the card, so the layout must
			// hold at least as many player rows as the array has entries.
			LinearLayout parent = (LinearLayout)vEq.findViewById(R.id.inc_box_team_content);
			for (int i = 0; i < jsonEquipo.length(); i++) {
				// The stat row's "id" is used as the key into the team's "plantilla" to get the
				// player's name and position.
				JSONObject jugador = jsonUsuario.optJSONObject("plantilla").optJSONObject(""+jsonEquipo.optJSONObject(i).optInt("id"));
				// The first two children of the box are header rows
				LinearLayout fila = (LinearLayout)parent.getChildAt(i+2);
				((TextView)fila.getChildAt(0)).setText(jugador.optString("nombre")+" "+jugador.optString("apellidos"));
				// A field position below 6 shows the player's position abbreviation, exactly 6
				// shows "6º", and anything above 6 shows an empty cell.
				if(jsonEquipo.optJSONObject(i).optInt("id_pos_campo")<6)
					((TextView)fila.getChildAt(1)).setText(Functions.getSiglasPos(jugador.optInt("posicion")));
				else if(jsonEquipo.optJSONObject(i).optInt("id_pos_campo")==6)
					((TextView)fila.getChildAt(1)).setText("6\u00ba");
				else
					((TextView)fila.getChildAt(1)).setText("");
				((TextView)fila.getChildAt(2)).setText(Functions.getFormatedTime(jsonEquipo.optJSONObject(i).optInt("min")*1000));
				((TextView)fila.getChildAt(3)).setText(""+jsonEquipo.optJSONObject(i).optInt("pts"));
				((TextView)fila.getChildAt(4)).setText(""+jsonEquipo.optJSONObject(i).optInt("reb"));
				((TextView)fila.getChildAt(5)).setText(""+jsonEquipo.optJSONObject(i).optInt("ass"));
				((TextView)fila.getChildAt(6)).setText(""+jsonEquipo.optJSONObject(i).optInt("blo"));
				((TextView)fila.getChildAt(7)).setText(""+jsonEquipo.optJSONObject(i).optInt("ste"));
			}
			((LinearLayout)getView().findViewById(R.id.retos_resultado_ll_stats_equipos)).addView(vEq);
		}
	}
	
	/**
	 * Sets the localized section title and button labels from the Lang tables.
	 */
	private void loadTextos(){
		((TextView)getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get("seccion", "retos"));
		((TextView)getView().findViewById(R.id.retos_resultado_tv_continuar)).setText(Lang.get("comun", "continuar"));
		((TextView)getView().findViewById(R.id.retos_resultado_tv_show_box_score)).setText(Lang.get("retos", "mostrar_box"));
		((TextView)getView().findViewById(R.id.retos_resultado_tv_user_details)).setText(Lang.get("retos", "detalle_usuario"));
	}
	
	/**
	 * Saves the whole payload as a JSON string, so cargarDatos can rebuild every field after
	 * recreation. Nothing is saved when no payload was received.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(receivedData != null)
			outState.putString(KEY_DATOS, receivedData.toString());
	}
	
	/**
	 * Turns the menu back on when the screen stops.
	 */
	@Override
	public void onStop() {
		miInterfaz.setMenuActive(true);
		super.onStop();
	}
	
	/**
	 * Sets isVictory, the result banner and each team's shield and colour strips. The home flag
	 * turns the score comparison into the user's result.
	 */
	private void loadResources(){
		// Example: 98 to 95 with casa true is a win. The same score with casa false is a loss.
		if(miPartidoJSON.optJSONObject("resumen").optInt("puntos1") > miPartidoJSON.optJSONObject("resumen").optInt("puntos2")){
			if(casa){
				isVictory = true;
				((ImageView)getView().findViewById(R.id.retos_resultado_iv_background)).setImageResource(R.drawable.top_bg_resultado_win);
                ((TextView)getView().findViewById(R.id.retos_resultado_tv_win)).setText(Lang.get("retos", "victoria"));
			}
			else{
				((ImageView)getView().findViewById(R.id.retos_resultado_iv_background)).setImageResource(R.drawable.top_bg_resultado_lose);
                ((TextView)getView().findViewById(R.id.retos_resultado_tv_win)).setText(Lang.get("retos", "derrota"));
			}
		}
		else{
			// This branch covers every case where "puntos1" is not greater than "puntos2",
			// including equal scores. Here the user wins only as the visitor.
			if(!casa){
				isVictory = true;
				((ImageView)getView().findViewById(R.id.retos_resultado_iv_background)).setImageResource(R.drawable.top_bg_resultado_win);
                ((TextView)getView().findViewById(R.id.retos_resultado_tv_win)).setText(Lang.get("retos", "victoria"));
			}
			else{
				((ImageView)getView().findViewById(R.id.retos_resultado_iv_background)).setImageResource(R.drawable.top_bg_resultado_lose);
                ((TextView)getView().findViewById(R.id.retos_resultado_tv_win)).setText(Lang.get("retos", "derrota"));
			}
		}
		
		//EQUIPO 1
		ImageDownloader.getInstance().getDownloaderShield().setImage((ImageView)getView().findViewById(R.id.retos_resultado_iv_escudo_eq1),miPartidoJSON.optJSONObject("local").optInt("id_franquicia"));		
		((ImageView)getView().findViewById(R.id.retos_resultado_iv_franja_escudo_eq1)).setBackgroundColor(Functions.getColorPrincipalTeam(miPartidoJSON.optJSONObject("local").optInt("id_franquicia")));
		((ImageView)getView().findViewById(R.id.retos_resultado_iv_franja_value_eq1)).setBackgroundColor(Functions.getColorPrincipalTeam(miPartidoJSON.optJSONObject("local").optInt("id_franquicia")));
		((ImageView)getView().findViewById(R.id.retos_resultado_iv_franja_onfire_eq1)).setBackgroundColor(Functions.getColorPrincipalTeam(miPartidoJSON.optJSONObject("local").optInt("id_franquicia")));
		((TextView)getView().findViewById(R.id.retos_resultado_tv_value_eq1)).setTextColor(Functions.getColorPrincipalTeam(miPartidoJSON.optJSONObject("local").optInt("id_franquicia")));
		
		//EQUIPO 2
		ImageDownloader.getInstance().getDownloaderShield().setImage((ImageView)getView().findViewById(R.id.retos_resultado_iv_escudo_eq2),miPartidoJSON.optJSONObject("visitante").optInt("id_franquicia"));
		((ImageView)getView().findViewById(R.id.retos_resultado_iv_franja_escudo_eq2)).setBackgroundColor(Functions.getColorPrincipalTeam(miPartidoJSON.optJSONObject("visitante").optInt("id_franquicia")));
		((ImageView)getView().findViewById(R.id.retos_resultado_iv_franja_value_eq2)).setBackgroundColor(Functions.getColorPrincipalTeam(miPartidoJSON.optJSONObject("visitante").optInt("id_franquicia")));
		((ImageView)getView().findViewById(R.id.retos_resultado_iv_franja_onfire_eq2)).setBackgroundColor(Functions.getColorPrincipalTeam(miPartidoJSON.optJSONObject("visitante").optInt("id_franquicia")));
		((TextView)getView().findViewById(R.id.retos_resultado_tv_value_eq2)).setTextColor(Functions.getColorPrincipalTeam(miPartidoJSON.optJSONObject("visitante").optInt("id_franquicia")));
		
	}
	
	/**
	 * Attaches click handlers for the box-score toggle, the two top-player panels and the continue
	 * button.
	 */
	private void setListeners(){
		getView().findViewById(R.id.retos_resultado_tv_nombre_eq1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		getView().findViewById(R.id.retos_resultado_tv_nombre_eq2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// On the first tap the container is empty, so both team cards are built. Later taps find
		// children and only toggle visibility, which keeps the cards from being added twice.
		getView().findViewById(R.id.retos_resultado_tv_show_box_score).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout ll = (LinearLayout)getView().findViewById(R.id.retos_resultado_ll_stats_equipos);
				if(ll.getChildCount() == 0){
					loadStatsPlantilla(miPartidoJSON.optJSONObject("local"), miPartidoJSON.optJSONObject("resumen").optJSONArray("equipo1"), miPartidoJSON.optJSONObject("resumen").optInt("puntos1"));
					loadStatsPlantilla(miPartidoJSON.optJSONObject("visitante"), miPartidoJSON.optJSONObject("resumen").optJSONArray("equipo2"), miPartidoJSON.optJSONObject("resumen").optInt("puntos2"));
				}
				// The current visibility decides the direction. Hiding restores the open arrow and
				// the "show" label; showing sets the close arrow and the "hide" label.
				if(getView().findViewById(R.id.retos_resultado_ll_stats_equipos).getVisibility() == View.VISIBLE){
					getView().findViewById(R.id.retos_resultado_ll_stats_equipos).setVisibility(View.GONE);
					getView().findViewById(R.id.retos_resultado_ll_stats_equipos).setVisibility(View.GONE);
					((ImageView)getView().findViewById(R.id.retos_resultado_iv_flechas)).setImageResource(R.drawable.flechas_open_box);
					((TextView)getView().findViewById(R.id.retos_resultado_tv_show_box_score)).setText(Lang.get("retos", "mostrar_box"));
				}					
				else{
					getView().findViewById(R.id.retos_resultado_ll_stats_equipos).setVisibility(View.VISIBLE);
					getView().findViewById(R.id.retos_resultado_ll_stats_equipos).setVisibility(View.VISIBLE);
					((ImageView)getView().findViewById(R.id.retos_resultado_iv_flechas)).setImageResource(R.drawable.flechas_close_box);
					((TextView)getView().findViewById(R.id.retos_resultado_tv_show_box_score)).setText(Lang.get("retos", "esconder_box"));						
				}
			}
		});
		
		// Opens the player sheet for the local top player, passing a Jugador built from that
		// player's "plantilla" entry and the team's franchise id.
		getView().findViewById(R.id.retos_resultado_rl_onfire_eq1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("jugador", new Jugador(miPartidoJSON.optJSONObject("local").optJSONObject("plantilla").optJSONObject(""+miPartidoJSON.optJSONObject("resumen").optInt("mvp1"))));
				bundle.putInt("id_franquicia", miPartidoJSON.optJSONObject("local").optInt("id_franquicia"));
				FichaJugador fichaJugador = new FichaJugador();
				fichaJugador.setArguments(bundle);
				miInterfaz.cambiarDeFragment(fichaJugador);		
			}
		});
		// Same as the local panel but for the visitor. It also passes a "tipo" of
		// FichaJugador.MI_JUGADOR, which the local handler does not send.
		getView().findViewById(R.id.retos_resultado_rl_onfire_eq2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("jugador", new Jugador(miPartidoJSON.optJSONObject("visitante").optJSONObject("plantilla").optJSONObject(""+miPartidoJSON.optJSONObject("resumen").optInt("mvp2"))));
				bundle.putInt("id_franquicia", miPartidoJSON.optJSONObject("visitante").optInt("id_franquicia"));
				bundle.putInt("tipo", FichaJugador.MI_JUGADOR);
				FichaJugador fichaJugador = new FichaJugador();
				fichaJugador.setArguments(bundle);
				miInterfaz.cambiarDeFragment(fichaJugador);		
			}
		});
		
		// Closes this screen through the host interface.
		getView().findViewById(R.id.retos_resultado_tv_continuar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.finishFragment();
			}
		});
	}

	/**
	 * Clears the match object and passes the full payload to idr.updateTorneos. Because the match
	 * object is null afterwards, a later onActivityCreated can only rebuild it from a saved
	 * bundle.
	 */
	@Override
	public void onDestroyView() {
		miPartidoJSON = null;
		idr.updateTorneos(receivedData);
		super.onDestroyView();
	}
}
