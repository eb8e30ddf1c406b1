/*
 * Contract that turns an opt-in JSON object into sections keyed by AdOptinType.
 */
package com.fennenex.ads.model.entities.adsoptin;

import java.util.HashMap;

import org.json.JSONObject;

public interface AdOptinSectionFactory {
    HashMap<AdOptinType, AdOptinSection> getSections(JSONObject json);
}
