/*
 * Fetches a player's match statistics from the remote "Players/getPlayerInfo" endpoint and reports
 * the parsed result or an error to a callback. execute stores its arguments in fields and hands
 * this instance to threadExecutor, which then calls run. run builds the request, checks the JSON
 * reply with ErrorManager and either parses it with MatchesInfoParser or reports the reply's
 * "mensaje" text. Success is posted to mainThread. Because the request arguments live in fields,
 * each instance serves one request at a time, and the presenter creates a new one for every load.
 */
package com.fennenex.core.playerprofile.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.core.playerprofile.model.MatchesInfoParser;
import com.fennenex.data.matchesinfo.MatchesInfo;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.error.ErrorManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetMatchesInfoImpl extends InteractorImpl implements GetMatchesInfo
{
	private int playerId;
	private int planetId;
	private long lastUpdate;
	private GetMatchesInfo.Callback callback;

	@Override
	public void execute(int playerId, int planetId, long lastUpdate, GetMatchesInfo.Callback callback)
	{
		this.playerId = playerId;
		this.planetId = planetId;
		this.lastUpdate = lastUpdate;
		// The callback is also stored in the superclass field, because notifyOnConnectionError is
		// inherited and works from that copy.
		super.callback = this.callback = callback;

		threadExecutor.run(this);
	}

	@Override
	public void run()
	{
		// The server expects every value as a string, so each number is concatenated with an empty
		// string.
		Map<String, String> params = new HashMap<>();
		params.put("id", playerId + "");
		params.put("id_planet", planetId + "");
		params.put("last_updated", lastUpdate + "");

		try
		{
			String response = Connect.getInstance().execute("Players/getPlayerInfo", params);
			// updateData receives the raw reply before it is parsed, so it is called even when the
			// reply turns out to be an error.
			updateData(response);
			JSONObject jResponse = new JSONObject(response);

			if(!ErrorManager.getInstance().check(jResponse))
			{
				MatchesInfoParser parser = new MatchesInfoParser(jResponse);
				MatchesInfo matches = parser.obtainMatchesInfo();

				notifyOnGetMatchesSuccess(matches);
			}
			else
			{
				String error = Data.getInstance(jResponse).getString("mensaje").toString();
				notifyOnConnectionError(error);
			}
		}
		catch(Exception e)
		{
			// Any failure (network, malformed JSON, parse error) ends here, and getMessage can be
			// null.
			notifyOnConnectionError(e.getMessage());
		}
	}

	private void notifyOnGetMatchesSuccess(final MatchesInfo matchesInfo)
	{
		mainThread.post(new Runnable()
		{
			@Override
			public void run()
			{
				// playerId is read from the field when the posted task runs, which is why one
				// instance must not be reused for a second request.
				callback.onGetMatchesInfo(playerId, matchesInfo);
			}
		});
	}
}
