/*
 * Fills a game row for an offseason game. The rival shield and score text are hidden, the game is
 * counted into the shared PlayerInfo totals, and the five stat columns show the raw values. Unlike
 * the regular-season strategy, it never sets the result or opponent texts, so whatever they
 * already hold stays.
 */
package com.fennenex.core.updatevalue.displaygamestrategy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.core.updatevalue.PlayerInfo;
import com.fennenex.data.NBAActData;
import com.fennenex.nbamanager15.R;

public class OffseasonDisplayGameStrategy implements AbstractDisplayGameStrategy {

    @Override
    public void executeDisplayGameStrategy(View item, NBAActData act, int idPosCampo, PlayerInfo playerInfo) {
        // The row is made visible first, because it may have been hidden before binding.
        item.setVisibility(View.VISIBLE);
        TextView tv;
        ImageView iv = item.findViewById(R.id.item_update_value_line_iv_shield);
        // INVISIBLE keeps the view's space in the layout, unlike GONE, so the stat columns keep
        // their position.
        iv.setVisibility(View.INVISIBLE);
        tv = item.findViewById(R.id.item_update_value_line_tv_result);
        tv.setVisibility(View.INVISIBLE);

        // Each call adds exactly one game, so binding the same game twice counts it twice in
        // playerInfo.
        playerInfo.games ++;
        playerInfo.pts += act.getPts();
        playerInfo.reb += act.getReb();
        playerInfo.ast += act.getAst();
        playerInfo.stl += act.getStl();
        playerInfo.blk += act.getBlk();

        //stats
        tv = item.findViewById(R.id.item_update_value_line_tv_stat1);
        // Columns are points, rebounds, assists, steals and blocks, as in the regular strategy.
        // Values are printed with String.valueOf rather than Functions.formatNumber.
        tv.setText(String.valueOf(act.getPts()));
        tv = item.findViewById(R.id.item_update_value_line_tv_stat2);
        tv.setText(String.valueOf(act.getReb()));
        tv = item.findViewById(R.id.item_update_value_line_tv_stat3);
        tv.setText(String.valueOf(act.getAst()));
        tv = item.findViewById(R.id.item_update_value_line_tv_stat4);
        tv.setText(String.valueOf(act.getStl()));
        tv = item.findViewById(R.id.item_update_value_line_tv_stat5);
        tv.setText(String.valueOf(act.getBlk()));
    }
}
