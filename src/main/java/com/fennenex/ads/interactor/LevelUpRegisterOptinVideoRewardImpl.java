/*
 * Registers a watched level-up reward video, with a hash over the user id and the level passed to
 * execute.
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

public class LevelUpRegisterOptinVideoRewardImpl extends RegisterOptinVideoRewardImpl implements LevelUpRegisterOptinVideoReward {
    /**
     * Set before super.execute so the background obtainPost sees this call's level.
     */
    private int newLevel;

    @Override
    protected Map<String, String> obtainPost() {
        Map<String, String> post = new HashMap<>();
        Type typePost = new TypeToken<HashMap<String, String>>(){}.getType();
        // The hash input is userId_level; user 42 with level 10 gives "42_10". The hash is stored
        // before the metric fields are copied, so, unlike in the sibling classes, a metric field
        // named hash would replace it.
        String hash = String.format("%s_%s", Usuario.getInstance().getUserId(), newLevel);
        post.put("hash", Functions.encriptar_chorizo(hash, Config.config_private_key_chorizo));
        Map<String, String> map = gson.fromJson(metricAdInfo.toString(), typePost);
        for(Map.Entry<String, String> entry : map.entrySet()) {
            post.put(entry.getKey(), entry.getValue());
        }
        return post;
    }

    @Override
    public void execute(int levelUpLevel, MetricAdInfo metricAdInfo, RegisterOptinVideoReward.Callback callback) {
        this.newLevel = levelUpLevel;
        super.execute(metricAdInfo, callback);
    }

    @Override
    protected String obtainUrl() {
        return "Advertisements/registerLevelUpRewardVideoWatched";
    }
}
