/*
 * Shows the user's notifications in a bar that opens and closes. It reads the list from the
 * Usuario singleton and sends the title, count and list updates to a NotificationsBarView. Call
 * initialize after construction. Call setCallback before onClick or onNotificationItemClick,
 * because both use the callback without a null check. onClick reports the open flag as it was,
 * then flips it. refreshNotifications removes expired upgrade notifications before it recounts.
 * onDestroy clears the view and the callback.
 */
package com.fennenex.view.notificationsbar.presenter;

import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.notification.NotificationBase;
import com.fennenex.data.notification.NotificationPlayerUpgrading;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.notificationsbar.NotificationsBar;

import java.util.ArrayList;
import java.util.List;

public class NotificationsBarPresenterImpl implements NotificationsBarPresenter
{
    private NotificationsBarView view;
    private NotificationsBar.Callback callback;
    /**
     * Starts false. Each onClick flips it after the callback and view have been told the old
     * value.
     */
    private boolean isNotificationsBarUp = false;

    public NotificationsBarPresenterImpl(final NotificationsBarView view)
    {
        this.view = view;
    }

    @Override
    public void initialize()
    {
        // With no view there is nothing to fill, so setup is skipped.
        if(view == null)
        {
            return;
        }
        loadTexts();
        loadNotifications();
    }

    @Override
    public void setCallback(final NotificationsBar.Callback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick()
    {
        // The state passed is the one before the toggle, so the first click reports false and the
        // second reports true.
        callback.onNotificationsBarClick(isNotificationsBarUp);
        view.onSwipe(isNotificationsBarUp);
        isNotificationsBarUp = !isNotificationsBarUp;
    }

    @Override
    public void refreshNotifications()
    {
        // Pruning comes first so the count set next matches the list after removal.
        removeDeprecatedNotifications();
        view.setNotificationsNumber(Integer.toString(Usuario.getInstance().getNotificaciones().size()));
        view.updateNotifications();
    }

    @Override
    public void onNotificationItemClick(final NotificationBase item)
    {
        callback.onNotificationItemClick(item);
    }

    private void loadTexts()
    {
        view.setTitleText(Lang.get(R.string.settings_notifications));
        view.setNotificationsNumber(Integer.toString(Usuario.getInstance().getNotificaciones().size()));
    }

    private void loadNotifications()
    {
        view.initializeNotificationsList();
    }

    private void removeDeprecatedNotifications()
    {
        // Expired items are collected here and removed in a second loop. Removing them inside the
        // for-each over the same list would risk a ConcurrentModificationException.
        final List<NotificationBase> deprecatedNotifications = new ArrayList<>();

        for(final NotificationBase notificationBase : Usuario.getInstance().getNotificaciones())
        {
            if(notificationBase instanceof NotificationPlayerUpgrading)
            {
                // Only NotificationPlayerUpgrading items with a countdown of zero or less count as
                // expired. Other notification types are never removed here.
                if(notificationBase.getFechaCountdown() <= 0)
                {
                    deprecatedNotifications.add(notificationBase);
                }
            }
        }

        for(final NotificationBase notificationBase : deprecatedNotifications)
        {
            Usuario.getInstance().getNotificaciones().remove(notificationBase);
        }

        deprecatedNotifications.clear();
    }

    @Override
    public void onDestroy()
    {
        callback = null;
        view = null;
    }
}
