/*
 * Once per second, writes to a text view how long remains until an epoch-second deadline. Above 60
 * seconds it shows the formatted time, and from 1 to 60 an under-a-minute label.
 */
package com.fennenex.core;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.fennenex.data.Lang;
import com.fennenex.tools.Functions;

import java.util.TimerTask;

class RegularLeagueCountdownTask extends TimerTask {

    final HomeBad home;
    final TextView tv;
    final long time;

    RegularLeagueCountdownTask(HomeBad home, TextView tv, long time){
        this.home = home;
        this.tv = tv;
        this.time = time;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void run() {
        if(home.getActivity() == null || home.getView() == null) return;
        if(tv == null) return;

        // After the deadline this task's timer is cancelled, and setCountdownRegularLeague
        // switches to periodic reloads; the UI runnable then writes nothing, because the remainder
        // is not positive.
        if(time-(System.currentTimeMillis()/1000) < 0){
            home.tRegularLeague.cancel();
            home.setCountdownRegularLeague(time, tv);
        }

        home.getActivity().runOnUiThread(() -> {
            long time = RegularLeagueCountdownTask.this.time -(System.currentTimeMillis()/1000);

            if(time > 60) tv.setText(Functions.getFormattedTextFromSecs(time));
            else if(time > 0) tv.setText("< 60" + Lang.get("comun", "p_seg"));
        });
    }

}
