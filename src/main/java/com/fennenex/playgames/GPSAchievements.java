/*
 * Maps game progress onto Google Play Games achievements through the PlayGames singleton, looking
 * up each achievement id by key in Config.config_gms_logros_map. Threshold methods check a current
 * value against fixed levels and unlock every level reached, while counter methods increment
 * stepped achievements; the tournament method keeps its last gold count in a static field so each
 * call only reports the rise.
 */
package com.fennenex.playgames;

import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Usuario;
import com.fennenex.lib.playservices.PlayGames;

import org.json.JSONArray;
import org.json.JSONObject;

public class GPSAchievements {
	/**
	 * Gold count seen by the last reporting call of syncTornamentGoldAchievements; it starts at 0
	 * and is process-wide static state, so the first call reports every gold found.
	 */
	public static int LastTournamentGolds = 0;
	
	
	public static boolean IsSignedIn()
	{
		return PlayGames.getInstance().isSignedIn();
	}
	
	
	public static void syncUserLevelAchievements()
	{
		PlayGames pg = PlayGames.getInstance();
		Usuario us = Usuario.getInstance();
		int level =  us.getNivel();
		
		// Checks are not exclusive: level 20 unlocks the 5, 10 and 20 achievements, and calling
		// again repeats those unlock requests.
		if (level >= 5)
			pg.unlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_nivel5"));
		if (level >= 10)
			pg.unlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_nivel10"));
		if (level >= 20)
			pg.unlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_nivel20"));
		if (level >= 50)
			pg.unlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_nivel50"));
		if (level >= 75)
			pg.unlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_nivel75"));
	}
	
	
	public static void syncPlayersSignedAchievements(int signedPlayers)
	{
		PlayGames pg = PlayGames.getInstance();
		Usuario us = Usuario.getInstance();
		
		if (signedPlayers >= 12)
			pg.unlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_fichajes12"));
		if (signedPlayers >= 14)
			pg.unlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_fichajes14"));
		if (signedPlayers >= 16)
			pg.unlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_fichajes16"));
		if (signedPlayers >= 18)
			pg.unlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_fichajes18"));
		// The last tier compares against the user's squad size limit rather than a fixed number.
		if (signedPlayers >= us.getMax_jugadores_plantilla())
			pg.unlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_fichajes_todos"));
	}
	
	
	public static void syncPlayerLevelAchievements()
	{
		PlayGames pg = PlayGames.getInstance();
		Usuario us = Usuario.getInstance();
		int maxLevel = 0;
		
		// Only the highest level across the squad decides the tiers; an empty squad leaves
		// maxLevel at 0 and unlocks nothing.
		for (Jugador player : us.getPlantilla())
			if (player.getLevel() > maxLevel)
				maxLevel = player.getLevel();
		
		if (maxLevel >= 5)
			pg.unlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_jugadorn5"));
		if (maxLevel >= 15)
			pg.unlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_jugadorn15"));
		if (maxLevel >= 30)
			pg.unlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_jugadorn30"));
		if (maxLevel >= 50)
			pg.unlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_jugadorn50"));
	}
	
	
	public static void syncTornamentGoldAchievements(JSONObject torneoObj)
	{
		int nMedallas = 0;
		JSONArray worlds = torneoObj.optJSONArray("mundos");
		JSONArray packs;
		String[] medallas;
		
		if (worlds==null)
			return;
		
		for (int i=0; i<worlds.length(); i++)
		{
			packs = worlds.optJSONObject(i).optJSONArray("packs");
			
			if (packs == null || packs.length() == 0)
				continue;
			
			for (int j=0; j<packs.length(); j++)
			{
				// Each pack's trofeos value is a comma-separated list; only entries exactly "1"
				// count as golds.
				medallas = packs.optJSONObject(j).optString("trofeos").split(",");

				if (medallas.length == 0)
					continue;

				for (String medalla : medallas)
					if (medalla.equals("1"))
						nMedallas++;
			}
		}
		
		// Returns without reporting when golds did not rise, for example when the same torneo data
		// arrives twice.
		if (nMedallas <= LastTournamentGolds)
			return;
		
		PlayGames pg = PlayGames.getInstance();

		// Example: last count 3 and now 5 give rise 2, LastTournamentGolds becomes 5 and each
		// counter below grows by 2.
		int rise = nMedallas - LastTournamentGolds;
		LastTournamentGolds = nMedallas;

		if (nMedallas >= 1)
			pg.unlockAchievement(Config.config_gms_logros_map.get("config_gms_logros_torneosoro1"));

		// The amount passed is the rise since the last call, not the whole new count.
		pg.incrementAchievement(rise, Config.config_gms_logros_map.get("config_gms_logros_torneosoro5"));
		pg.incrementAchievement(rise, Config.config_gms_logros_map.get("config_gms_logros_torneosoro15"));
		pg.incrementAchievement(rise, Config.config_gms_logros_map.get("config_gms_logros_torneosoro25"));
	}
	
	
	public static void syncMissionAchievements()
	{
		PlayGames pg = PlayGames.getInstance();
		// Each call adds one step to all four task counters, so one call counts one task.
		pg.incrementAchievement(1, Config.config_gms_logros_map.get("config_gms_logros_tareas5"));
		pg.incrementAchievement(1, Config.config_gms_logros_map.get("config_gms_logros_tareas25"));
		pg.incrementAchievement(1, Config.config_gms_logros_map.get("config_gms_logros_tareas50"));
		pg.incrementAchievement(1, Config.config_gms_logros_map.get("config_gms_logros_tareas100"));
	}
	
	
	public static void syncMatchVictoryArchievements()
	{
		PlayGames pg = PlayGames.getInstance();
		// Likewise one step per call for all four match-victory counters.
		pg.incrementAchievement(1, Config.config_gms_logros_map.get("config_gms_logros_partidos10"));
		pg.incrementAchievement(1, Config.config_gms_logros_map.get("config_gms_logros_partidos100"));
		pg.incrementAchievement(1, Config.config_gms_logros_map.get("config_gms_logros_partidos250"));
		pg.incrementAchievement(1, Config.config_gms_logros_map.get("config_gms_logros_partidos500"));
	}
}
