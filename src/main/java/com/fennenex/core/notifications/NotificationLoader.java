/*
 * Contract for rendering one notification bundle onto the main activity.
 */
package com.fennenex.core.notifications;

import android.os.Bundle;

import com.fennenex.core.MainActivity;

public interface NotificationLoader {
	public void show(MainActivity miInterfaz, Bundle bunble);
}
