/*
 * Fetches renewal data from the Contracts/getPlayerRenewals endpoint, parses it and reports back
 * through the callback given to execute. execute stores the callback and hands this object to
 * threadExecutor, which invokes run. run sends the request with an empty parameter map and builds
 * the auctioned Jugador list and the FeedPlayer list from the Contracts object. It then records
 * the auctioned count on Usuario, posts an OnAvailableRenewalsUpdate event and posts the success
 * callback through mainThread.
 */
package com.fennenex.core.renewals.interactor;

import com.fennenex.busevents.navigation.OnAvailableRenewalsUpdate;
import com.fennenex.connect.Connect;
import com.fennenex.core.renewals.model.FeedPlayer;
import com.fennenex.data.Jugador;
import com.fennenex.data.Usuario;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRenewalsImpl extends InteractorImpl implements GetRenewals
{
	private Callback callback;

	@Override
	public void run()
	{
		try
		{
			//Connect
			HashMap<String, String> params = new HashMap<>();
			String response = Connect.getInstance().execute("Contracts/getPlayerRenewals", params);
			
			//Update data
			updateData(response);

			//Parse json
			JSONObject json = new JSONObject(response);
			
			//Notify status server error
			notifyStatusServerError(json);
			
			//Stop on api error
			if(ErrorManager.getInstance().check(json)) return;
			
			//Get auctionedPlayers
			List<Jugador> auctionedPlayers = obtainPlayers( json.optJSONObject("Contracts").optJSONArray("subastas_actuales") );
			
			//Get notices
			Type feedPlayersType = new TypeToken<List<FeedPlayer>>(){}.getType();
			// Gson maps the feed_subastas array through the TypeToken, because a generic type such
			// as List<FeedPlayer> has no class literal.
			List<FeedPlayer> feedPlayers = new Gson().fromJson( json.optJSONObject("Contracts").
					optJSONArray("feed_subastas").toString(), feedPlayersType );
			
			// The count is stored before the event is posted, so a subscriber that reads it sees
			// the new value.
			Usuario.getInstance().setAvailableRenewals( auctionedPlayers.size() );
			EventBus.getDefault().post( new OnAvailableRenewalsUpdate() );


			//Call callback
			notifyonGetRenewalsSuccess( auctionedPlayers, feedPlayers );
		}
		catch(Exception e)
		{
			// A missing Contracts object or array makes optJSONObject or optJSONArray return null,
			// and the resulting exception also ends up here.
			notifyOnConnectionError( e.getMessage() );
		}
	}
	
	private List<Jugador> obtainPlayers(JSONArray playersJsonPlayer)
	{
		List<Jugador> players = new ArrayList<>();
		
		// Each array element becomes one Jugador, and an empty array gives an empty list.
		for(int i=0; i<playersJsonPlayer.length(); i++)
			players.add( new Jugador( playersJsonPlayer.optJSONObject(i) ) );
		
		return players;
	}
	
	private void notifyonGetRenewalsSuccess(final List<Jugador> auctionedPlayers, final List<FeedPlayer> feedPlayers)
	{
		mainThread.post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onGetRenewalsSuccess(auctionedPlayers, feedPlayers);
			}
		});
	}
	
	@Override
	public void execute(Callback callback)
	{
		// Both fields are set before threadExecutor.run, since run may reach the callback as soon
		// as it starts.
		super.callback = callback;
		this.callback = callback;
		threadExecutor.run(this);
	}
}
