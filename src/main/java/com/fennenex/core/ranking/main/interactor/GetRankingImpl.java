/*
 * Runs the ranking request on the thread executor and hands RankingData to the callback on the
 * main thread. execute stores the callback in both the inherited field and a typed field, then
 * schedules run. run sends the request with no parameters, passes the raw reply to updateData, and
 * reports server status. It parses and posts only when ErrorManager finds no error.
 */
package com.fennenex.core.ranking.main.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.core.ranking.main.model.RankingData;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Requests "Ranking/getRanking" (the list beside "Ranking/getPrizes") and parses its "Ranking"
 * object into RankingData.
 */
public class GetRankingImpl extends InteractorImpl implements GetRanking {
    private GetRanking.Callback callback;

    @Override
    public void execute(GetRanking.Callback callback) {
        super.callback = callback;
        this.callback = callback;
        threadExecutor.run(this);
    }

    @Override
    public void run() {
        try {
            String response = Connect.getInstance().execute("Ranking/getRanking", new HashMap<>());
            updateData(response);
            JSONObject responseJSON = new JSONObject(response);
            notifyStatusServerError(responseJSON);
            if (!ErrorManager.getInstance().check(responseJSON)) {
                // Parsing runs on the worker thread; a reply without a "Ranking" object throws
                // JSONException, which the catch turns into a connection error.
                RankingData rankingData = gson.fromJson(
                        responseJSON.getJSONObject("Ranking").toString(), RankingData.class);
                mainThread.post(() -> callback.onGetRanking(rankingData));
            }
        } catch (Exception e) {
            // getMessage can be null, for example for a NullPointerException.
            notifyOnConnectionError(e.getMessage());
        }
    }
}
