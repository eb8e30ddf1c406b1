/*
 * Gson model of the DailyBonus object, whose datos key holds the DailyEntity; getDailyEntity
 * returns null when datos is absent.
 */
package com.fennenex.core.dailybonus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataDailybonus implements Serializable{
    private static final long serialVersionUID = 3058004333608352816L;

    @SerializedName("datos")
    @Expose
    private DailyEntity dailyEntity;

    public DailyEntity getDailyEntity() {
        return dailyEntity;
    }
}
