/*
 * Jobs notifications show nothing: show defers to the base class, whose show is empty.
 */
package com.fennenex.core.notifications;

import android.os.Bundle;

import com.fennenex.core.MainActivity;

public class JobsNotification extends NotificationBase {
    @Override
    public void show(MainActivity miInterfaz, Bundle bunble) {
        super.show(miInterfaz, bunble);
    }
}
