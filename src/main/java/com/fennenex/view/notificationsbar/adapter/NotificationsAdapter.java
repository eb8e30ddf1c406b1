/*
 * Adapter that reads the notification list straight from the Usuario singleton on every call and
 * keeps no copy of it. After that list changes, notifyDataSetChanged is needed to redisplay it.
 */
package com.fennenex.view.notificationsbar.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.data.Usuario;
import com.fennenex.data.notification.NotificationBase;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationItemViewHolder> {

    public interface Callback {
        void onNotificationItemClick(NotificationBase notification);
    }

    private Callback callback;
    
    public NotificationsAdapter(Callback callback) {
        this.callback = callback;
    }

    @Override
    public NotificationItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return NotificationItemViewHolderFactory.getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(NotificationItemViewHolder holder, int position) {
        // The click callback given at construction is passed to each bind so that holders can
        // report clicks.
        holder.fillDataInView(Usuario.getInstance().getNotificaciones().get(position), callback);
    }

    @Override
    public int getItemViewType(int position) {
        return Usuario.getInstance().getNotificaciones().get(position).getTipo();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so no position is bound or typed for it.
        return Usuario.getInstance().getNotificaciones() != null ? Usuario.getInstance().getNotificaciones().size() : 0;
    }
}
