/*
 * Binds a messages notification: the messages title, the message icon, the label backgrounds and a
 * description built from the user's unread count.
 */
package com.fennenex.view.notificationsbar.adapter;

import android.view.View;

import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.notification.NotificationBase;
import com.fennenex.nbamanager15.R;

import java.util.Locale;

public class MessageNotificationItemViewHolder extends NotificationItemViewHolder {

    MessageNotificationItemViewHolder(View view) {
        super(view);
    }

    @Override
    protected void fillDataInView(NotificationBase notification, NotificationsAdapter.Callback callback) {
        super.fillDataInView(notification, callback);
        tvTitle.setText(Lang.get(R.string.section_messages).toUpperCase(Locale.getDefault()));
        // The count is read from the Usuario singleton at bind time, not from the notification, so
        // it changes only on the next bind. For example, 4 unread gives "4 " plus the unread
        // label, all uppercased.
        tvDescription.setText((Usuario.getInstance().getNum_mensajes_no_leidos() + " " + Lang.get(R.string.common_unread)).toUpperCase(Locale.getDefault()));
        vBar.setBackgroundDrawable(null);
        ivImage.setImageResource(R.drawable.home_notification_icon_message);
        ivBackground.setImageResource(R.drawable.home_notification_background);
        ivBackgroundDescription.setImageResource(R.drawable.home_notification_label);
        flPlayer.setVisibility(View.GONE);
        tvDiscount.setVisibility(View.GONE);
    }
}
