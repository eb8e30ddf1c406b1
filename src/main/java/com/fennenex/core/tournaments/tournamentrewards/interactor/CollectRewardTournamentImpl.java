/*
 * Claims a tournament reward on a worker thread. execute stores the callback and id, then hands
 * this object to the thread executor, which calls run. run sends the id to the
 * "Tournaments/collectReward" endpoint and passes the raw response to the inherited updateData and
 * status handlers. Success is posted to the main thread only when ErrorManager reports no error.
 * Any exception goes to the inherited connection-error notifier.
 */
package com.fennenex.core.tournaments.tournamentrewards.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CollectRewardTournamentImpl extends InteractorImpl implements CollectRewardTournament {

    private CollectRewardTournament.Callback callback;
    private String tournamentId;

    @Override
    public void execute(CollectRewardTournament.Callback callback, String tournamentId) {
        // The base class keeps the generic callback for its own notify methods; the typed copy
        // below is what reaches onCollectRewardTournamentSuccess.
        super.callback = callback;
        this.callback = callback;
        this.tournamentId = tournamentId;
        // Both fields must be set before this call, because run reads them on the executor's
        // thread.
        threadExecutor.run(this);
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("id", tournamentId);

        try {
            String responseStr = Connect.getInstance().execute("Tournaments/collectReward", params);
            updateData(responseStr);
            JSONObject response = new JSONObject(responseStr);
            notifyStatusServerError(response);

            // The success callback fires only when check returns false for the parsed response;
            // otherwise nothing further is posted from here.
            if (!ErrorManager.getInstance().check(response)) {
                notifyOnCollectRewardTournamentSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Network failures, JSON parse failures and exceptions thrown by the calls above all
            // end here with the exception's message.
            notifyOnConnectionError(e.getMessage());
        }
    }

    private void notifyOnCollectRewardTournamentSuccess() {
        mainThread.post(() -> callback.onCollectRewardTournamentSuccess());
    }
}
