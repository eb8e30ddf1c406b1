/*
 * Mutable accumulator of a player's stat totals and game count, filled row by row by the
 * display-game strategies, plus bonus fields and int bonus-category constants 1 to 5.
 */
package com.fennenex.core.updatevalue;

public class PlayerInfo {

    public static final int CATEGORIA_BONUS_NADA = 1;
    public static final int CATEGORIA_BONUS_DIVISION_SERIES = 2;
    public static final int CATEGORIA_BONUS_CHAMPION_SERIES = 3;
    public static final int CATEGORIA_BONUS_WORLD_SERIES = 4;
    public static final int CATEGORIA_BONUS_WORLD_CHAMPION = 5;

    /**
     * Totals start at zero, and each displayed game adds its stats here.
     */
    public float pts = 0;
    public float reb = 0;
    public float ast = 0;
    public float stl = 0;
    public float blk = 0;
    public int games = 0;
    public double bonusMultiplier;
    public String bonusName;
    public int bonustype;


}
