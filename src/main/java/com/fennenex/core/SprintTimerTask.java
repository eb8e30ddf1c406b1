/*
 * Once per second, writes the sprint's remaining time as the subtitle of the home_sprints button.
 * When it runs out, the subtitle is cleared and the fragment's tSprint timer is cancelled.
 */
package com.fennenex.core;

import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.MainButton;

import java.util.TimerTask;

class SprintTimerTask extends TimerTask {

    final HomeBad home;

    SprintTimerTask(HomeBad home){
        this.home = home;
    }

    @Override
    public void run() {
        if(home.getActivity() == null) return;
        // The timer thread can outlive the fragment, so each tick stops early when the activity,
        // the view or the button is gone.
        if(home.getView() == null || home.getView().findViewById(R.id.home_sprints) == null) return;

        if(Functions.getSprintRemainingTime() <= 0){
            if(home.getActivity() != null){
                home.getActivity().runOnUiThread(() -> {
                    if(home.getView() == null || home.getView().findViewById(R.id.home_sprints) == null) return;

                    // Remaining time is read again here, because the posted runnable runs after
                    // the check above.
                    if(Functions.getSprintRemainingTime() <= 0) {
                        Functions.myLog("tiempo ligas terminado");

                        ((MainButton) home.getView().findViewById(R.id.home_sprints)).setSubtitle("");
                    }
                });
            }

            // Cancelled on the timer thread straight away, without waiting for the posted subtitle
            // update to run.
            home.tSprint.cancel();
        } else if(home.getActivity() != null){
            home.getActivity().runOnUiThread(() -> {
                if(home.getView() == null || home.getView().findViewById(R.id.home_sprints) == null) return;

                if(Functions.getSprintRemainingTime() > 0)
                    ((MainButton) home.getView().findViewById(R.id.home_sprints)).setSubtitle(Functions.getFormattedTextFromSecs(Functions.getSprintRemainingTime()));
            });
        }
    }

}
