/*
 * Contract for claiming a tournament's reward by id, with success reported through a callback that
 * extends the base interactor callback.
 */
package com.fennenex.core.tournaments.tournamentrewards.interactor;

import com.fennenex.executor.Interactor;

public interface CollectRewardTournament extends Interactor {
    void execute(Callback callback, String idTournament);

    interface Callback extends Interactor.Callback {
        void onCollectRewardTournamentSuccess();
    }
}
