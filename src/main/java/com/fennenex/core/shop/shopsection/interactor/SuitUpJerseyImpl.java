/*
 * Makes a jersey the selected one on the server and, on success, updates local state before
 * returning the caller's list on the main thread. execute stores the id, list and callback, then
 * schedules run. run posts "Jerseys/setJersey" with the id as a string, checks the reply for
 * errors, and reports any exception as a connection error.
 */
package com.fennenex.core.shop.shopsection.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.core.Tienda;
import com.fennenex.data.Equipamiento;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.error.ErrorManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuitUpJerseyImpl extends InteractorImpl implements SuitUpJersey
{
	private SuitUpJersey.Callback callback;
	private int jerseyId;
	private List<Equipamiento> equipments;

	@Override
	public void run()
	{
		Map<String, String> params = new HashMap<>();
		params.put("id", jerseyId + "");

		try
		{
			String responseStr = Connect.getInstance().execute("Jerseys/setJersey", params);
			updateData(responseStr);

			JSONObject jsonObject = new JSONObject(responseStr);
			notifyStatusServerError(jsonObject);

			if(!ErrorManager.getInstance().check(jsonObject))
			{
				updateEquipments();
				notifyOnBuyJerseySuccess(equipments);
			}
		}
		catch (Exception e)
		{
			notifyOnConnectionError(e.getMessage());
		}
	}

	/**
	 * Mutates the passed list in place: the chosen entry is marked owned and selected, and every
	 * other entry is deselected. For example, choosing id 5 from ids 1, 3 and 5 leaves only 5
	 * selected, and any owned flags on 1 and 3 are kept.
	 */
	private void updateEquipments()
	{
		for(Equipamiento equipment : equipments)
		{
			if(jerseyId == equipment.getId())
			{
				equipment.setOwned(true);
				equipment.setSelected(true);
			}
			else
			{
				equipment.setSelected(false);
			}
		}

		// Mirrors the change into the "jerseys" array taken from the shop data, writing the flags
		// as the strings "1" and "0".
		JSONArray jsonArray = Data.getInstance(Tienda.shopData).getJSONArray("jerseys").toJSONArray();

		for(int x = 0; x < jsonArray.length(); x++)
		{
			try
			{
				if(jsonArray.optJSONObject(x).optInt("id") == jerseyId)
				{
					jsonArray.optJSONObject(x).put("owned", "1");
					jsonArray.optJSONObject(x).put("seleccionada", "1");
				}
				else
				{
					jsonArray.optJSONObject(x).put("seleccionada", "0");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts onSuitUpJerseySuccess to the main thread with the updated list.
	 */
	private void notifyOnBuyJerseySuccess(final List<Equipamiento> equipments)
	{
		mainThread.post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onSuitUpJerseySuccess(equipments);
			}
		});
	}

	@Override
	public void execute(int jerseyID, List<Equipamiento> equipments, SuitUpJersey.Callback callback)
	{
		super.callback = callback;
		this.callback = callback;
		this.jerseyId = jerseyID;
		this.equipments = equipments;


		threadExecutor.run(this);
	}
}
