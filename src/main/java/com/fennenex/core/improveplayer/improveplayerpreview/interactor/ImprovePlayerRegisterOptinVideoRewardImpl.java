/*
 * Background interactor that tells the server a reward video was watched for a player's level-up.
 * execute stores its arguments and passes itself to threadExecutor, which later calls run. run
 * builds request parameters from the ad metrics plus a hash and calls the server. On success it
 * posts the callback to the main thread; server errors and exceptions go through the inherited
 * notify methods instead.
 */
package com.fennenex.core.improveplayer.improveplayerpreview.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.data.Config;
import com.fennenex.data.Usuario;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.metrics.model.MetricAdInfo;
import com.fennenex.tools.Functions;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ImprovePlayerRegisterOptinVideoRewardImpl extends InteractorImpl implements ImprovePlayerRegisterOptinVideoReward {

    private Callback callback;
    private MetricAdInfo metricData;
    private int idPlayer;
    private int level;

    @Override
    public void execute(MetricAdInfo metricData, Callback callback, int idPlayer, int level) {
        // Both the inherited callback field and the typed local one get the same object; only the
        // typed one can call onImprovePlayerRegisterOptinVideoReward.
        super.callback = callback;
        this.callback = callback;
        this.metricData = metricData;
        this.idPlayer = idPlayer;
        this.level = level;

        threadExecutor.run(this);
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        Type gsontype = new TypeToken<HashMap<String, String>>() {
        }.getType();
        // The metric object's toString output is parsed by Gson as a flat string-to-string JSON
        // map, and each of its keys becomes a request parameter.
        Map<String, String> metricDatamap = gson.fromJson(metricData.toString(), gsontype);
        for (Map.Entry<String, String> entry : metricDatamap.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        // For example, player 12 at level 3 with user id 99 gives "12_3_99", which is then passed
        // to encriptar_chorizo with the configured key.
        String hashUnEncrypted = String.format("%s_%s_%s", idPlayer, level, Usuario.getInstance().getUserId());
        String hash = Functions.encriptar_chorizo(hashUnEncrypted, Config.config_private_key_chorizo);
        params.put("hash", hash);

        try {
            String response = Connect.getInstance().execute("Advertisements/registerLevelUpPlayerRewardVideoWatched", params);

            // updateData and notifyStatusServerError run before the ErrorManager check, so they
            // see every response, including error responses.
            updateData(response);
            JSONObject jResponse = new JSONObject(response);
            //cheking global error
            notifyStatusServerError(jResponse);
            // When ErrorManager flags the response, the method returns and the success callback is
            // never posted; any exception, including a failed JSON parse, goes to
            // notifyOnConnectionError.
            if (ErrorManager.getInstance().check(jResponse)) return;

            notifyOnRegisterOptinRewardSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            notifyOnConnectionError(e.getMessage());
        }
    }

    private void notifyOnRegisterOptinRewardSuccess() {
        mainThread.post(() -> callback.onImprovePlayerRegisterOptinVideoReward());
    }
}
