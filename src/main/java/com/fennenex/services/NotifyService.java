/*
 * Handles alarm intents by turning them into an in-app broadcast, a status-bar notification, or
 * both. onStartCommand copies the launcher package, the message and the first category into
 * fields, and showNotification later reads them, so it must run after them. The category has the
 * form "type#playerId". Nothing happens unless that type is enabled in the default shared
 * preferences. The service stops itself after each start.
 */
package com.fennenex.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.fennenex.data.GestorAlarmas;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.Set;

public class NotifyService extends Service{
    private NotificationManager mNM;
    public static final String INTENT_NOTIFY = "com.fennenex.services.INTENT_NOTIFY";
    private final IBinder mBinder=new ServiceBinder();		//objeto conexion

    public class ServiceBinder extends Binder{				//clase qel proveera la interfaz
        NotifyService getService(){
            return NotifyService.this;
        }
    }

    public void onCreate() {
        Log.i("NotifyService", "onCreate()");
        mNM=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent intentNot;
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        // If the extra is absent, the launcherPackage from an earlier start (or "") is kept.
        if(intent.getExtras().getString("launcherPackage")!=null){
            launcherPackage = intent.getExtras().getString("launcherPackage");
        }
        msg = intent.getExtras().getString("message");
        Set<String> categorias = intent.getCategories();
        if (categorias != null) {
            // Only the first category is used; AlarmTask adds exactly one.
            for (String s : categorias) {
                notificationid = s;
                break;
            }
        }
        if (intent.getBooleanExtra(INTENT_NOTIFY, false)) {  // NOTIFICATION
            // For example, "3#42" gives tipo_global "3" and id_jugador 42. The category must
            // contain "#" followed by an integer.
            String tipo_global = notificationid.split("#")[0];
            int id_jugador = Integer.parseInt(notificationid.split("#")[1]);
            Log.i("LocalService", "id=" + id_jugador + " tipo_glopal:" + tipo_global);
            if (GestorAlarmas.isTipoActive(
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()), tipo_global)) {
                // A broadcast is sent if either running check succeeds.
                if (Functions.isAppRunning(getApplicationContext(), true) || Functions.isAppRunning(getApplicationContext(), false)) {
                    Log.i("LocalService", "running");
                    String accion = "";
                    // Types other than "1" and "3" send an empty action.
                    if(tipo_global.equals("1")){
                        accion = com.fennenex.core.notifications.NotificationManager.NOTIF_IMPROVE;
                    }else if(tipo_global.equals("3")){
                        accion = com.fennenex.core.notifications.NotificationManager.NOTIF_ENERGY;
                    }
                    Bundle bun = new Bundle();
                    bun.putString("accion", accion);
                    bun.putString("message", msg);
                    // The hash of the full category identifies this alarm type and player
                    // consistently across starts.
                    bun.putInt("tipoId", notificationid.hashCode());
                    bun.putInt("id_jugador", id_jugador);
                    intentNot = new Intent();
                    Functions.myLog("local", "sendBroadCast");
                    // Using the package name as the action reaches receivers registered for it.
                    intentNot.setAction(getPackageName());
                    intentNot.putExtra("notificacion", bun);
                    getApplicationContext().sendBroadcast(intentNot);
                }
                // When the false-variant check succeeds, both the broadcast and the notification
                // are produced.
                if (!Functions.isAppRunning(getApplicationContext()) || Functions.isAppRunning(getApplicationContext(), false)) {
                    showNotification();
                }
            }
        }
        // stopSelf(startId) stops the service only if no newer start has arrived. START_NOT_STICKY
        // keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
    @Override
    public IBinder onBind(Intent intent) {	//para poder conectarse al servicio
        // Local clients get the service instance through ServiceBinder.getService().
        return mBinder;
    }

    private String msg;
    private String launcherPackage="";
    private String notificationid="id";
    //funcion que muestra la notificacion
    @SuppressWarnings("deprecation")
    private void showNotification() {
        CharSequence title = getString(R.string.app_name_long);
        int icon = R.drawable.ic_notif;
        CharSequence text;
        if(msg==null){
            text = "";
        }else{
            text = msg;
        }
        long when = System.currentTimeMillis();

        // El mIntent es importanto para saber a donde mandar al hacer click en la notificacion.
        Intent mIntent=null;

        // Without a launcher package, no notification is posted.
        if (launcherPackage != null && launcherPackage.length() > 0) {
            mIntent = new Intent();
            mIntent.setClassName(this, launcherPackage);
            mIntent.setAction(Intent.ACTION_MAIN);
            mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        if(mIntent!=null){
            // Flags 0 and request code 0 mean an identical launcher intent reuses the existing
            // PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, mIntent, 0);

            NotificationCompat.Builder b = new NotificationCompat.Builder(this);
            Notification n = b.setContentIntent(contentIntent)
                    .setSmallIcon(icon)
                    .setTicker(text)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setWhen(when).build();
            String tipo_global = notificationid.split("#")[0];
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            n.sound = alarmSound;
            // Vibration pattern: wait 600 ms, vibrate 600 ms, wait 0, vibrate 300 ms.
            n.vibrate = new long[] {600, 600, 0, 300};
            // Type "4" always reuses the same notification slot
            if (tipo_global.equals("4")) {
                mNM.notify(4, n);
            } else {
                // Equal categories replace each other's notification, while different categories
                // stack.
                mNM.notify(notificationid.hashCode(), n);
            }
            // Unlike stopSelf(startId), this stops the service regardless of pending starts.
            stopSelf();
        }
    }

}
