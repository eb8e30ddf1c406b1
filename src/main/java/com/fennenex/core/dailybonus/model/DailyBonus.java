/*
 * Top-level Gson target for the collect reply. It adds to ServerResponse the DailyBonus object,
 * which leads through DataDailybonus and DailyEntity to Daily.
 */
package com.fennenex.core.dailybonus.model;

import com.fennenex.connect.ServerResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DailyBonus extends ServerResponse {
    private static final long serialVersionUID = 7413427107893376475L;

    @SerializedName("DailyBonus")
    @Expose
    private DataDailybonus dataDailybonus;

    public DataDailybonus getDailyBonus() {
        return dataDailybonus;
    }
}
