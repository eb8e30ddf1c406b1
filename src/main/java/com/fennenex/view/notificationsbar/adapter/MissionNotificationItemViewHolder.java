/*
 * Binds a mission notification with the tasks title, the task icon and an empty description.
 */
package com.fennenex.view.notificationsbar.adapter;

import android.view.View;

import com.fennenex.data.Lang;
import com.fennenex.data.notification.NotificationBase;
import com.fennenex.nbamanager15.R;

import java.util.Locale;

public class MissionNotificationItemViewHolder extends NotificationItemViewHolder {

    MissionNotificationItemViewHolder(View view) {
        super(view);
    }

    @Override
    protected void fillDataInView(NotificationBase notification, NotificationsAdapter.Callback callback) {
        super.fillDataInView(notification, callback);
        tvTitle.setText(Lang.get(R.string.mission_tasks).toUpperCase(Locale.getDefault()));
        tvDescription.setText("");
        vBar.setBackgroundDrawable(null);
        ivImage.setImageResource(R.drawable.home_notification_icon_tasks);
        ivBackground.setImageResource(R.drawable.home_notification_background);
        // Hiding the label here overrides the base bind, which made it visible just before.
        // Calling super first and these lines after is what lets the subclass win.
        ivBackgroundDescription.setVisibility(View.GONE);
        flPlayer.setVisibility(View.GONE);
        tvDiscount.setVisibility(View.GONE);
    }
}
