/*
 * Fragment for the market buy screen: it fetches purchasable players from
 * "PlayersMarket/getBuyData" and lists them with their sale offers. The request parameters come
 * from three position toggles, the search field and a team or conference choice, and any change to
 * these fetches again through loadDatos. Each response rebuilds the adapter, updates the optional
 * market config and refreshes the my-offers counter in the header. A one-second timer updates the
 * offer countdowns and fetches again when the adapter reports an update. Offer and player taps
 * come back through the adapter listener and open the purchase detail, an alert or the player
 * profile.
 */
package com.fennenex.core;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.commons.Dialogs;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.Mercado.MercadoCompraJugadorAdapter;
import com.fennenex.core.Mercado.MercadoCompraMisOfertas;
import com.fennenex.core.Mercado.MercadoDetalleCompra;
import com.fennenex.core.game.TeamAdapter;
import com.fennenex.core.playerprofile.PlayerProfile;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.views.ResizableImageView;
import com.fennenex.metrics.FTBMetrics;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the adapter's listener in setupAdapter, so offer and player taps in the list
 * arrive at ofertaElegida and jugadorElegido.
 */
public class MercadoCompra extends CommonFragment implements MercadoCompraJugadorAdapter.MercadoCompraOfertaListener {
	/**
	 * filtros_on, filtros_off and filtros are parallel arrays: index 0, 1 and 2 pair with the g, f
	 * and c header icons and send position codes 1, 2 and 3 in getFilterParams.
	 */
	private final int[] filtros_on = {R.drawable.buy_subheader_g_on, R.drawable.buy_subheader_f_on, R.drawable.buy_subheader_c_on};
	private final int[] filtros_off = {R.drawable.buy_subheader_g_off, R.drawable.buy_subheader_f_off, R.drawable.buy_subheader_c_off};
	/**
	 * Every position starts enabled, so the first request asks for position=1,2,3.
	 */
	private final boolean[] filtros = {true, true, true};
	MercadoCompraJugadorAdapter jugadoresAdapter = new MercadoCompraJugadorAdapter();
	ConfigMercado config;
	/**
	 * Only one timer runs at a time: loadListado cancels the previous one before scheduling a new
	 * one, and onDestroyView cancels it.
	 */
	Timer timer;
	ImageView[] headerFiltros = {null, null, null};
	int misOfertas = 0;
	/**
	 * Null means no team filter has been chosen yet; getFilterParams then adds no team or group
	 * parameter.
	 */
	TeamAdapter.FiltroRetos filtroTeam = null;
	/**
	 * True while a request is in flight; loadDatos calls made during that time are dropped, not
	 * queued.
	 */
	boolean isPidiendo = false;
	TeamAdapter teamAdapter = null;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mercado_compra, container, false);
	}
	
	@Override
    public void onDestroyView() {
		super.onDestroyView();
		// Stops the countdown timer so it no longer posts work for a view that is gone.
		cancelTimer();
	}
	
	private void cancelTimer(){
		if(timer != null) timer.cancel();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter and filter icons are set up before loadDatos, because the response fills the
		// adapter and getFilterParams reads the filters and the search field from the view.
		setupAdapter();
		setupFiltros();
		loadBackground();
		loadTextos();
		loadListeners();
		loadDatos();
		FTBMetrics.sendAccede(getContext(), 1078);
	}

	private void setupAdapter() {
		RecyclerView rv = (RecyclerView) getView().findViewById(R.id.mercado_compra_lv);
		rv.setHasFixedSize(false);
		LinearLayoutManager llm = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
		rv.setLayoutManager(llm);
		rv.setAdapter(jugadoresAdapter);
		// Without this, taps on offers and players in the list would not reach this fragment.
		jugadoresAdapter.setListener(this);
	}

	private void setupFiltros() {
		View view = getView();
		headerFiltros[0] = (ImageView) view.findViewById(R.id.mercado_compra_iv_filtrog);
		headerFiltros[1] = (ImageView) view.findViewById(R.id.mercado_compra_iv_filtrof);
		headerFiltros[2] = (ImageView) view.findViewById(R.id.mercado_compra_iv_filtroc);
		// Each icon shows the current filtros value for its position. index is copied so each
		// listener keeps its own position.
		for(int i = 0; i < headerFiltros.length; i++) {
			headerFiltros[i].setImageResource(getFiltro(i) ? filtros_on[i] : filtros_off[i]);
			final int index = i;
			headerFiltros[i].setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					setFilter(index);
				}
			});
		}

		//GENERAR LISTA DE EQUIPOS PARA FILTRAR
		GridView lv_top = (GridView) view.findViewById(R.id.mercado_compra_lista_equipos);
		// Choosing a team in the grid applies it through aplicarFitroEquipo, which stores it and
		// fetches again.
		teamAdapter = new TeamAdapter(getActivity(), true, true, false, true, new TeamAdapter.TeamAdapterCallback() {
			@Override
			public void onSelectData(TeamAdapter.FiltroRetos data) {
				aplicarFitroEquipo(data);
			}
		});
		teamAdapter.load();
		teamAdapter.notifyDataSetChanged();
		lv_top.setAdapter(teamAdapter);
	}

	/**
	 * Closes the team panel. hideFiltroEquipos also rewires the header so the next tap reopens the
	 * panel. The chosen team's abbreviation replaces the header title before the list is reloaded.
	 */
	private void aplicarFitroEquipo(TeamAdapter.FiltroRetos data) {
		View view = getView();
		view.findViewById(R.id.mercado_compra_rl_teams_filtro).setVisibility(View.GONE);
		view.findViewById(R.id.mercado_compra_iv_arrowteams).setRotation(0);
		hideFiltroEquipos();

		filtroTeam = data;
		((TextView) view.findViewById(R.id.mercado_compra_tv_teamstitle)).setText(filtroTeam.abreviado);
		loadDatos();
	}

	/**
	 * The team header toggles the panel: show and hide each replace its click listener with the
	 * opposite action. On opening, the grid highlights the saved filter's position.
	 */
	private void showFiltroEquipos() {
		View view = getView();
		view.findViewById(R.id.mercado_compra_rl_teams_filtro).setVisibility(View.VISIBLE);
		view.findViewById(R.id.mercado_compra_iv_arrowteams).setRotation(180);
		if(teamAdapter != null && filtroTeam != null) {
			teamAdapter.setItemSelected(filtroTeam.position);
			teamAdapter.notifyDataSetChanged();
		}
		view.findViewById(R.id.mercado_compra_rl_teams).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFiltroEquipos();
			}
		});
	}
	private void hideFiltroEquipos() {
		View view = getView();
		view.findViewById(R.id.mercado_compra_rl_teams_filtro).setVisibility(View.GONE);
		view.findViewById(R.id.mercado_compra_iv_arrowteams).setRotation(0);
		view.findViewById(R.id.mercado_compra_rl_teams).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFiltroEquipos();
			}
		});
	}


	private void loadBackground() {
		((ResizableImageView)getView().findViewById(R.id.mercado_compra_iv_background)).setOnHeight(!Config.is_mobile);
		ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView)getView().findViewById(R.id.mercado_compra_iv_background), BackgroundDownloader.Section.Transfers);
	}

	/**
	 * AllCaps makes typed search text uppercase, and getFilterParams sends the text exactly as
	 * typed.
	 */
	private void loadTextos() {
		View view = getView();
		((TextView)view.findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.section_mercadoCompra));
		((TextView)view.findViewById(R.id.mercado_compra_tv_teamstitle)).setText(Lang.get("mercado", "equipos"));
		((TextView)view.findViewById(R.id.mercado_compra_tv_no_puja)).setText(Lang.get("mercado", "sin_ofertas"));
		((EditText)view.findViewById(R.id.mercado_compra_tv_searchtitle)).setHint(Lang.get("mercado", "buscar"));
		((EditText)view.findViewById(R.id.mercado_compra_tv_searchtitle)).setFilters(new InputFilter[]{new InputFilter.AllCaps()});

		((ImageView)view.findViewById(R.id.cabecera_02_iv_historico_retos)).setImageResource(R.drawable.header_section_icon_offers);
		// The subheader button is only made visible when Config.is_mobile is false.
		if(!Config.is_mobile){
			view.findViewById(R.id.cabecera_02_rl_subheader_button).setVisibility(View.VISIBLE);
		}
		view.findViewById(R.id.cabecera_02_ll_historico_retos).setVisibility(View.VISIBLE);
	}
	
	private void loadListeners() {
		((EditText)getView().findViewById(R.id.mercado_compra_tv_searchtitle)).setOnEditorActionListener(new TextView.OnEditorActionListener() {			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action reloads the list; returning false for other
				// actions leaves them to the default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					loadDatos();
					return true;
				}
				return false;
			}
		});
		getView().findViewById(R.id.mercado_compra_rl_teams).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFiltroEquipos();
			}
		});
		getView().findViewById(R.id.cabecera_02_ll_historico_retos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The offers icon in the header opens the list of the user's own offers.
				MercadoCompraMisOfertas fragment = new MercadoCompraMisOfertas(null);
				miInterfaz.cambiarDeFragment(fragment, false, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
			}
		});
	}
	
	private void loadDatos() {
		if(isPidiendo) return;
		isPidiendo = true;
		Runnable onResponse = new Runnable() {
			@Override
			public void run() {
				// The flag is cleared before any checks, so another request is possible even after
				// an error or an unexpected response.
				isPidiendo = false;
				if(ErrorManager.getInstance().check(receivedData)) return;
				// If the key is missing, the list, timer, config and counter all keep their
				// previous values.
				if(!receivedData.has("PlayersMarket")) return;
				misOfertas = receivedData.optJSONObject("PlayersMarket").optInt("my_offers_count");
				final JSONObject jsonConfig = receivedData.optJSONObject("PlayersMarket").optJSONObject("config");
				loadListado(receivedData.optJSONObject("PlayersMarket").optJSONArray("players"));
				// loadConfig ignores a null or empty config, so the last config received stays in
				// use.
				loadConfig(jsonConfig);
				loadMisPujas();
			}
		};
		String filterParams = getFilterParams();
		new ConnectToServerAsyncTask(false).execute(new Connect_Holder[]{new Connect_Holder("PlayersMarket/getBuyData", filterParams, 2, null, onResponse)});
	}
	
	private void loadListado(JSONArray jJugadores) {
		// The list is rebuilt from scratch on each response rather than merged with the old one.
		jugadoresAdapter.clearLista();
		for(int i = 0; i < jJugadores.length(); i++) {
			MercadoCompraJugador jugador = new MercadoCompraJugador(jJugadores.optJSONObject(i));
			jugadoresAdapter.addJugador(jugador);
		}
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		// Refresh the countdowns every second; reload the list when one expires
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask(){
			@Override
			public void run(){
				// The task runs on the timer's thread. It checks the view here, then checks again
				// on the UI thread, because the view can be destroyed between the two.
				if(getView() == null) {
					timer.cancel();
					return;
				}
				getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run(){
						if(getView() == null) {
							timer.cancel();
							return;
						}
						// When updateTimers returns true, this timer stops and loadDatos fetches
						// again; a new timer starts only when that response reaches loadListado.
						boolean update = jugadoresAdapter.updateTimers((RecyclerView) getView().findViewById(R.id.mercado_compra_lv));
						if(update) {
							timer.cancel();
							loadDatos();
						}
					}
				});
			}
		}, 0, 1000);
		showListado();
	}
	
	/**
	 * Writes the formatted misOfertas count in white on the header offers counter;
	 * updateMisOfertas also calls it after changing the count.
	 */
	private void loadMisPujas(){
		((TextView) getView().findViewById(R.id.cabecera_02_tv_historico_retos)).setText(Functions.formatNumber(misOfertas));
		((TextView) getView().findViewById(R.id.cabecera_02_tv_historico_retos)).setTextColor(Color.parseColor("#ffffff"));
	}
	
	private void loadConfig(JSONObject jConfig) {
		// config stays null until a non-empty config arrives, and ofertaElegida passes it on as it
		// is.
		if(jConfig == null || jConfig.length() == 0) return;
		config = new ConfigMercado();
		config.coinsCompra = jConfig.optInt("buy_coins_cost");
		config.multiplicadorMaximo = (float)jConfig.optDouble("multiplier_limit_cash");
	}
	
	/**filtros y busqueda*/
	private void setFilter(int filtro) {
		setFiltro(filtro, !getFiltro(filtro));
		headerFiltros[filtro].setImageResource(getFiltro(filtro) ? filtros_on[filtro] : filtros_off[filtro]);
		loadDatos();
	}
	
	private void showListado() {
		if(getView() == null) return;
		jugadoresAdapter.notifyDataSetChanged();
		getView().findViewById(R.id.mercado_compra_tv_no_puja).setVisibility(jugadoresAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
	}
	
	public void setFiltro(int key, boolean filtro) {filtros[key] = filtro;}
	public boolean getFiltro(int key) {return filtros[key];}
	/**
	 * Every parameter starts with "&". Example: filtros {true,false,true}, search "LEB" and a
	 * conference filter with id 5 give "&position=1,3&name=LEB&group_id=5". With every position
	 * off, no position parameter is sent.
	 */
	public String getFilterParams() {
		String sPosicion = "";
		for(int i = 0; i < filtros.length; i++)
			if(getFiltro(i)) {
				sPosicion += (sPosicion.length() > 0 ? "," : "");
				switch(i) {
					case 0:
						sPosicion += "1";
						break;
					case 1:
						sPosicion += "2";
						break;
					case 2:
						sPosicion += "3";
						break;
				}
			}
		String s = "";
		if(sPosicion.length() > 0) s += "&position=" + sPosicion;
		
		if(((EditText)getView().findViewById(R.id.mercado_compra_tv_searchtitle)).getText().length() > 0) s += "&name=" + ((EditText)getView().findViewById(R.id.mercado_compra_tv_searchtitle)).getText();
		// A filter whose isTodos is true adds nothing. Otherwise filtro_conferencia chooses
		// between group_id and team_id for the same filtro_id.
		if(filtroTeam!= null && !filtroTeam.isTodos()){
			if(filtroTeam.filtro_conferencia)
				s += "&group_id=" + filtroTeam.filtro_id;
			else
				s += "&team_id=" + filtroTeam.filtro_id;
		}
		return s;
	}

	/**
	 * Built in loadConfig from buy_coins_cost and multiplier_limit_cash, then handed to
	 * MercadoDetalleCompra when an offer is chosen.
	 */
	public class ConfigMercado {
		public int coinsCompra;
		public float multiplicadorMaximo;
	}
	
	/**
	 * One list row: the player, whether it is available, and its offers. extendido starts false
	 * and is not changed in this class.
	 */
	public class MercadoCompraJugador {
		public Jugador jugador;
		public boolean extendido = false;
		public boolean disponible;
		public ArrayList<MercadoCompraOferta> ofertas;
		
		public MercadoCompraJugador(JSONObject data) {
			ofertas = new ArrayList<MercadoCompraOferta>();
			// Null or empty data leaves jugador null and ofertas empty.
			if(data == null || data.length() == 0) return;
			jugador = new Jugador(data.optJSONObject("player"));
			disponible = data.optBoolean("available");
			JSONArray jOfertas = data.optJSONArray("sales");
			// Each "sales" entry becomes one offer; optInt gives 0 for a missing number, and a
			// missing salesman gives an empty seller name.
			for(int i = 0; i < jOfertas.length(); i++) {
				JSONObject jOferta = jOfertas.optJSONObject(i);
				MercadoCompraOferta oferta = new MercadoCompraOferta();
				oferta.cooldown = jOferta.optInt("cooldown");
				oferta.coste_inicial = jOferta.optInt("coste_inicial");
				oferta.id = jOferta.optInt("id");
				oferta.id_jugador = jOferta.optInt("id_jugador");
				oferta.id_usuario = jOferta.optInt("id_usuario");
				oferta.nivel = jOferta.optInt("nivel");
				oferta.count = jOferta.optInt("count");
				JSONObject salesman = jOferta.optJSONObject("salesman");
				oferta.nombre_vendedor = (salesman != null)?salesman.optString("nombre"):"";
				ofertas.add(oferta);
				
			}
		}
		
		/**
		 * Plain holder for one sale offer, filled only by the enclosing constructor.
		 */
		public class MercadoCompraOferta {
			public int cooldown;
			public int coste_inicial;
			public int id;
			public int id_jugador;
			public int id_usuario;
			public int nivel;
			public int count;
			public String nombre_vendedor;
		}
	}

	@Override
	public void ofertaElegida(Jugador jugador, MercadoCompraJugador.MercadoCompraOferta oferta, boolean puedeComprar) {
		// The adapter decides puedeComprar. If it is false, an alert is shown instead, with the
		// player's full name in place of "$$$" in the localized text.
		if(puedeComprar){
			MercadoDetalleCompra mdc = new MercadoDetalleCompra(config, jugador, oferta);
			miInterfaz.cambiarDeFragment(mdc, false, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
		} else {
			String texto = Lang.get("mercado", "oferta_ya_tienes_jugador").replace("$$$", jugador.getNombreCompleto());
			View view = Dialogs.createViewAlert(miInterfaz, "", texto, 10, Lang.get("comun", "btn_aceptar"), null);
			miInterfaz.setLayer(view);
		}
	}

	@Override
	public void jugadorElegido(Jugador jugador) {
		// Opens the player's profile using the player's own real team id.
		PlayerProfile playerProfile =  PlayerProfile.newInstance(jugador, null, jugador.getId_equipo_real(), 0);
		miInterfaz.cambiarDeFragment(playerProfile);
	}

	/**
	 * Lets other code set the offers count and redraw the header counter without fetching again.
	 */
	public void updateMisOfertas(int nOfertas) {
		this.misOfertas = nOfertas;
		loadMisPujas();
	}


}
