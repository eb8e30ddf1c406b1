/*
 * Schedules and cancels job-finished notifications through the shared AlarmController, keying each
 * alarm as a number, "#", and the job type. setAlarma replaces any pending alarm under key 9 with
 * one due job.duration seconds from now.
 */
package com.fennenex.core.Jobs;

import com.fennenex.data.AlarmController;
import com.fennenex.data.Job;
import com.fennenex.data.Lang;

import java.util.Calendar;

public class AlarmManagementJobs 
{
	private AlarmController gestor;
	
	public AlarmManagementJobs()
	{
		gestor = AlarmController.getInstance();
	}
	
	public void cancelAlarm(Job j, int alarm)
	{
		gestor.cancelAlarm(alarm+"#"+j.type);
	}
	
	public void setAlarma(Job j)
	{        
        Calendar fecha_mostrar = Calendar.getInstance();
        fecha_mostrar.add(Calendar.SECOND, j.duration);
        String notif_txt = Lang.get("notif_push", "trabajo_terminado");
        
        gestor.cancelAlarm("9#"+j.type); 
    	
    	gestor.setAlarm("9#"+j.type, fecha_mostrar, "", notif_txt);
    }
}
