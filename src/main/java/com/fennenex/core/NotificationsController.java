/*
 * Runs the notification strip on a home screen. One shared instance is created by init and fetched
 * with getInstance. updateNotifications is the main entry point: it cancels the previous
 * one-second Timer, attaches this object as touch listener so vertical swipes expand or collapse
 * the list, starts a fresh timer that refreshes adapter counters on the UI thread, fills the
 * single featured view from the first entry of Usuario's notification list, and queues its bounce
 * animations. setViewNotification binds each notification type to its texts, images and click
 * action, and those actions open layers through miInterfaz or switch fragments. A promotion click
 * runs loadPromotion, then collectPromotion, then loadReward.
 */
package com.fennenex.core;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.adapters.NotificationsAdapter;
import com.fennenex.audio.AudioManager;
import com.fennenex.busevents.MarkMessageAsRead;
import com.fennenex.busevents.OnPlayerPlanetUp;
import com.fennenex.busevents.RemoveMessage;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.controllers.DailyTaskController;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.improveplayer.ImprovePlayer;
import com.fennenex.core.ranking.rankingfinalrewards.RankingFinalRewards;
import com.fennenex.core.shop.CoinsCashShopFragment.CoinsCashShopFragment;
import com.fennenex.core.starterpack.StarterPackFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Constant;
import com.fennenex.data.Equipamiento;
import com.fennenex.data.ItemPremio;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.notification.NotificationBase;
import com.fennenex.data.notification.NotificationDailyTask;
import com.fennenex.data.notification.NotificationOffer;
import com.fennenex.data.notification.NotificationPlayerUpgrading;
import com.fennenex.data.notification.NotificationPromotion;
import com.fennenex.data.promotions.Promo;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageQuality;
import com.fennenex.imagedownloader.downloaders.EmployeeDownloader;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import de.greenrobot.event.EventBus;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Para manejar las notificaciones de la pantalla principal.
 */
public class NotificationsController implements View.OnTouchListener{

    /**
     * Tag passed to Functions.myLog for the swipe and on/off log lines.
     */
    private static final String LOG_TAG = NotificationsController.class.getSimpleName();
    /**
     * Pixel threshold for onTouch: a vertical move longer than this is a swipe in its direction;
     * anything shorter counts as a tap that toggles the strip.
     */
    private static final int MIN_DISTANCE = 100;
    /**
     * Set only by init, so getInstance returns null until init has run at least once.
     */
    private static NotificationsController _instace;
    /**
     * init replaces cf and miInterfaz on an existing instance. Listeners read these fields when
     * they run, not when they are created, so they always act on the pair set last.
     */
    CommonFragment cf;
    MiInterfaz miInterfaz;
    /**
     * True while the list is expanded (moved up). onUpSwipe sets it and onDownSwipe clears it.
     * updateNotifications reads it to keep the featured item hidden while expanded.
     */
    boolean HLVVisible = false;
    /**
     * Representa el view donde se va a hacer el cambio.
     */
    private View notifView;
    /**
     * Y coordinate saved on ACTION_DOWN and compared with the ACTION_UP position in onTouch.
     */
    private float downY;
    /**
     * Drawable and raw resource ids read by notifAnimation; an animation value of -1 makes that
     * runnable do nothing.
     */
    private int animation, sound;
    /**
     * Runs only while notifView still holds the image, is shown and is not fully transparent, so a
     * queued run does nothing after the strip is hidden or faded out.
     */
    private Runnable notifAnimation = new Runnable() {
        @Override
        public void run() {
            if (notifView != null && notifView.findViewById(R.id.item_notification_iv_img) != null && notifView.isShown() && notifView.getAlpha() != 0 && animation != -1) {
                ImageView ivImg = (ImageView) notifView.findViewById(R.id.item_notification_iv_img);
                // The cast below works only if the resource is an animation-list; any other
                // drawable throws ClassCastException. Calling stop before start rewinds an
                // animation that already played, so it plays again from its first frame.
                ivImg.setImageResource(animation);
                ((AnimationDrawable) ivImg.getDrawable()).stop();
                ((AnimationDrawable) ivImg.getDrawable()).start();

                // Plays the sound stored in the sound field on the effects channel, alongside the
                // frame animation.
                AudioManager.getInstance().playSound(cf.getContext(), sound, AudioManager.SoundType.Effects);
            }
        }
    };
    /**
     * Bounce used for promotion notifications. It plays the prize sound, bounces the image twice,
     * then shows the shine frame animation. It has the same visibility guard as the other
     * runnables, so delayed posts that land after the strip is hidden are ignored.
     */
    private Runnable notifPrizeAnimation = new Runnable() {
        @Override
        public void run() {
            if (notifView != null && notifView.findViewById(R.id.item_notification_iv_img) != null && notifView.isShown() && notifView.getAlpha() != 0) {
                AudioManager.getInstance().playSound(cf.getContext(), R.raw.prize, AudioManager.SoundType.Effects);
                final ImageView ivImg = (ImageView) notifView.findViewById(R.id.item_notification_iv_img);
                final ImageView ivShine = (ImageView) notifView.findViewById(R.id.item_notification_iv_shine);

                // Four 150 ms steps, started at 0, 150, 300 and 450 ms: 0 to -100 px up, back to
                // 0, 0 to -50 px, back to 0. That gives a big hop then a small hop, about 600 ms
                // in total.
                new SimpleAnimation().newAnimation(ivImg, "translationY", 0, -100)
                        .setDuration(150)
                        .setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
                        .newAnimation(ivImg, "translationY", -100, 0)
                        .setDuration(150)
                        .setStartDelay(150)
                        .setInterpolator(SimpleAnimation.INTERPOLATOR_ACCCELERATE)
                        .newAnimation(ivImg, "translationY", 0, -50)
                        .setDuration(150)
                        .setStartDelay(300)
                        .setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
                        .newAnimation(ivImg, "translationY", -50, 0)
                        .setDuration(150)
                        .setStartDelay(450)
                        .setInterpolator(SimpleAnimation.INTERPOLATOR_ACCCELERATE)
                        .addListenerGeneral(new Runnable() {
                            @Override
                            public void run() {
                                // The guard is checked again inside the Runnable given to
                                // addListenerGeneral because the view may have been hidden or
                                // faded since the bounce began.
                                if (notifView != null && notifView.findViewById(R.id.item_notification_iv_shine) != null && notifView.isShown() && notifView.getAlpha() != 0) {
                                    AudioManager.getInstance().playSound(cf.getContext(), R.raw.shine, AudioManager.SoundType.Effects);
                                    // The shine drawable is set again and restarted with stop then
                                    // start, so every run replays it from the first frame.
                                    ivShine.setImageResource(R.drawable.animation_shine);
                                    ((AnimationDrawable) ivShine.getDrawable()).stop();
                                    ((AnimationDrawable) ivShine.getDrawable()).start();
                                }
                            }
                        }, false)
                        .start();
            }
        }
    };
    /**
     * Bounce for every notification type except promotions and offers. It uses the same four steps
     * as the prize bounce, with the prize sound and no shine.
     */
    private Runnable notifDefaultAnimation = new Runnable() {
        @Override
        public void run() {
            if (notifView != null && notifView.findViewById(R.id.item_notification_iv_img) != null && notifView.isShown() && notifView.getAlpha() != 0) {
                AudioManager.getInstance().playSound(cf.getContext(), R.raw.prize, AudioManager.SoundType.Effects);
                final ImageView ivImg = (ImageView) notifView.findViewById(R.id.item_notification_iv_img);
                new SimpleAnimation().newAnimation(ivImg, "translationY", 0, -100)
                        .setDuration(150)
                        .setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
                        .newAnimation(ivImg, "translationY", -100, 0)
                        .setDuration(150)
                        .setStartDelay(150)
                        .setInterpolator(SimpleAnimation.INTERPOLATOR_ACCCELERATE)
                        .newAnimation(ivImg, "translationY", 0, -50)
                        .setDuration(150)
                        .setStartDelay(300)
                        .setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
                        .newAnimation(ivImg, "translationY", -50, 0)
                        .setDuration(150)
                        .setStartDelay(450)
                        .setInterpolator(SimpleAnimation.INTERPOLATOR_ACCCELERATE)
                        .start();
            }
        }
    };
    /**
     * Bounce for offer notifications. The image and the discount label get matching steps with
     * equal delays, so they move together; without the label steps the percentage would stay still
     * while the image hops.
     */
    private Runnable notifStarterPackAnimation = new Runnable() {
        @Override
        public void run() {
            if (notifView != null && notifView.findViewById(R.id.item_notification_iv_img) != null && notifView.isShown() && notifView.getAlpha() != 0) {
                AudioManager.getInstance().playSound(cf.getContext(), R.raw.prize, AudioManager.SoundType.Effects);
                final ImageView ivImg = (ImageView) notifView.findViewById(R.id.item_notification_iv_img);
                final TextView tvDiscount = (TextView) notifView.findViewById(R.id.item_notification_tv_discount);
                new SimpleAnimation().newAnimation(ivImg, "translationY", 0, -100)
                        .setDuration(150)
                        .setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
                        .newAnimation(tvDiscount, "translationY", 0, -100)
                        .setDuration(150)
                        .setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
                        .newAnimation(ivImg, "translationY", -100, 0)
                        .setDuration(150)
                        .setStartDelay(150)
                        .setInterpolator(SimpleAnimation.INTERPOLATOR_ACCCELERATE)
                        .newAnimation(tvDiscount, "translationY", -100, 0)
                        .setDuration(150)
                        .setStartDelay(150)
                        .setInterpolator(SimpleAnimation.INTERPOLATOR_ACCCELERATE)
                        .newAnimation(ivImg, "translationY", 0, -50)
                        .setDuration(150)
                        .setStartDelay(300)
                        .setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
                        .newAnimation(tvDiscount, "translationY", 0, -50)
                        .setDuration(150)
                        .setStartDelay(300)
                        .setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
                        .newAnimation(ivImg, "translationY", -50, 0)
                        .setDuration(150)
                        .setStartDelay(450)
                        .setInterpolator(SimpleAnimation.INTERPOLATOR_ACCCELERATE)
                        .newAnimation(tvDiscount, "translationY", -50, 0)
                        .setDuration(150)
                        .setStartDelay(450)
                        .setInterpolator(SimpleAnimation.INTERPOLATOR_ACCCELERATE)
                        .start();
            }
        }
    };
    /**
     * Supplied from outside through setNotifAdapter. While it is null, the per-second counter task
     * and the notifyDataSetChanged call in updateNotifications both skip their work.
     */
    private NotificationsAdapter notifAdapter = null;
    /**
     * The task and timer are replaced on each updateNotifications call. The old pair is cancelled
     * first, so only one timer ticks at a time.
     */
    private TimerTask tTaskNotifications = null;
    private Timer tNotificaciones = null;
    private Timer tNotifPrincipal = null;
    // region - - - - - LISTENERS - - - - -
    public final View.OnClickListener oclAvisoSoporte = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AudioManager.getInstance().playSound(cf.getContext(), R.raw.accept, AudioManager.SoundType.Effects);
            final View inc_avso = Layer.inflar(cf.getActivity(), R.layout.inc_notification, null, false);

            if (inc_avso == null && inc_avso == null) return;
            // The layer gets the id that LayoutIds hands out for this layout, so the close button
            // can remove it with removeLayerById using the same id.
            inc_avso.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_notification));

            ((TextView) inc_avso.findViewById(R.id.inc_notification_tv_titulo)).setText(Lang.get(R.string.support_notice));
            ((TextView) inc_avso.findViewById(R.id.inc_notification_texto)).setText(Usuario.getInstance().getAvisoSoporte().getAviso());
            ((TextView) inc_avso.findViewById(R.id.inc_notification_tv_close)).setText(Lang.get(R.string.common_close));

            // The image URL is the downloader's base URL with the employee popup file name
            // appended.
            ImageDownloader.getInstance().setImageCache(ImageDownloader.getInstance().getUrl(false) + ".employed_5_popup.png", (ImageView) inc_avso.findViewById(R.id.inc_notification_iv_employee));

            inc_avso.findViewById(R.id.inc_notification_tv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the layer by the same safe id that was assigned when it was
                    // inflated.
                    miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_notification));
                }
            });

            // The layer is shown only after every text and listener is in place.
            miInterfaz.setLayer(inc_avso);
        }
    };
    /**
     * Message popup built from the JSON message held by Usuario's message notification. It returns
     * without showing anything if inflation failed or the message is null or has no keys.
     */
    public View.OnClickListener oclMensajes = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AudioManager.getInstance().playSound(cf.getContext(), R.raw.accept, AudioManager.SoundType.Effects);
            View inc_mensaje = Layer.inflar(cf.getActivity(), R.layout.inc_mensaje, null, false);
            final JSONObject mensaje = Usuario.getInstance().getMessageNotif().getMessage();

            if (inc_mensaje == null || mensaje == null || mensaje.length() == 0) return;

            // org.json optInt gives 0 for a missing key, so a message without id or especial is
            // reported with 0 in the read and delete events.
            final int id = mensaje.optInt("id");
            final int special = mensaje.optInt("especial");
            final int link_section = mensaje.optInt("enlace_seccion");
            final String link = mensaje.optString("enlace");

            inc_mensaje.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mensaje));

            // A missing leido key is read as -1, so only an explicit 1 skips the event. For
            // example, leido 0 or no leido key posts MarkMessageAsRead(id, special); leido 1 posts
            // nothing.
            if (mensaje.optInt("leido", -1) != 1) {
                EventBus.getDefault().post(new MarkMessageAsRead(id, special));
            }

            ((TextView) inc_mensaje.findViewById(R.id.inc_mensaje_tv_titulo)).setText(mensaje.optString("titulo"));
            ((TextView) inc_mensaje.findViewById(R.id.inc_mensaje_tv_hace)).setText(mensaje.optString("fecha"));

            // Built as CDN base URL + the img_cab string resource + "." + the message's imagen
            // value. An empty imagen still produces a URL ending in the dot.
            String strUrlDel_IV = Config.config_cdn_base_url + cf.getResources().getString(R.string.img_cab) + "." + mensaje.optString("imagen");
            ImageDownloader.getInstance().setImageCache(strUrlDel_IV, (ImageView) inc_mensaje.findViewById(R.id.inc_mensaje_iv_imagen));

            ((TextView) inc_mensaje.findViewById(R.id.inc_mensaje_tv_descripcion)).setText(Html.fromHtml(mensaje.optString("desc")));

            ((TextView) inc_mensaje.findViewById(R.id.inc_mensaje_tv_go)).setText(Lang.get(R.string.common_go));

            // The delete icon is made visible and opens a confirm dialog. Only confirming posts
            // the removal; cancelling just closes the dialog.
            inc_mensaje.findViewById(R.id.inc_mensaje_iv_delete).setVisibility(View.VISIBLE);
            inc_mensaje.findViewById(R.id.inc_mensaje_iv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strMensaje_Elimnar = Lang.get("mensajes", "eliminar_uno");
                    // The dialog is built from cf.miInterfaz, while both buttons remove layers
                    // through this controller's own miInterfaz field.
                    View alerta = Dialogs.createViewConfirm(cf.miInterfaz, "", strMensaje_Elimnar, 0, 0, 0,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The alert layer is removed before RemoveMessage is posted
                                    // with the same id and special that were read when the popup
                                    // opened.
                                    miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                                    EventBus.getDefault().post(new RemoveMessage(id, special));
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                                }
                            });
                    // The confirm dialog is added as a new layer above the message popup, which
                    // stays open underneath.
                    miInterfaz.setLayer(alerta);
                }
            });

            // "More" closes this popup first and then switches to the full Mensajes screen, so the
            // popup does not stay over the new screen.
            inc_mensaje.findViewById(R.id.inc_mensaje_iv_more).setVisibility(View.VISIBLE);
            inc_mensaje.findViewById(R.id.inc_mensaje_iv_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mensaje));
                    miInterfaz.cambiarDeFragment(new Mensajes());
                }
            });

            // Close only removes the popup layer. The read event posted above is not undone.
            inc_mensaje.findViewById(R.id.inc_mensaje_iv_cerrar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mensaje));
                }
            });

            // When enlace_seccion equals P_NO_IR or P_CERRAR, the go button is hidden. Otherwise
            // it takes the user to that section.
            if (link_section == Constant.P_NO_IR || link_section == Constant.P_CERRAR) {
                inc_mensaje.findViewById(R.id.inc_mensaje_tv_go).setVisibility(View.GONE);
            } else {
                inc_mensaje.findViewById(R.id.inc_mensaje_tv_go).setVisibility(View.VISIBLE);
                inc_mensaje.findViewById(R.id.inc_mensaje_tv_go).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All views are cleared and the current fragment is finished before
                        // Functions.periodicoIrA navigates with the stored section and link.
                        miInterfaz.removeAllViews();
                        miInterfaz.finishFragment();
                        Functions.periodicoIrA(cf.getActivity(), cf, link_section, link);
                    }
                });
            }

            miInterfaz.setLayer(inc_mensaje);
        }
    };
    /**
     * Coins offer: opens CoinsCashShopFragment with the isEscudos argument set to true.
     */
    public View.OnClickListener oclOffer = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AudioManager.getInstance().playSound(cf.getContext(), R.raw.accept, AudioManager.SoundType.Effects);
            CoinsCashShopFragment coins = new CoinsCashShopFragment();
            Bundle arguments = new Bundle();

            arguments.putBoolean("isEscudos", true);
            coins.setArguments(arguments);

            miInterfaz.cambiarDeFragment(coins);
        }
    };
    /**
     * Starter pack offer: plays the accept sound and switches to a new StarterPackFragment.
     */
    public View.OnClickListener oclStarter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AudioManager.getInstance().playSound(cf.getContext(), R.raw.accept, AudioManager.SoundType.Effects);
            StarterPackFragment pack = new StarterPackFragment();
            miInterfaz.cambiarDeFragment(pack);
        }
    };
    // endregion

    /****************************************
     *             CONSTRUCTORES            *
     ***************************************/
    public NotificationsController(CommonFragment cf, MiInterfaz miInterfaz) {
        // Only stores the two references; no timer, listener or animation starts until
        // updateNotifications is called.
        this.cf = cf;
        this.miInterfaz = miInterfaz;
    }

    /***************************************
     *            OTROS METODOS            *
     **************************************/
    public static NotificationsController getInstance() {
        // Returns null before the first init call.
        return _instace;
    }

    /**
     * The first call creates the instance. Later calls keep it, together with its timers, adapter,
     * notifView and HLVVisible, and only swap cf and miInterfaz.
     */
    public static void init(CommonFragment cf, MiInterfaz miInterfaz) {
        if (_instace == null) _instace = new NotificationsController(cf, miInterfaz);
        else {
            _instace.cf = cf;
            _instace.miInterfaz = miInterfaz;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN returns true so Android keeps sending the rest of the gesture to this
        // listener. Without it, ACTION_UP would never arrive here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float currentY = event.getY();
                // This is a vertical distance in pixels, and it is positive when
                // the finger moved up. For example, a touch that goes down at y=500 and lifts at
                // y=350 gives 150. That is past MIN_DISTANCE, so the bar expands.
                float deltaY = downY - currentY;
                // Past the threshold the sign gives the direction. Negative deltaY means the
                // finger moved down, so the strip collapses; positive means it moved up, so it
                // expands.
                if (Math.abs(deltaY) > MIN_DISTANCE) {
                    if (deltaY < 0) {
                        onDownSwipe();
                        return true;
                    }
                    if (deltaY > 0) {
                        onUpSwipe();
                        return true;
                    }

                    return true;
                } else {
                    if (HLVVisible) {
                        onDownSwipe();
                    } else {
                        onUpSwipe();
                    }
                    return true;
                }
            // Other actions, such as ACTION_MOVE and ACTION_CANCEL, are not consumed.
            default:
                return false;
        }
    }

    /**
     * Collapses the strip, and only when it is expanded. The container, button row, login icon and
     * ranking button slide from -(container height - 40dp) back to 0, the featured item fades back
     * in and the arrow turns back to 0 degrees. For example, a 300 px container with 40dp equal to
     * 80 px slides from -220 to 0.
     */
    public void onDownSwipe() {
        if (cf.getView() == null) return;
        if (HLVVisible) {
            // Casting miInterfaz to Context requires whatever implements MiInterfaz to be a
            // Context; any other implementer makes this throw ClassCastException.
            float paddingHeight = ((Context) miInterfaz).getResources().getDimensionPixelSize(R.dimen._40dp);
            SimpleAnimation anim = new SimpleAnimation();
            anim.newAnimation(cf.getView().findViewById(R.id.home_notif_ll_container), "translationY",
                    -(cf.getView().findViewById(R.id.home_notif_ll_container).getHeight() - paddingHeight), 0);
            anim.newAnimation(cf.getView().findViewById(R.id.home_ll_btn_container), "translationY",
                    -(cf.getView().findViewById(R.id.home_notif_ll_container).getHeight() - paddingHeight), 0);
            anim.newAnimation(cf.getView().findViewById(R.id.home_iv_logingps), "translationY",
                    -(cf.getView().findViewById(R.id.home_notif_ll_container).getHeight() - paddingHeight), 0);
            anim.newAnimation(cf.getView().findViewById(R.id.home_rankingbutton), "translationY",
                    -(cf.getView().findViewById(R.id.home_notif_ll_container).getHeight() - paddingHeight), 0);
            // The featured item is given VISIBLE through setVisibilityInitial, so the 0-to-1 alpha
            // fade can be seen after onUpSwipe left it GONE.
            anim.newAnimation(cf.getView().findViewById(R.id.home_frame_item_notif), "alpha", 0, 1).setVisibilityInitial(View.VISIBLE).playWithLast();
            anim.newAnimation(cf.getView().findViewById(R.id.home_notif_iv_arrow), "rotation", 180, 0).playWithLast();
            anim.start();

            Functions.myLog(LOG_TAG, "down - " + HLVVisible);
            // The flag is cleared only after the animation starts, so a second call while still
            // expanded builds the animation again.
            HLVVisible = false;
        }
    }

    /**
     * Expands the strip, and only when it is collapsed. It is the mirror of onDownSwipe: the flag
     * is set first, the four views slide from 0 up to -(container height - 40dp), the featured
     * item fades out to GONE, the arrow turns to 180 degrees and the list scrolls back to its
     * first item.
     */
    public void onUpSwipe() {
        if (cf.getView() == null) return;
        if (!HLVVisible) {
            Functions.myLog(LOG_TAG, "upSwip - " + HLVVisible);
            HLVVisible = true;
            // The offset uses the container height at the time of the call. A container that has
            // not been laid out yet has height 0, which gives an offset of +40dp in pixels.
            float paddingHeight = ((Context) miInterfaz).getResources().getDimensionPixelSize(R.dimen._40dp);
            SimpleAnimation anim = new SimpleAnimation();
            anim.newAnimation(cf.getView().findViewById(R.id.home_notif_ll_container), "translationY",
                    0, -(cf.getView().findViewById(R.id.home_notif_ll_container).getHeight() - paddingHeight));
            anim.newAnimation(cf.getView().findViewById(R.id.home_ll_btn_container), "translationY",
                    0, -(cf.getView().findViewById(R.id.home_notif_ll_container).getHeight() - paddingHeight));
            anim.newAnimation(cf.getView().findViewById(R.id.home_iv_logingps), "translationY",
                    0, -(cf.getView().findViewById(R.id.home_notif_ll_container).getHeight() - paddingHeight));
            anim.newAnimation(cf.getView().findViewById(R.id.home_rankingbutton), "translationY",
                    0, -(cf.getView().findViewById(R.id.home_notif_ll_container).getHeight() - paddingHeight));
            // After the featured item fades from alpha 1 to 0 it is set GONE, so it takes no space
            // while the list is expanded.
            anim.newAnimation(cf.getView().findViewById(R.id.home_frame_item_notif), "alpha", 1, 0).setVisibility(View.GONE, false).playWithLast();
            anim.newAnimation(cf.getView().findViewById(R.id.home_notif_iv_arrow), "rotation", 0, 180).playWithLast();
            anim.start();
            ((RecyclerView) cf.getView().findViewById(R.id.home_notif_hlv)).scrollToPosition(0);
        }
    }

    /**
     * Read by the counter task and by updateNotifications; null until setNotifAdapter is called.
     */
    public NotificationsAdapter getNotifAdapter() {
        return this.notifAdapter;
    }

    /**
     * Takes effect from the next timer tick, since each tick reads the field again.
     */
    public void setNotifAdapter(NotificationsAdapter notificationsAdapter) {
        this.notifAdapter = notificationsAdapter;
    }

    /**
     * Refreshes the home notification bar, restarting its counter timer and animations
     */
    public void updateNotifications() {
        // Does nothing unless cf is a HomeBad; in that case the existing timers keep running
        // untouched.
        if (!(cf instanceof HomeBad)) return;
        // The old timer and task are cancelled before anything else, so even the empty-list and
        // missing-view returns below leave no counter running.
        if (gettNotificaciones() != null) gettNotificaciones().cancel();
        if (gettTaskNotifications() != null) gettTaskNotifications().cancel();
        // With a null or empty list, the featured item, the container and the background are
        // hidden and the method returns. Queued animations are not cancelled on this path.
        if (Usuario.getInstance().getNotificaciones() == null
                || Usuario.getInstance().getNotificaciones().size() == 0) {
            Functions.myLog(LOG_TAG, "NOTIFICATIONS OFF");
            if (cf.getView() == null) return;
            cf.getView().findViewById(R.id.home_frame_item_notif).setVisibility(View.GONE);
            cf.getView().findViewById(R.id.home_notif_ll_container).setVisibility(View.GONE);
            cf.getView().findViewById(R.id.home_notif_v_background).setVisibility(View.GONE);
            return;
        }
        // Returns if cf has no view or the featured frame is missing; the cancelled timer is not
        // replaced.
        if (cf.getView() == null ||
                cf.getView().findViewById(R.id.home_frame_item_notif) == null) {
            return;
        }
        Functions.myLog(LOG_TAG, "NOTIFICATIONS ON");
        // Both the background and the container send touches to onTouch, so a swipe on either one
        // moves the strip.
        cf.getView().findViewById(R.id.home_notif_v_background).setOnTouchListener(this);
        cf.getView().findViewById(R.id.home_notif_ll_container).setOnTouchListener(this);

        // Keeps the featured item consistent with the current state: hidden while expanded,
        // visible while collapsed.
        if (HLVVisible)
            cf.getView().findViewById(R.id.home_frame_item_notif).setVisibility(View.GONE);
        else
            cf.getView().findViewById(R.id.home_frame_item_notif).setVisibility(View.VISIBLE);
        cf.getView().findViewById(R.id.home_notif_v_background).setVisibility(View.VISIBLE);
        // The task runs on the Timer's own thread and moves to the UI thread through
        // runOnUiThread, because views may only be changed there. cf and its view are checked
        // again on each tick, since they can go away between ticks.
        settTaskNotifications(new TimerTask() {
            public synchronized void run() {    //FOR update counters
                if (getNotifAdapter() != null) {
                    cf.getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (cf != null && cf.getView() != null && cf.getView().findViewById(R.id.home_notif_hlv) != null)
                                getNotifAdapter().updateContadoresUI((ViewGroup) cf.getView().findViewById(R.id.home_notif_hlv));
                        }
                    });
                }
            }
        });

        // A cancelled java.util.Timer cannot take new tasks, and a TimerTask can be scheduled only
        // once, so both are recreated here. A delay of 0 and a period of 1000 ms give one tick
        // right away and then one every second.
        settNotificaciones(new Timer());
        gettNotificaciones().scheduleAtFixedRate(gettTaskNotifications(), 0, 1000);

        if (Usuario.getInstance().getNotificaciones().size() > 0) {
            // Pending bounce runs queued through the previous notifView are removed before the
            // field is reassigned; afterwards they could no longer be reached through it.
            cancelAnimations();
            notifView = cf.getView().findViewById(R.id.home_frame_item_notif);
            // Item 0 fills the featured view and also updates the badge with the list size.
            setNotificacion(notifView, 0);
        }

        // Queues two bounces for the first notification's type. Because cancelAnimations ran just
        // before, repeated calls do not stack them.
        startAnimation();

        // notifyDataSetChanged is posted to the UI thread, so the list redraws from the updated
        // notification data.
        if (getNotifAdapter() != null) {
            cf.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    getNotifAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Requires notifView to be set and the notification list to be non-empty; get(0) on an empty
     * list throws IndexOutOfBoundsException. Each branch posts its runnable at 2000 ms and 12000
     * ms, so the featured item bounces twice, ten seconds apart.
     */
    public void startAnimation() {
        if (Usuario.getInstance().getNotificaciones().get(0).getTipo() == NotificationBase.NOTIFICACION_PROMOCION) {
            // The shine view is visible only for promotions, whose runnable plays the shine; the
            // other types hide it.
            notifView.findViewById(R.id.item_notification_iv_shine).setVisibility(View.VISIBLE);
            notifView.postDelayed(notifPrizeAnimation, 2000);
            notifView.postDelayed(notifPrizeAnimation, 12000);
        } else if (Usuario.getInstance().getNotificaciones().get(0).getTipo() == NotificationBase.NOTIFICACION_OFERTA) {
            notifView.findViewById(R.id.item_notification_iv_shine).setVisibility(View.GONE);
            notifView.postDelayed(notifStarterPackAnimation, 2000);
            notifView.postDelayed(notifStarterPackAnimation, 12000);
        } else {
            notifView.findViewById(R.id.item_notification_iv_shine).setVisibility(View.GONE);
            notifView.postDelayed(notifDefaultAnimation, 2000);
            notifView.postDelayed(notifDefaultAnimation, 12000);
        }
    }

    /**
     * Removes pending runs of the three bounce runnables that startAnimation posts, using the
     * current notifView. Nothing happens when notifView is still null.
     */
    public void cancelAnimations() {
        if (notifView != null) {
            notifView.removeCallbacks(notifStarterPackAnimation);
            notifView.removeCallbacks(notifDefaultAnimation);
            notifView.removeCallbacks(notifPrizeAnimation);
        }
    }

    /**
     * Maps the type at index to a frame animation resource. Missions and daily tasks share one
     * animation, and any other type gives -1.
     */
    private int getAnimation(int index) {
        switch (Usuario.getInstance().getNotificaciones().get(index).getTipo()) {
            case NotificationBase.NOTIFICACION_OFERTA:
                return R.drawable.animation_starter_pack;
            case NotificationBase.NOTIFICACION_MENSAJE:
                return R.drawable.animation_message;
            case NotificationBase.NOTIFICACION_SOPORTE:
                return R.drawable.animation_support;
            case NotificationBase.NOTIFICACION_MISION:
                return R.drawable.animation_mission;
            case NotificationBase.NOTIFICACION_DAILYTASK:
                return R.drawable.animation_mission;
            default:
                return -1;
        }
    }

    /**
     * Sound counterpart of getAnimation, using the same type cases. Missions and daily tasks share
     * a sound, and any other type gives -1.
     */
    private int getSound(int index) {
        switch (Usuario.getInstance().getNotificaciones().get(index).getTipo()) {
            case NotificationBase.NOTIFICACION_OFERTA:
                return R.raw.cash;
            case NotificationBase.NOTIFICACION_MENSAJE:
                return R.raw.message;
            case NotificationBase.NOTIFICACION_SOPORTE:
                return R.raw.headphone;
            case NotificationBase.NOTIFICACION_MISION:
                return R.raw.ring_mini;
            case NotificationBase.NOTIFICACION_DAILYTASK:
                return R.raw.ring_mini;
            default:
                return -1;
        }
    }

    /**
     * The work is posted to the view's queue, so it runs later on the UI thread. It stops if cf is
     * not visible at that moment.
     */
    private void setNotificacion(final View view, final int item) {
        view.post(new Runnable() {
            public void run() {
                if (!cf.isVisible()) return;
                if (item == 0)
                    ((TextView) cf.getView().findViewById(R.id.home_iv_num_notifs)).setText(Integer.toString(Usuario.getInstance().getNotificaciones().size()));
                // Checked again inside the posted run because the list can become empty between
                // posting and running.
                if (Usuario.getInstance().getNotificaciones().isEmpty()) return;
                NotificationBase notif = Usuario.getInstance().getNotificaciones().get(item);

                FrameLayout itemView = (FrameLayout) view;

                if(notif instanceof NotificationPlayerUpgrading) {
                    itemView.findViewById(R.id.item_notification_iv_circle_player).setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.item_notification_iv_cogs_player).setVisibility(View.VISIBLE);
                    // The rotate_180 animation is loaded again and stretched to 8000 ms, so the
                    // cogs turn slowly while a player upgrade is in progress.
                    Animation cogsAnim = AnimationUtils.loadAnimation(cf.getContext(), R.anim.rotate_180);
                    cogsAnim.setDuration(8000);
                    itemView.findViewById(R.id.item_notification_iv_cogs_player).startAnimation(cogsAnim);
                } else {
                    itemView.findViewById(R.id.item_notification_iv_circle_player).setVisibility(View.GONE);
                    itemView.findViewById(R.id.item_notification_iv_cogs_player).setVisibility(View.GONE);
                    // clearAnimation stops cogs left running by an earlier player-upgrade
                    // notification when the same view now shows another type.
                    itemView.findViewById(R.id.item_notification_iv_cogs_player).clearAnimation();
                }

                // These five views are hidden for the featured view. setViewNotification below
                // changes their contents but never their visibility, so they stay hidden here.
                itemView.findViewById(R.id.item_notification_frame_bar).setVisibility(View.GONE);
                itemView.findViewById(R.id.item_notification_iv_bg).setVisibility(View.GONE);
                itemView.findViewById(R.id.item_notification_tv_titulo).setVisibility(View.GONE);
                itemView.findViewById(R.id.item_notification_rl_desc).setVisibility(View.GONE);
                itemView.findViewById(R.id.item_notification_rl_time).setVisibility(View.GONE);

                // Passes the featured view's own subviews into the shared binding method, so one
                // binding serves both this view and the rows passed in as parameters.
                setViewNotification(Usuario.getInstance().getNotificaciones().get(item),
                        itemView.findViewById(R.id.item_notification),
                        (TextView) itemView.findViewById(R.id.item_notification_tv_titulo),
                        (TextView) itemView.findViewById(R.id.item_notification_tv_desc),
                        (ImageView) itemView.findViewById(R.id.item_notification_iv_desc),
                        itemView.findViewById(R.id.item_notification_iv_bar),
                        (ImageView) itemView.findViewById(R.id.item_notification_iv_img),
                        (TextView) itemView.findViewById(R.id.item_notification_tv_discount),
                        (ImageView) itemView.findViewById(R.id.item_notification_iv_bg),
                        (FrameLayout) itemView.findViewById(R.id.item_notification_frame_player),
                        (ImageView) itemView.findViewById(R.id.item_notification_iv_img_noanim));
            }
        });
    }

    /**
     * Binds with isUpdate false, so every type gets its click action.
     */
    public void setViewNotification(final NotificationBase notif,
                                    final View view,
                                    final TextView tvTitle,
                                    final TextView tvDesc,
                                    final ImageView ivDesc,
                                    final View iBar,
                                    final ImageView ivImg,
                                    final TextView tvDiscount,
                                    final ImageView ivBg,
                                    final FrameLayout frPlayer,
                                    final ImageView ivImgNoanim) {
        setViewNotification(notif, view, tvTitle, tvDesc, ivDesc, iBar, ivImg, tvDiscount, ivBg, frPlayer, ivImgNoanim, false);
    }

    /**
     * Binds one notification into the given views by type. isUpdate true clears the click listener
     * for most types, so a refresh only changes content. A null notif returns before any view is
     * touched, and a type with no case keeps only the resets made before the switch.
     */
    public void setViewNotification(final NotificationBase notif,
                                    final View view,
                                    final TextView tvTitle,
                                    final TextView tvDesc,
                                    final ImageView ivDesc,
                                    final View iBar,
                                    final ImageView ivImg,
                                    final TextView tvDiscount,
                                    final ImageView ivBg,
                                    final FrameLayout frPlayer,
                                    final ImageView ivImgNoanim,
                                    final boolean isUpdate) {
        if (notif == null) return; //extra security
        // Offer titles are bold and all others normal. The current typeface is passed in, so only
        // the style changes.
        if(notif.getTipo() == NotificationBase.NOTIFICACION_OFERTA) {
            tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
        } else {
            tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.NORMAL);
        }
        // These resets run before the switch because a reused view may still carry settings from
        // another type. Cases that need the label or the no-animation image to be hidden turn them
        // off again.
        tvDesc.setVisibility(View.VISIBLE);
        ivDesc.setVisibility(View.VISIBLE);
        ivImgNoanim.setVisibility(View.GONE);

        // Each bind attaches a new DarkOnTouchListener, replacing whatever touch listener the view
        // had.
        view.setOnTouchListener(new DarkOnTouchListener());

        int tipo = notif.getTipo();
        switch (tipo) {
            case NotificationBase.NOTIFICACION_MENSAJE:
                // The description shows the unread count followed by the common_unread text, both
                // uppercased. For example, 4 unread messages give "4 " plus that text.
                view.setOnClickListener(isUpdate ? null : oclMensajes);
                tvTitle.setText(Lang.get(R.string.section_messages).toUpperCase(Locale.getDefault()));
                tvDesc.setText((Usuario.getInstance().getNum_mensajes_no_leidos() + " " + Lang.get(R.string.common_unread)).toUpperCase(Locale.getDefault()));
                iBar.setBackgroundDrawable(null);
                ivImg.setImageResource(R.drawable.home_notification_icon_message);
                ivBg.setImageResource(R.drawable.home_notification_background);
                ivDesc.setImageResource(R.drawable.home_notification_label);
                frPlayer.setVisibility(View.GONE);
                tvDiscount.setVisibility(View.GONE);
                break;
            // If the player is null, this returns before any of its views are set, leaving only
            // the resets made above.
            case NotificationBase.NOTIFICACION_MEJORAR_JUGADOR:            //JUGADOR
                final NotificationPlayerUpgrading upreward = (NotificationPlayerUpgrading) notif;
                if (upreward.getJugador() == null) return; //extra security
                view.setOnClickListener(isUpdate ? null : new View.OnClickListener() {
                    // Keeps a reference to this controller so the completion callback uses its
                    // current cf and calls its updateNotifications.
                    NotificationsController controller = NotificationsController.this;

                    @Override
                    public void onClick(View v) {
                        // ImprovePlayer.forzeEnd receives the player, cf and a callback. The
                        // callback plays the accept sound and rebuilds the strip, so the finished
                        // upgrade leaves the list.
                        ImprovePlayer.forzeEnd(((NotificationPlayerUpgrading) notif).getJugador(), controller.cf, new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.getInstance().playSound(controller.cf.getContext(), R.raw.accept, AudioManager.SoundType.Effects);
                                controller.updateNotifications();
                            }
                        });
                    }
                });
                tvTitle.setText(Lang.get(R.string.common_improve).toUpperCase(Locale.getDefault()));
                tvDesc.setText("");
                iBar.setBackgroundColor(Functions.getColorPrincipalTeam());
                ivImg.setImageDrawable(null);
                ivBg.setImageResource(R.drawable.home_notification_background);
                ivDesc.setImageResource(R.drawable.home_notification_label);
                frPlayer.setVisibility(View.VISIBLE);
                tvDiscount.setVisibility(View.GONE);
                PlayerView pv = ((PlayerView) frPlayer.findViewById(R.id.item_notification_pv_player));
                // The player view loads by player id, with front and back shirt URLs taken from
                // the image downloader for this player.
                pv.load(
                        upreward.getJugador().getId(),
                        ImageDownloader.getInstance().getDownloaderShirt().getUrl(upreward.getJugador()),
                        ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(upreward.getJugador())
                );
                break;
            // Mission case: the label image is hidden and the description is empty. A click starts
            // the mission through MissionController.
            case NotificationBase.NOTIFICACION_MISION:
                view.setOnClickListener(isUpdate ? null : new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AudioManager.getInstance().playSound(cf.getContext(), R.raw.accept, AudioManager.SoundType.Effects);
                        // MissionController.launchMision gets miInterfaz, cf.iMisiones and the
                        // activity.
                        MissionController.getInstance().launchMision(miInterfaz, cf.iMisiones, cf.getActivity());
                    }
                });
                tvTitle.setText(Lang.get(R.string.mission_tasks).toUpperCase(Locale.getDefault()));
                tvDesc.setText("");
                iBar.setBackgroundDrawable(null);
                ivImg.setImageResource(R.drawable.home_notification_icon_tasks);
                ivBg.setImageResource(R.drawable.home_notification_background);
                ivDesc.setVisibility(View.GONE);
                frPlayer.setVisibility(View.GONE);
                tvDiscount.setVisibility(View.GONE);
                break;
            // Support case: a click opens the support notice layer built by oclAvisoSoporte.
            case NotificationBase.NOTIFICACION_SOPORTE:
                view.setOnClickListener(isUpdate ? null : oclAvisoSoporte);
                tvTitle.setText(Lang.get(R.string.support_support).toUpperCase(Locale.getDefault()));
                tvDesc.setText(Lang.get(R.string.myAccount_legal).toUpperCase(Locale.getDefault()));
                iBar.setBackgroundDrawable(null);
                ivImg.setImageResource(R.drawable.home_notification_icon_support);
                ivBg.setImageResource(R.drawable.home_notification_background);
                ivDesc.setImageResource(R.drawable.home_notification_label);
                frPlayer.setVisibility(View.GONE);
                tvDiscount.setVisibility(View.GONE);
                break;
            // Offer case: a starter pack shows the bundle image and discount, while any other
            // offer shows the coins image and the offer title.
            case NotificationBase.NOTIFICACION_OFERTA:
                if(((NotificationOffer) notif).isStarterPack()) {
                    view.setOnClickListener(isUpdate ? null : oclStarter);
                    tvTitle.setText("");
                    ivImgNoanim.setVisibility(View.VISIBLE);
                    // The image URL is the CDN base URL + img_prefix + "." + the image name of the
                    // current Promo bundle, loaded with NotificationOffer.ImgOptions.
                    ImageDownloader.getInstance().setImageCache( Config.config_cdn_base_url
                            + Config.img_prefix
                            + "." + Promo.getInstance().getBundle().getImagen(),
                            ivImg,
                            NotificationOffer.ImgOptions);
                    ivImg.setVisibility(View.VISIBLE);
                    ivImgNoanim.setVisibility(View.GONE);
                    tvDiscount.setVisibility(View.VISIBLE);
                    // The discount is the bundle's number with a percent sign appended. For
                    // example, 30 shows as "30%".
                    tvDiscount.setText(Promo.getInstance().getBundle().getDiscount() + "%");
                }
                else {
                    view.setOnClickListener(oclOffer);
                    tvTitle.setText(Lang.get(R.string.common_offer).toUpperCase(Locale.getDefault()));
                    ivImg.setImageResource(R.drawable.home_img_coins);
                    tvDiscount.setVisibility(View.GONE);
                }

                // Both offer kinds load their background from the bundle's notification background
                // image and hide the description, label and player frame.
                iBar.setBackgroundDrawable(null);
                ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url
                                + Config.img_prefix
                                + "." + Promo.getInstance().getBundle().getImageNotificationBackground(),
                        ivBg,
                        NotificationOffer.ImgOptions);
                tvDesc.setVisibility(View.GONE);
                ivDesc.setVisibility(View.GONE);
                frPlayer.setVisibility(View.GONE);
                break;
            // Promotion case: a click plays the accept sound and passes this notification to
            // loadPromotion.
            case NotificationBase.NOTIFICACION_PROMOCION:
                view.setOnClickListener(isUpdate ? null : new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AudioManager.getInstance().playSound(cf.getContext(), R.raw.accept, AudioManager.SoundType.Effects);
                        loadPromotion((NotificationPromotion) notif);
                    }
                });
                tvTitle.setText(Lang.get(R.string.teamInfo_prize).toUpperCase(Locale.getDefault()));
                tvDesc.setText("");
                iBar.setBackgroundDrawable(null);

                // The image comes from the promotion's imagen value, using the same CDN base URL
                // and img_prefix pattern as the offer images.
                ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + Config.img_prefix + "."
                        + ((NotificationPromotion) notif).getImagen(), ivImg);
                ivBg.setImageResource(R.drawable.home_notification_background);
                ivDesc.setVisibility(View.GONE);
                frPlayer.setVisibility(View.GONE);
                tvDiscount.setVisibility(View.GONE);
                break;
            // Daily task case. This branch does not set ivBg or the visibility of the label image,
            // so both keep whatever the resets and earlier binds left in them.
            case NotificationBase.NOTIFICACION_DAILYTASK:
                final int numTasks = ((NotificationDailyTask)notif).getNumTasks();
                view.setOnClickListener(isUpdate ? null : new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AudioManager.getInstance().playSound(cf.getContext(), R.raw.accept, AudioManager.SoundType.Effects);
                        DailyTaskController.getInstance().launchMision(miInterfaz, cf.iMisiones, cf.getActivity());
                    }
                });
                // The title uses mission_tasks when there is at least one task and mission_notask
                // when there are none. The description shows the count followed by the uppercased
                // mission_tasks text, for example 2 followed by that text.
                tvTitle.setText(Lang.get(numTasks > 0 ? R.string.mission_tasks : R.string.mission_notask).toUpperCase(Locale.getDefault()));
                tvDesc.setText(numTasks + " " + Lang.get(R.string.mission_tasks).toUpperCase(Locale.getDefault()));
                iBar.setBackgroundDrawable(null);
                ivImg.setImageResource(R.drawable.home_notification_icon_tasks);
                frPlayer.setVisibility(View.GONE);
                tvDiscount.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A promotion whose getType returns 3 opens RankingFinalRewards with the promotion's prize and
     * shows no popup. Any other type gets the inc_promocion popup, whose collect button leads to
     * collectPromotion.
     */
    private void loadPromotion(final NotificationPromotion promocion) {
        if (promocion.getType() == 3) {
            miInterfaz.cambiarDeFragment(RankingFinalRewards.newInstance(promocion.getPremio()));
            return;
        }
        final View view = Layer.inflar(cf.getActivity(), R.layout.inc_promocion, null, false);
        if (view == null) return;
        view.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_promocion));
        // The overlay image URL is the CDN base URL + img_prefix + "." + the promotion's overlay
        // image name.
        String strUrlDel_iv_imagen = Config.config_cdn_base_url + Config.img_prefix + "." + promocion.getImagen_overlay();
        ImageDownloader.getInstance().setImageCache(strUrlDel_iv_imagen, (ImageView) view.findViewById(R.id.inc_promocion_iv_imagen));
        view.findViewById(R.id.inc_promocion_subtit1).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.inc_promocion_titulo)).setText(promocion.getTitulo());
        ((TextView) view.findViewById(R.id.inc_promocion_titulo)).setTextColor(Functions.getColorPrincipalTeam());
        ((TextView) view.findViewById(R.id.inc_promocion_subtit1)).setText(promocion.getDescripcion());
        ((TextView) view.findViewById(R.id.inc_promocion_iv_close)).setText(Lang.get(R.string.common_close));
        ((TextView) view.findViewById(R.id.inc_promocion_bt_continuar)).setText(Lang.get(R.string.common_collect));
        ((TextView) view.findViewById(R.id.inc_promocion_bt_continuar)).setTextColor(Functions.getColorContrastePrincipalTeam());
        view.findViewById(R.id.inc_promocion_iv_continuar).setBackgroundColor(Functions.getColorPrincipalTeam());
        view.findViewById(R.id.inc_promocion_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_promocion));
            }
        });
        view.findViewById(R.id.inc_promocion_bt_continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is removed before collectPromotion adds the prize layer, so the two
                // layers are never shown together.
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_promocion));
                collectPromotion(promocion);
            }
        });
        miInterfaz.setLayer(view);
    }

    /**
     * Inflates the prize layer, hides the player, power-up, cash and coins sections and sets its
     * labels. It then sends the collect request and shows the layer at once; the server response
     * later fills in the rewards.
     */
    public void collectPromotion(final NotificationPromotion promo) {
        final View inc_prize = Layer.inflar(cf.getActivity(), R.layout.inc_prize, null, false);
        if (inc_prize == null) return;
        final NotificationsController controller = this;
        inc_prize.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_prize));
        // The employee picture uses the EmployeeDownloader Popup image type with 0 as its numeric
        // argument.
        ImageDownloader.getInstance().getDownloaderEmployee().setImage((ImageView) inc_prize.findViewById(R.id.inc_prize_iv_employee), 0, EmployeeDownloader.ImageType.Popup);
        inc_prize.findViewById(R.id.inc_prize_rl_player).setVisibility(View.GONE);
        inc_prize.findViewById(R.id.inc_prize_rl_power_up).setVisibility(View.GONE);
        inc_prize.findViewById(R.id.inc_prize_rl_cash).setVisibility(View.GONE);
        inc_prize.findViewById(R.id.inc_prize_rl_coins).setVisibility(View.GONE);
        ((TextView) inc_prize.findViewById(R.id.inc_prize_tv_title)).setText(Lang.get(R.string.alerts_goodJob));
        ((TextView) inc_prize.findViewById(R.id.inc_prize_tv_subtitle)).setText(Lang.get(R.string.levelup_youGot));
        ((TextView) inc_prize.findViewById(R.id.inc_prize_tv_power_up_title)).setText(Lang.get(R.string.common_powerUp));
        ((TextView) inc_prize.findViewById(R.id.inc_prize_tv_power_up_title)).setTextColor(Functions.getColorPrincipalTeam());
        ((TextView) inc_prize.findViewById(R.id.inc_prize_tv_accept)).setText(Lang.get(R.string.common_btnAccept));
        ((TextView) inc_prize.findViewById(R.id.inc_prize_tv_accept)).setTextColor(Functions.getColorContrastePrincipalTeam());
        ((View) inc_prize.findViewById(R.id.inc_prize_tv_accept).getParent()).setBackgroundColor(Functions.getColorPrincipalTeam());

        /**
         * Se llama al recibir la respuesta del servidor; carga cada objeto de premiosArray
         */
        Runnable callback = () -> {
            // The accept listener is attached before the error check, so the layer can still be
            // closed when the response is an error.
            miInterfaz.setTransition(false);
            inc_prize.findViewById(R.id.inc_prize_tv_accept).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_prize));
                    if (cf instanceof HomeBad) {
                        // After the prize is accepted, the strip is rebuilt only when cf is a
                        // HomeBad, the same condition updateNotifications checks first.
                        controller.updateNotifications();
                    }
                }
            });
            // When ErrorManager.check reports an error, the callback stops here and every reward
            // section stays hidden.
            if (ErrorManager.getInstance().check(cf.receivedData)) return;
            JSONArray premiosArray = cf.receivedData.optJSONArray("datos");
            // Entering the loop depends on the Data wrapper's array length, but the loop itself
            // walks premiosArray directly.
            if (Data.getInstance(premiosArray).toJSONArray().length() > 0) {
                for (int i = 0; i < premiosArray.length(); i++) {
                    JSONObject objetoPremio = premiosArray.optJSONObject(i);
                    // Each reward shows its own section, so rewards of different types appear
                    // together. A second reward of the same type overwrites the first one's texts.
                    loadReward(inc_prize, objetoPremio);
                }
            }
            // When the prize layer is detached, a player id saved as the view's tag by loadReward
            // is looked up in the squad. OnPlayerPlanetUp is posted only if that player is found
            // and has fusion info.
            inc_prize.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Without a player reward, no tag was set and the listener does nothing.
                    if (v.getTag() == null) {
                        return;
                    }
                    int playerId = (int) v.getTag();
                    Jugador jugador = Usuario.getInstance().getPlantilla().getJugadorPorId(playerId);
                    if (jugador != null && jugador.getFusionInfo() != null) {
                        EventBus.getDefault().post(new OnPlayerPlanetUp(jugador));
                    }
                }
            });
        };

        // The transition is switched on before the request and switched off at the start of the
        // callback.
        miInterfaz.setTransition(true);
        // The request targets recoger_promocion.php with op=recoger_premio, the value 2, a null
        // argument and the callback above; the callback reads its data from cf.receivedData.
        cf.new ConnectToServerAsyncTask().execute(
                new Connect_Holder(
                        "recoger_promocion.php",
                        "op=recoger_premio",
                        2,
                        null,
                        callback
                )
        );
        // The layer is added right after the request is started, so it is visible, with every
        // reward section hidden, until the callback fills it.
        miInterfaz.setLayer(inc_prize);
    }

    /**
     * @param view, Is an inc_prize instance
     */
    private void loadReward(View view, JSONObject objetoPremio) {
        // The tipo value selects which section of the prize layer is shown and filled. A tipo that
        // matches no case leaves the layer unchanged.
        int tipoPremioActual = objetoPremio.optInt("tipo");
        switch (tipoPremioActual) {
            case ItemPremio.ESCUDOS:
                //Moneda
                int cantidadMonedas = objetoPremio.optInt("cantidad");
                view.findViewById(R.id.inc_prize_rl_coins).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.inc_prize_tv_coins)).setText(Functions.formatearNumero(cantidadMonedas) + " " + Lang.get(R.string.common_coins));
                ((TextView) view.findViewById(R.id.inc_prize_tv_coins)).setTextColor(Functions.getColorPrincipalTeam());
                break;
            case ItemPremio.CASH:
                //Cash
                int cantidadCash = objetoPremio.optInt("cantidad");
                view.findViewById(R.id.inc_prize_rl_cash).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.inc_prize_tv_cash)).setText(Functions.formatearNumero(cantidadCash) + "  " + Lang.get(R.string.common_cash));
                ((TextView) view.findViewById(R.id.inc_prize_tv_cash)).setTextColor(Functions.getColorPrincipalTeam());
                break;
            case ItemPremio.EQUIPAMIENTOS:
                // The equipment is built from the nested datos object; its image and name fill the
                // power-up section.
                JSONObject objeto = objetoPremio.optJSONObject("datos");
                Equipamiento equipamiento = new Equipamiento(objeto);
                view.findViewById(R.id.inc_prize_rl_power_up).setVisibility(View.VISIBLE);
                ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + Config.img_prefix + "."
                        + equipamiento.getImagen(), (ImageView) view.findViewById(R.id.inc_prize_iv_power_up));
                ((TextView) view.findViewById(R.id.inc_prize_tv_power_up_description)).setText(equipamiento.getNombre());
                break;
            case ItemPremio.JUGADOR:
                // The player id is stored as the prize view's tag so the detach listener in
                // collectPromotion can find this player later. Level and nickname come from the
                // same datos object.
                JSONObject jsonPlayerPremioRandom = objetoPremio.optJSONObject("datos");
                int playerIdRandom = jsonPlayerPremioRandom.optInt("id");
                view.setTag(playerIdRandom);
                int playerLevelRandom = objetoPremio.optJSONObject("datos").optInt("nivel");
                String playerNicknameRandom = objetoPremio.optJSONObject("datos").optString("apodo");

                view.findViewById(R.id.inc_prize_rl_player).setVisibility(View.VISIBLE);
                ((PlayerView) view.findViewById(R.id.inc_prize_iv_player)).load(playerIdRandom,
                        ImageDownloader.getInstance().getDownloaderShirt().getUrl(),
                        ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(),
                        ImageQuality.Low);
                ((TextView) view.findViewById(R.id.inc_prize_tv_player_level_title)).setText(Lang.get(R.string.common_level));
                ((TextView) view.findViewById(R.id.inc_prize_tv_player_level_number)).setText(Functions.formatearNumero(playerLevelRandom));
                ((TextView) view.findViewById(R.id.inc_prize_tv_player_name)).setText(playerNicknameRandom);
                ((TextView) view.findViewById(R.id.inc_prize_tv_player_name)).setTextColor(Functions.getColorPrincipalTeam());
                break;
            // The amount is formatted with the default locale's digit grouping. For example, 1500
            // becomes "1,500" in an English locale, followed by the days_left text.
            case Constant.RENEWALS_DAYS:
                String rawRenewals = String.format(
                        Locale.getDefault(),
                        "%,d %s",
                        objetoPremio.optInt("cantidad"),
                        Lang.get("contracts", "days_left")
                );
                view.findViewById(R.id.inc_prize_rl_renewals_days).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.inc_prize_tv_renewals_days)).setText(rawRenewals);
                ((TextView) view.findViewById(R.id.inc_prize_tv_renewals_days)).setTextColor(Functions.getColorPrincipalTeam());
                break;
        }
    }

    /**
     * updateNotifications cancels the current task and reschedules a new one through these
     * accessors.
     */
    public TimerTask gettTaskNotifications() {
        return this.tTaskNotifications;
    }

    public void settTaskNotifications(TimerTask tTaskNotifications) {
        this.tTaskNotifications = tTaskNotifications;
    }

    public Timer gettNotificaciones() {
        return this.tNotificaciones;
    }

    /**
     * Replacing the timer through this setter does not cancel the previous one;
     * updateNotifications cancels it before calling here.
     */
    public void settNotificaciones(Timer tNotificaciones) {
        this.tNotificaciones = tNotificaciones;
    }
}
