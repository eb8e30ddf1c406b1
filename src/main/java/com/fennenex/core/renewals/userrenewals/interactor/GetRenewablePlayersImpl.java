/*
 * Builds the list of renewable players on a worker thread. It walks the user's roster and keeps
 * each player who is renewable and whose position passes an enabled flag. The result is sorted by
 * days left and posted to the callback on the main thread. The flags are stored by execute and
 * read by run, so execute must come first.
 */
package com.fennenex.core.renewals.userrenewals.interactor;

import com.fennenex.data.Jugador;
import com.fennenex.data.Plantilla;
import com.fennenex.data.Usuario;
import com.fennenex.executor.InteractorImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetRenewablePlayersImpl extends InteractorImpl implements GetRenewablePlayers {

    private GetRenewablePlayers.Callback callback;
    private boolean isFilterCenterEnabled, isFilterForwardEnabled, isFilterGuardEnabled;

    @Override
    public void execute(boolean isFilterCenterEnabled, boolean isFilterForwardEnabled,
                        boolean isFilterGuardEnabled, GetRenewablePlayers.Callback callback) {
        super.callback = this.callback = callback;
        this.isFilterCenterEnabled = isFilterCenterEnabled;
        this.isFilterForwardEnabled = isFilterForwardEnabled;
        this.isFilterGuardEnabled = isFilterGuardEnabled;
        threadExecutor.run(this);
    }

    @Override
    public void run() {
        try {
            List<Jugador> renewablePlayers = new ArrayList<>();
            Plantilla plantilla = Usuario.getInstance().getPlantilla();

            for (int i = 0; i < plantilla.size(); i++) {
                Jugador player = plantilla.get(i);

                if (hasValidFilter(player) && player.isRenewable())
                    renewablePlayers.add(player);
            }
            // Ascending order puts the players closest to the end of their contract first, for
            // example days left 3, 12, 40.
            Collections.sort(renewablePlayers, (j0, j1) -> Integer
                    .compare(j0.getDaysLeft(), j1.getDaysLeft()));
            notifyOnGetRenewablePlayersSuccess(renewablePlayers);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading the roster goes to the connection-error path instead of
            // the success callback.
            notifyOnConnectionError(e.getMessage());
        }
    }

    /**
     * The center flag admits position 3, forward admits 2 and guard admits 1. With all flags off
     * nothing passes, and the empty list is still sent as a success.
     */
    private boolean hasValidFilter(Jugador player) {
        int position = player.getPosicion();

        return ((isFilterCenterEnabled && position == 3) ||
                (isFilterForwardEnabled && position == 2) ||
                (isFilterGuardEnabled && position == 1));
    }

    private void notifyOnGetRenewablePlayersSuccess(final List<Jugador> players) {
        mainThread.post(() -> callback.onGetRenewablePlayersSuccess(players));
    }
}
