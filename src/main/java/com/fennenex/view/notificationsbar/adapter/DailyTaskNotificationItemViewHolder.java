/*
 * Binds a daily-task notification with the task icon, a task title and a description that carries
 * the task count.
 */
package com.fennenex.view.notificationsbar.adapter;

import android.view.View;

import com.fennenex.data.Lang;
import com.fennenex.data.notification.NotificationBase;
import com.fennenex.data.notification.NotificationDailyTask;
import com.fennenex.nbamanager15.R;

import java.util.Locale;

public class DailyTaskNotificationItemViewHolder extends NotificationItemViewHolder {

    DailyTaskNotificationItemViewHolder(View view) {
        super(view);
    }

    @Override
    protected void fillDataInView(NotificationBase notification, NotificationsAdapter.Callback callback) {
        super.fillDataInView(notification, callback);
        NotificationDailyTask mNotification = (NotificationDailyTask) notification;
        int tasks = mNotification.getNumTasks();
        // The title switches to the no-task string when the count is zero or less, but the
        // description keeps the task label either way. So 0 tasks gives "0 " followed by the
        // uppercased task label, and 3 tasks gives "3 " followed by the same label.
        tvTitle.setText(Lang.get(tasks > 0 ? R.string.mission_tasks : R.string.mission_notask).toUpperCase(Locale.getDefault()));
        tvDescription.setText(String.format("%s %s", tasks, Lang.get(R.string.mission_tasks).toUpperCase(Locale.getDefault()))); // desc = numero_tareas tareas
        vBar.setBackgroundDrawable(null);
        ivImage.setImageResource(R.drawable.home_notification_icon_tasks);
        flPlayer.setVisibility(View.GONE);
        tvDiscount.setVisibility(View.GONE);
    }
}
