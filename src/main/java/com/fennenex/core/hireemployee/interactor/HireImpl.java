/*
 * Sends a hire request for an employer type and reports the outcome through a HireCallback.
 * execute stores the type and callback in fields, then hands this object to threadExecutor. Its
 * run method calls the server, refreshes local data and the stored employee list from the raw
 * JSON, maps it with Gson and only then checks it with ErrorManager. On success an ad event is
 * posted on the EventBus before the callback is posted through mainThread. A failure at any stage
 * stops the flow and reports its message as a connection error.
 */
package com.fennenex.core.hireemployee.interactor;

import com.fennenex.ads.model.AdAction;
import com.fennenex.busevents.ads.OnAdAction;
import com.fennenex.connect.Connect;
import com.fennenex.core.hireemployee.model.HireEmployeeConfiguration;
import com.fennenex.data.Empleados;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.error.ErrorManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hire flow run on the worker thread. The callback gets onHire on the main thread on success, else the server error.
 */
public class HireImpl extends InteractorImpl implements Hire
{
	private Gson gson = new GsonBuilder().create();

	/**
	 * Both fields start unset and are filled by execute before run is queued; run and notifyOnHire
	 * read them.
	 */
	private HireCallback callback;
	private int employerType;

	@Override
	public void run()
	{
		//PARAMS
		Map<String, String> hashMap = new HashMap<>();
		hashMap.put("tipo", "" + employerType);

		//CONNECT
		String response;
		try
		{
			response = Connect.getInstance().execute("Employees/improve", hashMap);
		}
		catch (IOException e)
		{
			notifyOnConnectionError(callback, e.getMessage());
			return;
		}

		//UPDATE LOCAL DATA
		try
		{
			// Local data and the stored employee list are refreshed before the server error check,
			// so they change even when check later reports an error.
			updateData(response);
			updateEmployees(response);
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
			// onHire is sent only when check returns false; else the server error is reported.
			if (!ErrorManager.getInstance().check(json))
			{
				//SUCCESS
				notifyOnHire(hireEmployeeConfiguration);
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
	public void execute(int employerType, HireCallback callback)
	{
		this.callback = callback;
		this.employerType = employerType;
		threadExecutor.run(this);
	}

	private void notifyOnHire(final HireEmployeeConfiguration hireEmployeeConfiguration)
	{
		// Type 1 maps to HIRE_COACH; any other value, for example 2, maps to HIRE_FINANCE.
		AdAction adAction = 1 == employerType ? AdAction.HIRE_COACH : AdAction.HIRE_FINANCE;
		EventBus.getDefault().post(new OnAdAction(adAction));

		mainThread.post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onHire(hireEmployeeConfiguration);
			}
		});
	}

	private void updateEmployees(String s) throws JSONException
	{
		Data data = Data.getInstance(new JSONObject(s));
		Data employees = data.getJSONObject("Employees");
		Data userEmployees = employees.getJSONObject("user_empleados");
		JSONObject json = userEmployees.toJSONObject();
		// An empty user_empleados object leaves the loaded employees untouched.
		if (0 == json.length())
		{
			return;
		}
		Empleados.loadEmpleados(json);
	}
}
