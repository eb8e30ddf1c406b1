/*
 * Reads a daily-task notification by collecting the "daily_task_id" of each entry in the "current"
 * and "completed" arrays under "datos". The base time is then replaced with the "countdown" value.
 */
package com.fennenex.data.notification;

import com.fennenex.lib.data.Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationDailyTask extends NotificationBase
{
    private ArrayList<Integer> currentIds;
    private ArrayList<Integer> completedIds;

    public NotificationDailyTask(JSONObject notificacion)
    {
        super(notificacion);

        currentIds              = new ArrayList<>();
        completedIds            = new ArrayList<>();

        JSONArray tasks         = Data.getInstance(notificacion).getJSONObject("datos").getJSONArray("current").toJSONArray();
        JSONArray completedTasks= Data.getInstance(notificacion).getJSONObject("datos").getJSONArray("completed").toJSONArray();

        JSONObject jSonTask;
        for(int i = 0; i < tasks.length(); i++)
        {
            // Each array entry must be a JSON object. optInt gives 0 when an entry has no
            // "daily_task_id".
            jSonTask = tasks.optJSONObject(i);

            currentIds.add(jSonTask.optInt("daily_task_id"));
        }

        for(int i = 0; i < completedTasks.length(); i++)
        {
            jSonTask = completedTasks.optJSONObject(i);

            completedIds.add(jSonTask.optInt("daily_task_id"));
        }

        // This overwrites the fecha that the base constructor set, so getFechaCountdown counts
        // down from this countdown value.
        this.fecha = Data.getInstance(notificacion).getJSONObject("datos").getLong("countdown").toLong();
    }

    /**
     * Counts only the current tasks, not the completed ones.
     */
    public int getNumTasks()
    {
        return this.currentIds.size();
    }
}
