/*
 * Lets the presenter draw the notifications bar: the open or close animation, the title, the count
 * text, and setting up or updating the list.
 */
package com.fennenex.view.notificationsbar.presenter;

public interface NotificationsBarView
{
    void onSwipe(final boolean shouldAnimationOpen);
    void setTitleText(final String text);
    void setNotificationsNumber(final String text);
    void initializeNotificationsList();
    void refreshNotifications();
    void updateNotifications();
}
