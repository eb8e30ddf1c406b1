/*
 * Binds a player-improvement notification, showing the time block with a countdown and the
 * player's shirt images in place of the description text. The bound notification is kept so that
 * the list's one-second timer can call redrawCountdown and getPlayer on this holder between binds.
 */
package com.fennenex.view.notificationsbar.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.notification.NotificationBase;
import com.fennenex.data.notification.NotificationPlayerUpgrading;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import java.util.Locale;

public class ImprovePlayerNotificationItemViewHolder extends NotificationItemViewHolder {

    private RelativeLayout rlTime;
    private TextView tvTime;

    /**
     * Set only when the bound notification has a player. Otherwise it is null, which makes
     * redrawCountdown do nothing.
     */
    private NotificationPlayerUpgrading notification;

    ImprovePlayerNotificationItemViewHolder(View view) {
        super(view);
        rlTime = view.findViewById(R.id.item_notification_rl_time);
        tvTime = view.findViewById(R.id.item_notification_tv_time);
    }

    @Override
    protected void fillDataInView(NotificationBase notification, NotificationsAdapter.Callback callback) {
        super.fillDataInView(notification, callback);
        final NotificationPlayerUpgrading mNotification = (NotificationPlayerUpgrading) notification;
        final Jugador player = mNotification.getJugador();
        // With no player, the rest of the binding is skipped, and the views keep whatever the base
        // bind and any earlier binding left.
        if (player == null) {
            this.notification = null;
            return;
        }
        this.notification = mNotification;
        rlTime.setVisibility(View.VISIBLE);
        tvTitle.setText(Lang.get(R.string.common_improve).toUpperCase(Locale.getDefault()));
        tvDescription.setText("");
        vBar.setBackgroundColor(Functions.getColorPrincipalTeam());
        ivImage.setImageDrawable(null);
        ivBackground.setImageResource(R.drawable.home_notification_background);
        ivBackgroundDescription.setImageResource(R.drawable.home_notification_label);
        flPlayer.setVisibility(View.VISIBLE);
        tvDescription.setVisibility(View.GONE);
        redrawCountdown();
        // cargamos la imagen del jugador.
        final PlayerView pv = flPlayer.findViewById(R.id.item_notification_pv_player);
        // The player id and both shirt URLs come from the player, through ImageDownloader's shirt
        // and back-shirt downloaders.
        pv.load(
                player.getId(),
                ImageDownloader.getInstance().getDownloaderShirt().getUrl(player),
                ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(player)
        );
    }

    /**
     * Null unless the last bound notification has a player.
     */
    public Jugador getPlayer() {
        if (notification == null) return null;
        return notification.getJugador();
    }

    /**
     * More than 60 seconds left shows the formatted time, so 125 is passed to
     * getFormattedTextFromSecs. From 1 to 60 it shows "< 60 " plus the seconds label, and at zero
     * or below the last text stays in place.
     */
    void redrawCountdown() {
        if (notification == null) return;
        if (notification.getFechaCountdown() > 60)
            tvTime.setText(Functions.getFormattedTextFromSecs(notification.getFechaCountdown()));
        else if (notification.getFechaCountdown() > 0)
            tvTime.setText("< 60 " + Lang.get("comun", "p_seg"));
    }
}
