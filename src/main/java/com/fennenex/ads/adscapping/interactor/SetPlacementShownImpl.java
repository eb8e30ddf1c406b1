/*
 * Reports a shown ad placement to the server on a background thread and feeds any capping that
 * comes back into AdsCappingManager. execute queues the MetricAdInfo and schedules this runnable.
 * Each run takes the oldest queued item and posts its JSON fields as form data. It then parses the
 * reply with the Gson built from AdsCappingEntity.
 */
package com.fennenex.ads.adscapping.interactor;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.adscapping.model.AdsCappingEntity;
import com.fennenex.connect.Connect;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.metrics.model.MetricAdInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class SetPlacementShownImpl extends InteractorImpl implements SetPlacementShown{
    private AdsCappingManager adsCappingManager;
    private MetricAdInfo metricAdInfo;
    /**
     * Calls may overlap, so each execute enqueues its item here and each run polls one, pairing
     * them in arrival order.
     */
    private final Queue<MetricAdInfo> pendingAdInfos = new ConcurrentLinkedQueue<>();

    public SetPlacementShownImpl() {
        adsCappingManager = AdsCappingManager.getInstance();
        gson = AdsCappingEntity.obtainAdsCappingEntityGson().create();
    }

    @Override
    public void execute(MetricAdInfo metricAdInfo) {
        this.metricAdInfo = metricAdInfo;
        pendingAdInfos.add(metricAdInfo);
        threadExecutor.run(this);
    }

    @Override
    public void run() {
        MetricAdInfo metricAdInfo = pendingAdInfos.poll();
        Type typePost = new TypeToken<HashMap<String, String>>(){}.getType();
        // metricAdInfo.toString() must be a flat JSON object; each value becomes a string form
        // field.
        Map<String, String> post = gson.fromJson(metricAdInfo.toString(), typePost);

        String url = "Advertisements/setPlacementShown";
        try {
            String responseStr = Connect.getInstance().execute(url, post);
            AdsCappingEntity entity = gson.fromJson(responseStr, AdsCappingEntity.class);

            JSONObject responseJson = new JSONObject(responseStr);
            // Capping is applied only when ErrorManager.check returns false and the reply carries
            // an AdsCapping; otherwise the previous snapshot stays.
            if (!ErrorManager.getInstance().check(responseJson)) {
                if (entity.getAdsCapping() != null) {
                    adsCappingManager.updateAdsCapping(entity.getAdsCapping());
                }
            }
        } catch (Exception e) {
            notifyOnConnectionError(e.getMessage());
        }
    }
}
