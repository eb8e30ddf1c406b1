/*
 * Holds the "tapresearch" settings: an int flag and three key strings. It is the only entity here
 * with setters, so code holding the instance can change values after Gson has filled them. Every
 * other holder of that instance sees the change.
 */
package com.fennenex.ads.model.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TapResearchEntity {

    /**
     * Returned as is by getIsEnabled(). It is 0 when the key is missing.
     */
    @Expose
    @SerializedName("abierto")
    private int isEnabled;

    /**
     * The key strings stay null when missing. The setters store any value, null included, without
     * checks.
     */
    @Expose
    @SerializedName("app_key_android")
    private String appKey;

    @Expose
    @SerializedName("storefront_android")
    private String storefrontKey;

    @Expose
    @SerializedName("home_android")
    private String homeKey;

    public int getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(int isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getStorefrontKey() {
        return storefrontKey;
    }

    public void setStorefrontKey(String storefrontKey) {
        this.storefrontKey = storefrontKey;
    }

    public String getHomeKey() {
        return homeKey;
    }

    public void setHomeKey(String homeKey) {
        this.homeKey = homeKey;
    }
}
