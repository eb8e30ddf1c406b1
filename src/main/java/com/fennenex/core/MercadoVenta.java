/*
 * Shows a two-slot screen for players put up for sale. On creation it asks the server for sell
 * data. The callback fills ConfigMercado and lays out each returned player in slot 1 or slot 2. A
 * slot is drawn in one of three states. An empty slot opens the player selector. An in-progress
 * slot shows a countdown, the bid count and the price. A finished slot opens a collection popup. A
 * one-second Timer rewrites each flagged countdown on the UI thread and reloads everything once a
 * countdown drops below zero. Collecting a sale calls the server and redraws both slots from the
 * response.
 */
package com.fennenex.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.Mercado.MercadoDetalleVenta;
import com.fennenex.core.playerselector.PlayerSelector;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.views.ResizableImageView;
import com.fennenex.metrics.FTBMetrics;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MercadoVenta extends CommonFragment
{
	/**
	 * Players currently drawn in the slots; updateSlotsTimer walks them in this order. clearSlots
	 * empties the list, and loadSlots and addPlayerToSlot append to it.
	 */
	ArrayList<Jugador> jugadores = new ArrayList<Jugador>();
	private PlayerSelector selector;
	private PlayerSelector.PlayerSelectorListener selectorListener;
	private PlayerSelector.PlayerSelectorChecker selectorChecker;
	/**
	 * Stays -1 until an empty slot is tapped; then it is 0 or 1 and is handed to
	 * MercadoDetalleVenta together with the chosen player.
	 */
	private int slotSelected = -1;
	/**
	 * Stays null until a response carries a non-empty config object; the selector listener passes
	 * it on as it is.
	 */
	ConfigMercado config;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		return inflater.inflate(R.layout.mercado_venta, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// loadDatos only starts the request, so the background, texts and selector below are set
		// up before the response arrives; its callback later reads views from getView().
		loadDatos();
		loadBackground();
		loadTexts();

		// The selector asks this checker which players it may offer, and only players for which
		// isNoConvocadoDesocupado() is true qualify.
		selectorChecker = new PlayerSelector.PlayerSelectorChecker() {
			@Override
			public boolean isAvailable(Jugador jugador) {
				return jugador.isNoConvocadoDesocupado();
			}
		};

		selectorListener = new PlayerSelector.PlayerSelectorListener() {
			@Override
			public void onSelect(Jugador jugador) {
				// The same condition is checked again on selection, so an unavailable player gets
				// the alert instead of opening the sale detail screen.
				if(!jugador.isNoConvocadoDesocupado()) {
					loadAlertaJugadorOcupado(jugador);
				} else {
					miInterfaz.cambiarDeFragment(new MercadoDetalleVenta(config, jugador, slotSelected),
							false, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq,
							R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
				}
			}

			@Override
			public void onClose() {}
		};

		// Listeners are not attached here; loadSelector attaches them each time an empty slot is
		// tapped.
		selector = (PlayerSelector) getView().findViewById(R.id.mercado_venta_player_selector);
		selector.setSubtitle(Lang.get("comun", "selecciona_jugador"));

		FTBMetrics.sendAccede(getContext(), 1077);
	}
	
	//////SECCIÓN TIMER//////
	private Timer timer;
	/**
	 * One flag per slot index, 0 and 1. A flag is true while that slot's player had a positive
	 * countdown when it was loaded. getPosicionVenta() is used directly as the index, so it must
	 * be 0 or 1.
	 */
	private boolean[] actualizarSlot = new boolean[]{false, false};

	@Override
	public void onDestroyView()
	{
		// The timer is stopped before the view goes away so it stops posting updates; the posted
		// runnable also returns early when getView() is null.
		cancelTimer();
		super.onDestroyView();
	}

	private void cancelTimer()
	{
		// The timer is null until resetTimer has run for the first time.
		if(timer != null) {
			timer.cancel();
		}
	}
	
	private void loadDatos() {
		Runnable callback = new Runnable(){
			public void run(){
				// If ErrorManager reports a problem with the response, nothing is redrawn and the
				// slots keep their current state.
				if(ErrorManager.getInstance().check(receivedData))
						return;

				if(!receivedData.has("PlayersMarket"))
					return;

				// optJSONObject yields null for a missing config, and loadConfig ignores a null
				// config.
				JSONObject configJson = receivedData.optJSONObject("PlayersMarket").optJSONObject("config");
				JSONArray jugadoresJson = receivedData.optJSONObject("PlayersMarket").optJSONArray("players");

				loadConfig(configJson);
				loadSlots(jugadoresJson);
			}
		};

		// Fetches the current sale state with no parameters; the callback runs with receivedData
		// holding the parsed reply.
		new ConnectToServerAsyncTask(false).execute(
			new Connect_Holder("PlayersMarket/getSellData", "", 2, null, callback)
		);
	}

	private void loadBackground()
	{
		// Background.
		((ResizableImageView) getView().findViewById(R.id.mercado_venta_iv_background)).setOnHeight(!Config.is_mobile);
		ImageDownloader.getInstance()
				.getDownloaderBg()
				.setImage((ImageView) getView().findViewById(R.id.mercado_venta_iv_background), BackgroundDownloader.Section.Transfers);

		// Empleado background.
		ImageView empleadoBg = (ImageView) getView().findViewById(R.id.mercado_venta_iv_empleado_background);
		// Tints the employee background with the team's main colour.
		empleadoBg.setColorFilter(Functions.getColorPrincipalTeam());
	}

	private void loadTexts()
	{
		((TextView) getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.section_mercadoVenta));
		((TextView) getView().findViewById(R.id.mercado_venta_tv_titulo_jugadores)).setText(Lang.get("mercado", "jugadores_venta"));


	}

	private void loadConfig(JSONObject configJson)
	{
		// A missing or empty config leaves the previous config, or null, in place.
		if(configJson == null || configJson.length() == 0)
			return;

		config = new ConfigMercado();
		// optDouble gives NaN and optInt gives 0 for absent keys, so a partial config produces NaN
		// percentages or a zero coin cost.
		config.comision = (float) configJson.optDouble("pct_commission");
		config.tasas = (float) configJson.optDouble("pct_taxes");
		config.coinsVenta = configJson.optInt("sell_coins_cost");
		config.rangoMinimo = (float) configJson.optDouble("pct_range_min");
		config.rangoMaximo = (float) configJson.optDouble("pct_range_max");
	}

	public void loadSlots(JSONArray jugadoresJson)
	{
		// Both slots are reset to empty first, so a slot with no player in the response stays
		// empty. With a null or empty array the method returns before resetTimer, and any running
		// timer is left with an empty list to walk.
		clearSlots();
		if(jugadoresJson == null || jugadoresJson.length() == 0)
			return;

		Jugador jugadorItem;

		for(int i = 0; i < jugadoresJson.length(); i++)
		{
			jugadorItem = new Jugador(jugadoresJson.optJSONObject(i));
			// Position 0 maps to slot 1 and any other value maps to slot 2.
			setSlotOcupado(getView().findViewById(jugadorItem.getPosicionVenta() == 0 ? R.id.mercado_venta_slot1 : R.id.mercado_venta_slot2), jugadorItem);
			jugadores.add(jugadorItem);
			// Only sales still counting down are flagged; finished sales are drawn once and never
			// ticked.
			if(jugadorItem.getCountdownVenta() > 0) actualizarSlot[jugadorItem.getPosicionVenta()] = true;
		}

		resetTimer();
	}

	/**
	 * Runs the same steps as one pass of the loadSlots loop without clearing, so the other slot
	 * and the existing list entries stay as they are.
	 */
	public void addPlayerToSlot(Jugador jugadorItem)
	{
		if(jugadorItem == null)
			return;

		setSlotOcupado(getView().findViewById(jugadorItem.getPosicionVenta() == 0 ? R.id.mercado_venta_slot1 : R.id.mercado_venta_slot2), jugadorItem);
		jugadores.add(jugadorItem);
		if(jugadorItem.getCountdownVenta() > 0) actualizarSlot[jugadorItem.getPosicionVenta()] = true;
		resetTimer();
	}

	private void resetTimer()
	{
		if(timer != null)
			timer.cancel();

		// A new Timer is created each time because a cancelled java.util.Timer cannot accept new
		// tasks.
		timer = new Timer();
		// The task fires immediately and then every 1000 ms on the timer's own thread, so the view
		// work is posted to the UI thread.
		timer.scheduleAtFixedRate(new TimerTask(){
			public void run(){
				getActivity().runOnUiThread(new Runnable(){
					public void run(){
						if(getView() == null)
						{
							return;
						}
						updateSlotsTimer();
					}
				});
			}
		}, 0, 1000);
	}

	private void clearSlots()
	{
		// The index given here is what a later tap stores in slotSelected.
		setSlotEmpty(getView().findViewById(R.id.mercado_venta_slot1), 0);
		setSlotEmpty(getView().findViewById(R.id.mercado_venta_slot2), 1);
		jugadores.clear();
		actualizarSlot[0] = false;
		actualizarSlot[1] = false;
	}

	/**
	 * Brings a slot back to a baseline with no click handler and every optional part hidden. The
	 * player view becomes INVISIBLE, which keeps its space, while the other parts become GONE.
	 */
	private void hideSlotElements(View slot)
	{
		slot.setOnClickListener(null);
		slot.findViewById(R.id.item_mercado_venta_level).setVisibility(View.GONE);
		slot.findViewById(R.id.item_mercado_venta_playerview).setVisibility(View.INVISIBLE);
		slot.findViewById(R.id.item_mercado_venta_add).setVisibility(View.GONE);
		slot.findViewById(R.id.item_mercado_venta_slotview).setVisibility(View.GONE);
		slot.findViewById(R.id.item_mercado_tv_pujas).setVisibility(View.GONE);
		slot.findViewById(R.id.item_mercado_venta_pujasicon).setVisibility(View.GONE);
		slot.findViewById(R.id.item_mercado_playervalue).setVisibility(View.GONE);
	}

	private void setSlotEmpty(View slot, final int nSlot)
	{
		hideSlotElements(slot);

		// An empty slot shows the add control. Tapping it records which slot was tapped and opens
		// the selector.
		slot.findViewById(R.id.item_mercado_venta_add).setVisibility(View.VISIBLE);
		slot.findViewById(R.id.item_mercado_venta_slotview).setVisibility(View.VISIBLE);
		((ImageView) slot.findViewById(R.id.item_mercado_iv_ribbontext)).setColorFilter(Functions.getColorPrincipalTeam());
		((TextView) slot.findViewById(R.id.item_mercado_tv_ribbontext)).setText(Lang.get("mercado", "a\u00f1adir"));
		((TextView) slot.findViewById(R.id.item_mercado_tv_subtext)).setText(Lang.get("mercado", "jugador"));
		slot.findViewById(R.id.item_mercado_tv_subtext).setBackgroundColor(Color.parseColor("#2f2f2f"));
		slot.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				slotSelected = nSlot;

				loadSelector();
			}
		});
	}

	private void setSlotOcupado(View slot, Jugador jugadorItem)
	{
		hideSlotElements(slot);

		PlayerView player = (PlayerView) slot.findViewById(R.id.item_mercado_venta_playerview);
		player.setVisibility(View.VISIBLE);

		player.load(jugadorItem.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugadorItem),
				ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugadorItem));

		ImageDownloader.getInstance().getDownloaderLevel()
				.setImage((ImageView) slot.findViewById(R.id.item_mercado_venta_iv_level), jugadorItem.getLevel());

		// A positive countdown means the sale is still running. Zero or a negative value is drawn
		// as finished.
		if(jugadorItem.getCountdownVenta() > 0)
			setSlotProgreso(slot, jugadorItem);
		else
			setSlotFinalizado(slot, jugadorItem);
	}

	private void setSlotProgreso(View slot, Jugador jugadorItem)
	{
		// The ribbon text is set twice. The price written last replaces the countdown, and the
		// timer's first tick then writes the countdown again for flagged slots.
		slot.findViewById(R.id.item_mercado_venta_level).setVisibility(View.VISIBLE);
		((TextView) slot.findViewById(R.id.item_mercado_tv_subtext)).setText(jugadorItem.getNombreCompleto().toUpperCase());
		((TextView) slot.findViewById(R.id.item_mercado_tv_ribbontext)).setText(Functions.getFormattedTextFromSecs(jugadorItem.getCountdownVenta(), true));
		slot.findViewById(R.id.item_mercado_tv_subtext).setBackgroundColor(Color.parseColor("#2f2f2f"));
		((ImageView) slot.findViewById(R.id.item_mercado_iv_ribbontext)).setColorFilter(Functions.getColorPrincipalTeam());

		// The bid count and its icon are always shown while a sale runs, even when the count is 0.
		int pujas = jugadorItem.getAuctionsCount();

		slot.findViewById(R.id.item_mercado_tv_pujas).setVisibility(View.VISIBLE);
		slot.findViewById(R.id.item_mercado_venta_pujasicon).setVisibility(View.VISIBLE);
		((TextView) slot.findViewById(R.id.item_mercado_tv_pujas)).setText(Functions.formatNumber(pujas));
		((TextView) slot.findViewById(R.id.item_mercado_tv_ribbontext)).setText(Functions.formatNumber(jugadorItem.getPrecioVendidoMercado())+" "+Lang.get("comun", "cash"));
	}

	private void setSlotFinalizado(View slot, final Jugador jugadorItem)
	{
		((ImageView) slot.findViewById(R.id.item_mercado_iv_ribbontext)).setColorFilter(Color.parseColor("#2f2f2f"));

		int pujas = jugadorItem.getAuctionsCount();

		// With bids the slot offers to collect the price on a green strip. With no bids it shows
		// "0 offers" and a recover label on a red strip. In both cases a tap opens the collection
		// popup.
		if(pujas > 0) {
			slot.findViewById(R.id.item_mercado_tv_pujas).setVisibility(View.VISIBLE);
			slot.findViewById(R.id.item_mercado_venta_pujasicon).setVisibility(View.VISIBLE);
			((TextView) slot.findViewById(R.id.item_mercado_tv_pujas)).setText(Functions.formatNumber(pujas));
			((TextView) slot.findViewById(R.id.item_mercado_tv_ribbontext)).setText(Functions.formatNumber(jugadorItem.getPrecioVendidoMercado())+" "+Lang.get("comun", "cash"));
			((TextView) slot.findViewById(R.id.item_mercado_tv_subtext)).setText(Lang.get("comun", "recoger"));
			slot.findViewById(R.id.item_mercado_tv_subtext).setBackgroundColor(Color.parseColor("#1b8c77"));
		} else {
			((TextView) slot.findViewById(R.id.item_mercado_tv_ribbontext)).setText("0 "+Lang.get("mercado", "ofertas"));
			((TextView) slot.findViewById(R.id.item_mercado_tv_subtext)).setText(Lang.get("mercado", "recuperar"));
			slot.findViewById(R.id.item_mercado_tv_subtext).setBackgroundColor(Color.parseColor("#d83054"));
		}

		slot.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				showRecogida(jugadorItem);
			}
		});
	}

	/**
	 * Fills the player card inside the collection popup with the team name, name, fantasy value
	 * and level, tinted with the team's colours.
	 */
	private void loadSlotInfo(View slot, Jugador jugadorItem)
	{
		PlayerView players = (PlayerView) slot.findViewById(R.id.item_mercado_venta_playerview);
		players.setVisibility(View.VISIBLE);
		players.load(jugadorItem.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugadorItem),
				ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugadorItem));
		slot.findViewById(R.id.item_mercado_playervalue).setVisibility(View.VISIBLE);
		slot.findViewById(R.id.item_mercado_venta_level).setVisibility(View.VISIBLE);

		((TextView) slot.findViewById(R.id.item_mercado_tv_ribbontext)).setText(jugadorItem.getTeamName());
		((TextView) slot.findViewById(R.id.item_mercado_tv_subtext)).setText(jugadorItem.getNombreCompleto().toUpperCase());
		((TextView) slot.findViewById(R.id.item_mercado_tv_playervalue)).setText(Functions.formatNumber(jugadorItem.getTotal_fantasy()));
		((TextView) slot.findViewById(R.id.item_mercado_tv_playervalue)).setTextColor(Functions.getColorPrincipalTeam());
		((ImageView) slot.findViewById(R.id.item_mercado_iv_ribbontext)).setColorFilter(Functions.getColorPrincipalTeam());
		((TextView) slot.findViewById(R.id.item_mercado_tv_ribbontext)).setTextColor(Functions.getColorContrastePrincipalTeam());

		ImageDownloader.getInstance().getDownloaderLevel()
				.setImage((ImageView) slot.findViewById(R.id.item_mercado_venta_iv_level), jugadorItem.getLevel());
	}
	
	private void updateSlotsTimer() {
		// Set when any ticked slot reports a countdown below zero; that ends this round of ticking
		// and triggers a full reload.
		boolean rellenarSecundarios = false;
		for(Jugador jugador : jugadores)
		{
			// Once a finished sale is found, the remaining slots are left untouched until the reload.
			rellenarSecundarios = rellenarSecundarios || updateSlotTimer(getView().findViewById(jugador.getPosicionVenta() == 0 ? R.id.mercado_venta_slot1 : R.id.mercado_venta_slot2), jugador);
		}

		// For example, slot 1 returns -1, so the timer is cancelled, both flags are cleared and
		// the data is requested again. loadSlots then starts a fresh timer from the new response.
		if(rellenarSecundarios){
			timer.cancel();
			actualizarSlot[0] = false;
			actualizarSlot[1] = false;

			loadDatos();
		}
	}

	private boolean updateSlotTimer(View slot, Jugador jugador) {
		// Unflagged slots are left alone and never request a reload.
		if(!actualizarSlot[jugador.getPosicionVenta()]) return false;

		int countdownVenta = jugador.getCountdownVenta();
		// The display is clamped so a negative countdown is shown as 0. For example, -3 is shown
		// as 0 seconds.
		long secondsToSend = countdownVenta > 0 ? countdownVenta : 0;
		((TextView) slot.findViewById(R.id.item_mercado_tv_ribbontext)).setText(Functions.getFormattedTextFromSecs(secondsToSend, true));

		// Only a value below zero returns true. A countdown of exactly 0 shows 0 and waits for a
		// later tick.
		return jugador.getCountdownVenta() < 0;
	}
	//////FIN SECCIÓN TIMER//////

	private void loadSelector()
	{
		// Listeners are set on each open so the selector always reports back to this fragment's
		// handlers.
		selector.setListeners(selectorListener, selectorChecker);
		selector.show();
	}

	private void showRecogida(final Jugador jugadorleccionado)
	{
		View recogidaView = Layer.inflar(miInterfaz.getMApplicationContext(), R.layout.inc_mercado_venta_popup_recoger,
				(ViewGroup) getView(), false);
		
		if(recogidaView == null)
			return;
		
		// The popup gets an id derived from its layout so the close button and the collect
		// callback can remove it by that same id.
		recogidaView.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mercado_venta_popup_recoger));

		if(recogidaView == null)
			return;

		// A sale counts as sold when it received at least one bid. This single flag picks the
		// colours, title, texts and button label below.
		final boolean bSold = jugadorleccionado.getAuctionsCount() > 0;

		int color = Color.parseColor(bSold ? "#24ad9e" : "#d83054");

		View item = recogidaView.findViewById(R.id.mercado_venta_recogida_player);

		loadSlotInfo(item, jugadorleccionado);

		item = recogidaView.findViewById(R.id.item_mercado_venta_background);
		item.setBackgroundColor(Color.parseColor("#ffffff"));
		// The card's background is a white layer at 30% opacity.
		item.setAlpha(0.3f);

		// Título.
		TextView tituloTV = (TextView) recogidaView.findViewById(R.id.mercado_venta_recogida_tv_titulo);
		tituloTV.setText(bSold ? Lang.get("comun", "enhorabuena") : Lang.get("mercado", "lo_sentimos"));
		tituloTV.setTextColor(color);

		// Texto grande.
		TextView subtituloTV = (TextView) recogidaView.findViewById(R.id.mercado_venta_recogida_tv_subtitulo);
		subtituloTV.setText(bSold ? Lang.get("mercado", "has_vendido") : Lang.get("mercado", "jugador_no_oferta"));

		// Color del datablock.
		recogidaView.findViewById(R.id.mercado_venta_recogida_datablock).setBackgroundColor(color);

		// Ganancia.
		TextView gananciaTV = (TextView) recogidaView.findViewById(R.id.mercado_venta_recogida_tv_ganacia);
		gananciaTV.setText(Lang.get("mercado", "ganancia"));

		// Cash.
		TextView cashTV = (TextView) recogidaView.findViewById(R.id.mercado_venta_recogida_tv_cash);
		// Sold sales show the price in cash, and unsold ones show a no-offers text.
		if (bSold) {
			cashTV.setText(Functions.formatNumber(jugadorleccionado.getPrecioVendidoMercado()) + " " + Lang.get("comun", "cash"));
		} else {
			cashTV.setText(Lang.get("mercado", "sin_ofertas"));
		}

		// Texto botón.
		TextView continuarTV = (TextView) recogidaView.findViewById(R.id.mercado_venta_recogida_continuar);
		continuarTV.setText(bSold ? Lang.get("mercado", "recoger_cash") : Lang.get("mercado", "recoger_jugador"));

		recogidaView.findViewById(R.id.mercado_venta_recogida_cerrar).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mercado_venta_popup_recoger));
			}
		});

		recogidaView.findViewById(R.id.mercado_venta_recogida_continuar).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				recogerJugador(jugadorleccionado);
			}
		});

		// The popup is shown as a layer above the fragment.
		miInterfaz.setLayer(recogidaView);
	}

	private void recogerJugador(final Jugador jugador)
	{

		Runnable callback = new Runnable(){
			public void run(){
				if(ErrorManager.getInstance().check(receivedData))
						return;

				// The popup is closed only after a response without errors; on error it stays
				// open.
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mercado_venta_popup_recoger));

				// The collect reply carries the updated player list, which redraws both slots
				// through loadSlots.
				JSONArray jugadoresJson = receivedData.optJSONObject("PlayersMarket").optJSONArray("players");

				loadSlots(jugadoresJson);

				// Badges are refreshed because collecting changes the state the tab bar reflects.
				getTabBar().updateAllBadges();
			}
		};

		new ConnectToServerAsyncTask(false).execute(
				new Connect_Holder("PlayersMarket/collectSell", "id="+jugador.getId(), 2, null, callback)
		);

	}

	/**
	 * Market settings read by loadConfig: commission and tax percentages, the coin cost of a sale,
	 * and the minimum and maximum percentage range. It is handed to MercadoDetalleVenta when a
	 * player is chosen.
	 */
	public class ConfigMercado {
		public float comision;
		public float tasas;
		public int coinsVenta;
		public float rangoMinimo;
		public float rangoMaximo;
	}
}
