/*
 * Shows one transfer-market listing for a player and lets the user submit a cash offer for it.
 * onActivityCreated fills the inflated layout and starts a one-second countdown driven by the
 * offer's cooldown. The confirm button runs showConfirm, which checks the picked amount against
 * the listing, the budget and the coin balance before showing a yes/no layer. Accepting calls
 * buyPlayer, which posts the offer; its callback schedules a local alarm for the matching offer
 * and moves to the list of the user's offers. selectorCash is shared by both steps, and timer
 * lives from loadTimer until onDestroyView.
 */
package com.fennenex.core.Mercado;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.MercadoCompra;
import com.fennenex.data.AlarmController;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * The listing, its market settings and the player come only through the constructor, and later
 * methods dereference each of them without null checks.
 */
public class MercadoDetalleCompra extends CommonFragment {
	MercadoCompra.ConfigMercado config;
	MercadoCompra.MercadoCompraJugador.MercadoCompraOferta oferta;
	Jugador jugador;
	TextView tvTiempo;
	CashNumberPicker selectorCash;
	/**
	 * Background timer for the countdown label; it is replaced in loadTimer and cancelled when the
	 * view is destroyed.
	 */
	Timer timer;

	public MercadoDetalleCompra(MercadoCompra.ConfigMercado config, Jugador jugador, MercadoCompra.MercadoCompraJugador.MercadoCompraOferta oferta) {
		this.config = config;
		this.jugador = jugador;
		this.oferta = oferta;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.inc_mercado_comprar, container, false);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		// Every loader below reads getView(), so they can only run once the view has been created;
		// loadValoresVenta sets up selectorCash, which the confirm flow reads later.
		super.onActivityCreated(savedInstanceState);
		loadBackground();
		loadTexts();
		loadListeners();
		loadPlayerInfo();
		loadValoresVenta();
		loadTimer();
	}

	@Override
	public void onDestroyView() {
		// Stops the ticking task before the view is torn down, so ticks stop being posted once the
		// screen is gone.
		cancelTimer();
		super.onDestroyView();
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	private void loadTimer() {
		// Cancels any earlier timer so that a repeated call does not leave two tasks writing to
		// the same label.
		if (timer != null) {
			timer.cancel();
		}
		tvTiempo = (TextView) getView().findViewById(R.id.inc_mercado_comprar_tv_tiempo);
		timer = new Timer();
		// Fires at once and then every 1000 ms on the Timer's own thread, so the label update is
		// posted to the UI thread, the only thread allowed to touch views.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The posted runnable can run after the view is gone, and the tick is
						// skipped in that case.
						if (getView() == null) return;
						// Elapsed seconds since the player's update time, which is in
						// milliseconds; the remaining time truncates toward zero, e.g. cooldown
						// 120 with 30.5 s elapsed gives 89.5 and then 89.
						float segundos = (System.currentTimeMillis() - jugador.getUpdateTime()) / 1000f;
						int s = (int) (oferta.cooldown - segundos);
						tvTiempo.setText(Functions.getFormattedTextFromSecs(s));
					}
				});
			}
		}, 0, 1000);
	}

	private void loadBackground() {
		ResizableImageView mIvBtnBg;
		final View view = getView();
		mIvBtnBg = (ResizableImageView) getView().findViewById(R.id.inc_mercado_comprar_iv_background);
		mIvBtnBg.setOnHeight(!Config.is_mobile);
		ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView) view.findViewById(R.id.inc_mercado_comprar_iv_background), BackgroundDownloader.Section.Transfers);
	}

	private void loadTexts() {
		final View view = getView();
		((TextView) view.findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.section_mercadoCompra));
		((TextView) view.findViewById(R.id.inc_mercado_comprar_tv_titulo)).setText(Lang.get("mercado", "vendedor") + " " + oferta.nombre_vendedor);
		// Hides the seller line when the seller name is empty.
		view.findViewById(R.id.inc_mercado_comprar_tv_titulo).setVisibility(oferta.nombre_vendedor.length() == 0 ? View.GONE : View.VISIBLE);
		((TextView) view.findViewById(R.id.inc_mercado_comprar_tv_precio_inicial)).setText(Lang.get("mercado", "precio_inicial"));
		String s = Functions.formatNumber(oferta.coste_inicial);
		SpannableStringBuilder spannable = new SpannableStringBuilder(s + " " + Lang.get("comun", "cash"));
		// Bolds only the formatted number, e.g. for "1,500 cash" the span covers the first five
		// characters, s.length(), and leaves the currency word plain.
		spannable.setSpan(new FontStyleSpan(FontTextView.DefaultBoldFont), 0, s.length(), 0);
		((TextView) view.findViewById(R.id.inc_mercado_comprar_tv_precio_inicial_value)).setText(spannable);
		((TextView) view.findViewById(R.id.inc_mercado_comprar_tv_equipos_interesados)).setText(Lang.get("mercado", "equipos_interesados"));
		((TextView) view.findViewById(R.id.inc_mercado_comprar_tv_equipos_interesados_value)).setText(Functions.formatNumber(oferta.count));
		((TextView) view.findViewById(R.id.inc_mercado_comprar_tv_config_descripcion)).setText(Lang.get("mercado", "jugador_aceptara_oferta"));
		((TextView) view.findViewById(R.id.inc_mercado_comprar_tv_precio)).setText(Lang.get("mercado", "precio"));
		spannable = new SpannableStringBuilder("000 " + Lang.get("comun", "cash"));
		// The cash label starts as a three-zero placeholder, with those three characters in bold.
		spannable.setSpan(new FontStyleSpan(FontTextView.DefaultBoldFont), 0, 3, 0);
		((TextView) getView().findViewById(R.id.inc_mercado_comprar_tv_cash)).setText(spannable);
		TextView tvOk = (TextView) view.findViewById(R.id.inc_mercado_comprar_iv_confirm_ok);
		tvOk.setText(Lang.get("mercado", "hacer_oferta"));
		tvOk.setTextColor(Functions.getColorContrastePrincipalTeam());
		view.findViewById(R.id.inc_mercado_comprar_iv_confirm_ok_background).setBackgroundColor(Functions.getColorPrincipalTeam());
		((TextView) view.findViewById(R.id.inc_mercado_comprar_iv_confirm_cost)).setText(Functions.formatNumber(this.config.coinsCompra));
		ImageView iv = (ImageView) view.findViewById(R.id.inc_mercado_comprar_relojanimado);
		// The clock image's drawable must be an AnimationDrawable, or this cast throws.
		AnimationDrawable animation = (AnimationDrawable) iv.getDrawable();
		animation.start();
	}

	private void loadListeners() {
		getView().findViewById(R.id.inc_mercado_comprar_iv_confirm_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirm();
			}
		});
	}

	private void loadValoresVenta() {
		this.selectorCash = (CashNumberPicker) getView().findViewById(R.id.inc_mercado_comprar_ll_precios);

		int min = oferta.coste_inicial;
		// The picker ranges from the starting cost up to that cost times multiplicadorMaximo,
		// truncated to int; e.g. 1000 × 1.5 gives 1500. init takes the maximum first, and the
		// picker starts at the minimum.
		int max = (int) (oferta.coste_inicial * this.config.multiplicadorMaximo);
		this.selectorCash.init(max, min, Functions.getColorPrincipalTeam());
		this.selectorCash.setValue(min);
	}

	private void loadPlayerInfo() {
		final View view = getView().findViewById(R.id.inc_mercado_comprar_player);
		PlayerView piv;
		piv = (PlayerView) view.findViewById(R.id.item_mercado_venta_playerview);
		piv.setVisibility(View.VISIBLE);
		piv.load(jugador.getId()
				, ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador.getId_equipo_real(), jugador)
				, ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador.getId_equipo_real(), jugador)
		);

		view.findViewById(R.id.item_mercado_playervalue).setVisibility(View.VISIBLE);
		view.findViewById(R.id.item_mercado_venta_level).setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.item_mercado_tv_ribbontext)).setText(jugador.getTeamName());
		((TextView) view.findViewById(R.id.item_mercado_tv_subtext)).setText(jugador.getNombreCompleto().toUpperCase());
		((TextView) view.findViewById(R.id.item_mercado_tv_playervalue)).setText(Functions.formatNumber(jugador.getTotal_fantasy()));
		((TextView) view.findViewById(R.id.item_mercado_tv_playervalue)).setTextColor(Functions.getColorPrincipalTeam(jugador.getId_equipo_real()));
		((ImageView) view.findViewById(R.id.item_mercado_iv_ribbontext)).setColorFilter(Functions.getColorPrincipalTeam(jugador.getId_equipo_real()));
		((TextView) view.findViewById(R.id.item_mercado_tv_ribbontext)).setTextColor(Functions.getColorContrastePrincipalTeam(jugador.getId_equipo_real()));
		// The level badge comes from the listing's nivel, not from the player object.
		ImageDownloader.getInstance().getDownloaderLevel().setImage(((ImageView) view.findViewById(R.id.item_mercado_venta_iv_level)), oferta.nivel);
	}

	public void showAlertPrecioInvalido() {
		// Shown when the picked amount is below the listing's starting cost.
		View v = Dialogs.createViewAlert(miInterfaz, "", Lang.get("mercado", "oferta_inferior_minimo"), 10, Lang.get("comun", "btn_aceptar"), null);
		miInterfaz.setLayer(v);
	}

	private void showConfirm() {
		// The checks run in this order: an amount below the starting cost shows the invalid-price
		// alert; an amount above the budget shows the no-cash error; enough coins opens the
		// confirmation; otherwise the no-coins error appears. E.g. a starting cost of 1000 with
		// 900 picked stops at the first check.
		final int value = selectorCash.getValue();
		if (value < oferta.coste_inicial) {
			showAlertPrecioInvalido();
			return;
		}
		if (value > Usuario.getInstance().getPresupuesto()) {
			ErrorHandler.loadErrorNoCash(miInterfaz);
			return;
		} else if (Usuario.getInstance().getEscudos() >= config.coinsCompra) {
			final View view = Layer.inflar(getActivity(), R.layout.inc_alerta_img, null, false);
			if (view == null) {
				return;
			}
			// Gives the layer a fixed id from LayoutIds so that both buttons can remove it by that
			// same id.
			view.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));

			view.findViewById(R.id.inc_alerta_img_rl_jugador).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.inc_alerta_img_tv_msg)).setText(
					Functions.replaceText(Lang.get("mercado", "ofertar_por"),
							Functions.formatNumber(value),
							jugador.getNombreCompleto())
			);
			((TextView) view.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get("comun", "si"));
			((TextView) view.findViewById(R.id.inc_alerta_img_tv_cancelar)).setText(Lang.get("comun", "no"));
			((PlayerView) view.findViewById(R.id.inc_alerta_img_pv_player)).load(jugador.getId()
					, ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador.getId_equipo_real(), jugador)
					, ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador.getId_equipo_real(), jugador)
			);

			((TextView) view.findViewById(R.id.inc_alerta_img_tv_nombre_jugador)).setText(jugador.getNombreCompleto().toUpperCase());
			view.findViewById(R.id.inc_alerta_img_tv_cancelar).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
				}
			});
			view.findViewById(R.id.inc_alerta_img_tv_aceptar).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the confirmation layer before sending the request.
					miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
					buyPlayer();
				}
			});
			miInterfaz.setLayer(view);
		} else {
			ErrorHandler.loadErrorNoCoins(miInterfaz);
		}
	}

	private void buyPlayer() {
		// Reads the picker again at send time instead of reusing the value shown in the
		// confirmation text.
		final int offerValue = selectorCash.getValue();
		Runnable callback = new Runnable() {
			@Override
			public void run() {
				// Stops if ErrorManager flags the response in receivedData.
				if (ErrorManager.getInstance().check(receivedData))
					return;

				// my_offers lists the user's current offers; its length is passed to the hosting
				// activity, which must implement InterfazDeRetorno or the cast fails.
				JSONArray myOffers = receivedData.optJSONObject("PlayersMarket").optJSONArray("my_offers");
				((InterfazDeRetorno) getActivity()).updateMercadoCompra(myOffers.length());
				for (int i = 0; i < myOffers.length(); i++) {
					// Only entries whose id equals this player's id get a local alarm; duplicates
					// just reschedule the same alarm key.
					if (myOffers.optJSONObject(i).optInt("id") == jugador.getId()) {
						Jugador jugadorMisOfertas = new Jugador(myOffers.optJSONObject(i));
						setNotificacionLocal(jugadorMisOfertas);
					}
				}
				// Opens the user's offers list with the returned array, so the next screen needs
				// no further request.
				miInterfaz.cambiarDeFragment(new MercadoCompraMisOfertas(myOffers), true
						, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq
						, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
			}
		};

		// Sends the listing id, not the player id, together with the offered quantity; the
		// callback runs after the server replies.
		new CommonFragment.ConnectToServerAsyncTask(false).execute(
				new Connect_Holder("PlayersMarket/doNewUserOffer"
						, "id=" + oferta.id + "&quantity=" + offerValue
						, 2, null
						, callback
				)
		);
	}

	private void setNotificacionLocal(Jugador jugador) {
		AlarmController ac = AlarmController.getInstance();
		Calendar fechaNotificacion = Calendar.getInstance();
		// Fires after the player's sale countdown from now, e.g. 3600 seconds gives an alarm one
		// hour ahead.
		fechaNotificacion.add(Calendar.SECOND, jugador.getCountdownVenta());
		String mensaje = Lang.get("notif_push", "sell_market_finished");
		// The localized message carries a "$$$" placeholder that is replaced by the player's full
		// name.
		mensaje = mensaje.replace("$$$", jugador.getNombreCompleto());
		// Alarms are keyed by "6#" plus the player id, and the old one is cancelled first so each
		// player has at most one pending alarm under that key.
		ac.cancelAlarm("6#" + jugador.getId());
		ac.setAlarm("6#" + jugador.getId(), fechaNotificacion, "", mensaje);
	}
}
