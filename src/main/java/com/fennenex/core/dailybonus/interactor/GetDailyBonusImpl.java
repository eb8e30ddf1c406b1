/*
 * Collects the daily bonus on the executor's worker thread. It calls the DailyBonus/collect
 * endpoint, hands the raw reply to updateData, and checks the reply for errors. It then posts the
 * DailyBonus JSON object to the callback on the main thread.
 */
package com.fennenex.core.dailybonus.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.core.dailybonus.model.DailyBonus;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.error.ErrorManager;
import com.google.gson.Gson;

import org.json.JSONObject;

public class GetDailyBonusImpl extends InteractorImpl implements GetDailyBonus{
    private GetDailyBonus.Callback callback;

    @Override
    public void execute(GetDailyBonus.Callback callback) {
        // Both fields are set before the task is queued, since run and the main-thread post read
        // them later.
        super.callback = callback;
        this.callback = callback;
        threadExecutor.run(this);
    }

    @Override
    public void run() {
        try{
            String response = Connect.getInstance().execute("DailyBonus/collect", null);
            updateData(response);
            DailyBonus dailyBonus = new Gson().fromJson(response, DailyBonus.class);
            notifyStatusServerError(dailyBonus);
            JSONObject jsonObject = new JSONObject(response);
            // Success is posted only when the error check returns false; otherwise this method
            // sends nothing.
            if(!ErrorManager.getInstance().check(jsonObject)){
                JSONObject data = Data.getInstance(jsonObject).getJSONObject("DailyBonus").toJSONObject();
                notifyOnDailyBonusSuccess(data);
            }
        } catch (Exception ex) {
            notifyOnConnectionError(ex.getMessage());
        }
    }

    private void notifyOnDailyBonusSuccess(JSONObject response) {
        mainThread.post(() -> callback.onDailyBonusSuccess(response));
    }
}
