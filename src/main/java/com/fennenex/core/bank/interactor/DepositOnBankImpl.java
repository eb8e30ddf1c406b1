/*
 * Sends a deposit request to the server's banco.php endpoint and reports the outcome to a
 * DepositOnBankCallback. execute stores the amount and callback in fields, then hands this object
 * to threadExecutor; run reads those fields, posts the request, parses the reply into a
 * BankConfiguration with Gson and picks the success, server-error or connection-error path.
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

public class DepositOnBankImpl extends InteractorImpl implements DepositOnBank
{
	private DepositOnBankCallback callback;
	private int depositAmount;
	private Gson gson;

	public DepositOnBankImpl()
	{
		gson = new GsonBuilder().create();
	}

	@Override
	public void run()
	{
		Map<String, String> post = new HashMap<String, String>();
		post.put("op", "ingresar");
		// -1 means deposit all the cash, so no amount is sent
		if (-1 != depositAmount)
			post.put("cantidad", "" + depositAmount);

		String response = null;
		try 
    {
    	// An IOException leaves response null, so the return below is what keeps the parse step
    	// from running on it.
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
			// Success is reported only when ErrorManager's check returns false for the reply; JSON
			// and Gson parse failures are reported as connection errors, the same as network
			// failures.
			if (!ErrorManager.getInstance().check(new JSONObject(response)))
				notifyOnDepositedOnBank(bankConfiguration);
			else
				notifyStatusServerError(callback, bankConfiguration);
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
	public void execute(int depositAmount, DepositOnBankCallback callback)
	{
		// Both fields must be set before threadExecutor.run, because run reads them; the presenter
		// creates a new instance for each request.
		this.callback = callback;
		this.depositAmount = depositAmount;
		threadExecutor.run(this);
	}

	private void notifyOnDepositedOnBank(final BankConfiguration bankConfiguration)
	{
		mainThread.post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onDepositedOnBank(bankConfiguration);
			}
		});
	}

}
