/*
 * Event with no data; receivers act only on its type being sent.
 */
package com.fennenex.busevents.renewals;

public class OnRenewalsNotification {
    public OnRenewalsNotification() {
        super();
    }
}
