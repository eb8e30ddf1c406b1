/*
 * Turns server JSON responses and client-side failures into UI on a CommonActivity: overlay
 * layers, system AlertDialogs, a restart or an app exit. handler reads the "status" field and
 * sends each code to one of the load* methods, which read "titulo" and "mensaje" from the same
 * JSON. Layers are inflated with Layer.inflar and added with setLayer; their dismiss listeners
 * remove them by the safe id of their layout, so a layer must carry that id for removal to work.
 * Blocking errors disable back, show a screen that cannot be dismissed, and call Functions.exit
 * when tapped.
 */
package com.fennenex.error;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.commons.CommonActivity;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.core.MainActivity;
import com.fennenex.core.login.Login;
import com.fennenex.core.shop.CoinsCashShopFragment.CoinsCashShopFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Empleados;
import com.fennenex.data.Lang;
import com.fennenex.facebook.FacebookEvents;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import org.json.JSONObject;

public class ErrorHandler
{
	private final static String ERROR_TITLE = "titulo";
	private final static String ERROR_MSG = "mensaje";
	
	public static final int K_ERROR_SOFT_OBSOLETE_VERSION = -8;
	
	/**
	 * Returns false for statuses treated as OK (K_ERROR_OK, -8 and K_ERROR_OK_WITH_MESSAGE) and
	 * true for all others; a null error returns true without showing anything.
	 */
	public static boolean handler(JSONObject error, final CommonActivity miInterfaz)
	{
		if(error == null) return true;
		
		int status = error.optInt("status");
		// Fixed at 1, so status -7 always takes the forced-update branch of loadErrorJuegoObsoleto
		// and stores 1 in Config.config_version_obsoleta.
		int toplayer = 1;

		switch(status)
		{
			case -7:
			{
				loadErrorJuegoObsoleto(toplayer, Data.getInstance(error).getString(ERROR_MSG).toString(), miInterfaz);
				return true;
			}
			case ErrorCode.K_ERROR_IS_BLOCKED:
			{
				loadErrorBloqueado(error, miInterfaz);
				return true;
			}
			case ErrorCode.K_ERROR_SESSION_OUT:
			{
				loadErrorSessionOut(error, miInterfaz);
				return true;
			}
			case ErrorCode.K_ERROR_CLOSED_GAME:
			{
				loadErrorJuegoCerrado(error, miInterfaz);
				return true;
			}
			case ErrorCode.K_ERROR_USER_NOT_EXISTS:
			{
				loadErrorConMensaje(error, miInterfaz);
				return true;
			}
			case ErrorCode.K_ERROR_WITH_CUSTOM_MESSAGE:
			{
				loadErrorConMensaje(error, miInterfaz);
				return true;
			}
			case ErrorCode.K_ERROR_NOT_ENOUGH_SHIELDS:
			{
				loadErrorNoCoins(miInterfaz);
				return true;
			}
			case ErrorCode.K_ERROR_NOT_ENOUGH_MONEY:
			{
				loadErrorNoCash(miInterfaz);
				return true;
			}
			// The message is shown, yet the method returns false, so the caller still sees an OK
			// result.
			case ErrorCode.K_ERROR_OK_WITH_MESSAGE:
			{
				loadOkConMensaje(error, miInterfaz);
				return false;
			}
			// The KO variant shows the default localized title; k_ERROR_CUSTOM_MARKETING_OK below
			// uses the server's title.
			case ErrorCode.k_ERROR_CUSTOM_MARKETING_KO:
			{
				loadMarketing(error, miInterfaz, true);
				return true;
			}
			// Same dialog as K_ERROR_OK_WITH_MESSAGE, but this one returns true.
			case ErrorCode.k_ERROR_CUSTOM_MANAGER_OK:
			{
				loadOkConMensaje(error, miInterfaz);
				return true;
			}
			case ErrorCode.k_ERROR_CUSTOM_MANAGER_KO:
			{
				loadErrorConMensaje(error, miInterfaz);
				return true;
			}
			case ErrorCode.k_ERROR_CUSTOM_MEJORAR_JUGADOR:
			{
				loadErrorConMensaje(error, miInterfaz);
				return true;
			}
			// Coach OK and coach KO both go through loadCoach, so they show the same kind of
			// dialog.
			case ErrorCode.k_ERROR_CUSTOM_COACH_OK:
			{
				loadCoach(error, miInterfaz);
				return true;	
			}
			case ErrorCode.k_ERROR_CUSTOM_MARKETING_OK:
			{
				loadMarketing(error, miInterfaz, false);
				return true;
			}
			case ErrorCode.k_ERROR_CUSTOM_COACH_KO:
			{
				loadCoach(error, miInterfaz);
				return true;
			}
			
			//ESTOS OTROS CODIGOS SIGNIFICAN "OK"
			case ErrorCode.K_ERROR_OK:
			// Status -8 counts as OK here, and no update prompt is shown from this path.
			case K_ERROR_SOFT_OBSOLETE_VERSION: // Version de app obsoleta recomendada
			{
				return false;
			}
			
			//ERROR DIFERENTE, DEBEMOS MOSTRAR EL DIALOGO CON MENSAJE
			default:
			{
				// Any status without its own case gets the plain message dialog, with the
				// "mensaje" text and an empty title.
				loadErrorConMensaje(error, miInterfaz);
				return true;
			}
		}
	}
	
	/**
	 * Shows the insufficient-coins layer and then sends analytics events. The cast below throws
	 * ClassCastException unless miInterfaz is a MainActivity.
	 */
	public static void loadErrorNoCoins(Runnable onAcceptCallback, final CommonActivity miInterfaz)
	{
		final View v = Layer.inflar(miInterfaz, R.layout.inc_alerta_img, null, false);
		
		// If inflation yields null, nothing is shown and no events are sent.
		if(v == null) return;
		
		// The id must match the one removeLayerById uses in both button listeners, or the layer
		// would stay on screen.
		v.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
		v.findViewById(R.id.inc_alerta_img_iv).setVisibility(View.VISIBLE);
		v.findViewById(R.id.inc_alerta_img_tv_cancelar).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
			}
		});
		((TextView)v.findViewById(R.id.inc_alerta_img_tv_cancelar)).setText(Lang.get("comun", "btn_cancelar"));
		v.findViewById(R.id.inc_alerta_img_tv_aceptar).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The callback runs before the layer is removed and before navigating to the shop.
				if(onAcceptCallback != null)
				{
					onAcceptCallback.run();
				}
				
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
				CoinsCashShopFragment fragment = new CoinsCashShopFragment();
				Bundle args = new Bundle();
				// true here and false in loadErrorNoCash is the only argument that tells the shop
				// fragment which of the two cases opened it.
				args.putBoolean("isEscudos", true);
				fragment.setArguments(args);
				miInterfaz.cambiarDeFragment(fragment);
			}
		});
		((TextView)v.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get("comun", "comprar"));
		((TextView)v.findViewById(R.id.inc_alerta_img_tv_msg)).setText(Lang.get("error", "msg_ko_escudos"));
		((ImageView)v.findViewById(R.id.inc_alerta_img_iv_equip)).setImageResource(R.drawable.escudos_inicio);
		miInterfaz.setLayer(v);
		// Facebook event
		FacebookEvents.trackEvent("insufficient_currency_to_purchase");
		// Tapjoy event
		((MainActivity)miInterfaz).getMainAds().sendTapjoyEvent("insufficient_currency_to_purchase");
	}
	
	/**
	 * Convenience overload with no accept callback, as used by handler.
	 */
	public static void loadErrorNoCoins(final CommonActivity miInterfaz)
	{
		loadErrorNoCoins(null, miInterfaz);
	}

	public static void loadErrorNoCash(final CommonActivity miInterfaz)
	{
		loadErrorNoCash(null, miInterfaz);
	}
	
	/**
	 * Mirrors loadErrorNoCoins, but sets the cash image on inc_alerta_img_iv, leaves
	 * inc_alerta_img_iv_equip unset, shows the money message and sends "not_enough_cash" events.
	 */
	public static void loadErrorNoCash(Runnable onAcceptCallback, final CommonActivity miInterfaz)
	{
		final View v = Layer.inflar(miInterfaz, R.layout.inc_alerta_img, null, false);
		
		if(v == null) return;
		
		v.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
		((ImageView)v.findViewById(R.id.inc_alerta_img_iv)).setImageResource(R.drawable.cash_inicio);
		v.findViewById(R.id.inc_alerta_img_iv).setVisibility(View.VISIBLE);
		v.findViewById(R.id.inc_alerta_img_tv_cancelar).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
			}
		});
		((TextView)v.findViewById(R.id.inc_alerta_img_tv_cancelar)).setText(Lang.get("comun", "btn_cancelar"));
		v.findViewById(R.id.inc_alerta_img_tv_aceptar).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view)
			{
				if(onAcceptCallback != null)
				{
					onAcceptCallback.run();
				}
				
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
				CoinsCashShopFragment fragment = new CoinsCashShopFragment();
				Bundle args = new Bundle();
				args.putBoolean("isEscudos", false);
				fragment.setArguments(args);
				miInterfaz.cambiarDeFragment(fragment);
			}
		});
		((TextView)v.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get("comun", "comprar"));
		((TextView)v.findViewById(R.id.inc_alerta_img_tv_msg)).setText(Lang.get("error", "msg_ko_dinero"));
		miInterfaz.setLayer(v);
		// Facebook event
		FacebookEvents.trackEvent("not_enough_cash");
		// Tapjoy event
		((MainActivity)miInterfaz).getMainAds().sendTapjoyEvent("not_enough_cash");
	}
	
	/**
	 * With isDefaultTitle the localized "ups" title replaces the server title. An empty "mensaje"
	 * shows nothing. The dialog gets eventType 2 and the finance employee's level as cargoMax.
	 */
	public static void loadMarketing(JSONObject error, CommonActivity miInterfaz, boolean isDefaultTitle)
	{
		String titulo = "", mensaje = "";
		int eventType = 0;
		
		if(isDefaultTitle)
		{
			titulo = Lang.get("alertas", "ups");
		}
		else
		{
			titulo = error.optString(ERROR_TITLE);
		}
		
		mensaje = error.optString( ERROR_MSG );
		// Overwrites the initial 0, so marketing dialogs always pass eventType 2.
		eventType = 2;
		
		if( !mensaje.isEmpty() )
			loadOkConMensaje(titulo, mensaje, miInterfaz, eventType, Empleados.getFinanzasEmp().getNivel());
	}
	
	/**
	 * Uses the server title as is, even when empty, with eventType 1 and the second coach's level;
	 * nothing is shown when "mensaje" is empty.
	 */
	public static void loadCoach(JSONObject error, CommonActivity miInterfaz)
	{		
		String titulo = error.optString( ERROR_TITLE );
		String mensaje = error.optString( ERROR_MSG );
		
		int eventType = 1;
		
		if( !mensaje.isEmpty() )
			loadOkConMensaje(titulo, mensaje, miInterfaz, eventType, Empleados.getSegundoEntrenadorEmp().getNivel());
	}
	
	/**
	 * An empty title falls back to the titulo_baneado resource, and an empty message to the
	 * localized txt_bloqueado text. The layer has no close button, so any tap on it exits the app.
	 */
	public static void loadErrorBloqueado(JSONObject error, final CommonActivity miInterfaz)
	{
		final View v = Layer.inflar(miInterfaz, R.layout.inc_juego_baneado, null, false);
		
		if(v == null) return;
		
		if(Data.getInstance(error).getString(ERROR_TITLE).toString().equals(""))
			((TextView)v.findViewById(R.id.inc_juego_baneado_tv_title)).setText(miInterfaz.getString(R.string.titulo_baneado));
		else
			((TextView)v.findViewById(R.id.inc_juego_baneado_tv_title)).setText(Data.getInstance(error).getString(ERROR_TITLE).toString());
		
		if(Data.getInstance(error).getString(ERROR_MSG).toString().equals("")){ 
			((TextView)v.findViewById(R.id.inc_juego_banneado_tv_text)).setText(Lang.get("consejos", "txt_bloqueado")); 
		}
		else
			((TextView)v.findViewById(R.id.inc_juego_banneado_tv_text)).setText(Data.getInstance(error).getString(ERROR_MSG).toString());
		
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Functions.exit();
			}					
		});
		
		miInterfaz.setLayer(v);
	}

	
	/**
	 * Ignores the error content and only calls reiniciar on the activity.
	 */
	public static void loadErrorSessionOut(JSONObject error, final CommonActivity miInterfaz)
	{
		miInterfaz.reiniciar();
	}
	
	/**
	 * Missing or empty "titulo" and "mensaje" fall back to the maintenance string resources. A
	 * null error also falls back, because each check tests it first.
	 */
	public static void loadErrorJuegoCerrado(JSONObject error, final CommonActivity miInterfaz)
	{
		final View v = Layer.inflar(miInterfaz, R.layout.inc_juego_cerrado, null, false);
		
		if(v == null) return;
		
		// optString returns an empty string for a missing key, so a response without "titulo"
		// takes the resource branch.
		if(error != null && error.optString(ERROR_TITLE) != null && !error.optString(ERROR_TITLE).equals(""))
			((TextView)v.findViewById(R.id.inc_juego_cerrado_tv_title)).setText(error.optString(ERROR_TITLE));
		else
			((TextView)v.findViewById(R.id.inc_juego_cerrado_tv_title)).setText(miInterfaz.getString(R.string.titulo_mantenimiento));
		
		if(error != null && error.optString(ERROR_MSG) != null && !error.optString(ERROR_MSG).equals(""))
			((TextView)v.findViewById(R.id.inc_juego_cerrado_tv_text)).setText(error.optString(ERROR_MSG));
		else
			((TextView)v.findViewById(R.id.inc_juego_cerrado_tv_text)).setText(miInterfaz.getString(R.string.texto_mantenimiento));
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.setBackEnabled(true);
				Functions.exit();
			}					
		});
		// Back is disabled before the layer appears and re-enabled in the tap listener just before
		// exiting.
		miInterfaz.setBackEnabled(false);
		miInterfaz.setLayer(v);
	}
	
	/**
	 * The dialog has an empty title; accept removes the layer registered under the safe id of
	 * inc_alerta, the id all createViewAlert dismiss listeners here use.
	 */
	private static void loadErrorConMensaje(JSONObject error, final CommonActivity miInterfaz)
	{
		miInterfaz.setLayer(Dialogs.createViewAlert(miInterfaz, "", 
				Data.getInstance(error).getString(ERROR_MSG).toString(), 0,
				Lang.get(R.string.common_btnAccept), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
			}
		}));
	}
	
	/**
	 * Uses an empty title, eventType 0 and Empleados.MAXLEVEL_DIRECTIVO, so only the server
	 * message varies.
	 */
	private static void loadOkConMensaje(JSONObject error, final CommonActivity miInterfaz)
	{
		String titulo = "",mensaje = "";
		int eventType = 0;
		
		mensaje = error.optString(ERROR_MSG);
		loadOkConMensaje(titulo, mensaje, miInterfaz, eventType, Empleados.MAXLEVEL_DIRECTIVO);
	}

	
	/**
	 * Shared by loadMarketing, loadCoach and the JSON overload; eventType and cargoMax are passed
	 * unchanged to Dialogs.createViewAlert.
	 */
	public static void loadOkConMensaje(String titulo, String mensaje, final CommonActivity miInterfaz, int eventType, int cargoMax)
	{
		miInterfaz.setLayer(Dialogs.createViewAlert(miInterfaz, titulo, 
				mensaje, 0, Lang.get(R.string.common_btnAccept),
				new OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
			}
		}, eventType, cargoMax));
	}
	
	/**
	 * Stores the mode in Config before anything else, so even a 0 (no prompt) resets the global.
	 * Mode 1 shows a screen with only the store button, mode 2 adds a "later" link, and any other
	 * non-zero value adds the layer with neither section configured here.
	 */
	public static void loadErrorJuegoObsoleto(final int config_version_obsoleta, final String mensajeObsoleto, final CommonActivity miInterfaz)
	{
		Config.config_version_obsoleta = config_version_obsoleta;
		if(config_version_obsoleta == 0) return;
		final View v = Layer.inflar(miInterfaz, R.layout.inc_juego_obsoleto, null, false);
		
		if(v == null) return;
		
		OnClickListener listener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				try 
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + miInterfaz.getPackageName()));
					miInterfaz.startActivity(intent);
				} 
				catch (ActivityNotFoundException e) 
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + miInterfaz.getPackageName()));
					miInterfaz.startActivity(intent);
				}
			}						
		};
		
		v.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_juego_obsoleto));
		
		// Only mode 1 displays mensajeObsoleto; mode 2 shows the localized version_obsoleta text.
		if(config_version_obsoleta == 1)
		{
			v.findViewById(R.id.inc_juego_obsoleto_ll_obligatorio).setVisibility(View.VISIBLE);
			v.findViewById(R.id.inc_juego_obsoleto_ll_actualizable).setVisibility(View.GONE);
			
			
			((TextView)v.findViewById(R.id.inc_juego_obsoleto_tv_obsoleto)).setText(mensajeObsoleto);
			((ImageView)v.findViewById(R.id.inc_juego_obsoleto_iv_googleplay_obsoleto)).setImageResource(R.drawable.btn_googleplay);
			v.findViewById(R.id.inc_juego_obsoleto_iv_googleplay_obsoleto).setOnClickListener(listener);
		}
		else if(config_version_obsoleta == 2)
		{
			v.findViewById(R.id.inc_juego_obsoleto_ll_obligatorio).setVisibility(View.GONE);
			v.findViewById(R.id.inc_juego_obsoleto_ll_actualizable).setVisibility(View.VISIBLE);
			((TextView)v.findViewById(R.id.inc_juego_obsoleto_tv_actualizable)).setText(Lang.get("error", "version_obsoleta"));
			((TextView)v.findViewById(R.id.inc_juego_obsoleto_tv_mastarde)).setText(Lang.get("alertas", "actualizar_mas_tarde"));
			((ImageView)v.findViewById(R.id.inc_juego_obsoleto_iv_googleplay_update)).setImageResource(R.drawable.btn_googleplay);
			v.findViewById(R.id.inc_juego_obsoleto_iv_googleplay_update).setOnClickListener(listener);
			v.findViewById(R.id.inc_juego_obsoleto_tv_mastarde).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Desbloqueamos el juego y pasamos a la siguiente activity
					miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_juego_obsoleto));
					// Only a Login activity resumes its flow through loadAfterErrors; elsewhere
					// "later" just removes the layer.
					if(miInterfaz instanceof Login)
						((Login)miInterfaz).loadAfterErrors();
				}
			});
		}

		miInterfaz.setLayer(v);
	}

	/**
	 * Shows the given string as is, in a dismissible alert with an empty title.
	 */
	public static void loadErrorFacebook(String error, final CommonActivity miInterfaz)
	{
		miInterfaz.setLayer(Dialogs.createViewAlert(miInterfaz, "", 
				error, 0, Lang.get(R.string.common_btnAccept),
				new OnClickListener() {
			
			public void onClick(View v) {
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
			}
		}));
	}
	
	
	/**
	 * Uses a system AlertDialog rather than a layer. Its text comes from the bd_error resource,
	 * with HTML tags stripped through Html.fromHtml and toString. It is non-cancelable, and accept
	 * re-enables back and then exits.
	 */
	public static void loadErrorDebug(final CommonActivity miInterfaz, String error)
	{
		miInterfaz.setBackEnabled(false);
		new AlertDialog.Builder(miInterfaz)
		.setTitle("")
		.setMessage(Html.fromHtml(miInterfaz.getResources().getString(R.string.bd_error) ).toString())
		.setPositiveButton(miInterfaz.getResources().getString(R.string.btn_aceptar), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) { 
				miInterfaz.setBackEnabled(true);
				Functions.exit();
			}
		})
		.setCancelable(false)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.show();
	}
	
	/**
	 * Same flow as loadErrorDebug, with the localized generic error text as the message.
	 */
	public static void loadErrorDesconocido(final CommonActivity miInterfaz)
	{
		miInterfaz.setBackEnabled(false);
		new AlertDialog.Builder(miInterfaz)
		.setTitle("")
		.setMessage(Lang.get("error", "error_generico") )
		.setPositiveButton(miInterfaz.getResources().getString(R.string.btn_aceptar), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) { 
				miInterfaz.setBackEnabled(true);
				Functions.exit();
			}
		})
		.setCancelable(false)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.show();
	}
	
	/**
	 * Returns silently for a null activity. The message joins the generic text and the detail with
	 * a newline; for error "timeout" it reads "<generic text>\ntimeout".
	 */
	public static void loadErrorPago(CommonActivity miInterfaz, String error)
	{
		if(miInterfaz == null) return;
		
		miInterfaz.setLayer(Dialogs.createViewAlert(miInterfaz, "", 
				Lang.get("error", "error_generico") + "\n" + error, 0,
				Lang.get(R.string.common_btnAccept),
				new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
			}
		}));
	}
	
	/**
	 * The message is converted from HTML to plain text; back stays disabled until accept, which
	 * then exits the app.
	 */
	public static void loadErrorConnection(final CommonActivity miInterfaz, String mensaje)
	{
		miInterfaz.setBackEnabled(false);
		new AlertDialog.Builder(miInterfaz)
		.setTitle("")
		.setMessage(Html.fromHtml(mensaje).toString())
		.setPositiveButton(miInterfaz.getResources().getString(R.string.btn_aceptar), (dialog, which) ->
		{
            miInterfaz.setBackEnabled(true);
            Functions.exit();
        })
		.setCancelable(false)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.show();
	}
	
	/**
	 * Falls back to the check_inet resource as the message.
	 */
	public static void loadErrorConnection(final CommonActivity miInterfaz)
	{
		loadErrorConnection(miInterfaz, miInterfaz.getResources().getString(R.string.check_inet));
	}
	
	/**
	 * Clears every view before showing the timeout alert, and accept clears every view again
	 * instead of removing a single layer id.
	 */
	public static void loadErrorConnectionTimeout(JSONObject error, final CommonActivity miInterfaz)
	{
		miInterfaz.removeAllViews();
		miInterfaz.setLayer(Dialogs.createViewAlert(miInterfaz, "", 
				Html.fromHtml(Lang.get("error","connection_timeout")).toString(), 0, Lang.get(R.string.common_btnAccept),
				new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				miInterfaz.removeAllViews();
			}
		}));
	}
}
