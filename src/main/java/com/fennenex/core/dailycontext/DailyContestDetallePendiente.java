/*
 * Shows a daily contest the user can still enter or edit: a header with prize, entries and a
 * per-second countdown, three tabs (lineup, games, rules) and up to five player slots.
 * onActivityCreated wires everything in a fixed order, and setupPlayerSelector must run before
 * setListeners because the slot views it looks up are what the click listeners attach to. Picks
 * made through the PlayerSelector go into jugadoresTemp, and inscribePlayers turns them into a
 * signUp or setPick request. The server reply reloads the header and slots. The countdown Timer
 * closes the fragment once the contest's countdown reaches zero.
 */
package com.fennenex.core.dailycontext;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.commons.Dialogs;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.DailyContest;
import com.fennenex.core.playerselector.PlayerSelector;
import com.fennenex.data.Config;
import com.fennenex.data.Empleados;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.dailycontest.DailyContestData;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.views.ResizableImageView;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyContestDetallePendiente extends CommonFragment
{	
	
	/**
	 * Bound to the games RecyclerView in setupGamesAdapter and filled once from datos.
	 */
	DailyContestGamesAdapter gamesAdapter = new DailyContestGamesAdapter();
	/**
	 * Single countdown timer; setCabecera cancels any previous instance before creating a new one,
	 * so only one ticker updates the header at a time.
	 */
	Timer timer = null;
	private PlayerSelector.PlayerSelectorListener selectorListener;
	private PlayerSelector.PlayerSelectorChecker selectorChecker;
	private PlayerSelector selector;
	
	/**
	 * Indexed as [slot][pick-1]: each column says which of the five slots are shown for a given
	 * pick count. For example pick 2 reads column 1, so only slots 3 and 4 are visible. The
	 * visible slots of each column are exactly the slots listed in the matching row of
	 * slotsFillOrder.
	 */
	boolean slotsVisibilities[][] = {
									{false, false, false, true, true},
									{true,	false, true,  false, true},
									{false, false, false, true, true},
									{false, true,  true,  true, true},
									{false, true,  true,  true, true}
								 };
	/**
	 * Row pick-1 gives the slots, in order, that receive the already saved players; pick 3 places
	 * them in slots 1, 3 and then 4. evento.pick must therefore be 1 to 5, and evento.jugadores
	 * may hold at most pick entries.
	 */
	int slotsFillOrder[][] = {
					{1       },
					{3, 4    },
					{1, 3, 4 },
					{3, 4, 0, 2 },
					{1, 3, 4, 0, 2}
			};
		
	/**
	 * Slot views in the same index order as jugadoresTemp and both tables above; filled by
	 * setupPlayerSelector.
	 */
	View []playerSlots = {null, null, null, null, null};
	/**
	 * Working lineup keyed by slot index; null means an empty slot. getPlayerParams sends exactly
	 * the non-null entries.
	 */
	Jugador []jugadoresTemp = {null, null, null, null, null};
	int currentTab = TAB_LINEUP;
	/**
	 * Set by a slot's add button just before the selector opens, and read by onSelect to know
	 * where the chosen player goes.
	 */
	private int currentSlot; 
	DailyContest.DataContestListCallback listListener;
	DailyContestData datos;
	DailyContestData.EventData evento;
	
	static final int TAB_LINEUP = 0;
	static final int TAB_GAMES = 1;
	static final int TAB_RULES = 2;
	
	// CONSTRUCTOR
	public DailyContestDetallePendiente(DailyContestData datos, DailyContestData.EventData evento, DailyContest.DataContestListCallback listListener)
	{
		super();
		this.datos = datos;
		this.evento = evento;
		this.listListener = listListener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  
	{
		return inflater.inflate(R.layout.daily_contest_detalle_pendiente, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{	
		// The order matters: setupPlayerSelector fills playerSlots before setListeners attaches to
		// them, and setLineup is called directly because currentTab already equals TAB_LINEUP, so
		// setTab(TAB_LINEUP) would do nothing.
		super.onActivityCreated(savedInstanceState);
		setCabecera();
		setupGamesAdapter();
		setupPlayerSelector();
		setTexts();
		setListeners();
		setBackground();
		setLineup();
	}
	
	
	private void setTexts()
	{
		View v = getView();
		((TextView)v.findViewById(R.id.daily_contest_detalle_tv_tab_lineup)).setText(Lang.get("daily_contest", "alineacion"));
		((TextView)v.findViewById(R.id.daily_contest_detalle_tv_tab_games)).setText(Lang.get("daily_contest", "partidos"));
		((TextView)v.findViewById(R.id.daily_contest_detalle_tv_tab_rules)).setText(Lang.get("daily_contest", "reglas"));
		((TextView)v.findViewById(R.id.daily_contest_detalle_tv_choose)).setText(Lang.get("daily_contest", "elige_jugadores").replace("$$$",""+evento.pick));
		
		setTabbarColors();
	}
	
	private void setCabecera()
	{
		View l = getView();
		
		/* Cabecera 02: Título */
		TextView tv_titulo = (TextView)l.findViewById(R.id.cabecera_02_tv_titulo);
		tv_titulo.setText(Lang.get(R.string.section_dailycontest));
		

		((TextView)l.findViewById(R.id.inc_daily_contest_header_tv_prize_label)).setText(Lang.get("daily_contest", "bote"));
		((TextView)l.findViewById(R.id.inc_daily_contest_header_tv_entries_label)).setText(Lang.get("daily_contest", "entradas"));
		
		TextView tv_pick_valor = ((TextView)l.findViewById(R.id.inc_daily_contest_header_tv_pick_value));
		tv_pick_valor.setText(Functions.formatNumber(evento.pick));
		tv_pick_valor.setTextColor(Functions.getColorPrincipalTeam());
		
		((TextView)l.findViewById(R.id.inc_daily_contest_header_tv_pick_label)).setTextColor(Functions.getColorPrincipalTeam());
		((TextView)l.findViewById(R.id.inc_daily_contest_header_tv_prize_value)).setText(Functions.formatNumber(evento.jackpot));
		((TextView)l.findViewById(R.id.inc_daily_contest_header_tv_entries_value)).setText(evento.active_users+"/"+evento.max_users);
		((TextView)l.findViewById(R.id.inc_daily_contest_header_tv_nombre)).setText(datos.name);
		((TextView)l.findViewById(R.id.inc_daily_contest_header_tv_tiempo_restante)).setText(Functions.getFormattedTextFromSecs(datos.getCountdown(), true, false));
		
		if(timer!=null) timer.cancel();
		timer = new Timer();
		// Runs every 1000 ms with no initial delay on the Timer's background thread. The view is
		// checked here and again inside the posted Runnable because it may be destroyed between
		// the tick and the UI thread running the update; either check cancels the timer for good.
		timer.scheduleAtFixedRate(new TimerTask() {
			      public void run() 
			      {
			    	  if(getView()==null)
			    	  {
			    		  timer.cancel();
			    		  return;
			    	  }
			    	  
			    	  getActivity().runOnUiThread(new Runnable(){
			    		  public void run(){
			    			  if(getView()==null)
						    	  {
						    		  timer.cancel();
						    		  return;
						    	  }
			    			  refreshTimer();
			    		  }
			    	  });
			      }
			    }, 
			    0 , 1000);
	}
	
	private void setupGamesAdapter()
	{
		RecyclerView rv_games = (RecyclerView)getView().findViewById(R.id.inc_daily_contest_detalle_rv_games);
		rv_games.setHasFixedSize(false);
		rv_games.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		rv_games.setAdapter(gamesAdapter);
		gamesAdapter.setData(datos);
		gamesAdapter.notifyDataSetChanged();
	}
	
	private void setupPlayerSelector()
	{
		// A player is offered only when his real team is among the contest's teams and he does not
		// already occupy a slot.
		selectorChecker = new PlayerSelector.PlayerSelectorChecker(){public boolean isAvailable(Jugador player)
		{	return (datos.teams.contains(player.getId_equipo_real())&&!tempContainsId(player.getId())); }};
		selectorListener = new PlayerSelector.PlayerSelectorListener(){public void onClose(){} 
			@Override
			public void onSelect(Jugador player) 
			{
				// The checks are repeated on selection. A valid player fills the current slot and
				// arms the unsaved-changes guard. A player already in another slot is silently
				// ignored, and one from a team outside the contest gets an alert.
				boolean inMyTeam = datos.teams.contains(player.getId_equipo_real());
				boolean inSlots = tempContainsId(player.getId());
				
				if(inMyTeam && !inSlots)
				{
					setJugadorSlot(currentSlot, player);
					jugadoresTemp[currentSlot] = player;
					showButton();
					setBackConfirmacion(true);
				} else if(!inMyTeam)
					loadAlertaJugadorInvalido(player);
			}
		};
	
		View l = getView();
		selector = (PlayerSelector)l.findViewById(R.id.daily_contest_detalle_player_selector);
		selector.setSubtitle(Lang.get("comun","selecciona_jugador"));
		selector.setListeners(selectorListener, selectorChecker);
		selector.setIsDailyContest(true);
		
		playerSlots[0] = l.findViewById(R.id.daily_contest_detalle_jugador1);
		playerSlots[1] = l.findViewById(R.id.daily_contest_detalle_jugador2);
		playerSlots[2] = l.findViewById(R.id.daily_contest_detalle_jugador3);
		playerSlots[3] = l.findViewById(R.id.daily_contest_detalle_jugador4);
		playerSlots[4] = l.findViewById(R.id.daily_contest_detalle_jugador5);
		
		// Slots start empty and shown or hidden per slotsVisibilities, then the lineup saved on
		// the server (evento.jugadores) is laid back in using slotsFillOrder. refreshData calls
		// this again so the screen matches the saved state.
		for(int i = 0; i < playerSlots.length; i++)
			resetJugadorSlot(i);
		
		jugadoresTemp[0] = null;
		jugadoresTemp[1] = null;
		jugadoresTemp[2] = null;
		jugadoresTemp[3] = null;
		jugadoresTemp[4] = null;
		
		for(int i = 0; i < evento.jugadores.size(); i++)
		{
			int slot = slotsFillOrder[evento.pick-1][i];
			setJugadorSlot(slot, evento.jugadores.get(i));
			jugadoresTemp[slot] = evento.jugadores.get(i);
		}
		
		// After a rebuild nothing is unsaved, so the action buttons are hidden and back is no
		// longer intercepted.
		hideButton();
		setBackConfirmacion(false);
	}

	public boolean tempContainsId(int id)
	{
		// Linear scan over the five slots, skipping empty ones.
		for(int i = 0; i < jugadoresTemp.length; i++)
		{
			if(jugadoresTemp[i] != null && jugadoresTemp[i].getId() == id)
				return true;
		}
		return false;
	}
	
	private void setTabbarColors()
	{
		View l = getView();
		TextView tv_tab_lineup = (TextView)l.findViewById(R.id.daily_contest_detalle_tv_tab_lineup);
		TextView tv_tab_games = (TextView)l.findViewById(R.id.daily_contest_detalle_tv_tab_games);
		TextView tv_tab_rules = (TextView)l.findViewById(R.id.daily_contest_detalle_tv_tab_rules);
		boolean is_0 = currentTab == TAB_LINEUP, // Alineación seleccionada
				is_1 = currentTab == TAB_GAMES, // Partidos seleccionado
				is_2 = currentTab == TAB_RULES; // Reglas seleccionada
		
		String color_activo = "#ffffff";
		String color_inactivo = "#2f2f2f";
		
		int color_activo_int = Color.parseColor(color_activo);
		int color_inactivo_int = Color.parseColor(color_inactivo);
		
		// The selected tab gets the team's main colour as background with its contrast colour as
		// text; the others get white text on dark grey.
		tv_tab_lineup.setTextColor(is_0?Functions.getColorContrastePrincipalTeam():color_activo_int);
		tv_tab_lineup.setBackgroundColor(is_0?Functions.getColorPrincipalTeam():color_inactivo_int);
		
		tv_tab_games.setTextColor(is_1?Functions.getColorContrastePrincipalTeam():color_activo_int);
		tv_tab_games.setBackgroundColor(is_1?Functions.getColorPrincipalTeam():color_inactivo_int);
		
		tv_tab_rules.setTextColor(is_2?Functions.getColorContrastePrincipalTeam():color_activo_int);
		tv_tab_rules.setBackgroundColor(is_2?Functions.getColorPrincipalTeam():color_inactivo_int);
	}

	private void setListeners()
	{
		View l = getView();
		
		l.findViewById(R.id.inc_daily_contest_header_ll_prize).setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v){
			DailyContestPrizes.showPrizes(evento, miInterfaz);
		}});
		
		// TABS
		l.findViewById(R.id.daily_contest_detalle_tv_tab_lineup).setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v){
			setTab(TAB_LINEUP);
		}});
		
		l.findViewById(R.id.daily_contest_detalle_tv_tab_games).setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v){
			setTab(TAB_GAMES);
		}});
		
		l.findViewById(R.id.daily_contest_detalle_tv_tab_rules).setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v){
			setTab(TAB_RULES);
		}});

		
		// JUGADORES
		for(int i = 0; i < playerSlots.length; i++)
		{
			if(playerSlots[i]==null)
				continue;
			
			final int nSlot = i;
			playerSlots[i].findViewById(R.id.item_daily_contest_detalle_player_add).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					currentSlot = nSlot;
					selector.updatePlayers();
					selector.show();
				}
			});
		}

		// BOTTOM BAR
		l.findViewById(R.id.daily_contest_detalle_signin_back).setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v){
			inscribePlayers();
		}});
		
		l.findViewById(R.id.daily_contest_detalle_guardar_back).setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v){
			inscribePlayers();
		}});
	}
	
	private void resetJugadorSlot(int nSlot)
	{
		View slot = playerSlots[nSlot];
		// Visibility comes from the slot's row and the pick count's column; for pick 1 only slot 1
		// is VISIBLE.
		int vis = slotsVisibilities[nSlot][evento.pick-1]?View.VISIBLE:View.GONE;
		slot.setVisibility(vis);
		slot.findViewById(R.id.item_daily_contest_detalle_player_noplayer).setVisibility(View.VISIBLE);
		slot.findViewById(R.id.item_daily_contest_detalle_player_playerview).setVisibility(View.GONE);
		((ImageView)slot.findViewById(R.id.item_daily_contest_detalle_player_add)).setImageResource(R.drawable.daily_contest_grid_add_player);
	}
	
	private void setJugadorSlot(int nSlot, Jugador jugador)
	{
		View slot = playerSlots[nSlot];
		// With a player the placeholder is hidden, the edit icon replaces the add icon and the
		// PlayerView shows the shirt images for the player's real team.
		slot.findViewById(R.id.item_daily_contest_detalle_player_noplayer).setVisibility(jugador==null?View.VISIBLE:View.GONE);
		((ImageView)slot.findViewById(R.id.item_daily_contest_detalle_player_add)).setImageResource(jugador==null?R.drawable.daily_contest_grid_add_player:R.drawable.daily_contest_grid_edit_player);
		PlayerView playerView = (PlayerView)slot.findViewById(R.id.item_daily_contest_detalle_player_playerview);
		playerView.setVisibility(jugador==null?View.GONE:View.VISIBLE);
		
		
		if(jugador!=null)
		{
			String urlShirt = ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador.getId_equipo_real(), null);
			String urlBackShirt = ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador.getId_equipo_real(), null);
			playerView.load(jugador.getId(), urlShirt, urlBackShirt);
		}
		
		// The name label lives in the fragment layout rather than in the slot view, so its id is
		// looked up by name: slot 0 maps to daily_contest_detalle_tv_jugador1_name.
		int idResource = getResources().getIdentifier("daily_contest_detalle_tv_jugador"+(nSlot+1)+"_name", "id", getContext().getPackageName());
		((TextView)getView().findViewById(idResource)).setText(jugador.getNombreReducido().toUpperCase());
	}
	
	private void setTab(int tab)
	{
		// Selecting the tab that is already active is a no-op, so nothing is rebuilt.
		if(tab != currentTab)
		{
			currentTab = tab;
			setTabbarColors();
			
			if(currentTab == TAB_LINEUP)
				setLineup();
			else if(currentTab == TAB_GAMES)
				setGames();
			else if(currentTab == TAB_RULES)
				setRules();
		}	
	}
	
	private void setLineup()
	{
		View l = getView();
		l.findViewById(R.id.daily_contest_detalle_tab_lineup).setVisibility(View.VISIBLE);
		l.findViewById(R.id.daily_contest_detalle_tab_games).setVisibility(View.GONE);
		l.findViewById(R.id.daily_contest_detalle_tab_rules).setVisibility(View.GONE);
		((TextView)l.findViewById(R.id.daily_contest_detalle_tv_signin)).setText(Lang.get("daily_contest", "inscribirse"));
		((TextView)l.findViewById(R.id.daily_contest_detalle_tv_cost)).setText(evento.currency == 1 ? evento.cost+"" : Functions.formatearNumeroSoloMillares(evento.cost));
		((TextView)l.findViewById(R.id.daily_contest_detalle_tv_guardar)).setText(Lang.get("daily_contest", "guardar_cambios"));
		((ImageView)l.findViewById(R.id.daily_contest_detalle_iv_signin_icon)).setImageResource(evento.currency == 2?R.drawable.icon_cash:R.drawable.coins_icon_btn);
		((TextView)l.findViewById(R.id.daily_contest_detalle_tv_inscrito)).setText(Lang.get("daily_contest", "inscrito"));
	}
	
	private void setGames()
	{
		View l = getView();
		l.findViewById(R.id.daily_contest_detalle_tab_lineup).setVisibility(View.GONE);
		l.findViewById(R.id.daily_contest_detalle_tab_games).setVisibility(View.VISIBLE);
		l.findViewById(R.id.daily_contest_detalle_tab_rules).setVisibility(View.GONE);

	}

	private void setRules()
	{
		View l = getView();
		l.findViewById(R.id.daily_contest_detalle_tab_lineup).setVisibility(View.GONE);
		l.findViewById(R.id.daily_contest_detalle_tab_games).setVisibility(View.GONE);
		l.findViewById(R.id.daily_contest_detalle_tab_rules).setVisibility(View.VISIBLE);
		
		
		((TextView)l.findViewById(R.id.daily_contest_detalle_tv_reglas)).setText(Lang.get("daily_contest", "reglas_contest"));
		
		int colorPrincipalTeam = Functions.getColorPrincipalTeam();
		
		((TextView)l.findViewById(R.id.daily_contest_detalle_tv_fechalimite_label)).setText(Lang.get("daily_contest", "fecha_limite"));
		TextView tv_fecha_limite = (TextView)l.findViewById(R.id.daily_contest_detalle_tv_fechalimite_value);
		// start_date and end_date are in seconds. The long literal forces 64-bit multiplication,
		// since in int arithmetic any value above 2,147,483 seconds would wrap.
		tv_fecha_limite.setText(Functions.formatDailyContestDates(new Date(datos.start_date * 1000L), false));
		tv_fecha_limite.setTextColor(colorPrincipalTeam);
		
		((TextView)l.findViewById(R.id.daily_contest_detalle_tv_precio_inscripcion_label)).setText(Lang.get("daily_contest", "precio_inscripcion"));
		((ImageView)l.findViewById(R.id.daily_contest_detalle_iv_precio_inscripcion_icon)).setImageResource(evento.currency == 2?R.drawable.icon_cash:R.drawable.coins_icon_btn);
		TextView tv_precio_inscripcion = (TextView)l.findViewById(R.id.daily_contest_detalle_tv_precio_inscripcion_value);
		tv_precio_inscripcion.setText(evento.currency == 1 ? evento.cost+"" : Functions.formatearNumeroSoloMillares(evento.cost));
		tv_precio_inscripcion.setTextColor(colorPrincipalTeam);
		
		((TextView)l.findViewById(R.id.daily_contest_detalle_tv_posiciones_premiadas_label)).setText(Lang.get("daily_contest", "posiciones_premiadas"));
		TextView tv_posiciones_premiadas = (TextView)l.findViewById(R.id.daily_contest_detalle_tv_posiciones_premiadas_value);
		// Shows the lowest prize-winning position, e.g. "TOP 10" when ten places pay out.
		tv_posiciones_premiadas.setText("TOP "+evento.getLastPrizePosition());
		tv_posiciones_premiadas.setTextColor(colorPrincipalTeam);
		
		((TextView)l.findViewById(R.id.daily_contest_detalle_tv_fecha_resolucion_label)).setText(Lang.get("daily_contest", "fecha_resolucion"));
		TextView tv_fecha_resolucion = (TextView)l.findViewById(R.id.daily_contest_detalle_tv_fecha_resolucion_value);
		tv_fecha_resolucion.setText(Functions.formatDailyContestDates(new Date(datos.end_date * 1000L), false));
		tv_fecha_resolucion.setTextColor(colorPrincipalTeam);
		
		((TextView)l.findViewById(R.id.daily_contest_detalle_tv_maximo_jugadores_label)).setText(Lang.get("daily_contest", "maximo_jugadores"));
		TextView tv_maximo_jugadores = (TextView)l.findViewById(R.id.daily_contest_detalle_tv_maximo_jugadores_value);
		// The maximum-players row shows the pick count, the same value that selects the slot
		// layout.
		tv_maximo_jugadores.setText(Functions.formatNumber(evento.pick));
		tv_maximo_jugadores.setTextColor(colorPrincipalTeam);
	}

	
	private void setBackground()
	{
		((ResizableImageView)getView().findViewById(R.id.daily_contest_detalle_iv_background)).setOnHeight(!Config.is_mobile);
		ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView)getView().findViewById(R.id.daily_contest_detalle_iv_background), BackgroundDownloader.Section.Home);
	}
	
	private void showButton()
	{
		View view = getView();
		
		// Called after an unsaved change: sign-in shows if the user is not yet entered, save shows
		// if the user is. Names 4 and 5 become INVISIBLE rather than GONE, so the layout keeps
		// their space.
		view.findViewById(R.id.daily_contest_detalle_signin).setVisibility(!evento.isInscrito() ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.daily_contest_detalle_guardar).setVisibility(evento.isInscrito() ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.daily_contest_detalle_inscrito).setVisibility(View.GONE);
		view.findViewById(R.id.daily_contest_detalle_nametopline).setVisibility(View.GONE);
		view.findViewById(R.id.daily_contest_detalle_tv_jugador4_name).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.daily_contest_detalle_tv_jugador5_name).setVisibility(View.INVISIBLE);
		
		
		view.findViewById(R.id.daily_contest_detalle_tv_choose).setVisibility(View.VISIBLE);
	}
	private void hideButton()
	{
		View v = getView();
		// Saved state: names are shown only for filled slots of an entered user, the pick prompt
		// only while not entered, and the "entered" badge only when entered.
		v.findViewById(R.id.daily_contest_detalle_nametopline).setVisibility(View.VISIBLE);

		v.findViewById(R.id.daily_contest_detalle_tv_jugador1_name).setVisibility(evento.isInscrito()&&jugadoresTemp[0]!=null?View.VISIBLE:View.INVISIBLE);
		v.findViewById(R.id.daily_contest_detalle_tv_jugador2_name).setVisibility(evento.isInscrito()&&jugadoresTemp[1]!=null?View.VISIBLE:View.INVISIBLE);
		v.findViewById(R.id.daily_contest_detalle_tv_jugador3_name).setVisibility(evento.isInscrito()&&jugadoresTemp[2]!=null?View.VISIBLE:View.INVISIBLE);
		v.findViewById(R.id.daily_contest_detalle_tv_jugador4_name).setVisibility(evento.isInscrito()&&jugadoresTemp[3]!=null?View.VISIBLE:View.INVISIBLE);
		v.findViewById(R.id.daily_contest_detalle_tv_jugador5_name).setVisibility(evento.isInscrito()&&jugadoresTemp[4]!=null?View.VISIBLE:View.INVISIBLE);
		
		
		v.findViewById(R.id.daily_contest_detalle_tv_choose).setVisibility(evento.isInscrito() ? View.GONE : View.VISIBLE);
		
		v.findViewById(R.id.daily_contest_detalle_signin).setVisibility(View.GONE);
		v.findViewById(R.id.daily_contest_detalle_guardar).setVisibility(View.GONE);
		v.findViewById(R.id.daily_contest_detalle_inscrito).setVisibility(evento.isInscrito() ? View.VISIBLE : View.GONE);
	}
	
	private void loadAlertaJugadorInvalido(Jugador jugador)
	{
		View l = Dialogs.createViewAlert(
				miInterfaz, "", 
				Lang.get("daily_contest", "no_puedes_elegir").replace("$$$", jugador.getNombreCompleto().toUpperCase()), 
				0, Lang.get(R.string.common_btnAccept), null);
		miInterfaz.setLayer(l);
	}
	
	
	private void inscribePlayers()
	{
		// An entered user only updates the lineup, so no balance is checked. Otherwise currency 1
		// compares against escudos and currency 2 against presupuesto; with cost 50 and 40 escudos
		// the no-coins error is shown. Any other currency goes straight to confirmation.
		if(evento.isInscrito())
			sendPlayerInscription();
		else if(evento.currency == 1 && Usuario.getInstance().getEscudos() < evento.cost)
			ErrorHandler.loadErrorNoCoins(miInterfaz);
		else if(evento.currency == 2 && Usuario.getInstance().getPresupuesto() < evento.cost)
			ErrorHandler.loadErrorNoCash(miInterfaz);
		else
			showConfirmationSignup();
	}
	
	
	
	
	// ACCESO REMOTO
	
	private void sendPlayerInscription()
	{
		// The countdown is stopped during the request. It is restarted through setCabecera when
		// the response arrives, by refreshData when the response carries this event.
		if(timer != null) timer.cancel();
		Runnable callback = new Runnable() {
			@Override
			public void run() {
				// When the check returns true the countdown is restarted and returns early, so the
				// list listener is not notified.
				if (ErrorManager.getInstance().check(receivedData))
				{
					if(getView() != null) setCabecera();
					return;
				}
				boolean refreshed = false;
				
				if(receivedData.has("DailyContest")) 
				{
					JSONArray events = receivedData.optJSONArray("DailyContest");
					// Every entry whose id matches this contest is applied through refreshData,
					// which also restarts the countdown. If none matches, setCabecera restarts it
					// here.
					for(int i=0;i<events.length();i++)
					{
						if(events.optJSONObject(i).optInt("id")==datos.id)
						{
							refreshData(events.optJSONObject(i));
							refreshed = true;
						}
					}
				}
				if(!refreshed && getView() != null) setCabecera();
				if(listListener != null) listListener.setDataChanged();
			}
		};
		
		String params = getPlayerParams();
		// The endpoint is chosen from the entry state at send time: setPick for an entered user,
		// signUp otherwise. Both send the same id and players parameters.
		new ConnectToServerAsyncTask(false)
		.execute(new Connect_Holder(evento.isInscrito() ? "DailyContest/setPick" : "DailyContest/signUp", 
				params, 2, null, callback));
	}
	
	private void showWarningNoSaved()
	{
		// Shown when back is pressed with unsaved picks. Accept goes through inscribePlayers, so a
		// user who is not yet entered still meets the balance check and sign-up confirmation. Exit
		// drops the changes and closes the fragment.
		View vAlerta = Dialogs.createViewConfirm(miInterfaz, Lang.get(R.string.alerts_wait), 
				Lang.get(R.string.alerts_exitContestWithoutSaving),
				0, 1, 
				Empleados.getSegundoEntrenadorEmp().getNivel(),
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						inscribePlayers();
						miInterfaz.removeLayerById(
								LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
					}					
				}, 
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						miInterfaz.removeLayerById(
								LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
						miInterfaz.finishFragment();
					}					
				});
		
		((TextView)vAlerta.findViewById(R.id.inc_alerta_tv_cancelar)).setText(Lang.get(R.string.common_exit));
		((TextView)vAlerta.findViewById(R.id.inc_alerta_tv_aceptar)).setText(Lang.get(R.string.lineup_saveLineup));
		miInterfaz.setLayer(vAlerta);
	}
	
	private void showConfirmationSignup()
	{
		// Coins show the raw cost followed by the "escudos" label; otherwise the cost is
		// thousands-formatted and labelled "cash".
		boolean is_coins = evento.currency == 1 ? true : false;
		
		View vAlerta = Dialogs.createViewConfirm(miInterfaz, 
				Lang.get("daily_contest", "inscribirse"), 
				Functions.replaceText(Lang.get("daily_contest", "quieres_participar"),
						new String[] {
						datos.name, 
						(is_coins ? evento.cost : Functions.formatearNumeroSoloMillares(evento.cost)) + " " + Lang.get("comun", is_coins ? "escudos" : "cash")}),
				0, 1, 
				Empleados.getSegundoEntrenadorEmp().getNivel(),
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						// Only acceptance sends the sign-up; cancelling just closes the alert and
						// keeps the picks on screen.
						sendPlayerInscription();
						miInterfaz.removeLayerById( LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
					}					
				}, 
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
					}					
				});
		
		((TextView)vAlerta.findViewById(R.id.inc_alerta_tv_cancelar)).setText(Lang.get(R.string.common_btnCancel));
		((TextView)vAlerta.findViewById(R.id.inc_alerta_tv_aceptar)).setText(Lang.get("daily_contest","inscribirse"));
		miInterfaz.setLayer(vAlerta);
	}
	
	

	public String getPlayerParams()
	{
		String params = "";
		JSONArray playerList = new JSONArray();
		// Ids are added in slot index order, not fill order. Slot 1 holding id 12 and slot 3
		// holding id 7 in event 5 give "&id=5&players=[12,7]", and with no picks the list is "[]".
		for(int i=0; i<jugadoresTemp.length; i++)
		{
			if(jugadoresTemp[i] != null)
			{
				playerList.put(jugadoresTemp[i].getId());
			}
		}
		
		params = "&id="+evento.id;
		params+= "&players=" + playerList.toString();
		
		return params;
	}

	
	
	private void refreshData(JSONObject obj)
	{
		// actualiza los datos del evento con la respuesta de la inscripción
		datos.UpdateOnSignin(obj);
		// setCabecera restarts the countdown stopped by sendPlayerInscription, and
		// setupPlayerSelector rebuilds the slots from the updated event, hides the buttons and
		// disarms the back guard.
		setCabecera();
		setupPlayerSelector();
	}
	
	public void setBackConfirmacion(boolean checkBack)
	{
		if(checkBack) 
		{
			// While armed, a back press runs showWarningNoSaved instead of leaving; false removes
			// the interceptor.
			miInterfaz.checkBackRunnable(checkBack, new Runnable(){ @Override 
				public void run() { showWarningNoSaved(); } 
			});
		}
		else
		{ 
			miInterfaz.checkBackRunnable(false, null);
		}
	}
	
	
	public void refreshTimer()
	{
		if(getView()==null) return;
		if(datos!=null) 
		{
			// When the countdown reaches zero or below, the list is told to reload and the
			// fragment closes. The Timer then stops itself on its next tick because the view is
			// gone.
			int secs = datos.getCountdown();	
			((TextView)getView().findViewById(R.id.inc_daily_contest_header_tv_tiempo_restante)).setText(Functions.getFormattedTextFromSecs(secs, true, false));
			if(secs <= 0)
			{
				if(listListener != null) listListener.setDataChanged();
				miInterfaz.finishFragment();
			}
		}
	}
	
	
}
