/*
 * Holds one player's line in a game summary, with the id and field position kept as strings and
 * the stats as floats. The getters convert these to numbers: ids are parsed with a fallback of 0,
 * and stats are truncated to whole ints.
 */
package com.fennenex.data.game.result;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GameResultBriefPlayerInfo implements Serializable {
    private static final long serialVersionUID = -31115776849812331L;

    @Expose private String id;
    @Expose private String id_pos_campo;
    @Expose private float min;
    @Expose private float pts;
    @Expose private float ass;
    @Expose private float reb;
    @Expose private float ste;
    @Expose private float blo;

    public GameResultBriefPlayerInfo() {
    }

    public int getId() {
        try
        {
            return Integer.parseInt(id);
        }
        catch(NumberFormatException e)
        {
            return 0;
        }
    }

    /**
     * The position is parsed as an int and widened to float. A null or non-numeric value gives 0.
     */
    public float getIdPosCampo() {
        try
        {
            return Integer.parseInt(id_pos_campo);
        }
        catch(NumberFormatException e)
        {
            return 0.0F;
        }
    }

    /**
     * The cast drops the fraction toward zero, so 12.9 minutes gives 12. The other stat getters
     * truncate in the same way.
     */
    public int getPlayedMinutes() {
        return (int) min;
    }
    public int getPts() {
        return (int) pts;
    }
    public int getAst() {
        return (int) ass;
    }
    public int getReb() {
        return (int) reb;
    }
    public int getSte() {
        return (int) ste;
    }
    public int getBlo() {
        return (int) blo;
    }
}
