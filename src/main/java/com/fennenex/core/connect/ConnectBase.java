/*
 * Builds an account sign-up or connect request, sends it through the owning activity's async task,
 * and on completion applies the server's reply to the user, employee and linked-account data
 * before running callbacks. Subclasses call signUpAccount, which passes its payload through
 * configureParams and then sendRequest, whose endpoint comes from getTargetFilePHP. The type of
 * the owning activity picks both the endpoint and the extra parameters. Conversion data must be
 * set with setConversionData before signUpAccount to be included.
 */
package com.fennenex.core.connect;

import android.net.Uri;
import android.os.Handler;

import com.fennenex.commons.CommonActivity;
import com.fennenex.compat.Compatibility;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.MainActivity;
import com.fennenex.core.login.Login;
import com.fennenex.data.Empleados;
import com.fennenex.data.Usuario;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.tools.Functions;

public class ConnectBase
{
	static final String LOG_TAG = "ConnectBase";
	
	protected CommonActivity commonActivity;
	protected Handler handler;
	/**
	 * Held until configureParams runs, and only sent when the request comes from Login and the
	 * value is non-empty.
	 */
	private String onConversionData;
	
	//Callbacks
	public Runnable onConnectSuccessCallback;
	/**
	 * The success callback runs at most once per sign-up and is then cleared.
	 */
	public Runnable onConnectFailCallback;
	public Runnable onConnectEndCallback;
	
	public ConnectBase(CommonActivity commonActivity)
	{
		// Handler() binds to the Looper of the constructing thread, so subclasses can post UI work
		// back to that thread.
		handler = new Handler();
		this.commonActivity = commonActivity;
	}
	
	public void setConversionData(String data)
	{
		this.onConversionData = data;
	}
	
	/**
	 * loginType becomes tipo_login, and comparisonFailHolder, when given, is sent as a follow-up
	 * request after a successful reply.
	 */
	protected void signUpAccount(String params, int loginType, Connect_Holder comparisonFailHolder, Runnable onFail, Runnable onFinish)
	{
		Runnable onConnectEnd = new Runnable()
		{
			@Override
			public void run()
			{
				// When ErrorManager finds an error in the reply, only onFail runs; the data
				// update, success callback and follow-up request are all skipped.
				if(ErrorManager.getInstance().check(commonActivity.receivedData))
				{
					if(onFail != null)
						onFail.run();
					return;
				}
				
				//Si la actividad original sigue viva, actualizamos los datos
				if(commonActivity != null)
				{
					// Reads the "usuario" object, "Users" then "empleados", and "usuario" then
					// "connect" from the same received reply.
					Usuario.getInstance().updateUsuario(Data.getInstance(commonActivity.receivedData).getJSONObject("usuario").toJSONObject());
					Empleados.loadEmpleados(Data.getInstance(commonActivity.receivedData).getJSONObject("Users").getJSONObject("empleados").toJSONObject());
					Usuario.getInstance().getAccounts().setIds(Data.getInstance(commonActivity.receivedData).getJSONObject("usuario").getJSONObject("connect").toJSONObject());
				}
				
				if(onFinish != null)
					onFinish.run();
					
				if(onConnectSuccessCallback != null)
				{
					onConnectSuccessCallback.run();
					// Cleared so a later sign-up on this object does not fire it again.
					onConnectSuccessCallback = null;
				}

				
				// The follow-up request starts only after the data update and callbacks.
				if(comparisonFailHolder != null)
					commonActivity.new ConnectToServerAsyncTask().execute(comparisonFailHolder);
				
			}
		};
		sendRequest(configureParams(params, loginType), onConnectEnd);
	}
	
	protected String configureParams(String params, int loginType)
	{
		// Encodes the payload so it stays inside the single datos value instead of splitting into
		// extra parameters, e.g. "a&b" becomes "a%26b".
		params = Uri.encode(params);
		// With a payload "x" and login type 3 from Login without conversion data, this yields
		// deviceuid, idioma, datos=x, tipo_login=3 and store=0, in that order.
		params = "deviceuid="+Compatibility.getUniqueUserID(commonActivity)+"&idioma="+Functions.getDefaultLanguage()+"&datos="+params;
		params += "&tipo_login="+loginType;
		
		if(isRequestDoneFromLogin())
		{
			// A null or empty value adds nothing, and any other value is URL-encoded.
			params += (onConversionData != null && onConversionData.length() > 0)? "&appsflyer_data="+Uri.encode(onConversionData) : "";
		}
		else
		{			
			params += "&op=conectar";
		}
		
		params += "&store=0";
		
		return params;
	}

	protected void sendRequest(String params, Runnable onConnectEnd)
	{
		String urlTarget = getTargetFilePHP();
		// onConnectEnd reads the reply from commonActivity.receivedData.
		commonActivity.new ConnectToServerAsyncTask().execute(new Connect_Holder(urlTarget, params, 2,
																				null, onConnectEnd));
	}

	protected String getTargetFilePHP()
	{
		Functions.myLog(LOG_TAG, "entra");
		// A MainActivity owner sends to mi_cuenta.php, and any other owner sends to
		// Users/register.
		return isRequestDoneFromMyAccount() ? "mi_cuenta.php" : "Users/register";
	}

	protected boolean isRequestDoneFromLogin()
	{
		return commonActivity instanceof Login;
	}
	
	protected boolean isRequestDoneFromMyAccount()
	{
		return commonActivity instanceof MainActivity;
	}
}
