/*
 * Carries two snapshots of a player's values, old and normal, which Gson reads from "old_values"
 * and "normal_values". Either field stays null when its key is absent from the JSON.
 */
package com.fennenex.data.player.fusioninfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FusionInfo implements Serializable{
    private static final long serialVersionUID = -2429407570315522782L;

    @Expose
    @SerializedName("old_values")
    private InfoValues oldValues;

    @Expose
    @SerializedName("normal_values")
    private InfoValues normalValues;

    public InfoValues getOldValues() {
        return oldValues;
    }

    public InfoValues getNormalValues() {
        return normalValues;
    }
}
