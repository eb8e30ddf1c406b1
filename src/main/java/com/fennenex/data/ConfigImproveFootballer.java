package com.fennenex.data;

import java.util.ArrayList;

/**
 * Improvement countdown of each player level, indexed by level (server key
 * config_player_level_up_countdown). Levels past the table follow the base-time formula.
 */
public class ConfigImproveFootballer extends ArrayList<Float> {

    /** Level 0 takes no time; every higher level then follows the base-time formula. */
    public void fillDefaultValues() {
        clear();
        add(0f);
    }
}
