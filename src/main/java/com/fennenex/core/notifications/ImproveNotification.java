/*
 * Forwards an improve-player push bundle to subscribers as an EventBus event, without drawing any
 * UI.
 */
package com.fennenex.core.notifications;

import android.os.Bundle;

import com.fennenex.busevents.improveplayer.UpdateImproveLayer;

import de.greenrobot.event.EventBus;

public class ImproveNotification extends NotificationBase {

    public static void execute(Bundle bundle) {
        UpdateImproveLayer event = new UpdateImproveLayer(bundle);
        // Sticky posting keeps the latest event, so a subscriber that registers later still
        // receives it.
        EventBus.getDefault().postSticky(event);
    }

}
