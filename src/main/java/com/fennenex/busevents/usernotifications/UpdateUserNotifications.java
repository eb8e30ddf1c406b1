/*
 * Bus event carrying a notification id, schedule time and text; only the id is fixed, while the
 * time, text and cancel flag can still be set after construction.
 */
package com.fennenex.busevents.usernotifications;

import java.util.Calendar;

/**
 * Asks for a local notification to be scheduled at calendar with description, or cancelled when
 * hasToCancel is set.
 */
public class UpdateUserNotifications {

    private final String notificationId;
    private Calendar calendar;
    private String description;
    /**
     * Defaults to false, so a new event asks for scheduling until setHasToCancel(true) is called.
     */
    private boolean hasToCancel;

    /**
     * The calendar and description are stored as given; nothing here rejects null.
     */
    public UpdateUserNotifications(String notificationId, Calendar calendar, String description) {
        this.notificationId = notificationId;
        this.calendar = calendar;
        this.description = description;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean hasToCancel() {
        return hasToCancel;
    }

    public void setHasToCancel(boolean hasToCancel) {
        this.hasToCancel = hasToCancel;
    }
}
