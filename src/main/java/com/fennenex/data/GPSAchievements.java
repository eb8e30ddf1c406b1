/*
 * Reports achievements from the player's current game state through the shared GPSController
 * instance. Every method first checks that the controller is available and ready, and otherwise
 * returns without reporting anything. The check methods compare values read from Usuario or from
 * server data against fixed thresholds and unlock each achievement already reached. The increase
 * methods add one step to progressive achievements. Achievement ids are looked up by key in
 * Config.config_gms_logros_map, and only the tournament gold count keeps state between calls.
 */
package com.fennenex.data;

import com.fennenex.lib.playservices.GPSController;

import org.json.JSONArray;
import org.json.JSONObject;

public class GPSAchievements {
	/**
	 * Highest gold total already reported in this process. It starts at 0, so the first call that
	 * finds any golds reports them, and after that only a larger total reports again.
	 */
	public static int LastTournamentGolds = 0;
	
	/**
	 * The thresholds are independent ifs, not else-ifs. A user at level 20 therefore unlocks the
	 * 5, 10 and 20 achievements, and these unlocks are sent again on every call.
	 */
	public static void checkUserLevel(){
		GPSController control = GPSController.GetInstancia();
		if(control.GPSIsAvailable() && control.GPSIsReady()){
			int nivel = Usuario.getInstance().getNivel();
			if(nivel >= 5)
				control.GPSReportUnlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_nivel5"));
			if(nivel >= 10)
				control.GPSReportUnlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_nivel10"));
			if(nivel >= 20)
				control.GPSReportUnlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_nivel20"));
			if(nivel >= 50)
				control.GPSReportUnlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_nivel50"));
			if(nivel >= 75)
				control.GPSReportUnlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_nivel75"));			
		}
	}
	
	/**
	 * Counts the squad players held by Usuario. For example, 15 players unlock the 12 and 14
	 * achievements. The last check unlocks the full-squad achievement once the size reaches
	 * getMax_jugadores_plantilla().
	 */
	public static void checkLineup(){
		GPSController control = GPSController.GetInstancia();
		if(control.GPSIsAvailable() && control.GPSIsReady()){
			int nJugadores = Usuario.getInstance().getListaPlantilla().size();
			if(nJugadores >= 12)
				control.GPSReportUnlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_fichajes12"));
			if(nJugadores >= 14)
				control.GPSReportUnlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_fichajes14"));
			if(nJugadores >= 16)
				control.GPSReportUnlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_fichajes16"));
			if(nJugadores >= 18)
				control.GPSReportUnlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_fichajes18"));
			if(nJugadores >= Usuario.getInstance().getMax_jugadores_plantilla())
				control.GPSReportUnlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_fichajes_todos"));	
		}		
	}
	
	/**
	 * Uses only the highest player level in the squad, so one player at level 30 unlocks the 5, 15
	 * and 30 achievements. An empty squad leaves the value at 0 and unlocks nothing.
	 */
	public static void checkPlayerLevels(){
		GPSController control = GPSController.GetInstancia();
		if(control.GPSIsAvailable() && control.GPSIsReady()){
			int mayorNivel = 0;
			for(Jugador jugador : Usuario.getInstance().getListaPlantilla()) 
                if(jugador.getNivel() > mayorNivel) 
                	mayorNivel = jugador.getNivel();
			if(mayorNivel >= 5)
				control.GPSReportUnlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_jugadorn5"));
			if(mayorNivel >= 15)
				control.GPSReportUnlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_jugadorn15"));
			if(mayorNivel >= 30)
				control.GPSReportUnlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_jugadorn30"));
			if(mayorNivel >= 50)
				control.GPSReportUnlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_jugadorn50"));			
		}				
	}
	
	/**
	 * datos is read as a "mundos" array of objects, each with an optional "packs" array whose
	 * objects carry "trofeos" as a comma-separated string. Each element exactly equal to "1"
	 * counts as one gold. A pack with "1,0,1" adds 2, while an empty string splits into one empty
	 * element and adds 0.
	 */
	public static void checkTournamentGolds(JSONObject datos){
		GPSController control = GPSController.GetInstancia();
		if(control.GPSIsAvailable() && control.GPSIsReady()){
			int OROS = 0;
			JSONArray mundos = datos.optJSONArray("mundos");
			if(mundos != null){
				for(int m=0;m<mundos.length();m++){
					JSONArray packs = mundos.optJSONObject(m).optJSONArray("packs");
					if(packs != null && packs.length() != 0){
						for(int p=0;p<packs.length();p++){
							String[] trofeos = packs.optJSONObject(p).optString("trofeos").split(",");
							if(trofeos != null && trofeos.length != 0){
								for(int t=0;t<trofeos.length;t++){									
									boolean tengoOro = trofeos[t].equals("1");
									if(tengoOro){									
										OROS++;									
									}
								}
							}
						}
					}
				}
				// Reports only when the total has risen, for example from 3 to 5. An equal or
				// lower total, as after losing data, changes nothing.
				if(OROS > LastTournamentGolds){
					LastTournamentGolds = OROS;
					if (LastTournamentGolds >= 1){		
						control.GPSReportUnlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_torneosoro1"));
					}
					// The running total, not the increase since the last report, is passed to each
					// of the three progress achievements.
					control.GPSSetProgressAchievement(LastTournamentGolds, Config.config_gms_logros_map.get("config_gms_logros_torneosoro5"));
					control.GPSSetProgressAchievement(LastTournamentGolds, Config.config_gms_logros_map.get("config_gms_logros_torneosoro15"));
					control.GPSSetProgressAchievement(LastTournamentGolds, Config.config_gms_logros_map.get("config_gms_logros_torneosoro25"));									
				}
			}
		}
	}
	
	/**
	 * Each call adds one step to all four task achievements at once, whatever their targets.
	 */
	public static void increaseTask(){
		GPSController control = GPSController.GetInstancia();
		if(control.GPSIsAvailable() && control.GPSIsReady()){
			//incremental achievement 1 unit (step)
			control.GPSReportProgressAchievement(1, Config.config_gms_logros_map.get("config_gms_logros_tareas5"));
			control.GPSReportProgressAchievement(1, Config.config_gms_logros_map.get("config_gms_logros_tareas25"));
			control.GPSReportProgressAchievement(1, Config.config_gms_logros_map.get("config_gms_logros_tareas50"));
			control.GPSReportProgressAchievement(1, Config.config_gms_logros_map.get("config_gms_logros_tareas100"));
		}
	}
	
	/**
	 * Each call adds one step to all four match achievements at once, so one victory counts toward
	 * the 10, 100, 250 and 500 goals together.
	 */
	public static void increaseVictory(){
		GPSController control = GPSController.GetInstancia();
		if(control.GPSIsAvailable() && control.GPSIsReady()){
			//incremental achievement 1 unit (step)
			control.GPSReportProgressAchievement(1, Config.config_gms_logros_map.get("config_gms_logros_partidos10"));
			control.GPSReportProgressAchievement(1, Config.config_gms_logros_map.get("config_gms_logros_partidos100"));
			control.GPSReportProgressAchievement(1, Config.config_gms_logros_map.get("config_gms_logros_partidos250"));
			control.GPSReportProgressAchievement(1, Config.config_gms_logros_map.get("config_gms_logros_partidos500"));
		}
	}
}
