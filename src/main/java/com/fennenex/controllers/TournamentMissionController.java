/*
 * Lazily created singleton that keeps the missions of a tournament, keyed by tournament id, and
 * hands them to DailyTaskController to show. obtainMissions asks the server to unlock a pack's
 * missions, and its callback rebuilds the map from the reply, then launches them. updateMissions
 * fills the map from a list the caller already has. The launch and filter methods read the map, so
 * one of those two must have stored that id first.
 */
package com.fennenex.controllers;

import android.content.Context;

import com.fennenex.commons.CommonActivity;
import com.fennenex.connect.ConnectToServerAsyncTaskMaster;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.data.DailyTask;
import com.fennenex.data.Mision;
import com.fennenex.data.tournaments.TorneoPack;
import com.fennenex.error.ErrorHandler;
import com.fennenex.interfaces.IMisiones;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TournamentMissionController
{
    private static TournamentMissionController instance;
    /**
     * Null until the obtainMissions callback or updateMissions runs; each replaces the whole map,
     * so it holds at most one tournament at a time.
     */
    private HashMap<Integer, List<DailyTask>> tournamentMissions;

    private TournamentMissionController()
    {

    }

    public static TournamentMissionController getInstance()
    {
        if (instance == null)
            instance = new TournamentMissionController();

        return instance;
    }

    public void launchMision(MiInterfaz miInterfaz, IMisiones iMisiones, Context cxt, int tournamentId)
    {
        // With several missions the tournament list screen opens; with exactly one, that task
        // opens directly. For example, 3 missions go to the list, while 1 goes to get(0).
        if(tournamentMissions.get(tournamentId).size() > 1)
        {
            DailyTaskController.getInstance().launchDailyTasksList(miInterfaz, iMisiones, cxt, Mision.MissionTypes.TYPE_TOURNAMENT, tournamentId);
        }
        else
        {
            DailyTaskController.getInstance().launchDailyTask(miInterfaz, iMisiones, cxt, tournamentMissions.get(tournamentId).get(0));
        }

    }

    public void obtainMissions(final TorneoPack torneo, final MiInterfaz miInterfaz, final IMisiones iMisiones, final Context cxt)
    {
        // Runs on the connection task, whose received data the callback below reads once the
        // request completes.
        final ConnectToServerAsyncTaskMaster restQuery = new ConnectToServerAsyncTaskMaster(false);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = restQuery.getReceivedData();
                Functions.myLog("MISSIONS",jsonObject + "");
                // The cast requires miInterfaz to be a CommonActivity; a reply that the handler
                // flags ends the callback here.
                if (ErrorHandler.handler(jsonObject, (CommonActivity) miInterfaz))
                    return;
                if(jsonObject.isNull("datos"))
                    return;
                // Reset before parsing, so entries for earlier tournaments are dropped even if the
                // mission array turns out to be missing.
                tournamentMissions = new HashMap<>();
                List<DailyTask> listaMisiones = new ArrayList<>();
                jsonObject = jsonObject.optJSONObject("datos");
                JSONArray missionsJsonArray = jsonObject.optJSONArray("misiones_torneos");
                if(missionsJsonArray != null)
                {
                    for(int i = 0; i < missionsJsonArray.length(); i++)
                    {
                        listaMisiones.add(new DailyTask(missionsJsonArray.optJSONObject(i)));
                    }
                    tournamentMissions.put(torneo.getId(), listaMisiones);
                    // An empty list is still stored but not launched, because launchMision would
                    // call get(0) on it.
                    if(!listaMisiones.isEmpty())
                        launchMision(miInterfaz, iMisiones, cxt, torneo.getId());
                }
            }
        };
        // Endpoint, query carrying the pack id, and a third entry parsed to an int for
        // Connect_Holder.
        String[] datos = {"torneos.php", "op=desbloquear_misiones&id_pack=" + torneo.getId(), "2"};
        restQuery.execute(new Connect_Holder(datos[0], datos[1], Integer.parseInt(datos[2]), null, runnable));
    }

    public void updateMissions(TorneoPack torneo, List<DailyTask> misionesTorneoNetwork)
    {
        tournamentMissions = new HashMap<>();
        tournamentMissions.put(torneo.getId(), misionesTorneoNetwork);
    }

    public List<DailyTask> getListaCurrentMisionesByTournamentId(int torneo)
    {
        List<DailyTask> list = new ArrayList<>();
        for(DailyTask misionTorneo : tournamentMissions.get(torneo))
        {
            // Tasks in progress go here; every other status goes to the completed list below, so
            // the two methods split the list between them.
            if(misionTorneo.getStatus() == DailyTask.k_DAILYTASK_STATE_IN_PROGRESS)
                list.add(misionTorneo);
        }
        return list;
    }

    public List<DailyTask> getListaCompletedMisionesByTournamentId(int torneo)
    {
        List<DailyTask> list = new ArrayList<>();
        for(DailyTask misionTorneo : tournamentMissions.get(torneo))
        {
            if(misionTorneo.getStatus() != DailyTask.k_DAILYTASK_STATE_IN_PROGRESS)
                list.add(misionTorneo);
        }
        return list;
    }
}
