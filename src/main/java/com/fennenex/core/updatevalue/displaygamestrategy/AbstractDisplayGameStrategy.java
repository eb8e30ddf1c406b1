/*
 * Strategy contract for filling one game row view and adding that game's stats into a shared
 * PlayerInfo.
 */
package com.fennenex.core.updatevalue.displaygamestrategy;

import android.view.View;

import com.fennenex.core.updatevalue.PlayerInfo;
import com.fennenex.data.NBAActData;

public interface AbstractDisplayGameStrategy {

    void executeDisplayGameStrategy(View item, NBAActData nbaActData, int idPosCampo, PlayerInfo playerInfo);
}
