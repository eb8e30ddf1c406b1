/*
 * Loads the player transaction being negotiated for one player id on the executor thread and posts
 * the result to the callback on the main thread. execute stores the id and callback. run then
 * requests the endpoint chosen by the subclass, checks the reply and deserializes the data node
 * the subclass picks, using the Gson built once in the constructor. Selected player items are
 * taken out of the exchange list, and their total points set the flag of an added action item. The
 * list is then re-sorted, and the callback gets both the entity and the selected players.
 */
package com.fennenex.core.playertransaction.negotiation.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.core.playertransaction.negotiation.model.ExchangeDataItem;
import com.fennenex.core.playertransaction.negotiation.model.PlayerTransactionNegotiationEntity;
import com.fennenex.core.playertransaction.negotiation.model.exchangedataitem.ActionExchangeDataItem;
import com.fennenex.core.playertransaction.negotiation.model.exchangedataitem.PlayerExchangeDataItem;
import com.fennenex.data.Jugador;
import com.fennenex.data.Plantilla;
import com.fennenex.data.Usuario;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetNegotiatingPlayerTransactionImpl
		extends InteractorImpl implements GetNegotiatingPlayerTransaction
{
	/**
	 * Built once per instance. Its own List adapter calls back into this field to parse each
	 * element, which works because the lambda only runs after create() has assigned it.
	 */
	private Gson gson;
	private GetNegotiatingPlayerTransaction.Callback callback;

	private int topPlayerId;

	public GetNegotiatingPlayerTransactionImpl()
	{
		createGson();
	}

	private void createGson()
	{
		gson = new GsonBuilder()
				.registerTypeAdapter(PlayerTransaction.class, (JsonDeserializer<PlayerTransaction>) (json, typeOfT, context) ->
				{
					JSONObject jsonObject = new JSONObject();
					try
					{
						jsonObject = new JSONObject(json.getAsJsonObject().toString());
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					return new PlayerTransaction(jsonObject);
				})
				.registerTypeAdapter(List.class, (JsonDeserializer<List<PlayerExchangeDataItem>>) (json, typeOfT, context) ->
				{
					List<PlayerExchangeDataItem> itemList = new ArrayList<>();
					JsonArray jsonArray = json.getAsJsonArray();
					Plantilla plantilla = Usuario.getInstance().getPlantilla();
					for(int i = 0; i < jsonArray.size(); i++)
					{
						JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
						PlayerExchangeDataItem item = gson.fromJson(jsonObject.toString(), PlayerExchangeDataItem.class);

						// only keep items whose player is in the user's squad
						Jugador jugador = plantilla.getJugadorPorId(item.getId());
						if(jugador != null)
						{
							item.setPlayer(jugador);
							itemList.add(item);
						}
					}
					return itemList;
				})
				.create();
	}

	protected abstract String obtainEndpoint();

	@Override
	public void execute(int topPlayerId, GetNegotiatingPlayerTransaction.Callback callback)
	{
		// The same callback is stored in the base class and here; only this typed copy is used for
		// the success post.
		super.callback = callback;
		this.callback = callback;
		this.topPlayerId = topPlayerId;
		threadExecutor.run(this);
	}

	@Override
	public void run()
	{
		try
		{
			Map<String, String> params = new HashMap<>();

			params.put("idPlayer", topPlayerId + "");
			String data = Connect.getInstance().execute(obtainEndpoint(), params);
			updateData(data);

			JSONObject jsonObject = new JSONObject(data);
			notifyStatusServerError(jsonObject);

			// Deserialization only happens when ErrorManager.check returns false for the reply;
			// otherwise run posts nothing further itself.
			if(!ErrorManager.getInstance().check(jsonObject))
			{
				PlayerTransactionNegotiationEntity entity = gson.fromJson(obtainDataNode(jsonObject),
						PlayerTransactionNegotiationEntity.class);
				List<PlayerExchangeDataItem> selectedPlayers = obtainSelectedPlayers(entity.getExchangeDataItems());

				// Selected players leave the exchange list, so it ends up holding the unselected
				// players plus the action item. The removed objects are the same instances
				// obtainSelectedPlayers collected.
				entity.getExchangeDataItems().removeAll(selectedPlayers);
				addActionExchangeDataItem(selectedPlayers, entity);

				notifyGetNegotiatingTopPlayerSuccess(entity, selectedPlayers);
			}
		}
		catch (Exception e)
		{
			notifyOnConnectionError(e.getMessage());
		}
	}

	private void addActionExchangeDataItem(List<PlayerExchangeDataItem> selectedPlayers,
								           PlayerTransactionNegotiationEntity entity)
	{
		// Example: selected items worth 30 and 25 sum to 55; with a threshold of 60 the check
		// fails and the action item is built with true. With no selected players the sum is 0, so
		// it passes only when the threshold is 0 or less.
		float accumulatePoints = 0;
		for(PlayerExchangeDataItem item : selectedPlayers)
			accumulatePoints += item.getNegotiationPoints();

		boolean hasEnoughSelectedPlayersPoints =
				accumulatePoints >= entity.getPlayerTransaction().getPointsToSeeConditions();
		entity.getExchangeDataItems().add(
				new ActionExchangeDataItem(!hasEnoughSelectedPlayersPoints)
		);

		// Sorting puts the new action item in place among the players as ItemComparator defines.
		Collections.sort(entity.getExchangeDataItems(), new ExchangeDataItem.ItemComparator());
	}

	private List<PlayerExchangeDataItem> obtainSelectedPlayers(List<ExchangeDataItem> dataItems)
	{
		List<PlayerExchangeDataItem> selectedPlayers = new ArrayList<>();
		for(ExchangeDataItem item : dataItems)
		{
			// Only type 1 items are treated as players and cast; every other type is skipped.
			if(1 != item.getType())
				continue;

			PlayerExchangeDataItem playerItem = (PlayerExchangeDataItem) item;
			if(playerItem.isSelected())
				selectedPlayers.add((PlayerExchangeDataItem) item);
		}

		return selectedPlayers;
	}

	private void notifyGetNegotiatingTopPlayerSuccess(PlayerTransactionNegotiationEntity entity,
													  List<PlayerExchangeDataItem> selectedPlayers)
	{
		// Posted to the main thread, after run has finished changing the entity and the list.
		mainThread.post(() -> callback.onGetNegotiatingPlayerTransaction(entity, selectedPlayers));
	}

	protected abstract String obtainDataNode(JSONObject jsonObject);

}
