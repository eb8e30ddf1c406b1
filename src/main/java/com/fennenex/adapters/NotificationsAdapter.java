/*
 * Shows the user's notifications in a RecyclerView, reading them straight from the list held by
 * the Usuario singleton, so counts and bindings reflect that shared list rather than a copy.
 * Binding hands each row's views to NotificationsController and records the row's position as a
 * string tag on its description text. updateContadoresUI later walks the visible children, uses
 * that tag to find each row's notification, refreshes countdown text and progress bars, and drops
 * expired entries. getTutorialView uses the same tag to locate the first mission row.
 */
package com.fennenex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.HomeBad;
import com.fennenex.core.NotificationsController;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.notification.NotificationBase;
import com.fennenex.data.notification.NotificationDailyTask;
import com.fennenex.data.notification.NotificationPlayerUpgrading;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {
    MiInterfaz miInterfaz;
    /**
     * Owning fragment; when it is a HomeBad, expiry is handled by asking NotificationsController
     * to refresh rather than by rebinding here.
     */
    CommonFragment cf;
    private static final String LOG_TAG = "NotificationsAdapter";

    public NotificationsAdapter(CommonFragment cf, MiInterfaz miInterfaz){
        this.cf = cf;
        this.miInterfaz = miInterfaz;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Position indexes the Usuario list directly, so the list must not shrink between
        // getItemCount and this bind.
        NotificationBase notif = Usuario.getInstance().getNotificaciones().get(position);

        // the position is kept in the description's tag so the counters can find their notification
        holder.descripcion.setTag(Integer.toString(position));

        // Titles, text, images, bar and discount are filled per notification type by the
        // controller; the adapter only supplies the holder's views.
        NotificationsController.getInstance().setViewNotification(notif,holder.view, holder.titulo, holder.descripcion, holder.descBackground, holder.bar, holder.img, holder.discount, holder.iv_bg, holder.iv_player, holder.imgnoanim);

	}

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null notification list is treated as empty rather than failing.
        if(Usuario.getInstance().getNotificaciones() != null) {
            return Usuario.getInstance().getNotificaciones().size();
        }else{
            return 0;
        }
    }

    /**
     * Returns the index of the first mission-type notification, or -1 when none exists; for
     * example types offer, mission, mission give 1.
     */
    public int getTutorialIndex(){
        for(int i = 0; i < getItemCount(); i++){
            if(Usuario.getInstance().getNotificaciones().get(i).getTipo() == NotificationBase.NOTIFICACION_MISION) {
                return i;
            }
        }

        return -1;
    }

    public void updateContadoresUI(ViewGroup view){
        // Locking on the adapter keeps overlapping calls of this method from removing entries at
        // the same time; the view changes themselves are posted, so they run on the UI thread.
        synchronized (this) {
            if (view != null) {
                for (int i = 0; i < view.getChildCount(); i++) {
                    View item = view.getChildAt(i);

                    // Only rows on screen whose description has been tagged by onBindViewHolder
                    // are processed.
                    if(item != null && item.isShown() && item.findViewById(R.id.item_notification_tv_desc).getTag() != null){
                        final TextView descripcion = (TextView) item.findViewById(R.id.item_notification_tv_desc);
                        final RelativeLayout descRl = (RelativeLayout) item.findViewById(R.id.item_notification_rl_desc);
                        final RelativeLayout timeRl = (RelativeLayout) item.findViewById(R.id.item_notification_rl_time);
                        final TextView time = (TextView) item.findViewById(R.id.item_notification_tv_time);
                        final FrameLayout frame_bar = (FrameLayout) item.findViewById(R.id.item_notification_frame_bar);
                        final View iv_bar = item.findViewById(R.id.item_notification_iv_bar);

                        final int pos = Integer.parseInt(descripcion.getTag().toString());

                        // After removals and before rows are rebound, a tag can point past the end
                        // of the list, so out-of-range positions are skipped.
                        if(pos <= Usuario.getInstance().getNotificaciones().size()-1 && pos >= 0){
                            final NotificationBase notif = Usuario.getInstance().getNotificaciones().get(pos);

                            // Once a dated notification's countdown goes below zero it is dropped
                            // from the list. A HomeBad fragment refreshes its notifications, any
                            // other fragment rebinds the rows on the UI thread.
                            if(notif.getFecha() != 0 && notif.getFechaCountdown() < 0){
                                // Removal shifts later entries down by one, so other rows' tags
                                // stay stale until the rebind or the controller refresh below has
                                // run.
                                Usuario.getInstance().getNotificaciones().remove(pos);
                                if(cf instanceof HomeBad){
                                    NotificationsController.getInstance().updateNotifications();
                                }else{
                                    item.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            NotificationsAdapter.this.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }else if(notif.getFecha() != 0){
                                // Dated and still running: player upgrades, offers and daily tasks
                                // with zero tasks show the time block in place of the description,
                                // and every other type shows the description.
                                timeRl.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if(notif.getTipo() == NotificationBase.NOTIFICACION_MEJORAR_JUGADOR){
                                                timeRl.setVisibility(View.VISIBLE);
                                                descRl.setVisibility(View.INVISIBLE);

                                                // Above 60 seconds the remaining time is formatted
                                                // by Functions; from 1 to 60 it reads "< 60 "
                                                // followed by the localized seconds word, so 45
                                                // gives that text; at exactly 0 the earlier text is
                                                // left in place.
                                                if(notif.getFechaCountdown() > 60) {
                                                    time.setText(Functions.getFormattedTextFromSecs(notif.getFechaCountdown()));
                                                }else if(notif.getFechaCountdown() > 0){
                                                    time.setText("< 60 " +Lang.get("comun", "p_seg"));
                                                }
                                            }else if(notif.getTipo() == NotificationBase.NOTIFICACION_OFERTA){
                                                timeRl.setVisibility(View.VISIBLE);
                                                descRl.setVisibility(View.INVISIBLE);

                                                if(notif.getFechaCountdown() > 60) {
                                                    time.setText(Functions.getFormattedTextFromSecs(notif.getFechaCountdown()));
                                                }else if(notif.getFechaCountdown() > 0){
                                                    time.setText("< 60 " +Lang.get("comun", "p_seg"));
                                                }
                                            }else if(notif.getTipo() == NotificationBase.NOTIFICACION_DAILYTASK
                                                    && ((NotificationDailyTask) notif).getNumTasks() == 0){
                                                timeRl.setVisibility(View.VISIBLE);
                                                descRl.setVisibility(View.INVISIBLE);

                                                if (notif.getFechaCountdown() > 60) {
                                                    time.setText(Functions.getFormattedTextFromSecs(notif.getFechaCountdown()));
                                                } else if (notif.getFechaCountdown() > 0) {
                                                    time.setText("< 60 " + Lang.get("comun", "p_seg"));
                                                }
                                            }else{
                                                timeRl.setVisibility(View.GONE);
                                                descRl.setVisibility(View.VISIBLE);
                                            }
                                        }catch (Exception e){
                                            // The exception is printed and swallowed so it does
                                            // not propagate out of the posted runnable onto the UI
                                            // thread.
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                iv_bar.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The bar width is the frame's width scaled by the
                                        // player's countdown fraction: a 200-pixel frame at 0.25
                                        // gives a 50-pixel bar.
                                        if(notif.getTipo() == NotificationBase.NOTIFICACION_MEJORAR_JUGADOR
                                                && ((NotificationPlayerUpgrading) notif).getJugador() != null){
                                            if(frame_bar != null) {
                                                FrameLayout.LayoutParams parameterstemp = (FrameLayout.LayoutParams) iv_bar.getLayoutParams();
                                                parameterstemp.width = Math.round(frame_bar.getWidth() * (((NotificationPlayerUpgrading) notif).getJugador().getPercentCountdown()));
                                                iv_bar.setLayoutParams(parameterstemp);
                                            }
                                        }
                                    }
                                });
                            }else{
                                // Undated notifications have no countdown: the time block is
                                // hidden and, except for offers, the description is shown; an
                                // offer's description visibility is left as it was.
                                if(timeRl != null) {
                                    timeRl.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            timeRl.setVisibility(View.GONE);
                                        }
                                    });
                                }

                                if(descRl != null && notif.getTipo() != NotificationBase.NOTIFICACION_OFERTA) {
                                    descRl.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            descRl.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        }
	}

    /**
     * Returns the on-screen row whose tag matches getTutorialIndex, or null when none does, as
     * when there is no mission (bound tags are never -1) or the mission row is off screen; unlike
     * updateContadoresUI, every child here must have a tagged description.
     */
    public View getTutorialView(ViewGroup view){
        int index = getTutorialIndex();
        for(int i = 0 ; i < view.getChildCount(); i++){
            final View item = view.getChildAt(i);
            final TextView descripcion = (TextView) item.findViewById(R.id.item_notification_tv_desc);

            final int pos = Integer.parseInt(descripcion.getTag().toString());

            if(pos == index){
                return item;
            }
        }

        return null;
    }

    /**
     * Each row's views are looked up once when the holder is made so binding can reuse them;
     * descBackground is searched inside the item_notification group rather than the whole row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        ViewGroup view;
        TextView titulo;
        TextView descripcion;
        ImageView descBackground;

        View bar;
        TextView discount;
        ImageView img;
        ImageView imgnoanim;
        ImageView iv_bg;
        FrameLayout iv_player;

       public ViewHolder(View v) {
           super(v);
           view = (ViewGroup) v.findViewById(R.id.item_notification);
           titulo = (TextView) v.findViewById(R.id.item_notification_tv_titulo);
           descripcion = (TextView) v.findViewById(R.id.item_notification_tv_desc);
           descBackground = (ImageView) view.findViewById(R.id.item_notification_iv_desc);
           bar = v.findViewById(R.id.item_notification_iv_bar);
           discount = (TextView) v.findViewById(R.id.item_notification_tv_discount);
           img = (ImageView) v.findViewById(R.id.item_notification_iv_img);
           imgnoanim = (ImageView)  v.findViewById(R.id.item_notification_iv_img_noanim);
           iv_bg = (ImageView)  v.findViewById(R.id.item_notification_iv_bg);
           iv_player = (FrameLayout)  v.findViewById(R.id.item_notification_frame_player);
        }
    }
}
