/*
 * Declares the request that adds a number of days to a player's contract and reports the player
 * and days back on success.
 */
package com.fennenex.core.renewals.userrenewals.interactor;

import com.fennenex.data.Jugador;
import com.fennenex.executor.Interactor;

public interface AddContractDays extends Interactor {
    interface Callback extends Interactor.Callback {
        void onAddContractDaysSuccess(Jugador player, int days);
    }

    void execute(int days, Jugador player, Callback callback);
}
