/*
 * Maps a notification type to its holder class. Every type inflates the same item layout and
 * differs only in how its holder binds it.
 */
package com.fennenex.view.notificationsbar.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fennenex.data.notification.NotificationBase;
import com.fennenex.nbamanager15.R;

class NotificationItemViewHolderFactory {

    /**
     * viewType is the notification type returned by NotificationsAdapter.getItemViewType.
     * Inflating with attachToRoot false leaves attaching to RecyclerView, which adds item views
     * itself.
     */
    static NotificationItemViewHolder getViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case NotificationBase.NOTIFICACION_MENSAJE:
                return new MessageNotificationItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
            case NotificationBase.NOTIFICACION_MEJORAR_JUGADOR:
                return new ImprovePlayerNotificationItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
            case NotificationBase.NOTIFICACION_MISION:
                return new MissionNotificationItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
            case NotificationBase.NOTIFICACION_SOPORTE:
                return new SupportMessageNotificationItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
            case NotificationBase.NOTIFICACION_PROMOCION:
                return new PromotionNotificationItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
            case NotificationBase.NOTIFICACION_DAILYTASK:
                return new DailyTaskNotificationItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
            // Any type not listed gets the base holder, which only applies the shared resets and
            // listeners. RecyclerView rebinds a holder only with items of the type it was created
            // for, so each subclass needs to reset only what its own binds change.
            default:
                return new NotificationItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
        }
    }
}
