/*
 * Holds one finished game's summary as read from JSON, with the two teams stored as numbered "1"
 * and "2" fields. Callers pass TYPE_LOCAL to read team 1's values and anything else to read team
 * 2's: total points, points per quarter, team id, MVP id and player stat lists. Ids arrive as
 * strings and are parsed on each call. isVictory checks the current user from the Usuario
 * singleton against both team ids and the final score.
 */
package com.fennenex.data.game.result;

import com.fennenex.data.Usuario;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class GameResultBrief implements Serializable
{
    private static final long serialVersionUID = -31235999849812331L;

    /**
     * Each getter compares its argument to this field by reference (==), so only this very String
     * object selects team 1.
     */
    public static String TYPE_LOCAL = "local";
    public static String TYPE_AWAY = "visitante";

    @Expose private int                         cuartos;
    @Expose private int                         tiempo1;
    @Expose private int                         tiempo2;
    @Expose private String                      corrector;
    @Expose private String                      id_equipo1;
    @Expose private int                         puntos1_antes;
    @Expose private int                         puntos2_antes;
    @Expose private int                         puntos2;
    @Expose private int                         puntos1;
    @Expose private int                         puntos1_1;
    @Expose private int                         puntos1_2;
    @Expose private int                         puntos1_3;
    @Expose private int                         puntos1_4;
    @Expose private int                         puntos1_5;
    @Expose private int                         puntos1_6;
    @Expose private int                         puntos2_1;
    @Expose private int                         puntos2_2;
    @Expose private int                         puntos2_3;
    @Expose private int                         puntos2_4;
    @Expose private int                         puntos2_5;
    @Expose private int                         puntos2_6;
    @Expose private String                      mvp1;
    @Expose private String                      mvp2;
    @Expose private String                      id_equipo2;
    @Expose private int                         tope1;
    @Expose private int                         tope2;
    @Expose private int                         retoque;
    @Expose private List<GameResultBriefPlayerInfo> equipo1;
    @Expose private List<GameResultBriefPlayerInfo> equipo2;

    /**
     * Quarters 5 and 6 start at -1, so a value that the JSON never sets reads as -1 rather than 0.
     * Gson keeps these values because it builds the object through this no-argument constructor.
     */
    public GameResultBrief()
    {
        this.puntos1_5 = -1;
        this.puntos1_6 = -1;
        this.puntos2_5 = -1;
        this.puntos2_6 = -1;
    }

    /**
     * Team ids are parsed here without a catch, so a non-numeric or null id throws
     * NumberFormatException. For example, if the user is team 2 and the score is 70 to 80, the
     * result is true. A tie is never a victory.
     */
    public boolean isVictory()
    {
        return Integer.parseInt(id_equipo1) == Usuario.getInstance().getUserId() && puntos1 > puntos2 || Integer.parseInt(id_equipo2) == Usuario.getInstance().getUserId() && puntos2 > puntos1;
    }

    /**
     * Any value that is not the TYPE_LOCAL reference, including null, returns team 2's list.
     */
    public List<GameResultBriefPlayerInfo> getTeamStats(String type)
    {
        return type == TYPE_LOCAL
                ? equipo1
                : equipo2;
    }

    public int getQuarters()    { return cuartos; }
    public int getPoints(String type)
    {
         return type == TYPE_LOCAL ? puntos1 : puntos2;
    }

    /**
     * Quarters outside 1 to 6 fall through both switches and return 0, while an unset quarter 5 or
     * 6 returns -1.
     */
    public int getQuarterPoints(String type, int quarter)
    {
        if(type == TYPE_LOCAL) {
            switch (quarter){
                case 1: return puntos1_1;
                case 2: return puntos1_2;
                case 3: return puntos1_3;
                case 4: return puntos1_4;
                case 5: return puntos1_5;
                case 6: return puntos1_6;
            }
        }else{
            switch (quarter){
                case 1: return puntos2_1;
                case 2: return puntos2_2;
                case 3: return puntos2_3;
                case 4: return puntos2_4;
                case 5: return puntos2_5;
                case 6: return puntos2_6;
            }
        }

        return 0;
    }
    /**
     * Returns 0 when the id is null or not numeric, because Integer.parseInt throws
     * NumberFormatException for both.
     */
    public int getIdTeam(String typeTeam)
    {

        try
        {
            return typeTeam == TYPE_LOCAL
                    ? Integer.parseInt(id_equipo1)
                    : Integer.parseInt(id_equipo2);
        }catch (NumberFormatException e)
        {
            return 0;
        }
    }
    /**
     * Like getIdTeam, this returns 0 when the MVP id is null or not numeric.
     */
    public int getMvp(String typeTeam)
    {
        try
        {
            return typeTeam == TYPE_LOCAL
                    ? Integer.parseInt(mvp1)
                    : Integer.parseInt(mvp2);
        }catch (NumberFormatException e)
        {
            return 0;

        }
    }


}
