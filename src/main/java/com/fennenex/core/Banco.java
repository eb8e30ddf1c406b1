/*
 * Runs an in-game bank screen where the user's budget can be deposited into, or withdrawn from, a
 * savings amount held by the server. On creation it fills the labels with localized text, wires
 * the buttons and input fields, then asks banco.php for the deposit limits and current balances.
 * Each server call goes through ConnectToServerAsyncTask with a Runnable that inspects the
 * inherited receivedData once the reply arrives. Successful replies feed updateData, which syncs
 * the shared Usuario budget and the on-screen figures. Deposits and withdrawals are first checked
 * locally by checkInvalidOperation, which shows an alert layer and blocks the request when a limit
 * is broken.
 */
package com.fennenex.core;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fennenex.ads.AdsPercents;
import com.fennenex.commons.CommonFragment;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.data.Config;
import com.fennenex.data.Empleados;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.libftbads.AdsManager;
import com.fennenex.libftbads.ChartboostAdsLoader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.gameanalytics.android.GameAnalytics;

import org.json.JSONObject;

/**
 * Fragment for the bank screen; it relies on the inherited miInterfaz layer host and the inherited
 * receivedData and lastReceivedData reply fields.
 */
public class Banco extends CommonFragment
{
	/**
	 * Lower deposit bound taken from the dame_datos reply; it stays 0 until that reply arrives, so
	 * until then no amount counts as too small.
	 */
	private int ingresoMinimo = 0;
	
	/**
	 * Upper deposit bound from the same reply; while it is still 0, any positive deposit is
	 * rejected with error 4 in checkInvalidOperation.
	 */
	private int ingresoMaximo = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.banco, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Each step uses getView(), which is only non-null after onCreateView has returned;
		// loadDatos goes last because its reply writes into the views prepared by the earlier
		// steps.
		loadResources();
		loadTextos();
		loadListeners();
		loadDatos();
	}
	
	/**
	 * Shows a Chartboost interstitial for the bank-save placement when the ad percentages allow
	 * it; in this class it is called only after a successful deposit or deposit-all.
	 */
	private void loadChartboostAds() {
		if (AdsManager.getInstance().getPercents().canShowAd(AdsManager.AdProvider.Chartboost, AdsPercents.INTERS_BANK_SAVE)) {
			ChartboostAdsLoader chartboostLoader = AdsManager.getInstance().getChartboost();
			chartboostLoader.loadInterstitial(AdsPercents.INTERS_BANK_SAVE);
			chartboostLoader.showInterstitial(AdsPercents.INTERS_BANK_SAVE);
			
			Functions.myLog("ADS", "chartboost: Cargamos y cacheamos interstitial.");
		} else {
			Functions.myLog("ADS", "chartboost: No mostramos publi porque dio false 'canShowAd'");
		}
	}
	
	private void loadResources()
	{}
	
	/**
	 * Fills the static labels from Lang; two of them carry a $$$ placeholder, swapped for the
	 * finance employee's getMillonesBanco() value and for the configured commission percent.
	 */
	private void loadTextos()
	{
		((TextView) getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get("seccion","banco"));
		((TextView) getView().findViewById(R.id.banco_tv_dinero_en_el_banco)).setText(Lang.get("banco","dinero_banco"));
		((TextView) getView().findViewById(R.id.banco_tv_max_millones)).setText(Lang.get("banco","max_millones").replace("$$$",""+Empleados.getFinanzasEmp().getAbilities().getMillonesBanco()));
		((TextView) getView().findViewById(R.id.banco_tv_presupuesto)).setText(Lang.get("comun","presupuesto"));
		((TextView) getView().findViewById(R.id.banco_tv_ingresar_dinero)).setText(Lang.get("banco","ing_dinero"));
		((TextView) getView().findViewById(R.id.banco_tv_ingresar)).setText(Lang.get("banco","ingresar"));
		((TextView) getView().findViewById(R.id.banco_tv_ingresar_todo)).setText(Lang.get("banco","ingresar_todo"));
		((TextView) getView().findViewById(R.id.banco_tv_retirar_dinero)).setText(Lang.get("banco","ret_dinero"));
		((TextView) getView().findViewById(R.id.banco_tv_retirar)).setText(Lang.get("banco","retirar"));
		((TextView) getView().findViewById(R.id.banco_tv_letra_peq_2)).setText(Lang.get("banco","sin_comision"));
		((TextView) getView().findViewById(R.id.banco_tv_comision)).setText(Lang.get("banco","comision_10").replace("$$$", Config.config_banco_porcentaje_comision+""));
	}
	
	/**
	 * Requests the bank limits and balances; the reply handler runs its body only when
	 * ErrorManager reports no error, then stores ingreso_minimo and ingreso_maximo from the datos
	 * object and refreshes the screen through updateData().
	 */
	private void loadDatos()
	{
		//definición de todos los procesos que quieres que se hagan
		Runnable rBanco= new Runnable() {
			@Override
			public void run() {
				
				if(!ErrorManager.getInstance().check(receivedData)){
					ingresoMinimo = Data.getInstance(receivedData).getJSONObject("datos").getInt("ingreso_minimo").toInt();
					ingresoMaximo = Data.getInstance(receivedData).getJSONObject("datos").getInt("ingreso_maximo").toInt();
					updateData();
				}
			}
			
		};
		
		//Para crear el hilo que realiza la conexion
		ConnectToServerAsyncTask bancoAT = new ConnectToServerAsyncTask();
		bancoAT.execute(new Connect_Holder("banco.php","op=dame_datos",2,null,rBanco));
	}
	
	/**
	 * Refreshes from whatever reply is currently held in receivedData.
	 */
	public void updateData()
	{
		updateData(receivedData);
	}
	
	
	/**
	 * Always writes the current Usuario budget first, so the display is right even when datos is
	 * empty; when datos has entries, the budget text is written a second time because the cash
	 * field may just have changed it. The saved amount is read from receivedData, not rd;
	 * updateData() passes receivedData, so there both refer to the same reply.
	 */
	public void updateData(JSONObject rd)
	{
		
		//current balance
		((TextView) getView().findViewById(R.id.banco_et_cash_actual)).setText(Functions.formatearNumero(Usuario.getInstance().getPresupuesto()));
		
		if(Data.getInstance(rd).getJSONObject("datos").toJSONObject().length() != 0){
			//current cash
			int cash = Data.getInstance(rd).getJSONObject("datos").getInt("cash", -1).toInt();
			// A cash of -1 means the field is absent: a reply with cash 250000 sets the budget to
			// 250000, while a reply without cash keeps the old budget.
			if(cash != -1)Usuario.getInstance().putPresupuesto(cash);
			
			//saved quantity 
			((TextView) getView().findViewById(R.id.banco_tv_cantidad_guardada)).setText(Functions.formatearNumero(Data.getInstance(receivedData).getJSONObject("datos").getInt("cantidad_guardada").toInt()));
			((TextView) getView().findViewById(R.id.banco_et_cash_actual)).setText(Functions.formatearNumero(Usuario.getInstance().getPresupuesto()));
		}
		
		
	}
	
	/**
	 * Wires the deposit-all, withdraw and deposit buttons, plus Enter handling on both amount
	 * fields.
	 */
	private void loadListeners()
	{
		getView().findViewById(R.id.banco_tv_ingresar_todo).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
				// Deposit-all asks for confirmation but skips checkInvalidOperation, and its
				// request sends op=ingresar with no cantidad parameter.
				View vConfirma = Dialogs.createViewConfirm
				(	Banco.this.miInterfaz,
					"",
					Lang.get("banco","seguro_banco"),
					0,
					Empleados.TYPE_MARKETING,
					Empleados.getFinanzasEmp().getNivel(),
					
					//Aceptar
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//borramos la capa
							miInterfaz.removeLayerById(R.layout.inc_alerta);
							
							//definición de todos los procesos que quieres que se hagan en el ingreso de todo
							Runnable rIngresarTodo= new Runnable() {
								@Override
								public void run() {
									
									if(ErrorManager.getInstance().check(receivedData)){
										// On an error reply the previous reply is restored, so
										// later checks and updateData keep reading the last good
										// datos instead of the error response.
										receivedData = lastReceivedData;
									}else{
										
										limpiarcampos();
										updateData();
										
										loadChartboostAds();
									}
								}
								
							};
							
							//Para crear el hilo que realiza la conexion
							ConnectToServerAsyncTask ingresarTodoAT = new ConnectToServerAsyncTask();
							ingresarTodoAT.execute(new Connect_Holder("banco.php","op=ingresar",2,null,rIngresarTodo));
					
						}
					},
					
					//Cancelar
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							miInterfaz.removeLayerById(R.layout.inc_alerta);
						}
					}
				);
				
				miInterfaz.setLayer(vConfirma);
			}
		});
		
		getView().findViewById(R.id.banco_iv_retirar).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Validation runs first and also rewrites both fields as whole numbers through
				// fixPointEntries, so the Integer.parseInt below does not meet a decimal such as
				// 12.5.
				if(!checkInvalidOperation(2))
				{
					//definición de todos los procesos que quieres que se hagan en la retirada
					Runnable rIngresarTodo= new Runnable() {
						@Override
						public void run() {
							
							if(ErrorManager.getInstance().check(receivedData)){
								// Same restore of the previous reply as in deposit-all.
								receivedData = lastReceivedData;
							}else{
								
								limpiarcampos();
								updateData();
							}
						}
						
					};
					String sCantidad = ((EditText)getView().findViewById(R.id.banco_et_cantidad_a_retirar)).getEditableText().toString();
					// An empty string would make parseInt throw, so it is sent as 0.
					if(sCantidad.equals(""))sCantidad = "0";
					int cantidad = Integer.parseInt(sCantidad);
					//Para crear el hilo que realiza la conexion
					ConnectToServerAsyncTask ingresarTodoAT = new ConnectToServerAsyncTask();
					ingresarTodoAT.execute(new Connect_Holder("banco.php","op=retirar&cantidad="+cantidad,2,null,rIngresarTodo));
			
				}
			}
		});
		
		getView().findViewById(R.id.banco_iv_ingresar).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Deposits use tipo 0; the confirmation with the formatted amount appears only
				// after validation passes.
				if(!checkInvalidOperation(0))
				{
					String sCantidad =((EditText)getView().findViewById(R.id.banco_et_cantidad_a_ingresar)).getEditableText().toString();
										
					if(sCantidad.equals(""))sCantidad = "0";
					// Declared final so the anonymous Accept listener and its Runnable can capture
					// it.
					final int cantidad = Integer.parseInt(sCantidad);
					
					String msg = Lang.get("banco","pregunta_ingreso").replace("$$$",Functions.formatearNumero(cantidad));
					
					View vConfirma = Dialogs.createViewConfirm
					(	Banco.this.miInterfaz,
						"",
						msg,
						0,
						Empleados.TYPE_MARKETING,
						Empleados.getFinanzasEmp().getNivel(),
						
						//Aceptar
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//borramos la capa
								miInterfaz.removeLayerById(R.layout.inc_alerta);
								
								//definición de todos los procesos que quieres que se hagan en el ingreso
								Runnable rIngresarTodo= new Runnable() {
									@Override
									public void run() {
										if(!ErrorManager.getInstance().check(receivedData)){
											
											limpiarcampos();
											updateData();
											
			
											loadChartboostAds();
											
											// When analytics are on, a design event records a
											// tenth of the deposit, truncated by the int cast:
											// 12345 gives 1234.5 and is sent as 1234.
											if(Config.config_gameanalytics_abierto){
												//analytics
												int intToBase = (int)(cantidad * 0.1);
												
												//designEvent
												String eventID = "CashGastado:Banco";
												GameAnalytics.newDesignEvent(eventID,intToBase);
											}
											
										}
											
									}
									
								};
								
								//Para crear el hilo que realiza la conexion
								ConnectToServerAsyncTask ingresarTodoAT = new ConnectToServerAsyncTask();
								ingresarTodoAT.execute(new Connect_Holder("banco.php","op=ingresar&cantidad="+cantidad,2,null,rIngresarTodo));
						
						
								
							}
						},
						
						//Cancelar
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								miInterfaz.removeLayerById(R.layout.inc_alerta);
							}
						}
					);
					
					miInterfaz.setLayer(vConfirma);
				
				}
			}
		});
		
	
		/*, listeners para cerrar el teclado al pulsar intro */
		((EditText)getView().findViewById(R.id.banco_et_cantidad_a_ingresar)).setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Only the key code is checked, so both the down and up events of Enter are
				// consumed and hide the keyboard; other keys return false so the field still
				// receives them.
				boolean handled = false;
				if(event != null){
					switch(event.getKeyCode()){
						case KeyEvent.KEYCODE_ENTER:
							Functions.hideKeyboard(getActivity(), v);
							handled = true;
							break;
					}
				}
				return handled;
			}
		});

		((EditText)getView().findViewById(R.id.banco_et_cantidad_a_retirar)).setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Same Enter handling for the withdraw field.
				boolean handled = false;
				if(event != null){
					switch(event.getKeyCode()){
						case KeyEvent.KEYCODE_ENTER:
							Functions.hideKeyboard(getActivity(), v);
							handled = true;
							break;
					}
				}
				return handled;
			}
		});
		
		
	}
	
	/**
	 * Called after a successful operation so an amount already processed does not stay in the
	 * fields.
	 */
	private void limpiarcampos(){
		// vaciamos los campos
		((EditText) getView().findViewById(R.id.banco_et_cantidad_a_ingresar)).setText("");
		((EditText) getView().findViewById(R.id.banco_et_cantidad_a_retirar)).setText("");
		Functions.hideKeyboard(getActivity(), getView());
	}
	
	/**
	 * Checks the amount for tipo 0 (deposit) or tipo 2 (withdraw) and returns true when the
	 * request must be blocked. The first failing rule wins and sets tipo_error, which later
	 * selects the alert text; any other tipo never produces an error. The alert view is inflated
	 * on every call but shown only when there is an error.
	 */
	private boolean checkInvalidOperation(int tipo){
		boolean hay_error = false;
		int tipo_error = -1;
		//entrada de puntos
		fixPointEntries();
		
		
		// Both fields are read even though only one is checked; fixPointEntries has just
		// normalized them to whole numbers.
		String etxt = ((EditText)getView().findViewById(R.id.banco_et_cantidad_a_ingresar)).getEditableText().toString();
		if(etxt == null || etxt.length() == 0)etxt = "0";
		// The double parse accepts forms like "1e3" (1000); the cast truncates toward zero and
		// saturates at the int limits.
		int cantidad_a_ingresar = (int)Double.parseDouble(etxt);
		
		String etxt2 = ((EditText)getView().findViewById(R.id.banco_et_cantidad_a_retirar)).getEditableText().toString();
		if(etxt2 == null || etxt2.length() == 0)etxt2 = "-1";
		int cantidad_a_retirar = (int)Double.parseDouble(etxt2);
		
		//Comprobamos posibles errores 
		if(tipo == 0){	
			 // ERROR Para minimos
			if(cantidad_a_ingresar < ingresoMinimo){
				// Deposit rules are checked in order: below the minimum (3), above the maximum
				// (4), above the budget (5). With limits 1000 to 1000000 and a budget of 500, an
				// entry of 800 yields 3 even though it also exceeds the budget.
				hay_error = true;
				tipo_error = 3;
				
			// ERROR Para máximos
			}else if(cantidad_a_ingresar > ingresoMaximo){
				hay_error = true;
				tipo_error = 4;
				
			// ERROR de no tenemos pasta
			}else if(cantidad_a_ingresar > Usuario.getInstance().getPresupuesto()){
				hay_error = true;
				tipo_error = 5;
			}
		}else if(tipo == 2){
			 // ERROR Excede el límite retirable
			if(cantidad_a_retirar > Data.getInstance(receivedData).getJSONObject("datos").getInt("retirar_maximo").toInt()){
				// Withdraw rules are checked in order: above retirar_maximo (1), above the saved
				// amount (2), negative (6); both bounds are read from the reply currently held in
				// receivedData.
				hay_error = true;
				tipo_error = 1;
			}else if(cantidad_a_retirar> Data.getInstance(receivedData).getJSONObject("datos").getInt("cantidad_guardada").toInt()){
				hay_error = true;
				tipo_error = 2;
			}else if(cantidad_a_retirar< 0){
				hay_error = true;
				tipo_error = 6;
			}
			
		}
		
		//ERROR, gestionamos el error
		View vError = Layer.inflar(getActivity(), R.layout.inc_alerta, null, false);
		// If Layer.inflar returns null no alert is shown, yet hay_error is still returned, so the
		// request stays blocked.
		if(vError != null && hay_error){
			
			// This id lets the Accept button below remove the layer with
			// removeLayerById(R.layout.inc_alerta).
			vError.setId(R.layout.inc_alerta);
				
			String txt = "";
			
			if(tipo == 0){
				if(tipo_error == 3)txt = Lang.get("error","msg_ko_menos_1000").replace("$$$", Functions.formatearNumero(ingresoMinimo));
				else if(tipo_error == 4)txt = Lang.get("error","msg_ko_mas_1000000").replace("$$$", Functions.formatearNumero(ingresoMaximo));
				else if(tipo_error == 5)txt = Lang.get("error","msg_ko_no_pasta").replace("$$$", Functions.formatearNumero(cantidad_a_ingresar));
			}else if(tipo == 2){
				if(tipo_error == 1)txt = Lang.get("error","msg_ko_masr_1000000").replace("$$$", Functions.formatearNumero(Data.getInstance(receivedData).getJSONObject("datos").getInt("retirar_maximo").toInt()));
				else if(tipo_error == 2)txt = Lang.get("error","msg_ko_no_pasta_banco").replace("$$$", Functions.formatearNumero(cantidad_a_retirar));
				else if(tipo_error == 6)txt = Lang.get("error","msg_ko_retirada_negativo");
			}

			((TextView)vError.findViewById(R.id.inc_alerta_tv_msg)).setText(txt);
			vError.findViewById(R.id.inc_alerta_tv_aceptar).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(R.layout.inc_alerta);
				}
			});
			((TextView)vError.findViewById(R.id.inc_alerta_tv_aceptar)).setText(Lang.get("comun","btn_aceptar"));
			
			this.miInterfaz.setLayer(vError);
		}
		
		
		return hay_error;
	}
	
	/**
	 * Rewrites both amount fields as whole numbers: "12.9" becomes "12", "-3.5" becomes "-3", and
	 * an empty field becomes "0". Non-numeric text makes Double.parseDouble throw
	 * NumberFormatException, which is not caught here.
	 */
	private void fixPointEntries(){
		String etxt = ((EditText)getView().findViewById(R.id.banco_et_cantidad_a_ingresar)).getEditableText().toString();
		if(etxt == null || etxt.length() == 0)etxt = "0";
		int cantidad_a_ingresar = (int)Double.parseDouble(etxt);
		((EditText)getView().findViewById(R.id.banco_et_cantidad_a_ingresar)).setText(cantidad_a_ingresar+"");
		
		String etxt2 = ((EditText)getView().findViewById(R.id.banco_et_cantidad_a_retirar)).getEditableText().toString();
		if(etxt2 == null || etxt2.length() == 0)etxt2 = "0";
		int cantidad_a_retirar = (int)Double.parseDouble(etxt2);
		((EditText)getView().findViewById(R.id.banco_et_cantidad_a_retirar)).setText(cantidad_a_retirar+"");
		
	}

}
