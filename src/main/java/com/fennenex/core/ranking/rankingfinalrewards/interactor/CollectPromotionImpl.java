/*
 * Collects the promotion by calling the recoger_promocion.php endpoint with no parameters, then
 * reports success on mainThread unless the response is flagged as an error.
 */
package com.fennenex.core.ranking.rankingfinalrewards.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;

import java.util.HashMap;

import org.json.JSONObject;

public class CollectPromotionImpl extends InteractorImpl implements CollectPromotion {

    private CollectPromotion.Callback callback;

    @Override
    public void execute(CollectPromotion.Callback callback) {
        // Sets both the inherited field and this narrower one; only the typed field exposes
        // onCollectPromotionSuccess.
        super.callback = callback;
        this.callback = callback;
        threadExecutor.run(this);
    }

    @Override
    public void run() {
        try {
            HashMap<String, String> params = new HashMap<>();
            String response = Connect.getInstance().execute("recoger_promocion.php", params);
            updateData(response);
            JSONObject responseJSON = new JSONObject(response);
            notifyStatusServerError(responseJSON);
            // Success is posted only when ErrorManager's check returns false; otherwise this
            // method posts nothing itself.
            if (!ErrorManager.getInstance().check(responseJSON)) {
                notifyOnCollectPromotionSuccess();
            }
        } catch (Exception e) {
            // Any exception from the request, updateData or JSON parsing ends here with its
            // message, and no success is reported.
            notifyOnConnectionError(e.getMessage());
        }
    }

    private void notifyOnCollectPromotionSuccess() {
        mainThread.post(() -> callback.onCollectPromotionSuccess());
    }
}
