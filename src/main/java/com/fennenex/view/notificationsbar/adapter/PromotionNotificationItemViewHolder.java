/*
 * Binds a promotion notification: the prize title, no description or label, and an image fetched
 * by URL.
 */
package com.fennenex.view.notificationsbar.adapter;

import android.view.View;

import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.notification.NotificationBase;
import com.fennenex.data.notification.NotificationPromotion;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;

import java.util.Locale;

public class PromotionNotificationItemViewHolder extends NotificationItemViewHolder {

    PromotionNotificationItemViewHolder(View view) {
        super(view);
    }

    @Override
    protected void fillDataInView(NotificationBase notification, NotificationsAdapter.Callback callback) {
        super.fillDataInView(notification, callback);
        tvTitle.setText(Lang.get(R.string.teamInfo_prize).toUpperCase(Locale.getDefault()));
        tvDescription.setText("");
        vBar.setBackgroundDrawable(null);
        // The URL joins the CDN base, the image prefix, a dot and the notification's image name,
        // with no other separator, so an image name x ends the URL with ".x". ImageDownloader
        // loads it into ivImage through its cache.
        ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+Config.img_prefix+"."+((NotificationPromotion)notification).getImagen(), ivImage);
        ivBackground.setImageResource(R.drawable.home_notification_background);
        ivBackgroundDescription.setVisibility(View.GONE);
        flPlayer.setVisibility(View.GONE);
        tvDiscount.setVisibility(View.GONE);
    }
}
