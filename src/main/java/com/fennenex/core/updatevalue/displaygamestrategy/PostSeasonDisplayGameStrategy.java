/*
 * Displays a postseason game exactly like a regular-season one by delegating to
 * RegularSeasonDisplayGameStrategy.
 */
package com.fennenex.core.updatevalue.displaygamestrategy;

import android.view.View;

import com.fennenex.core.updatevalue.PlayerInfo;
import com.fennenex.data.NBAActData;

public class PostSeasonDisplayGameStrategy implements AbstractDisplayGameStrategy {

    @Override
    public void executeDisplayGameStrategy(View item, NBAActData act, int idPosCampo, PlayerInfo playerInfo) {
        // The regular strategy has no fields, so creating a new instance per call carries no state
        // between rows.
        AbstractDisplayGameStrategy regularSeasonDisplayGameStrategy = new RegularSeasonDisplayGameStrategy();

        regularSeasonDisplayGameStrategy.executeDisplayGameStrategy(item, act, idPosCampo, playerInfo);
    }
}
