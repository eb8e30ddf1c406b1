/*
 * Contract for buying a player's contract renewal outright. Its callback receives the player
 * rebuilt from the server response.
 */
package com.fennenex.core.renewals.renegotiate.interactor;

import com.fennenex.data.Jugador;
import com.fennenex.executor.Interactor;

public interface BuyRenewal extends Interactor {

    interface Callback extends Interactor.Callback{
        void onBuyRenewalSuccess(Jugador player);
    }

    void execute(Jugador player, Callback callback );
}
