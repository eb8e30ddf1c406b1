/*
 * Declares what the notifications bar presenter does: setup, callback registration, bar taps, list
 * refresh, item clicks and teardown.
 */
package com.fennenex.view.notificationsbar.presenter;

import com.fennenex.data.notification.NotificationBase;
import com.fennenex.view.notificationsbar.NotificationsBar;

public interface NotificationsBarPresenter
{
    void initialize();

    void setCallback(NotificationsBar.Callback callback);

    void onClick();

    void refreshNotifications();

    void onNotificationItemClick(final NotificationBase item);

    void onDestroy();
}
