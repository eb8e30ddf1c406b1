/*
 * Schedules one-off AlarmWorker jobs for a given clock time. Each request is tagged with its type
 * string, and pending work under that tag is cancelled first, so each type keeps at most one
 * pending alert. The type string doubles as AlarmWorker's code#playerId input.
 */
package com.fennenex.services;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.fennenex.data.Config;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ScheduleWorkManager {

    private static ScheduleWorkManager INSTANCE;
    /**
     * Counter giving each request's input a fresh id; incrementAndGet makes the first one 1.
     */
    private static AtomicInteger NOTIFICATION_ID = new AtomicInteger();
    /**
     * One shared instance, created on the first call.
     */
    public static ScheduleWorkManager getInstance() {
        if(INSTANCE == null)
            INSTANCE = new ScheduleWorkManager();
        return INSTANCE;
    }
    private ScheduleWorkManager(){
    }
    public void setAlarmForNotification(String typeNotification,Calendar time,String title,String msg, Boolean hasToShowNotification){
        long delay = calculateDelay(time);
        Data.Builder input =  getInputData(typeNotification,title,msg,hasToShowNotification);
        OneTimeWorkRequest alarmWorker =
                new OneTimeWorkRequest.Builder(AlarmWorker.class)
                        .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                        .setInputData(input.build())
                        .addTag(typeNotification)
                        .build();
        // Cancelling by tag replaces any earlier alarm of this type; the new request is not
        // enqueued yet, so it is not caught by the cancel.
        cancelAlarm(typeNotification);
        WorkManager.getInstance().enqueue(alarmWorker);
    }
    public void cancelAlarm(String typeNotification){
        WorkManager.getInstance().cancelAllWorkByTag(typeNotification);
    }

    private Data.Builder getInputData(String typeNotification,String title,String msg, Boolean hasToShowNotification){
        Data.Builder builder = new Data.Builder();
        builder  .putString("launcherPackage", Config.launcherpackage)
                .putString("type", typeNotification)
                .putString("title", title)
                .putString("msg", msg)
                .putBoolean("hasToShowNotification", hasToShowNotification)
                .putInt("notificationId", NOTIFICATION_ID.incrementAndGet());
        // The player id is copied as a string only when the type holds a '#'.
        if(typeNotification.split("#").length>1)
        {
            builder.putString("id_jugador", typeNotification.split("#")[1]);
        }
        return builder;
    }
    /**
     * Milliseconds from now; e.g. a time 90 seconds ahead gives 90000, and a time already past
     * gives a negative value.
     */
    private long calculateDelay(Calendar futureTimeMillis){
        long toLaunch  =  futureTimeMillis.getTimeInMillis();
        long today = Calendar.getInstance().getTimeInMillis();
        return  (toLaunch - today);
    }

}
