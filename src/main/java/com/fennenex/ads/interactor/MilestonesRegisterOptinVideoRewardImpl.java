/*
 * Registers a watched milestone reward video, hashing the milestone id, the milestone cash and the
 * user id.
 */
package com.fennenex.ads.interactor;

import com.fennenex.data.Config;
import com.fennenex.data.Usuario;
import com.fennenex.metrics.model.MetricAdInfo;
import com.fennenex.tools.Functions;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MilestonesRegisterOptinVideoRewardImpl extends RegisterOptinVideoRewardImpl implements MilestonesRegisterOptinVideoReward {
    private int milestoneId;
    /**
     * Both milestone fields are written by execute before the task is scheduled, so obtainPost
     * reads this call's values.
     */
    private int milestoneCash;

    @Override
    protected Map<String, String> obtainPost() {
        Map<String, String> post = new HashMap<>();
        Type typePost = new TypeToken<HashMap<String, String>>(){}.getType();
        Map<String, String> map = gson.fromJson(metricAdInfo.toString(), typePost);

        for(Map.Entry<String, String> entry : map.entrySet()) {
            post.put(entry.getKey(), entry.getValue());
        }

        // Three-part hash input: milestone 3 with cash 500 for user 42 gives "3_500_42". The cash
        // goes only into the hashed text and is not added as its own field here.
        String rec = String.format("%s_%s_%s", milestoneId, milestoneCash, Usuario.getInstance().getUserId());

        String hash = Functions.encriptar_chorizo(rec, Config.config_private_key_chorizo);
        post.put("hash", hash);
        return post;
    }

    @Override
    public void execute(int milestoneId, int milestoneCash, MetricAdInfo metricAdInfo, RegisterOptinVideoReward.Callback callback) {
        this.milestoneId = milestoneId;
        this.milestoneCash = milestoneCash;

        super.execute(metricAdInfo, callback);
    }

    @Override
    protected String obtainUrl() {
        return  "Advertisements/registerMilestoneRewardVideoWatched";
    }
}
