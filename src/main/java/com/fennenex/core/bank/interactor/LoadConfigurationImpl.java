/*
 * Fetches the bank's current settings from banco.php with op dame_datos and delivers them as a
 * BankConfiguration. execute stores the callback and hands this object to threadExecutor; run
 * performs the request, parses the reply with Gson and reports through the inherited notify
 * helpers or through the callback's onConfigurationLoaded.
 */
package com.fennenex.core.bank.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.core.bank.model.BankConfiguration;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadConfigurationImpl extends InteractorImpl implements LoadConfiguration
{
	private LoadConfigurationCallback callback;
	private Gson gson;

	public LoadConfigurationImpl()
	{
		gson = new GsonBuilder().create();
	}

	@Override
	public void run()
	{
		Map<String, String> post = new HashMap<String, String>();
		post.put("op", "dame_datos");

		String response = null;
		try 
    {
    	// On IOException the connection-error notice fires and run returns before touching the
    	// null response.
    	response = Connect.getInstance().execute("banco.php", post);
    } 
    catch (IOException e) 
    {
    	notifyOnConnectionError(callback, e.getMessage());
    	return;
    }
    
    try
    {
    	updateData(response);
			BankConfiguration bankConfiguration = gson.fromJson(response, BankConfiguration.class);
			notifyStatusServerError(callback, bankConfiguration);
			
			// onConfigurationLoaded is posted only when ErrorManager's check returns false for the
			// parsed reply.
			if (!ErrorManager.getInstance().check(new JSONObject(response)))
				notifyConfigurationLoaded(bankConfiguration);
    }
    catch(JSONException e)
    {
    	notifyOnConnectionError(callback, e.getMessage());
    }
    catch(JsonSyntaxException e)
    {
    	notifyOnConnectionError(callback, e.getMessage());
    }
	}

	@Override
	public void execute(LoadConfigurationCallback callback)
	{
		this.callback = callback;
		threadExecutor.run(this);
	}

	/**
	 * Delivers the callback through mainThread rather than from the code that ran run().
	 */
	private void notifyConfigurationLoaded(final BankConfiguration bankConfiguration)
	{
		mainThread.post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onConfigurationLoaded(bankConfiguration);
			}
		});
	}
}
