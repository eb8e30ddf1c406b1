/*
 * Receives Google Cloud Messaging pushes and turns data messages into either an in-app broadcast
 * or a system notification. onReceive filters by message type and passes only regular messages to
 * loadNotification, which checks whether the app is running. If it is, the push bundle is
 * rebroadcast; otherwise mostrarNotificacion builds a notification that opens Launcher with the
 * bundle attached. The static counter supplies notification and request ids shared by every
 * receiver instance in the process.
 */
package com.fennenex.nbamanager15;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.fennenex.core.notifications.NotificationManager;
import com.fennenex.tools.Functions;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.concurrent.atomic.AtomicInteger;

public class GoogleCloudMessagingReceiver extends WakefulBroadcastReceiver {
    private static String LOG_TAG = GoogleCloudMessagingReceiver.class.getSimpleName();
    /**
     * The counter starts at 0 each time the process starts, so ids are unique only within one
     * process lifetime.
     */
    private static final AtomicInteger atomicInteger = new AtomicInteger(0);


    @Override
    public void onReceive(Context context, Intent intent) {
        Functions.myLog(LOG_TAG, "Recibido push");
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

        String messageType = gcm.getMessageType(intent);
        // Send errors, deleted-message notices and unknown types are ignored; only
        // MESSAGE_TYPE_MESSAGE produces any output.
        switch (messageType) {
            case GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR:
                //device to Google Cloud Messaging error
                break;
            case GoogleCloudMessaging.MESSAGE_TYPE_DELETED:
                //server deleted pending messages
                break;
            case GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE:
                // Handle and display notification
                loadNotification(context, intent.getExtras());
                break;
            default:
                //a diferent message type that we don't know how to handle
                break;
        }

    }

    private void loadNotification(Context context, Bundle bundle) {
        if (Functions.isAppRunning(context)) {
            //Si está el Launcher en ejecución se lo cargamos en un broadcast.
            Intent intent = new Intent();
            // Receivers registered for the package-name action get the push bundle under
            // NOTIFICATION_BUNDLE_INFO, and no system notification is shown.
            intent.setAction(context.getPackageName());
            intent.putExtra(NotificationManager.NOTIFICATION_BUNDLE_INFO, bundle);
            context.sendBroadcast(intent);
        } else {
			mostrarNotificacion(context,bundle);
        }
    }

    private void mostrarNotificacion(Context context, Bundle extras) {
        // The id is taken before the null check, so a null bundle still uses one up. The id is
        // also the PendingIntent request code, so with FLAG_UPDATE_CURRENT each notification keeps
        // its own extras instead of replacing an earlier one's.
        int notificationId = atomicInteger.getAndIncrement();
        if(extras == null)
            return;
        // A missing or empty ticker falls back to the app name, and a missing or empty message
        // falls back to an empty string.
        String title;
        if(extras.getString("ticker") != null && !extras.getString("ticker").isEmpty())
            title = extras.getString("ticker");
        else
            title = context.getResources().getString(R.string.app_name);

        String message;
        if(extras.getString("message") != null && !extras.getString("message").isEmpty())
            message = extras.getString("message");
        else
            message = "";
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_notif);
        Bitmap bitmap = drawable.getBitmap();
        Intent intent = new Intent(context, Launcher.class);
        // When the notification is tapped, Launcher receives the whole push bundle under the
        // notificacion extra.
        intent.putExtra("notificacion", extras);


        // The back stack is built from the parent activities declared for Launcher, so pressing
        // Back from the opened screen follows that chain.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // adds the back stack
        stackBuilder.addParentStack(Launcher.class);
        // adds the Intent to the top of the stack
        stackBuilder.addNextIntent(intent);
        // gets a PendingIntent containing the entire back stack
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        android.app.NotificationManager notificationManager = (android.app.NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel. This one uses the package name as both id
        // and name, with high importance, and creating it again on later pushes keeps the existing
        // channel with that id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_notif)
                    .setAutoCancel(false)
                    .setLargeIcon(bitmap)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setStyle(new Notification.BigTextStyle().bigText(message));

            NotificationChannel mChannel = new NotificationChannel(context.getPackageName(), context.getPackageName(), android.app.NotificationManager.IMPORTANCE_HIGH);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
            builder.setChannelId(context.getPackageName());
            Notification notification = builder.build();
            notificationManager.notify(notificationId,notification);
        }else{
            // Older versions use the compat builder without the big-text style, so a long message
            // shows only as the collapsed single line.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notif)
                    .setAutoCancel(false)
                    .setLargeIcon(bitmap)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pendingIntent);
            Notification notification = builder.build();
            notificationManager.notify(notificationId,notification);
        }
    }
}
