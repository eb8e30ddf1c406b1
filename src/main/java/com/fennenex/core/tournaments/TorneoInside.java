/*
 * Shows one tournament from the inside: the games of a league, group or knockout day, and the
 * button that plays the user's next game. The fragment arguments carry the tournament and its pack
 * as JSON, which fill the header. The server reply, held in the inherited receivedData, is then
 * parsed into a fresh Torneo whose current day picks the loader that fills the list.
 * selectedJornada and currentJornada are shared by the loaders, the arrow listeners and
 * PartidosAdapter, which reads them to choose between pending-game rows and result rows. Playing a
 * day sends another request and shows a preview of the results, with the user's own game drawn in
 * a separate bar that opens the game screen.
 */
package com.fennenex.core.tournaments;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.ads.model.AdLocation;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.Tienda;
import com.fennenex.core.dialogs.NoEnergyDialog;
import com.fennenex.core.game.game.Game;
import com.fennenex.data.Config;
import com.fennenex.data.Constant;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.tournaments.Torneo;
import com.fennenex.data.tournaments.TorneoJornada;
import com.fennenex.data.tournaments.TorneoJornadaGame;
import com.fennenex.data.tournaments.TorneoJornadaGame.TorneoJornadaTeamInfo;
import com.fennenex.data.tournaments.TorneoPack;
import com.fennenex.data.tournaments.TorneoRanking;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.memory.LiberarMemoria;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.FMBanner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TorneoInside extends CommonFragment
{
	
	/**
	 * Both fields are parsed from the fragment arguments. loadRanking replaces torneo, while the
	 * day loaders work on their own Torneo parsed from each reply.
	 */
	Torneo torneo;
	TorneoPack pack;
	/**
	 * Day shown in the list. Non-negative values are league or group days. Negative values are
	 * codes: -3 to -7 name knockout rounds, and -2 and -10 load nothing in loadJornadas. The
	 * arrows change it with no new request.
	 */
	private int selectedJornada = 0;
	/**
	 * Current day of the tournament. Only loadCurrentJornadaLiga refreshes it, and the adapter
	 * compares it with selectedJornada for every row.
	 */
	private int currentJornada = 0;

	private PartidosAdapter partidosAdapter = new PartidosAdapter();
	/**
	 * Cleared only by rCheckTorneoEnd, so onDestroyView skips idr.updateTorneos when the reward
	 * flow leaves the screen.
	 */
	private boolean updateTorneos = true;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.torneos_inside, container, false);
	}
	
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if(getView() == null)
			return;
		// A JSONException is only logged, so a bad argument leaves pack or torneo as they were
		// before.
		try{
			pack = new TorneoPack(new JSONObject(getArguments().getString("pack")));
			torneo = new Torneo(new JSONObject(getArguments().getString("torneo")));
		}catch(JSONException e) { e.printStackTrace(); }

		((ListView) getView().findViewById(R.id.torneos_inside_lv)).setAdapter(partidosAdapter);
		// The texts read torneo and pack, so they must follow the parsing above. The adapter is
		// attached first, so the loaders only need to refresh it.
		loadTextos();
		loadData();
		ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView) getView().findViewById(R.id.torneos_iv_background), BackgroundDownloader.Section.Tournament);
		loadAd();
	}
	
	/**
	 * Does nothing when the layout has no banner view.
	 */
	private void loadAd(){
		if(getView() == null)
			return;
		
		FMBanner fmBanner = (FMBanner) getView().findViewById(R.id.adview);
		if(fmBanner == null)
			return;
		
		fmBanner.loadAd(AdLocation.TOURNAMENTS);
	}

	/**
	 * Asks the server for this tournament by id. The runnable runs with the reply and stops on any
	 * error that ErrorManager reports before it builds the days view.
	 */
	public void loadData()
	{
		Runnable rConnect = new Runnable() {
			public void run() {
				if(ErrorManager.getInstance().check(receivedData))
					return;
				loadJornadas();
			}
		};
		new ConnectToServerAsyncTask().execute(new Connect_Holder("torneos.php", "op=dame_datos&id_torneo="+torneo.getId(), 2, null, rConnect));
	}

	/**
	 * Reads datos.torneo from the latest reply into a local Torneo and resets selectedJornada to
	 * its current day, so every call jumps back to the current day. Non-negative days go through
	 * loadCurrentJornada, -2 and -10 leave the view unchanged, and any other negative value is
	 * handled as a knockout round.
	 */
	public void loadJornadas()
	{
		if(receivedData == null || receivedData.optJSONObject("datos") == null)
			return;
		
	    JSONObject oTorneo = receivedData.optJSONObject("datos").optJSONObject("torneo");
        if(this.torneo == null)
        	return;
    	Torneo torneo = new Torneo(oTorneo);
    	
    	selectedJornada = torneo.getCurrentDay();
		if(selectedJornada >= 0)
			loadCurrentJornada(torneo);
		else if(selectedJornada == -10 || selectedJornada == -2)
			;//no hay jornada que cargar
		else
			loadCurrentJornadaElim(torneo);
	}
	
	/**
	 * Maps knockout codes to localized round names: -3 is the final, and each lower number is one
	 * round earlier, down to -7. Any other value gives an empty string, and the title then begins
	 * with a space.
	 */
	private String getReferenciaElim(int jornada)
	{
		switch(jornada)
		{
			case -3: return Lang.get("torneos", "final"); 
			case -4: return Lang.get("torneos", "semifinal");
			case -5: return Lang.get("torneos", "cuartos_final");
			case -6: return Lang.get("torneos", "octavos_final");
			case -7: return Lang.get("torneos", "dieciseisavos_final");
			default: return "";
		}
		
	}
	
	private void loadCurrentJornada(Torneo torneo) {
		if(torneo == null)
			return;
		
		// Champions tournaments on a positive day or in state -2 get the group-stage layout.
		// Everything else, including Champions knockout codes that reach this method, uses the
		// league layout.
		if(torneo.getType() == Constant.TORNEO_CHAMPIONS && (selectedJornada > 0 || selectedJornada == -2))//Fase de grupos
			loadCurrentJornadaChampionsFaseGrupos(torneo);
		else//Fase de liga
			loadCurrentJornadaLiga(torneo);
	}
	
	/**
	 * Sets up only the header, the arrows and the two buttons for the group stage. The list and
	 * the button bars keep their current state.
	 */
	private void loadCurrentJornadaChampionsFaseGrupos(final Torneo torneo){
		if(getView() == null)
			return;

		//nos aseguramos de que selectedJornada es la correcta
		if(torneo.getCurrentDay() == -2)
			selectedJornada = selectedJornada == -2? 6 : selectedJornada;
		
		// The forward arrow hides on the last day and the back arrow on day 1. INVISIBLE views
		// take no clicks, so browsing stays within 1..totalDays.
		if(selectedJornada == torneo.getTotalDays())
			getView().findViewById(R.id.torneos_inside_iv_posterior).setVisibility(View.INVISIBLE);
		else
			getView().findViewById(R.id.torneos_inside_iv_posterior).setVisibility(View.VISIBLE);
		
		if(selectedJornada > 1)
			getView().findViewById(R.id.torneos_inside_iv_anterior).setVisibility(View.VISIBLE);
		else
			getView().findViewById(R.id.torneos_inside_iv_anterior).setVisibility(View.INVISIBLE);
		
		// The "$$$" in the template becomes the selected day, and the total is appended. Day 3 of
		// 6 gives the template text with 3, followed by " 6".
		String jornadaName = Lang.get("comun","jornada_de").replace("$$$", selectedJornada+"")+" "+torneo.getTotalDays();
		((TextView) getView().findViewById(R.id.torneos_inside_tv_jornadanombre)).setText(jornadaName);
		
		// Both arrows reuse the Torneo captured by this call, so moving between days needs no new
		// request.
		getView().findViewById(R.id.torneos_inside_iv_posterior).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectedJornada++;
				loadCurrentJornada(torneo);
			}
		});
		getView().findViewById(R.id.torneos_inside_iv_anterior).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectedJornada--;
				loadCurrentJornada(torneo);
			}
		});
		
		setColorButton(getView().findViewById(R.id.torneos_inside_tv_reforzar_equipo), new OnClickListener() {
			public void onClick(View v) {
				miInterfaz.cambiarDeFragment(new Tienda());
			}
		});
		((TextView) getView().findViewById(R.id.torneos_inside_tv_reforzar_equipo)).setText(Lang.get("torneos", "reforzar_equipo").toUpperCase());
		
		View vg = getView().findViewById(R.id.torneos_inside_ll_jugar_jornada);
		vg.setOnTouchListener(new DarkOnTouchListener());
		vg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Passes true while the current day is -2, so the reply reloads the whole days
				// view instead of showing the preview.
				procesarJornada(torneo, torneo.getCurrentDay() == -2);
			}
		});
		
		// In state -2 the button offers the move to the knockouts at cost "0". Otherwise it
		// continues at the configured cost per game, shown here without formatting.
		String txtButton = (torneo.getCurrentDay() == -2? Lang.get("torneos", "pasar_eliminatorias" ): Lang.get("comun", "continuar"));
		((TextView) getView().findViewById(R.id.torneos_inside_tv_jugar_jornada)).setText(txtButton.toUpperCase());
		((TextView) getView().findViewById(R.id.torneos_inside_tv_jugar_jornada_coste)).setText(torneo.getCurrentDay() == -2? "0": Config.config_torneos_coste_partido+"");		
	}
	
	/**
	 * Knockout view: shows the games of one round and numbers the next game of the series in the
	 * title.
	 */
	private void loadCurrentJornadaElim(Torneo torneo)
	{
		if(getView() == null)
			return;
		
		TorneoJornada jornada;
		final Torneo tournament = torneo;
		
		if(torneo.getDays() == null)
			return;
		
		// If the first game of the selected round has no played games yet, the previous round
		// (selectedJornada - 1) is shown when it exists. For example, a semifinal at -4 falls back
		// to the quarter-finals at -5. Otherwise the selected round is looked up by its string
		// key.
		if(torneo.getDay(selectedJornada).getGame(0).getLocal().getPlayedGames() == 0)
		{
			if(torneo.getDay(selectedJornada - 1) != null)
				jornada = torneo.getDay(selectedJornada - 1); 
			else
				jornada = torneo.getDay(this.selectedJornada);
		}
		else 
			jornada = torneo.getDay("" + selectedJornada);
		
		TorneoRanking ranking = torneo.getRanking();
		
		if(jornada == null || jornada.getGames() == null)
			return;

		// Shows the subheader and the continue bar and hides the play bar, which reverses the
		// layout left by loadJornadaPreviewNormal.
		getView().findViewById(R.id.torneos_inside_rl_subheader).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.torneos_inside_ll_botonera_continuar).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.torneos_inside_ll_botonera_jugar).setVisibility(View.GONE);
		
		
		// The GONE calls below override these arrow settings, so the arrows end up hidden in every
		// knockout view.
		if(selectedJornada == torneo.getTotalDays())
			getView().findViewById(R.id.torneos_inside_iv_posterior).setVisibility(View.INVISIBLE);
		else
			getView().findViewById(R.id.torneos_inside_iv_posterior).setVisibility(View.VISIBLE);
		
		if(selectedJornada > 1)
			getView().findViewById(R.id.torneos_inside_iv_anterior).setVisibility(View.VISIBLE);
		else
			getView().findViewById(R.id.torneos_inside_iv_anterior).setVisibility(View.INVISIBLE);
		
		// The game number is the local team's played-game count in the first game, plus one. With
		// 2 games played, the title shows the round name and then "partido" with 3.
		int partido = torneo.getDay(selectedJornada).getGame(0).getLocal().getPlayedGames();
		String jornadaName = getReferenciaElim(selectedJornada)+" "+Lang.get("torneos", "partido").replace("$$$", (""+(partido+1)));
		((TextView) getView().findViewById(R.id.torneos_inside_tv_jornadanombre)).setText(jornadaName);
		getView().findViewById(R.id.torneos_inside_iv_posterior).setVisibility(View.GONE);
		getView().findViewById(R.id.torneos_inside_iv_anterior).setVisibility(View.GONE);
		partidosAdapter.clear();
		// The third argument selects playoff rows. Preview stays false through this overload.
		partidosAdapter.add(jornada, ranking, true);
		partidosAdapter.notifyDataSetChanged();
				
		setColorButton(getView().findViewById(R.id.torneos_inside_tv_reforzar_equipo), new OnClickListener() {
			public void onClick(View v) {
				miInterfaz.cambiarDeFragment(new Tienda());
			}
		});
		((TextView) getView().findViewById(R.id.torneos_inside_tv_reforzar_equipo)).setText(Lang.get("torneos", "reforzar_equipo").toUpperCase());
		
		View vg = getView().findViewById(R.id.torneos_inside_ll_jugar_jornada);
		vg.setOnTouchListener(new DarkOnTouchListener());
		vg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				procesarJornada(tournament, false);
			}
		});
		
		((TextView) getView().findViewById(R.id.torneos_inside_tv_jugar_jornada)).setText(Lang.get("comun", "continuar").toUpperCase());
		((TextView) getView().findViewById(R.id.torneos_inside_tv_jugar_jornada_coste)).setText(Functions.formatNumber(Config.config_torneos_coste_partido));
		
		// Continuing is possible only while the selected round is the tournament's current day.
		// Any other day dims the button with the disabled animation.
		if(selectedJornada == torneo.getCurrentDay())
		{
			vg.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.enabled));
			vg.setEnabled(true);
			vg.setClickable(true);
		}
		else {
			vg.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.disabled));
			vg.setEnabled(false);
			vg.setClickable(false);
		}	
	}
	
	/**
	 * League view, also used for Champions days outside the group-stage case. It draws the header,
	 * arrows, buttons and the games of selectedJornada.
	 */
	private void loadCurrentJornadaLiga(final Torneo torneo)
	{
		if(getView() == null)
			return;
		
		if(torneo.getDays() == null)
			return;

		TorneoJornada jornada = torneo.getDay(selectedJornada);
		TorneoRanking ranking = torneo.getRanking();
		
		if(jornada == null || jornada.getGames() == null)
			return;

		// Stored before the adapter is filled, because getView compares it with selectedJornada:
		// days from the current one on show table positions, and earlier days show results.
		currentJornada = torneo.getCurrentDay();
		
		//mostramos la botonera y ocultamos la nueva
		getView().findViewById(R.id.torneos_inside_rl_subheader).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.torneos_inside_ll_botonera_continuar).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.torneos_inside_ll_botonera_jugar).setVisibility(View.GONE);
		
		if(selectedJornada == torneo.getTotalDays())
			getView().findViewById(R.id.torneos_inside_iv_posterior).setVisibility(View.INVISIBLE);
		else
			getView().findViewById(R.id.torneos_inside_iv_posterior).setVisibility(View.VISIBLE);
		
		if(selectedJornada > 1)
			getView().findViewById(R.id.torneos_inside_iv_anterior).setVisibility(View.VISIBLE);
		else
			getView().findViewById(R.id.torneos_inside_iv_anterior).setVisibility(View.INVISIBLE);
		
		String jornadaName = Lang.get("comun","jornada_de").replace("$$$", selectedJornada+"")+" "+torneo.getTotalDays();
		((TextView) getView().findViewById(R.id.torneos_inside_tv_jornadanombre)).setText(jornadaName.toUpperCase());
		
		getView().findViewById(R.id.torneos_inside_iv_posterior).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectedJornada++;
				loadCurrentJornada(torneo);
			}
		});
		getView().findViewById(R.id.torneos_inside_iv_anterior).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectedJornada--;
				loadCurrentJornada(torneo);
			}
		});
		
		setColorButton(getView().findViewById(R.id.torneos_inside_tv_reforzar_equipo), new OnClickListener() {
			public void onClick(View v) {
				miInterfaz.cambiarDeFragment(new Tienda());
			}
		});
		((TextView) getView().findViewById(R.id.torneos_inside_tv_reforzar_equipo)).setText(Lang.get("torneos", "reforzar_equipo").toUpperCase());
		
		View vg = getView().findViewById(R.id.torneos_inside_ll_jugar_jornada);
		vg.setOnTouchListener(new DarkOnTouchListener());
		vg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				procesarJornada(torneo, false);
			}
		});
		((TextView) getView().findViewById(R.id.torneos_inside_tv_jugar_jornada)).setText(Lang.get("comun", "continuar").toUpperCase());
		((TextView) getView().findViewById(R.id.torneos_inside_tv_jugar_jornada_coste)).setText(Functions.formatNumber(Config.config_torneos_coste_partido));
		// For example, viewing day 3 while the current day is 5 leaves the continue button
		// disabled and not clickable.
		if(selectedJornada == currentJornada)
		{
			vg.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.enabled));
			vg.setEnabled(true);
			vg.setClickable(true);
		}
		else {
			vg.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.disabled));
			vg.setEnabled(false);
			vg.setClickable(false);
		}
		
		partidosAdapter.clear();
		partidosAdapter.add(jornada, ranking, false);
		partidosAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Plays the tournament's current day on the server. Energy is checked against the configured
	 * cost before any request. Without enough energy, the no-energy dialog opens with its video
	 * location and nothing is sent.
	 */
	private void procesarJornada(final Torneo torneo, final boolean isFaseFinal){
		if(Usuario.getInstance().getEnergia()<Config.config_torneos_coste_partido){
			new NoEnergyDialog.NoEnergyDialogBuilder(miInterfaz)
				.setVideoLocation(VideoLocation.NOT_ENOUGH_ENERGY)
				.build()
				.show();
			return;
		}
		
		Runnable rRefresh = new Runnable(){
			public void run() {
				if(ErrorManager.getInstance().check(receivedData))
					return;
				
				// Ordinary days go to the results preview. The end of the group stage reloads the
				// whole days view instead.
				if(!isFaseFinal)
					loadJornadaPreview();
				else 
					loadJornadas();
			}
		};		
		new ConnectToServerAsyncTask().execute(new Connect_Holder("torneos.php","op=disputar_jornada&id_torneo="+torneo.getId(), 
				2, null, rRefresh, 22));
	}
	
	/**
	 * Parses the tournament returned by the play request and hands it to the preview. For a
	 * Champions tournament on a positive selected day, nothing is redrawn here.
	 */
	private void loadJornadaPreview()
	{
		//recargamos la jornada actual sobre el receivedData existente
		if(receivedData == null || receivedData.optJSONObject("datos") == null || receivedData.optJSONObject("datos").optJSONObject("torneo") == null)
			return;
		
		Torneo torneo;
		torneo = new Torneo(receivedData.optJSONObject("datos").optJSONObject("torneo"));
		
		//en la fase de grupos no se muestra la vista previa
		if(torneo.getType() != Constant.TORNEO_CHAMPIONS || selectedJornada <= 0)
			loadJornadaPreviewNormal(torneo);
		
	}
	
	/**
	 * Preview of a played day. The list shows the other games as animated results, while the
	 * user's own game is drawn in the play bar, whose button opens the game. Back navigation is
	 * turned off here; in the shown code, rCheckTorneoEnd is where it is turned on again.
	 */
	private void loadJornadaPreviewNormal(Torneo mitorneo)
	{
		if(getView() == null)
			return;
		
		getView().findViewById(R.id.torneos_inside_rl_subheader).setVisibility(View.GONE);
		partidosAdapter.clear();
		
		//ocultamos la botonera y mostramos otra
		getView().findViewById(R.id.torneos_inside_ll_botonera_continuar).setVisibility(View.GONE);
		getView().findViewById(R.id.torneos_inside_ll_botonera_jugar).setVisibility(View.VISIBLE);
		
		//bloqueamos el back y cargamos la siguiente vista
		miInterfaz.setBackEnabled(false);

		TorneoRanking ranking = mitorneo.getRanking();
		
		// A negative selected day is a knockout round and is shown as it is. Otherwise the day
		// before the current one is shown: a current day of 5 shows day 4.
		boolean isPlayoff = selectedJornada < 0;
		TorneoJornada jornada;
		
		if(isPlayoff)
			jornada = mitorneo.getDay(selectedJornada);
		else //se muestra la jornada anterior a la actual
			jornada = mitorneo.getDay(mitorneo.getCurrentDay() - 1);
		
		partidosAdapter.clear();
		// In preview mode, add leaves out the user's own game, which the loop below draws in the
		// play bar instead.
		partidosAdapter.add(jornada, ranking, true,isPlayoff);
		partidosAdapter.notifyDataSetChanged();
		//buscamos mi partido para mostrarlo en la botonera
		for(int i=0,l=jornada.getGames().length; i<l; i++){
			TorneoJornadaGame game = jornada.getGame(i);
			
			boolean is_local = game.getLocal().getId() == Usuario.getInstance().getUserId();
			boolean is_visitor = game.getVisitor().getId() == Usuario.getInstance().getUserId();
			if(is_local || is_visitor){
				PartidosAdapter.ViewHolder vh = partidosAdapter.new ViewHolder();
				ViewToViewHolder(getView().findViewById(R.id.torneos_inside_ll_botonera_jugar), vh);
				
				TorneoJornadaGame.TorneoJornadaTeamInfo local = game.getLocal();
				TorneoJornadaGame.TorneoJornadaTeamInfo visitor = game.getVisitor();
				
				// Positions are computed here because add skipped this game and never set them.
				setRankingPositions(ranking, local, visitor);
				
				if(Usuario.getInstance().getUserId() == local.getId())
				{
					vh.item_partido_tv_nombre_izq.setTextColor(Functions.getColorPrincipalTeam());
					vh.item_partido_tv_nombre_der.setTextColor(getResources().getColor(R.color.negro_general));
				}
				else
				{
					vh.item_partido_tv_nombre_izq.setTextColor(getResources().getColor(R.color.negro_general));
					vh.item_partido_tv_nombre_der.setTextColor(Functions.getColorPrincipalTeam());
				}
				
				partidosAdapter.showCommonInfo(vh, local, visitor);
				if(isPlayoff)
					partidosAdapter.showPlayoffItem(vh, local, visitor);
				else
					partidosAdapter.showGroupsItem(vh, local, visitor);				
			}
		}

		((TextView) getView().findViewById(R.id.torneos_inside_tv_jugar_partido)).setText(Lang.get("torneos", "jugar_tu_partido"));
		getView().findViewById(R.id.torneos_inside_tv_jugar_partido).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The listener removes itself first, so a second tap cannot open the game twice.
				getView().findViewById(R.id.torneos_inside_tv_jugar_partido).setOnClickListener(null);
				if(ErrorManager.getInstance().check(receivedData))
				{
					miInterfaz.finishFragment();
					return;
				}
				
				// Without datos.mi_partido there is no game to open, so the fragment closes, just
				// as it does on an error.
				boolean hasMiPartido = receivedData.has("datos") && receivedData.optJSONObject("datos").has("mi_partido"); 
				
				if(!hasMiPartido)
				{
					miInterfaz.finishFragment();
					return;
				}
				
				// The game screen gets the whole reply. loadJornadas then rebuilds this screen
				// from the same data behind it.
				miInterfaz.cambiarDeFragment(Game.newInstance(receivedData));
				
				loadJornadas();
			}
		});
	}
	
	/**
	 * Sets each team's position to its 1-based index in the ranking, so the first entry gives 1. A
	 * team that is not found keeps its old position, and a null team array skips the loop.
	 */
	private void setRankingPositions(TorneoRanking ranking, TorneoJornadaTeamInfo local, TorneoJornadaTeamInfo visitor)
	{
		for(int i = 0, l = ranking.getTeams() == null ? 0 : ranking.getTeams().length; i < l; i++)
		{
			if(ranking.getTeam(i).getId() == local.getId())
				local.setPosition(i+1);
			
			if(ranking.getTeam(i).getId() == visitor.getId())
				visitor.setPosition(i+1);
		}
	}
	
	/**
	 * Fills the title with the tournament name and the level text with the pack name, colored by
	 * the tournament's conference.
	 */
	private void loadTextos(){
		if(getView() == null)
			return;
		
		((TextView) getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(torneo.getName().toUpperCase());
		TextView tvNivel = (TextView) getView().findViewById(R.id.torneos_inside_tv_nivel);
		tvNivel.setText(pack.getName().toUpperCase());
		tvNivel.setTextColor(Functions.getColorConferenciaById(torneo.getConference()));
	}
	
	public void onResume() {
		super.onResume();		
	}
	
	/**
	 * Keeps the last reply in lastReceivedData, releases the list's drawables, and passes the
	 * reply to idr.updateTorneos unless the reward flow cleared updateTorneos.
	 */
	public void onDestroyView() {
		lastReceivedData = receivedData;
		removeView();
		if(updateTorneos)
			idr.updateTorneos(receivedData);
		super.onDestroyView();
	}
	//***************** CLASIFICACION Y RECOMPENSAS ************************
	public void loadRanking()
	{
		// Rebuilds the torneo field from the latest reply and opens the ranking dialog, which gets
		// rCheckTorneoEnd as its runnable.
		if(receivedData == null || receivedData.optJSONObject("datos") == null || receivedData.optJSONObject("datos").optJSONObject("torneo") == null)
			return;
		
		torneo = new Torneo(receivedData.optJSONObject("datos").optJSONObject("torneo"));
		new TorneosRanking(miInterfaz).show(torneo, miInterfaz,rCheckTorneoEnd);
	}
	
	/**
	 * Acts only when the reply's datos carries a non-null recompensa. It removes the reward
	 * overlay, turns back navigation on, clears the fragment stack and opens TorneosMapa with the
	 * pack JSON and the int argument conferencia_pack, stored under the key "torneo".
	 */
	Runnable rCheckTorneoEnd = new Runnable() {
		public void run() {			
			if(receivedData != null && !receivedData.optJSONObject("datos").isNull("recompensa")){
				miInterfaz.removeLayerById(R.layout.inc_torneo_recompensa_overlay);
				miInterfaz.setBackEnabled(true);
				
				TorneosMapa fragment = new TorneosMapa();
				Bundle args = new Bundle();
				args.putString("pack",  pack.toString());
				args.putInt("torneo", getArguments().getInt("conferencia_pack"));
				
				// Set before leaving, so onDestroyView does not call idr.updateTorneos for this
				// exit.
				updateTorneos = false;
				
				fragment.setArguments(args);
				miInterfaz.finishAllFragments();
				miInterfaz.cambiarDeFragment(fragment, true);
			}
		}
	};	
	
	private void removeView()
	{
		if(getView() == null)
			return;
		// Only the list is unbound. The header and the button bars keep their drawables.
		LiberarMemoria.unbindDrawablesSingle(getView().findViewById(R.id.torneos_inside_lv));
	}
	
	/**
	 * The button's parent takes the team color and the darkening touch listener, while clicks go
	 * to the button itself. The button therefore needs a View parent.
	 */
	private void setColorButton(View button, OnClickListener click){
		View vg = (View) button.getParent();
		vg.setBackgroundColor(Functions.getColorPrincipalTeam());
		DarkOnTouchListener listener = new DarkOnTouchListener();
		vg.setOnTouchListener(listener);
		button.setOnClickListener(click);
	}	
	
	/**
	 * Fills a ViewHolder from any view that has the item_partido ids. Both a list row and the play
	 * bar are bound this way.
	 */
	private void ViewToViewHolder(View v, PartidosAdapter.ViewHolder vh)
	{
		vh.item_partido_top = v.findViewById(R.id.item_partido_ll_top);
		vh.item_partido_fondo  = v.findViewById(R.id.item_partido_rl_bg); 
		vh.item_partido_vs = (TextView) v.findViewById(R.id.item_partido_result_tv_result);
		vh.item_partido_tv_nombre_izq = (TextView) v.findViewById(R.id.item_partido_tv_nombre_local);
		vh.item_partido_tv_nombre_der = (TextView) v.findViewById(R.id.item_partido_tv_nombre_visitante);
		vh.item_partido_iv_decor_izq = (ImageView) v.findViewById(R.id.item_partido_played_iv_shape_local);
		vh.item_partido_iv_decor_der = (ImageView) v.findViewById(R.id.item_partido_played_iv_shape_visitante);
		
		vh.item_partido_tv_pos_izq = (TextView) v.findViewById(R.id.item_partido_tv_position_local);
		vh.item_partido_tv_pos_der = (TextView) v.findViewById(R.id.item_partido_tv_position_visitante);
		
		vh.item_partido_tv_pos_izq_lbl = (TextView) v.findViewById(R.id.item_partido_tv_position_local_lbl);
		vh.item_partido_tv_pos_der_lbl = (TextView) v.findViewById(R.id.item_partido_tv_position_visitante_lbl);
		
		vh.item_partido_iv_bar_sup_local = (ImageView) v.findViewById(R.id.item_partido_iv_bar_sup_local);
		vh.item_partido_iv_bar_sup_visitante = (ImageView) v.findViewById(R.id.item_partido_iv_bar_sup_visitante);
		
		vh.item_partido_iv_big_vs = (ImageView) v.findViewById(R.id.item_partido_iv_big_vs);
	}
	
	/**
	 * Rows for the games of one day. The preview and playoff flags are modes set by add and read
	 * by getView for every row, so one call to add switches how the whole list draws.
	 */
	private class PartidosAdapter extends BaseAdapter
	{
		private List<TorneoJornadaGame> list = new ArrayList<TorneoJornadaGame>();
		private boolean preview;
		private boolean playoff;
		
		public void clear()
		{
			list.clear();
		}
		
		public int getCount() {
			return list.size();
		}
	
		@Override
		public TorneoJornadaGame getItem(int position) {
			return list.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
		
		/**
		 * Caches the row's views so recycled rows skip repeated lookups. Fields are public because
		 * the fragment binds and fills one for the play bar.
		 */
		public class ViewHolder{
			public TextView item_partido_vs;
			public TextView item_partido_tv_nombre_izq;
			public TextView item_partido_tv_nombre_der;
			public ImageView item_partido_iv_decor_izq;
			public ImageView item_partido_iv_decor_der;
			public TextView item_partido_partido_tv_resumen;
			public ImageView item_partido_iv_big_vs;
			
			public TextView item_partido_tv_pos_izq;
			public TextView item_partido_tv_pos_der;
			
			public TextView item_partido_tv_pos_izq_lbl;
			public TextView item_partido_tv_pos_der_lbl;
			
			public ImageView item_partido_iv_bar_sup_local;
			public ImageView item_partido_iv_bar_sup_visitante;
			
			public View item_partido_top;
			public View item_partido_fondo;
		}
	
		/**
		 * Draws one game. It reuses the row's ViewHolder when it can, sets names and team art, and
		 * then chooses positions, result or knockout layout from the adapter's modes and the
		 * selected day.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vg;
			TorneoJornadaGame torneoGame = list.get(position);
			TorneoJornadaTeamInfo local = torneoGame.getLocal();
			TorneoJornadaTeamInfo visitor = torneoGame.getVisitor();
			
			if(convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_torneos_inside_partido, parent, false);
				vg = new ViewHolder();
				ViewToViewHolder(convertView, vg);
				convertView.setTag(vg);
			} 
			else
				vg = (ViewHolder) convertView.getTag();
			
			// Both names are reset to the default color first, because a recycled row may still
			// carry the team color from another game.
			int color = getResources().getColor(R.color.negro_general);
			vg.item_partido_tv_nombre_der.setTextColor(color);
			vg.item_partido_tv_nombre_izq.setTextColor(color);
			
			// The user's game blanks both position texts and marks the user's side in the team
			// color. The item helpers below may set the positions again.
			if(Usuario.getInstance().getUserId() == local.getId() || Usuario.getInstance().getUserId() == visitor.getId())
			{
				vg.item_partido_tv_pos_izq.setText("");
				vg.item_partido_tv_pos_der.setText("");
				
				if(Usuario.getInstance().getUserId() == local.getId())
				{
					vg.item_partido_tv_nombre_izq.setTextColor(Functions.getColorPrincipalTeam());
					vg.item_partido_tv_nombre_der.setTextColor(color);
				}
				else
				{
					vg.item_partido_tv_nombre_der.setTextColor(Functions.getColorPrincipalTeam());
					vg.item_partido_tv_nombre_izq.setTextColor(color);
				}
			}
		
			showCommonInfo(vg, local, visitor);
			// League rows show positions when the day is current or later and this is not a
			// preview, and results otherwise. Playoff rows show a result with team bars in
			// preview, and the versus layout otherwise.
			if(!playoff)
			{
				if(selectedJornada >= currentJornada && !preview)//players have to fill this game
					showGroupsItem(vg, local, visitor);
				else//we show the result of the game
					showResult(vg, local, visitor, false, playoff);
			}
			else
			{
				if(preview)
					showResult(vg, local, visitor, true, playoff);
				else
					showPlayoffItem(vg, local, visitor);
			}
			
	        // Preview rows animate in: the row scales from 0.8 and fades in, the two position
	        // labels scale down from 3x and fade in from INVISIBLE, and the score fades in last.
	        if(preview)
	        {
				new SimpleAnimation()
					.newAnimation(convertView, "scaleXY", 0.8f, 1)
					.addAnimation("alpha", 0, 1)
					.newAnimation(vg.item_partido_tv_pos_izq, "scaleXY", 3.0f, 1f)
					.setDuration(300)
					.playAfterLast()
					.addAnimation("alpha", 0.0f, 1f)
					.playWithLast()
					.setDuration(100)
					.setVisibilityInitial(View.INVISIBLE)
					.newAnimation(vg.item_partido_tv_pos_der, "scaleXY", 3.0f, 1f)
					.setDuration(300)
					.playWithLast()
					.addAnimation("alpha", 0.0f, 1f)
					.playWithLast()
					.setVisibilityInitial(View.INVISIBLE)
					.setDuration(300)
					.newAnimation(vg.item_partido_vs, "alpha", 0f, 1f)
					.setDuration(100)
					.setVisibilityInitial(View.INVISIBLE)
					.start();
	        }
			return convertView;
		}
		
		/**
		 * Replaces the list with the day's games and sets both modes. In preview mode, the user's
		 * own game is left out. Positions are computed for each game kept. A null games array is
		 * not expected here.
		 */
		public void add(TorneoJornada jornada, TorneoRanking ranking, boolean preview2, boolean isPlayoff)
		{
			clear();
			preview = preview2;
			playoff = isPlayoff;
			
			for(int i = 0, l=jornada.getGames().length; i < l; i++)
			{
				TorneoJornadaGame torneoGame = jornada.getGame(i);
				TorneoJornadaTeamInfo local = torneoGame.getLocal();
				TorneoJornadaTeamInfo visitor = torneoGame.getVisitor();
				
				if(preview && (local.getId() == Usuario.getInstance().getUserId() || visitor.getId() == Usuario.getInstance().getUserId()))
					continue;
					
				setRankingPositions(ranking, local, visitor);
				
				list.add(torneoGame);
			}
		}
		
		/**
		 * Shorthand that adds a day without preview.
		 */
		public void add(TorneoJornada jornada, TorneoRanking ranking, boolean isPlayoff)
		{
			add(jornada, ranking, false, isPlayoff);
		}
		
		/**
		 * Sets what every layout shares: both team names, plus the decoration views, which get the
		 * team's main color and its decorator image for the left or right side.
		 */
		public void showCommonInfo(ViewHolder vg, TorneoJornadaTeamInfo local, TorneoJornadaTeamInfo visitor)
		{	
		
			vg.item_partido_iv_decor_izq.setBackgroundColor(Functions.getColorPrincipalTeam(local.getIdTeam()));
			vg.item_partido_iv_decor_der.setBackgroundColor(Functions.getColorPrincipalTeam(visitor.getIdTeam()));
			
			vg.item_partido_tv_nombre_izq.setText(local.getName());
			vg.item_partido_tv_nombre_der.setText(visitor.getName());
			
			ImageDownloader.getInstance().getDownloaderDecorator().setImage(vg.item_partido_iv_decor_izq, local.getIdTeam(), true);
			ImageDownloader.getInstance().getDownloaderDecorator().setImage(vg.item_partido_iv_decor_der, visitor.getIdTeam(), false);
		}
		
		/**
		 * Pending-game layout: shows each team's table position with "º" under a "pos" label,
		 * hides the top bar and places the versus drawable in the score box.
		 */
		public void showGroupsItem(ViewHolder vg, TorneoJornadaTeamInfo local, TorneoJornadaTeamInfo visitor)
		{
			vg.item_partido_fondo.setBackgroundResource(R.drawable.league_grid_past_day);
			
			int c = getResources().getColor(R.color.item_regular_league_match_tv_pos);
			vg.item_partido_tv_pos_izq_lbl.setVisibility(View.VISIBLE);
			vg.item_partido_tv_pos_der_lbl.setVisibility(View.VISIBLE);

			vg.item_partido_top.setVisibility(View.GONE);
			
			vg.item_partido_vs.setText("");
			vg.item_partido_vs.setBackgroundResource(R.drawable.tournaments_standings_vs);
			vg.item_partido_tv_pos_izq.setText(local.getPosition()+"º");
			vg.item_partido_tv_pos_der.setText(visitor.getPosition()+"º");
				
			vg.item_partido_tv_pos_izq.setTextColor(c);
			vg.item_partido_tv_pos_der.setTextColor(c);

			vg.item_partido_tv_pos_izq_lbl.setText(Lang.get("clasificacion", "pos"));
			vg.item_partido_tv_pos_der_lbl.setText(Lang.get("clasificacion", "pos"));			
		}
		
		/**
		 * Result layout. Playoff scores come from getPointsOfPlayoffGame with the played-game
		 * count, and other scores come from total points. The position boxes become W/L markers in
		 * win and lose colors.
		 */
		private void showResult(ViewHolder vg, TorneoJornadaTeamInfo local, TorneoJornadaTeamInfo visitor, boolean update, boolean playoff)
		{
			vg.item_partido_fondo.setBackgroundResource(R.drawable.league_grid_past_day);
			
			int l = 0;
			int v = 0;
			
			if(playoff)
			{
				l = local.getPointsOfPlayoffGame(local.getPlayedGames());
				v = visitor.getPointsOfPlayoffGame(visitor.getPlayedGames());
			}
			else
			{
				l = local.getPoints();
				v = visitor.getPoints();
			}
			
			int winColor = getResources().getColor(R.color.game_win);
			int loseColor = getResources().getColor(R.color.game_lose);
		
			vg.item_partido_tv_pos_izq_lbl.setVisibility(View.GONE);
			vg.item_partido_tv_pos_der_lbl.setVisibility(View.GONE);
			vg.item_partido_iv_big_vs.setVisibility(View.GONE);

			vg.item_partido_vs.setText(l+"-"+v);
			vg.item_partido_vs.setBackgroundColor(getResources().getColor(R.color.transparente));
			// A 3-1 score marks the left side W and the right side L, and 1-3 does the reverse. In
			// a 2-2 tie, both sides show L.
			vg.item_partido_tv_pos_izq.setText(l > v? "W": "L");
			vg.item_partido_tv_pos_der.setText(l >= v? "L": "W");
			vg.item_partido_tv_pos_izq.setTextColor(l > v?winColor : loseColor);
			vg.item_partido_tv_pos_der.setTextColor(l >= v?loseColor : winColor);
			
			// With update true, the top bar is shown with each team's color. Otherwise it stays
			// hidden.
			if(update)
			{
				vg.item_partido_iv_bar_sup_local.setBackgroundColor(Functions.getColorPrincipalTeam(local.getIdTeam()));
				vg.item_partido_iv_bar_sup_visitante.setBackgroundColor(Functions.getColorPrincipalTeam(visitor.getIdTeam()));
				vg.item_partido_top.setVisibility(View.VISIBLE);
			}
			else
				vg.item_partido_top.setVisibility(View.GONE);
		}
		
		/**
		 * Knockout layout for a game still to play: hides positions and labels, shows the top bar
		 * and the large versus image, and gives each decoration a gradient that runs from the team
		 * color to fully transparent toward the center.
		 */
		public void showPlayoffItem(ViewHolder vg, TorneoJornadaTeamInfo local, TorneoJornadaTeamInfo visitor)
		{
			vg.item_partido_fondo.setBackgroundResource(R.drawable.league_grid_actual_day);
			vg.item_partido_top.setVisibility(View.VISIBLE);
			vg.item_partido_iv_big_vs.setVisibility(View.VISIBLE);
			vg.item_partido_tv_pos_izq.setVisibility(View.INVISIBLE);
			vg.item_partido_tv_pos_der.setVisibility(View.INVISIBLE);
			vg.item_partido_tv_pos_izq_lbl.setVisibility(View.INVISIBLE);
			vg.item_partido_tv_pos_der_lbl.setVisibility(View.INVISIBLE);
			vg.item_partido_iv_bar_sup_local.setBackgroundColor(Functions.getColorPrincipalTeam(local.getIdTeam()));
			vg.item_partido_iv_bar_sup_visitante.setBackgroundColor(Functions.getColorPrincipalTeam(visitor.getIdTeam()));
			
			GradientDrawable gradientDrawable_local = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, 
					new int[] {Functions.getColorPrincipalTeam(local.getIdTeam()) ,0});
			
			GradientDrawable gradientDrawable_visitante = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, 
					new int[] {0 ,Functions.getColorPrincipalTeam(visitor.getIdTeam())});
			
			vg.item_partido_iv_decor_izq.setBackgroundDrawable(gradientDrawable_local);
			vg.item_partido_iv_decor_der.setBackgroundDrawable(gradientDrawable_visitante);
		}
	}
}
