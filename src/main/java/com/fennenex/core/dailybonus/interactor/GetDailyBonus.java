package com.fennenex.core.dailybonus.interactor;

import com.fennenex.executor.Interactor;

import org.json.JSONObject;

/**
 * Interactor que nos permite obtener  un bonus diario
 */
public interface GetDailyBonus extends Interactor{
    /**
     * The implementation passes only the DailyBonus JSON object here, not the whole server
     * response.
     */
    interface Callback extends Interactor.Callback {
        void onDailyBonusSuccess(JSONObject response);
    }

    void execute(Callback callback);
}
