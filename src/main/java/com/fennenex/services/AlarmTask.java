/*
 * Schedules or cancels a wake-up alarm that later starts NotifyService with a message. Each alarm
 * is keyed by its type string, added as the intent category. run() builds the service intent,
 * wraps it in a PendingIntent, cancels any alarm matching it, and then schedules it at the given
 * time unless the object was built for cancelling only.
 */
package com.fennenex.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.fennenex.data.Config;

import java.util.Calendar;

public class AlarmTask implements Runnable {
    private static final String LOG_TAG = AlarmTask.class.getSimpleName();
	private final AlarmManager am;
	private final Context context;
	private final String msg, tipo;
	private final Calendar date;
	private boolean cancel;

	public AlarmTask(Context context, String tipo) {
		this(context, tipo, Calendar.getInstance(), "-");
		// Cancel-only mode: the current time and the "-" message are never scheduled, because
		// run() skips set().
		cancel=true;
	}
	public AlarmTask(Context context, String tipo, Calendar date, String msg) {
		this.context = context;
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		this.msg=msg;
		this.date=date;
		this.tipo=tipo;
		cancel=false;
	}
	// Cancels any pending alarm for this category and, unless cancelling, schedules a new one
	public void run() {
		Intent i = new Intent(context, NotifyService.class);
        i.putExtra(NotifyService.INTENT_NOTIFY, true);
        i.addCategory(tipo);
        i.putExtra("launcherPackage", Config.launcherpackage);
		i.putExtra("message", msg);
        // Request code 0 is the same for every alarm, so only the category separates alarms of
        // different types. FLAG_CANCEL_CURRENT drops a previous matching PendingIntent so the new
        // message extra takes effect.
        PendingIntent pi = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
		if(!cancel) {
            try {
                // RTC_WAKEUP uses wall-clock milliseconds and wakes the device. If a
                // SecurityException occurs, it is only logged and no alarm is left set.
                am.set(AlarmManager.RTC_WAKEUP, date.getTimeInMillis(), pi);
            }catch (SecurityException e){
                Crashlytics.log(Log.ERROR, LOG_TAG, "Error al insertar otra alarma -> tipo:" + tipo + " msg:" + msg);
            }
        }
	}
}
