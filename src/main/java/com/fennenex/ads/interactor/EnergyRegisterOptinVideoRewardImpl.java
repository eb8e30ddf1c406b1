/*
 * Registers a watched energy reward video. Its hash ties the user id to the current day instead of
 * to an extra argument.
 */
package com.fennenex.ads.interactor;

import com.fennenex.data.Config;
import com.fennenex.data.Usuario;
import com.fennenex.tools.Functions;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EnergyRegisterOptinVideoRewardImpl extends RegisterOptinVideoRewardImpl implements EnergyRegisterOptinVideoReward {

    @Override
    protected Map<String, String> obtainPost() {
        Map<String, String> post = new HashMap<>();
        Type typePost = new TypeToken<HashMap<String, String>>(){}.getType();
        Map<String, String> map = gson.fromJson(metricAdInfo.toString(), typePost);

        for(Map.Entry<String, String> entry : map.entrySet()) {
            post.put(entry.getKey(), entry.getValue());
        }
        // Locale.US keeps the date text independent of the device locale, and the default time
        // zone decides which day it is. User 42 gives "42_" followed by the yyyy/MM/dd date.
        String date = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
        String hash = String.format("%s_%s", Usuario.getInstance().getUserId(), date);
        post.put("hash", Functions.encriptar_chorizo(hash, Config.config_private_key_chorizo));
        return post;
    }

    @Override
    protected String obtainUrl() {
        return "Advertisements/registerEnergyRewardVideoWatched";
    }
}
