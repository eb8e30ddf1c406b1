/*
 * Calls HomeBad.loadDataRegularLeague on the UI thread at each tick, and skips the tick while the
 * fragment has no activity.
 */
package com.fennenex.core;

import android.app.Activity;

import java.util.TimerTask;

class RegularLeagueReloadTask extends TimerTask {

    final HomeBad home;

    RegularLeagueReloadTask(HomeBad home){
        this.home = home;
    }

    @Override
    public void run() {
        Activity activity = home.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            home.loadDataRegularLeague();
        });
    }

}
