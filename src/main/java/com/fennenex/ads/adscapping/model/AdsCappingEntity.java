/*
 * Reads an ads_capping object into AdsCapping through a custom Gson deserializer instead of field
 * reflection, because placement names in the JSON have to become enum keys.
 * obtainAdsCappingEntityGson registers the adapter, the adapter splits the object into its
 * interstitials and videos blocks, and readCapping builds one Capping per block, its boolean
 * choosing AdAction or VideoLocation lookup for the keys.
 */
package com.fennenex.ads.adscapping.model;

import com.fennenex.ads.model.AdAction;
import com.fennenex.ads.model.VideoLocation;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Reply of Advertisements/setPlacementShown; "ads_capping" has the same shape as Users.ads_capping:
 * {"interstitials":{"time_to_block":s,"placements":{"ganar_partido":s}},
 *  "videos":{"time_to_block":s,"placements":{"free_coins":s}}}
 */
public class AdsCappingEntity {
    @SerializedName("ads_capping")
    private AdsCapping adsCapping;

    public AdsCapping getAdsCapping() {
        return adsCapping;
    }

    /**
     * Gson that reads AdsCapping, turning the placement keys into AdAction (interstitials) and
     * VideoLocation (videos).
     */
    public static GsonBuilder obtainAdsCappingEntityGson() {
        // Returns the builder rather than a Gson, so callers can add settings before create(); the
        // lambda cast is needed because registerTypeAdapter takes a plain Object.
        return new GsonBuilder().registerTypeAdapter(AdsCapping.class,
                (JsonDeserializer<AdsCapping>) (json, typeOfT, context) -> {
                    // Any non-object value gives a capping that blocks nothing rather than failing
                    // the parse.
                    if (!json.isJsonObject()) return new AdsCapping();
                    JsonObject obj = json.getAsJsonObject();
                    return new AdsCapping(readCapping(obj.get("interstitials"), true),
                            readCapping(obj.get("videos"), false));
                });
    }

    private static Capping readCapping(JsonElement element, boolean interstitials) {
        if (element == null || !element.isJsonObject()) return new Capping();
        JsonObject obj = element.getAsJsonObject();
        // A numeric string also parses, but a value that is not a number throws and fails the
        // whole reply.
        long timeToBlock = obj.has("time_to_block") ? obj.get("time_to_block").getAsLong() : 0;
        Map<Enum<?>, Long> placements = null;
        JsonElement jsonPlacements = obj.get("placements");
        if (jsonPlacements != null && jsonPlacements.isJsonObject()) {
            placements = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : jsonPlacements.getAsJsonObject().entrySet()) {
                // When two names map to the same enum value, the later entry replaces the earlier
                // one in the HashMap.
                Enum<?> key = interstitials ? AdAction.getAdAction(entry.getKey())
                        : VideoLocation.getVideoLocation(entry.getKey());
                placements.put(key, entry.getValue().getAsLong());
            }
        }
        return new Capping(timeToBlock, placements);
    }
}
