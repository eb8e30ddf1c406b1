/*
 * Base holder for the notification items. It looks up the item layout's shared widgets and, on
 * each bind, resets the views that subclasses expect to be visible and installs the touch and
 * click listeners. Subclasses call this bind first and then set their own text, images and
 * visibility. The factory uses this class itself for any type it does not map.
 */
package com.fennenex.view.notificationsbar.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.data.notification.NotificationBase;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;

public class NotificationItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Inner view with the item_notification id, which receives the listeners. The description
     * label image is looked up inside it rather than from the root.
     */
    protected ViewGroup view;

    protected View vBar;
    protected TextView tvTitle, tvDescription;
    protected ImageView ivBackgroundDescription;
    protected TextView tvDiscount;
    protected ImageView ivImage, ivImageNoAnim;
    protected ImageView ivBackground;
    protected FrameLayout flPlayer;

    NotificationItemViewHolder(View view) {
        super(view);
        this.view = view.findViewById(R.id.item_notification);
        vBar = view.findViewById(R.id.item_notification_iv_bar);
        tvTitle = view.findViewById(R.id.item_notification_tv_titulo);
        tvDescription = view.findViewById(R.id.item_notification_tv_desc);
        ivBackgroundDescription = this.view.findViewById(R.id.item_notification_iv_desc);
        tvDiscount = view.findViewById(R.id.item_notification_tv_discount);
        ivImage = view.findViewById(R.id.item_notification_iv_img);
        ivImageNoAnim = view.findViewById(R.id.item_notification_iv_img_noanim);
        ivBackground = view.findViewById(R.id.item_notification_iv_bg);
        flPlayer = view.findViewById(R.id.item_notification_frame_player);
    }

    protected void fillDataInView(NotificationBase notification, NotificationsAdapter.Callback callback) {
        int tipo = notification.getTipo();
        // type 5 gets a bold title
        tvTitle.setTypeface(tvTitle.getTypeface(), tipo==NotificationBase.NOTIFICACION_OFERTA?Typeface.BOLD:Typeface.NORMAL);
        tvDescription.setVisibility(View.VISIBLE);
        ivBackgroundDescription.setVisibility(View.VISIBLE);
        ivImageNoAnim.setVisibility(View.GONE);
        view.setOnTouchListener(new DarkOnTouchListener());
        // A new listener is set on each bind and replaces the previous one, so a recycled holder
        // reports the notification bound now rather than an earlier one.
        view.setOnClickListener(view -> callback.onNotificationItemClick(notification));
    }
}
