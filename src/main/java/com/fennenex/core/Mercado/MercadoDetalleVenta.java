/*
 * Shows the screen for putting one of the user's players up for sale on the market. It lets the
 * user pick an asking price between bounds taken from the player's market value. onActivityCreated
 * fills the views, wires the buttons, shows the player card and sets up the price picker. Continue
 * hides the price panel and shows a confirmation panel, and cancel switches back. Accept posts the
 * sale to the server; on success it updates the activity's sale list, shows a popup and schedules
 * a local alarm. The picker, the market config, the player and the slot are fields shared by these
 * steps.
 */
package com.fennenex.core.Mercado;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.MercadoVenta;
import com.fennenex.data.AlarmController;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageQuality;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.imagedownloader.downloaders.EmployeeDownloader;
import com.fennenex.interfaces.InterfazDeRetorno;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.views.FontTextView;
import com.fennenex.lib.views.ResizableImageView;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.CashNumberPicker;
import com.fennenex.view.FontStyleSpan;
import com.fennenex.view.PlayerView;

import java.util.Calendar;

public class MercadoDetalleVenta extends CommonFragment {
	/**
	 * Zero-based slot index; the sell request sends it as nSlot+1.
	 */
	int nSlot;

	/**
	 * Supplies the commission and tax rates, the range factors for the price bounds and the coin
	 * cost shown on the confirmation panel.
	 */
	MercadoVenta.ConfigMercado config;
	Jugador jugador;
	/**
	 * Price bounds set once in loadValoresVenta and handed to the picker.
	 */
	int valorMin;
	int valorMax;
	/**
	 * Assigned in loadValoresVenta; the price labels, the confirmation panel and the sell request
	 * all read its current value.
	 */
	CashNumberPicker selectorCash;

	/**
	 * For the system's recreation of this fragment, which happens only in a restarted process:
	 * with no ticket CommonFragment restarts to the launcher before these fields are read.
	 */
	public MercadoDetalleVenta() {
	}

	/**
	 * Normal way to open the screen: the market config, the player to sell and the slot must all
	 * be given here, since every load step reads them without null checks.
	 */
	public MercadoDetalleVenta(MercadoVenta.ConfigMercado config, Jugador jugador, int nSlot){
		this.config = config;
		this.jugador = jugador;
		this.nSlot = nSlot;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.inc_mercado_vender, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loadBackground();
		loadTexts();
		
		loadListeners();
		
		loadPlayerInfo();
		// Runs last and assigns selectorCash; the listeners above only touch the picker when
		// clicked, so it is always set before they use it.
		loadValoresVenta();
	}
	private void loadBackground(){
		View v = getView();

		ResizableImageView iv_b = (ResizableImageView) getView().findViewById(R.id.inc_mercado_vender_iv_background);
		iv_b.setOnHeight(!Config.is_mobile);

		ImageDownloader.getInstance().getDownloaderBg().setImage(
				(ImageView) v.findViewById(R.id.inc_mercado_vender_iv_background),
				BackgroundDownloader.Section.Transfers);
	}
	/**
	 * The commission and tax labels show their rates as truncated whole percents, e.g. a rate of
	 * 0.075 becomes "(7%)".
	 */
	private void loadTexts() {
		View v = getView();

		((TextView) v.findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.section_mercadoVenta));
		((TextView) v.findViewById(R.id.inc_mercado_vender_tv_titulo)).setText(Lang.get("mercado", "sacar_mercado"));
		((TextView) v.findViewById(R.id.inc_mercado_vender_tv_config_titulo)).setText(Lang.get("mercado", "elige_precio"));
		((TextView) v.findViewById(R.id.inc_mercado_vender_tv_precio)).setText(Lang.get("mercado", "precio"));
		((TextView) v.findViewById(R.id.inc_mercado_vender_tv_config_comision)).setText(
				Lang.get("mercado", "comision_agente")
				+" ("+(int)(config.comision*100)+"%)"
		);
		((TextView) v.findViewById(R.id.inc_mercado_vender_tv_config_tasa)).setText(
				Lang.get("mercado", "impuesto_mercado")
				+" ("+(int)(config.tasas*100)+"%)"
		);
		((TextView) v.findViewById(R.id.inc_mercado_vender_tv_config_total)).setText(Lang.get("mercado", "precio_venta_final"));

		// "000" is placeholder text for the cash label, and the span bolds just those first three
		// characters.
		SpannableStringBuilder str = new SpannableStringBuilder("000 "+Lang.get("comun", "cash"));
		str.setSpan(new FontStyleSpan(FontTextView.DefaultBoldFont), 0, 3, 0);
		((TextView) getView().findViewById(R.id.inc_mercado_vender_tv_cash)).setText(str);


        ((TextView) v.findViewById(R.id.inc_mercado_vender_tv_confirm_titulo)).setText(Lang.get("mercado", "estara_venta"));
        ((TextView) v.findViewById(R.id.inc_mercado_vender_tv_confirm_subtitulo)).setText(Lang.get("mercado", "tu_equipo_ganara"));
        ((TextView) v.findViewById(R.id.inc_mercado_vender_iv_confirm_cancel)).setText(Lang.get("comun", "btn_cancelar"));

		// The continue and OK buttons get the team's main colour as background and its contrast
		// colour as text.
		TextView button_continue_text = ((TextView) v.findViewById(R.id.inc_mercado_vender_btn_config_continuar));
        button_continue_text.setText(Lang.get("comun", "continuar"));
        button_continue_text.setTextColor(Functions.getColorContrastePrincipalTeam());
        v.findViewById(R.id.inc_mercado_vender_iv_config_continuar_background)
				.setBackgroundColor(Functions.getColorPrincipalTeam());

		TextView button_ok_text = ((TextView) v.findViewById(R.id.inc_mercado_vender_iv_confirm_ok));
        button_ok_text.setText(Lang.get("comun", "btn_aceptar"));
        button_ok_text.setTextColor(Functions.getColorContrastePrincipalTeam());
		v.findViewById(R.id.inc_mercado_vender_iv_confirm_ok_background)
				.setBackgroundColor(Functions.getColorPrincipalTeam());

		((TextView) v.findViewById(R.id.inc_mercado_vender_iv_confirm_cost)).setText(Functions.formatNumber(config.coinsVenta));

	}
    private void loadListeners() {
        getView().findViewById(R.id.inc_mercado_vender_iv_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                backToConfig();
            }
        });
        getView().findViewById(R.id.inc_mercado_vender_iv_confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                sellPlayer();
            }
        });
		getView().findViewById(R.id.inc_mercado_vender_btn_config_continuar).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
				showPriceConfirm();
			}
        });
    }
	/**
	 * Recomputes the three price labels from the picker value, e.g. 1000 with commission 0.1 and
	 * tax 0.05 gives "+ 100", "+ 50" and a total of 1150. Each shown figure is truncated on its
	 * own, while the total is truncated from the float sum, so it can differ slightly from adding
	 * the shown parts.
	 */
	private void loadValuesPrecios(){
		int valor = selectorCash.getValue();
		float comisionValor = valor*config.comision;
		float tasaValor = valor*config.tasas;

		String comision = Functions.formatNumber((int)(comisionValor));
		String tasas = Functions.formatNumber((int)(tasaValor));
		String precioFinal = Functions.formatNumber(((int)(valor+comisionValor+tasaValor)));

        // The bold span covers the "+ " prefix and the number, which is why its end is the
        // number's length plus 2.
        SpannableStringBuilder str = new SpannableStringBuilder("+ " + comision + " " + Lang.get("comun", "cash"));str.setSpan(new FontStyleSpan(FontTextView.DefaultBoldFont), 0, comision.length() + 2, 0);
        ((TextView) getView().findViewById(R.id.inc_mercado_vender_tv_config_comision_value)).setText(str);
        SpannableStringBuilder str2 = new SpannableStringBuilder("+ " + tasas + " " + Lang.get("comun", "cash"));str2.setSpan(new FontStyleSpan(FontTextView.DefaultBoldFont), 0, tasas.length() + 2, 0);
        ((TextView) getView().findViewById(R.id.inc_mercado_vender_tv_config_tasa_value)).setText(str2);
        ((TextView) getView().findViewById(R.id.inc_mercado_vender_tv_config_total_value)).setText(precioFinal+" "+Lang.get("comun", "cash"));
	}
	/**
	 * Bounds come from market value times the range factors, with the level supplement added to
	 * the maximum only. Example: value 1000, factors 0.5 and 1.5, supplement 100 gives min 500,
	 * max 1600, and the picker starts at (1600-500)/2+500 = 1050.
	 */
	private void loadValoresVenta(){
		selectorCash = (CashNumberPicker) getView().findViewById(R.id.inc_mercado_vender_ll_precios);

		float valorJugador = jugador.getValorMercado(); //valor del jugador
		valorMin = (int)(valorJugador * config.rangoMinimo);
		valorMax = (int)(valorJugador * config.rangoMaximo);
		valorMax += getSuplementoNivel(jugador);
		int initialValue = (valorMax-valorMin)/2 + valorMin;
		
		// init takes the maximum before the minimum.
		selectorCash.init(valorMax, valorMin, Functions.getColorPrincipalTeam());
		selectorCash.setValue(initialValue);
		
		selectorCash.setListener(new CashNumberPicker.OnValueChangedListener() {
			@Override
			public void onChanged(int oldVal, int newVal) {
				loadValuesPrecios();
			}
		});
		// Fills the price labels for the starting value, because the listener only fires on later
		// changes.
		loadValuesPrecios();
	}

	/**
	 * Adds the improvement costs for levels 1 through the player's level, then uses integer
	 * division by the player's rank. With a cost of 10, level 3 gives 0+10+30 = 40; rank 2 makes
	 * that 20.
	 */
	private int getSuplementoNivel(Jugador jugador){
		int trainingCost = 0;			
		for(int i=1; i<=jugador.getLevel(); i++){
			trainingCost += getImprovementCost(i);
		}
		return trainingCost/jugador.getRango();
	}
	/**
	 * Recursive sum that works out to coste times (i-1)i/2: i=1 gives 0, i=2 gives 10, i=3 gives
	 * 10+20 = 30 for a cost of 10. The recursion goes i levels deep.
	 */
	private int getImprovementCost(int i){
		int coste = Config.config_coste_mejora_jugador;
		if(i<=1) return 0;
		else return getImprovementCost(i-1) + ((i-1) * coste);
	}


	/**
	 * Fills the player card in the sell layout and makes its value and level views visible; the
	 * value shown is the player's fantasy total, not the market value.
	 */
	private void loadPlayerInfo(){
		View layout_player = getView().findViewById(R.id.mercado_vender_player);
		
		PlayerView iv_player = (PlayerView) layout_player.findViewById(R.id.item_mercado_venta_playerview);
		iv_player.setVisibility(View.VISIBLE);
		iv_player.load(jugador.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador));

		layout_player.findViewById(R.id.item_mercado_playervalue).setVisibility(View.VISIBLE);
		layout_player.findViewById(R.id.item_mercado_venta_level).setVisibility(View.VISIBLE);

		((TextView) layout_player.findViewById(R.id.item_mercado_tv_ribbontext)).setText(jugador.getTeamName());
		((TextView) layout_player.findViewById(R.id.item_mercado_tv_subtext)).setText(jugador.getNombreCompleto().toUpperCase());
		((TextView) layout_player.findViewById(R.id.item_mercado_tv_playervalue)).setText(Functions.formatNumber(jugador.getTotal_fantasy()));
		((TextView) layout_player.findViewById(R.id.item_mercado_tv_playervalue)).setTextColor(Functions.getColorPrincipalTeam());
		((ImageView) layout_player.findViewById(R.id.item_mercado_iv_ribbontext)).setColorFilter(Functions.getColorPrincipalTeam());
		((TextView) layout_player.findViewById(R.id.item_mercado_tv_ribbontext)).setTextColor(Functions.getColorContrastePrincipalTeam());

		ImageDownloader.getInstance().getDownloaderLevel().setImage((ImageView)layout_player.findViewById(R.id.item_mercado_venta_iv_level), jugador.getLevel());
	}

	/**
	 * Shows only the chosen asking price; commission and tax are not added here.
	 */
	private void showPriceConfirm(){
		View v = getView();
		v.findViewById(R.id.mercado_vender_sv_config).setVisibility(View.GONE);
		v.findViewById(R.id.mercado_vender_sv_confirm).setVisibility(View.VISIBLE);
		int valor = selectorCash.getValue();
		String valorStr = Functions.formatNumber(valor);
		((TextView) v.findViewById(R.id.inc_mercado_vender_tv_confirm_cash)).setText(valorStr+" "+Lang.get("comun", "cash"));
	}
	/**
	 * Only swaps the panels back, so the picker keeps the price the user chose.
	 */
	private void backToConfig(){
		View v = getView();
		v.findViewById(R.id.mercado_vender_sv_config).setVisibility(View.VISIBLE);
		v.findViewById(R.id.mercado_vender_sv_confirm).setVisibility(View.GONE);
	}

	/**
	 * Builds the "on sale" popup from the prize layout. Its id is set to the safe layout id so the
	 * accept handler can remove this same layer by that id before finishing the fragment.
	 */
	private void showEnVenta(Jugador jugador){
		Context ctx = miInterfaz.getMApplicationContext();
		View popup_principal = Layer.inflar(ctx, R.layout.inc_prize, null, false);
		// If inflation yields nothing, no popup appears and the fragment stays open.
		if(popup_principal==null) return;
		popup_principal.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_prize));

		popup_principal.findViewById(R.id.inc_prize_rl_player).setVisibility(View.VISIBLE);
		((TextView)popup_principal.findViewById(R.id.inc_prize_tv_title)).setText(Lang.get("mercado", "a_la_venta"));
		((TextView)popup_principal.findViewById(R.id.inc_prize_tv_subtitle)).setText(Lang.get("mercado", "jugador_venta"));
		((PlayerView)popup_principal.findViewById(R.id.inc_prize_iv_player)).load(
				jugador.getId(),
				ImageDownloader.getInstance().getDownloaderShirt().getUrl(),
				ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(),
				ImageQuality.Low);
		((TextView) popup_principal.findViewById(R.id.inc_prize_tv_player_level_title)).setText(Lang.get(R.string.common_level));
		((TextView)popup_principal.findViewById(R.id.inc_prize_tv_player_level_number)).setText(Functions.formatNumber(jugador.getLevel()));
		((TextView)popup_principal.findViewById(R.id.inc_prize_tv_player_name)).setText(jugador.getNombreReducido());
		((TextView)popup_principal.findViewById(R.id.inc_prize_tv_player_name)).setTextColor(Functions.getColorPrincipalTeam());

		TextView tv_accept = (TextView) popup_principal.findViewById(R.id.inc_prize_tv_accept);
		tv_accept.setText(Lang.get(R.string.common_btnAccept));
		tv_accept.setTextColor(Functions.getColorContrastePrincipalTeam());
		((View)tv_accept.getParent()).setBackgroundColor(Functions.getColorPrincipalTeam());
		tv_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_prize));
				miInterfaz.finishFragment();
			}
		});

		// The employee image uses index 0 in its popup form.
		ImageDownloader
				.getInstance()
				.getDownloaderEmployee()
				.setImage(
						(ImageView) popup_principal
								.findViewById(R.id.inc_prize_iv_employee),
						0,
						EmployeeDownloader.ImageType.Popup);

		miInterfaz.setLayer(popup_principal);
	}
	
	/**
	 * Sends the slot, player id and the picker's current value to PlayersMarket/sellPlayer, e.g.
	 * slot 0 and value 1050 post "slot=1&id=…&amount=1050". The result is handled in the runnable
	 * once the task ends.
	 */
	private void sellPlayer(){
		// obtener cash
		int valor = selectorCash.getValue();

		// vender jugador
		Runnable runOnEndTask = new Runnable(){
			@Override
			public void run() {
				// When the error check returns true, the callback stops and no screen change
				// follows. Otherwise the player parsed from the response's PlayersMarket.player
				// object is passed to the activity's sale list, the popup and the alarm, in that
				// order.
				if(ErrorManager.getInstance().check(receivedData)) {
					return;
				}else{
					//mostramos popup de venta y actualizamos la lista de ventas
					Jugador jugadorVendido = new Jugador(receivedData.optJSONObject("PlayersMarket").optJSONObject("player"));
					
					((InterfazDeRetorno)getActivity()).updateMercadoVenta(jugadorVendido);
					showEnVenta(jugadorVendido);
					setNotificacionLocal(jugadorVendido);
				}
			}
		};
		
		ConnectToServerAsyncTask task = new ConnectToServerAsyncTask(false);
		String urlAPI = "PlayersMarket/sellPlayer";
		String POST = "slot="+(nSlot+1)+"&id="+jugador.getId()+"&amount="+valor;
		Connect_Holder[] ch = new Connect_Holder[]{
				new Connect_Holder(urlAPI, POST, 2, null, runOnEndTask)
		};
		task.execute(ch);
	}

	/**
	 * Schedules a notification for now plus the player's sale countdown in seconds, with "$$$" in
	 * the text replaced by the full name. The alarm key is "6#" plus the player id, e.g. "6#42".
	 */
	private void setNotificacionLocal(Jugador jugador){
		AlarmController acon = AlarmController.getInstance();

		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, jugador.getCountdownVenta());
		String nombreJugador = jugador.getNombreCompleto();
		String notifcacionMercado = Lang.get("notif_push", "sell_market_finished").replace("$$$", nombreJugador);
		// Cancelling the same key first means listing the player again replaces the earlier alarm
		// instead of adding a second one.
		acon.cancelAlarm("6#" + jugador.getId());
		acon.setAlarm("6#"+jugador.getId(), cal, "", notifcacionMercado);
	}
}
