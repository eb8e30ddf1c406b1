/*
 * Binds a support notification with the support title, the legal text as description, the support
 * icon and the label backgrounds.
 */
package com.fennenex.view.notificationsbar.adapter;

import android.view.View;

import com.fennenex.data.Lang;
import com.fennenex.data.notification.NotificationBase;
import com.fennenex.nbamanager15.R;

import java.util.Locale;

public class SupportMessageNotificationItemViewHolder extends NotificationItemViewHolder {

    SupportMessageNotificationItemViewHolder(View view) {
        super(view);
    }

    @Override
    protected void fillDataInView(NotificationBase notification, NotificationsAdapter.Callback callback) {
        // The player frame and discount text are hidden here because the base bind never touches
        // them.
        super.fillDataInView(notification, callback);
        // Every text comes from a Lang lookup, uppercased with the default locale, so nothing
        // shown depends on the notification's fields.
        tvTitle.setText(Lang.get(R.string.support_support).toUpperCase(Locale.getDefault()));
        tvDescription.setText(Lang.get(R.string.myAccount_legal).toUpperCase(Locale.getDefault()));
        vBar.setBackgroundDrawable(null);
        ivImage.setImageResource(R.drawable.home_notification_icon_support);
        ivBackground.setImageResource(R.drawable.home_notification_background);
        ivBackgroundDescription.setImageResource(R.drawable.home_notification_label);
        flPlayer.setVisibility(View.GONE);
        tvDiscount.setVisibility(View.GONE);
    }
}
