package com.fennenex.services;

import android.content.Context;

import java.util.Calendar;

/**
 * Schedules and cancels local notification alarms (NotifyService) through AlarmTask, one alarm per
 * tipo.
 */
public class ScheduleClient {
	private final Context context;

	public ScheduleClient(Context context) {
		this.context = context;
	}

	public void setAlarmForNotification(String tipo, Calendar c, String msg) {
		new AlarmTask(context, tipo, c, msg).run();
	}

	public void cancelAlarm(String tipo) {
		new AlarmTask(context, tipo).run();
	}
}
