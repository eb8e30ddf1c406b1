/*
 * Carries one notification id string, set once in the constructor and then read-only.
 */
package com.fennenex.busevents.alarm;

public class UpdateCancelAlarm {
    /**
     * No setter exists, so the id never changes after construction.
     */
    private String notificationId;

    public UpdateCancelAlarm(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationId() {
        return notificationId;
    }
}
