/*
 * No-op NotificationLoader that concrete notifications extend, overriding show where they need
 * behavior.
 */
package com.fennenex.core.notifications;

import android.os.Bundle;

import com.fennenex.core.MainActivity;

public class NotificationBase implements NotificationLoader {

    @Override
    public void show(MainActivity miInterfaz, Bundle bunble) {

    }
}
