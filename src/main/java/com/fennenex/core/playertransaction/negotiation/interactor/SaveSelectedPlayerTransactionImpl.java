/*
 * Saves the players picked in a SelectedPlayers grid for one transaction. execute stores the
 * arguments and callback and hands the work to the executor thread, where run sends the picked ids
 * to the endpoint chosen by the subclass. When the reply passes the error checks, the success
 * callback is posted to the main thread; any exception becomes a connection error.
 */
package com.fennenex.core.playertransaction.negotiation.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.core.playertransaction.negotiation.model.SelectedPlayers;
import com.fennenex.core.playertransaction.negotiation.model.exchangedataitem.PlayerExchangeDataItem;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SaveSelectedPlayerTransactionImpl
		extends InteractorImpl implements SaveSelectedPlayerTransaction
{
	private SaveSelectedPlayerTransaction.Callback callback;

	private int playerTransactionId;
	private SelectedPlayers selectedPlayers;

	protected abstract String obtainEndpoint();

	@Override
	public void execute(int playerTransactionId, SelectedPlayers selectedPlayers, SaveSelectedPlayerTransaction.Callback callback)
	{
		super.callback = callback;
		this.callback = callback;
		this.selectedPlayers = selectedPlayers;
		this.playerTransactionId = playerTransactionId;
		threadExecutor.run(this);
	}

	@Override
	public void run()
	{
		try
		{
			Map<String, String> params = new HashMap<>();

			// The transaction id is sent under the key idPlayer.
			params.put("idPlayer", playerTransactionId + "");

			// The players parameter is a JSON array of ids in ascending slot order, e.g. slots 0
			// and 2 holding ids 12 and 34 give "[12,34]"; an empty grid sends "[]".
			JSONArray selectedPlayersJSONArray = new JSONArray();
			List<PlayerExchangeDataItem> selectedPlayersList = selectedPlayers.getAsList();
			for(PlayerExchangeDataItem item : selectedPlayersList)
				selectedPlayersJSONArray.put(item.getId());

			params.put("players", selectedPlayersJSONArray.toString());

			String data = Connect.getInstance().execute(obtainEndpoint(), params);
			updateData(data);

			JSONObject jsonObject = new JSONObject(data);
			notifyStatusServerError(jsonObject);

			// The success callback fires only when ErrorManager.check returns false.
			if(!ErrorManager.getInstance().check(jsonObject))
				notifyOnSaveSelectedPlayerTransaction();
		}
		catch (Exception e)
		{
			notifyOnConnectionError(e.getMessage());
		}
	}

	private void notifyOnSaveSelectedPlayerTransaction()
	{
		mainThread.post(callback::onSaveSelectedPlayerTransaction);
	}
}
