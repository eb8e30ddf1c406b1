/*
 * Sends a withdrawal of a given amount to banco.php with op retirar and reports the result to a
 * WithdrawCallback. Unlike the deposit there is no marker amount: cantidad is always sent, so a
 * full withdrawal passes the saved total explicitly. Parsing and outcome selection follow the
 * deposit's path: ErrorManager's check chooses between onWithdraw and the server-error notice, and
 * parse failures become connection errors.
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

public class WithdrawImpl extends InteractorImpl implements Withdraw
{
	private WithdrawCallback callback;
	private int withdrawAmount;
	private Gson gson;

	public WithdrawImpl()
	{
		gson = new GsonBuilder().create();
	}

	@Override
	public void run()
	{
		Map<String, String> post = new HashMap<String, String>();
		post.put("op", "retirar");
		// Concatenating with an empty string gives the decimal text, so 250 is sent as "250".
		post.put("cantidad", "" + withdrawAmount);

		String response = null;
		try 
    {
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
			if (!ErrorManager.getInstance().check(new JSONObject(response)))
				notifyOnWithdraw(bankConfiguration);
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
	public void execute(int withdrawAmount, WithdrawCallback callback)
	{
		this.callback = callback;
		this.withdrawAmount = withdrawAmount;
		threadExecutor.run(this);
	}

	private void notifyOnWithdraw(final BankConfiguration bankConfiguration)
	{
		mainThread.post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onWithdraw(bankConfiguration);
			}
		});
	}
}
