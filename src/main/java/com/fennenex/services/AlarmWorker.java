/*
 * Background job that delivers a scheduled game alert. doWork reads the message, a type string
 * shaped code#playerId and a launcher class name, and packs them into a Bundle. If the app is
 * running and the device is unlocked, the Bundle goes out in an in-app broadcast whose action is
 * the package name. Otherwise popNotification posts a system notification that reopens the
 * launcher activity with the same Bundle. The job reports success on either path.
 */
package com.fennenex.services;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.fennenex.core.MainActivity;
import com.fennenex.core.notifications.NotificationManager;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class AlarmWorker extends Worker {

    public AlarmWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);

    }
    /**
     * Counts the device as locked when the keyguard restricts input, or else when the screen is
     * not interactive, so an unlocked but dark screen also counts as locked.
     */
    private static boolean isDeviceLocked(Context context) {
        boolean isLocked = false;

        // First we check the locked state
        KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean inKeyguardRestrictedInputMode = keyguardManager.inKeyguardRestrictedInputMode();

        if (inKeyguardRestrictedInputMode) {
            isLocked = true;
        } else {
            // If password is not set in the settings, the inKeyguardRestrictedInputMode() returns false,
            // so we need to check if screen on for this case
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            // isInteractive exists from API 20; older releases fall back to isScreenOn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                // API 20
                isLocked = !powerManager.isInteractive();
            } else {
                isLocked = !powerManager.isScreenOn();
            }
        }

        return isLocked;
    }
    @NonNull
    @Override
    public Result doWork() {
       String msg = getInputData().getString("msg");
        String type = getInputData().getString("type");
        String launcherPackage = getInputData().getString("launcherPackage");
        // type must hold a '#' with an integer after it; e.g. "3#42" gives player 42 and code "3",
        // otherwise the split or the parse throws.
        int idJugador = Integer.parseInt(type.split("#")[1]);
        String tipoNoti = type.split("#")[0];
        String tipo ="";

        // Only codes 1, 3 and 9 map to a notification action; any other code leaves the action
        // empty.
        switch (tipoNoti) {
            case "1":
                tipo = NotificationManager.NOTIF_IMPROVE;
                break;
            case "3":
                tipo = NotificationManager.NOTIF_ENERGY;
                break;
            case "9":
                tipo = NotificationManager.NOTIF_JOBS;
                break;
        }
        Bundle information = new Bundle();
        information.putString("accion", tipo);
        information.putString("message", msg);
        // tipoId is the hash of the whole type string, the same value popNotification uses as the
        // notification id for every code but 4.
        information.putInt("tipoId", type.hashCode());
        information.putInt("id_jugador", idJugador);

        // The alert goes in-app only when both checks pass; a receiver registered for the
        // package-name action gets the Bundle under the notificacion extra.
        if(Functions.isAppRunning(getApplicationContext()) && !isDeviceLocked(getApplicationContext())) {
            Intent intentResultado = new Intent();
            Functions.myLog("local", "sendBroadCast");
            intentResultado.setAction(getApplicationContext().getPackageName());
            intentResultado.putExtra("notificacion", information);
            getApplicationContext().sendBroadcast(intentResultado);
        }else{
            popNotification(launcherPackage,type,msg,information);
        }
        // Success is returned on both paths, so WorkManager does not retry this request.
        return Result.success();
    }

    /**
     * Builds and posts the system notification; its id decides which earlier notification it
     * replaces.
     */
    private void popNotification(String launcherPackage,String type, String msg, Bundle information){
        final Context context = getApplicationContext();
        int id;
        // Code 4 always uses id 4, so "4#7" and "4#8" share one slot and the later replaces the
        // earlier; other codes hash the type string, giving one slot per code and player.
        if(type.split("#")[0].equals("4"))
            id = 4;
        else
            id = type.hashCode();

        // From Android O the large icon is the app's notification drawable, earlier releases use a
        // launcher mipmap; each cast expects the resource to be a BitmapDrawable.
        Bitmap bitmap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bitmap = ((BitmapDrawable) context.getDrawable(R.drawable.ic_notif)).getBitmap();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            bitmap = ((BitmapDrawable) context.getResources().getDrawable(com.intentsoftware.addapptr.R.mipmap.ic_launcher)).getBitmap();
        }
        else
        {
            bitmap = ((BitmapDrawable) context.getResources().getDrawable(com.intentsoftware.addapptr.R.mipmap.ic_launcher)).getBitmap();
        }
        // MainActivity is the target whenever no class by the launcher name is found, so the
        // notification still opens an activity.
        Class lanzarActivity = MainActivity.class;
        try {
             lanzarActivity = Class.forName(launcherPackage);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intentNotificacion = new Intent(context, lanzarActivity);
        intentNotificacion.putExtra("notificacion", information);

        // The back stack comes from the target's declared parent activities, so Back after opening
        // the notification walks up through them.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(lanzarActivity);
        stackBuilder.addNextIntent(intentNotificacion);
        PendingIntent pendingIntent;
        // Android 12 and later require an explicit mutability flag on a PendingIntent, so
        // IMMUTABLE is added there.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
        {
            // The request code is the notification id, so each notification keeps its own extras
            // and one that replaces another with the same id brings its new extras.
            pendingIntent=stackBuilder.getPendingIntent(id,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else
        {
             pendingIntent =stackBuilder.getPendingIntent(id,PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String title =  "From The Bench";
        String content = msg;
        // A null message becomes empty content text; the big-text style still receives the raw
        // msg.
        if(content==null)
            content="";
        // Obtener el servicio de notificaciones
        android.app.NotificationManager mNM = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the notification service is unavailable nothing is posted and the method simply
        // returns.
        if(mNM != null) {
            //Construir una nueva notificacion
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Notification.Builder builder = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.ic_notif)
                        .setAutoCancel(false)
                        .setLargeIcon(bitmap)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setContentIntent(pendingIntent)
                        .setStyle(new Notification.BigTextStyle().bigText(msg));
                // From Android O a notification needs a channel; one whose id and name are the
                // package name is created at high importance on every call, and re-creating the
                // same id does not add a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    int importance = android.app.NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel mChannel = new NotificationChannel(context.getPackageName(),context.getPackageName(), importance);
                    mChannel.setShowBadge(true);
                    mNM.createNotificationChannel(mChannel);
                    builder.setChannelId(context.getPackageName());
                }

                // Notifying with an id already on screen replaces that notification instead of
                // adding another.
                mNM.notify(id, builder.build());
            } else{
                // Releases before Jelly Bean use the compat builder, without the big-text style.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notif)
                        .setAutoCancel(false)
                        .setLargeIcon(bitmap)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setContentIntent(pendingIntent);
                mNM.notify(id, builder.build());
            }
        }
    }
}
