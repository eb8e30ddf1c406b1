/*
 * Receives Firebase push messages and token refreshes and turns each push into either an in-app
 * broadcast or a system notification. onMessageReceived hands the raw data to Tapjoy, copies it
 * into a Bundle, and loadNotification chooses the path: a broadcast while the app runs, otherwise
 * showNotification. A tap on that notification opens Launcher with the bundle attached. onNewToken
 * gives the token to Tapjoy and posts it, with device details, to the services server on
 * background threads. The static counter is the only state shared across calls; it numbers the
 * notifications.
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

import com.fennenex.compat.Compatibility;
import com.fennenex.connect.NetUtils;
import com.fennenex.core.notifications.NotificationManager;
import com.fennenex.data.Config;
import com.fennenex.tools.Functions;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tapjoy.Tapjoy;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class FCMMessageService extends FirebaseMessagingService
{
    /**
     * Static, so it is shared by every instance in the process and restarts at 0 with the process.
     * Each value serves as both the notification id and the PendingIntent request code, so a new
     * push neither replaces an earlier notification nor overwrites its pending intent's extras.
     */
    private final static AtomicInteger atomicInteger = new AtomicInteger(0);
    private static String LOG_TAG = "FCMMessageService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);

        // Tapjoy receives the untouched data map before it is copied.
        Tapjoy.setReceiveRemoteNotification(this, remoteMessage.getData());

        Functions.myLog(LOG_TAG, "Push received");

        Bundle bundle = new Bundle();

        // Each data entry becomes a string extra under the same key, which is how showNotification
        // later finds "ticker" and "message".
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet())
            bundle.putString(entry.getKey(), entry.getValue());


        loadNotification(this, bundle);
    }

    @Override
    public void onNewToken(String s)
    {
        super.onNewToken(s);

        // The fresh token goes to Tapjoy first and then to the game's own server.
        Tapjoy.setDeviceToken(s);

        sendRegistrationToServer(s);
    }

    private void loadNotification(Context context, Bundle bundle)
    {
        // While the app is running, no system notification is posted; the bundle is broadcast with
        // the package name as action, so only receivers registered for that action get it.
        if (Functions.isAppRunning(context))
        {
            Intent intent = new Intent();
            intent.setAction(context.getPackageName());
            intent.putExtra(NotificationManager.NOTIFICATION_BUNDLE_INFO, bundle);
            context.sendBroadcast(intent);
        }
        else
            showNotification(context, bundle);
    }

    private void showNotification(Context context, Bundle bundle)
    {
        // A null bundle produces nothing and consumes no id.
        if(bundle == null)
            return;

        String  title       = "";
        String  message     = "";
        // The id is taken before any branch, so each shown push gets a new one: the first after
        // process start is 0, the next 1.
        int     atomic      = atomicInteger.getAndIncrement();

        // A missing or empty "ticker" falls back to the app name as title, while a missing or
        // empty "message" leaves the text as "".
        if( bundle.getString("ticker") != null && !bundle.getString("ticker").isEmpty())
            title   = bundle.getString("ticker");
        else
            title =  context.getResources().getString(R.string.app_name);

        if( bundle.getString("message") != null && !bundle.getString("message").isEmpty())
            message = bundle.getString("message");

        Bitmap notificaicon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_notif)).getBitmap();

        Intent intent = new Intent(context, Launcher.class);
        // Launcher reads this bundle back under the same "notificacion" key in jump() and forwards
        // it to Login.
        intent.putExtra("notificacion", bundle);

        // The stack gives Launcher its declared parent activities, so back navigation from a
        // notification tap follows them.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(Launcher.class);
        stackBuilder.addNextIntent(intent);

        PendingIntent pIntent;

        // From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added there;
        // FLAG_UPDATE_CURRENT replaces extras if a request code is ever reused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            pIntent = stackBuilder.getPendingIntent(atomic, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else
            pIntent = stackBuilder.getPendingIntent(atomic, PendingIntent.FLAG_UPDATE_CURRENT);

        final android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //Notification NEW VERSION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // The channel id used here is the package name, matching the channel created and set
            // below.
            Notification.Builder notificationBuilder = new Notification.Builder(context, context.getPackageName())
                    .setSmallIcon(R.drawable.ic_notif)
                    .setAutoCancel(false)
                    .setLargeIcon(notificaicon)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pIntent)
                    .setStyle(new Notification.BigTextStyle()
                            .bigText(message));

            // Creating a channel whose id already exists does not make a second one, so repeating
            // this call on every push keeps one channel.
            NotificationChannel channel = new NotificationChannel(context.getPackageName(), context.getPackageName(), android.app.NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId(context.getPackageName());
            // each notification gets its own id
            notificationManager.notify(atomic , notificationBuilder.build());
        }
        else // Notification OLD VERSION
        {
            // This branch sets no channel and no BigTextStyle, so the text appears only in the
            // standard collapsed form.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notif)
                    .setAutoCancel(false)
                    .setLargeIcon(notificaicon)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pIntent);

            // each notification gets its own id
            notificationManager.notify(atomic, notificationBuilder.build());
        }
    }

    /**
     * The registration URL is built from Config.url_services, which Launcher sets from the config
     * response, so this relies on that value being filled in when it runs.
     */
    private void sendRegistrationToServer(String s)
    {
        // The outer thread only assembles the form-style parameter string; values are appended as
        // they are, and the network call runs on a second thread.
        Thread sendToken = new Thread( () -> {
            Functions.myLog("FCM","Device registered. Run apns.php update");
            //passing device/app information
            String params = "deviceuid=" + Compatibility.getUniqueUserID(getApplicationContext());
            params += "&appversion=" + Compatibility.getAppVersionName(getApplicationContext());
            params += "&devicemaker=" + Compatibility.getDeviceManufacturer();
            params += "&devicemodel=" + Compatibility.getDeviceModel();
            params += "&deviceversion=" + Compatibility.versionName();
            params += "&num_version=" + Compatibility.getAppVersionName(getApplicationContext());
            params += "&devicetoken=" + s;
            final String requestParams = params;

            Thread doConnect = new Thread(() -> NetUtils.doConnect(Config.url_services+"FTBConfig/registerDeviceToken", requestParams));
            doConnect.start();
        });

        sendToken.start();
    }
}
