/*
 * Merges deep-link data from a successful lookup into the attribution parameter map given at
 * construction. It saves the merged map as JSON under "deeplinkAttribution" while the context is
 * still reachable, then passes it to AppsFlyerLib.sendAttributionData. On error it saves the
 * unmerged map and reports the failure, but only when a static attribution listener is set.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class DeepLinkAttributionListener implements DeepLinkListener {
    private AppsFlyerLib appsFlyerLib;
    
    private WeakReference contextRef;
    
    private Map params;
    
    DeepLinkAttributionListener(AppsFlyerLib lib, Map map, WeakReference context) {
        this.appsFlyerLib = lib;
        this.params = map;
        this.contextRef = context;
    }
    
    @Override
    public final void onSuccess(Map<String, String> map) {
        // Writes into the map the constructor received, not a copy; incoming keys overwrite
        // same-named entries.
        for (String str : map.keySet()) {
            this.params.put(str, map.get(str));
        }
        saveAttribution(this.params);
        AppsFlyerLib.sendAttributionData(this.params);
    }
    
    @Override
    public final void onError(String str) {
        if (AppsFlyerLib.attributionListener != null) {
            saveAttribution(this.params);
            AppsFlyerLib.attributionListener.onAttributionFailure(str);
        }
    }
    
    private void saveAttribution(Map<String, String> map) {
        // If the context has been collected, nothing is stored and no error is raised.
        if (this.contextRef.get() != null) {
            String payload = new JSONObject(map).toString();
            AppsFlyerLib.storeValue((Context) this.contextRef.get(), "deeplinkAttribution", payload);
        }
    }
}
