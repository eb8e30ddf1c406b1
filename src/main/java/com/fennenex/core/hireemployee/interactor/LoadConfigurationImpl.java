/*
 * Fetches the hiring configuration for an employee type and delivers it to a
 * LoadConfigurationCallback. execute records the type and callback, then threadExecutor calls run.
 * Run posts the type as "tipo", refreshes shared data through updateData, maps the JSON into
 * HireEmployeeConfiguration and only then consults ErrorManager. Unlike the hire flow, it neither
 * touches the employee list nor posts ad events. Any IOException, JSONException or
 * JsonSyntaxException ends the run as a connection error.
 */
package com.fennenex.core.hireemployee.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.core.hireemployee.model.HireEmployeeConfiguration;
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
	private Gson gson = new GsonBuilder().create();

	/**
	 * Both fields start unset and are filled by execute before run is queued.
	 */
	private LoadConfigurationCallback callback;
	private int employeeType;

	@Override
	public void run()
	{
		//PARAMS
		Map<String, String> hashMap = new HashMap<>();
		// The int becomes its decimal string, so type 2 is sent as "2".
		hashMap.put("tipo", "" + employeeType);

		//CONNECT
		String response;
		try
		{
			response = Connect.getInstance().execute("Employees/getData", hashMap);
		}
		catch (IOException e)
		{
			notifyOnConnectionError(callback, e.getMessage());
			return;
		}

		//UPDATE LOCAL DATA
		try
		{
			updateData(response);
		}
		catch (JSONException e)
		{
			notifyOnConnectionError(callback, e.getMessage());
			return;
		}

		//GSON
		HireEmployeeConfiguration hireEmployeeConfiguration;
		try
		{
			hireEmployeeConfiguration = gson.fromJson(response, HireEmployeeConfiguration.class);
		}
		catch (JsonSyntaxException e)
		{
			notifyOnConnectionError(callback, e.getMessage());
			return;
		}

		//SERVER ERROR
		try
		{
			JSONObject json = new JSONObject(response);
			// The configuration is delivered only when check returns false; otherwise the callback
			// gets the server's error.
			if (!ErrorManager.getInstance().check(json))
			{
				//SUCCESS
				notifyConfigurationLoaded(hireEmployeeConfiguration);
			}
			else
				notifyStatusServerError(callback, hireEmployeeConfiguration);
		}
		catch (JSONException e)
		{
			notifyOnConnectionError(callback, e.getMessage());
		}
	}

	@Override
	public void execute(int employeeType, LoadConfigurationCallback callback)
	{
		this.callback = callback;
		this.employeeType = employeeType;
		threadExecutor.run(this);
	}

	private void notifyConfigurationLoaded(final HireEmployeeConfiguration hireEmployeeConfiguration)
	{
		// The callback runs through mainThread, not on the worker thread that built the result.
		mainThread.post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onConfigurationLoaded(hireEmployeeConfiguration);
			}
		});
	}
}
