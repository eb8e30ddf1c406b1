/*
 * Contract for placing a renewal bid on a player, with a callback that reports success without any
 * data.
 */
package com.fennenex.core.renewals.renegotiate.interactor;

import com.fennenex.data.Jugador;
import com.fennenex.executor.Interactor;

public interface BidRenewal extends Interactor {

    interface Callback extends Interactor.Callback{
        void onBidRenewalSuccess();
    }

    void execute(Jugador player, Callback callback );
}
