/*
 * Declares the lookup of renewable players in the user's roster, narrowed by three position flags,
 * with the resulting list delivered to a callback.
 */
package com.fennenex.core.renewals.userrenewals.interactor;

import com.fennenex.data.Jugador;
import com.fennenex.executor.Interactor;

import java.util.List;

public interface GetRenewablePlayers extends Interactor {

    interface Callback extends Interactor.Callback {
        void onGetRenewablePlayersSuccess(List<Jugador> players);
    }

    void execute(boolean isFilterCenterEnabled, boolean isFilterForwardEnabled,
                 boolean isFilterGuardEnabled, Callback callback);
}
