/*
 * Fills a game row for a regular-season game with the result, opponent, score, rival shield and
 * five stat columns, and adds the game into the running PlayerInfo totals. It keeps no state of
 * its own, so one instance can serve many rows; all accumulation lives in the PlayerInfo passed
 * in.
 */
package com.fennenex.core.updatevalue.displaygamestrategy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.core.updatevalue.PlayerInfo;
import com.fennenex.data.NBAActData;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class RegularSeasonDisplayGameStrategy implements AbstractDisplayGameStrategy {

    @Override
    public void executeDisplayGameStrategy(View item, NBAActData act, int idPosCampo, PlayerInfo playerInfo) {
        item.setVisibility(View.VISIBLE);
        TextView tv;
        tv = item.findViewById(R.id.item_update_value_line_tv_result_win);
        tv.setText(act.getResult());
        tv = item.findViewById(R.id.item_update_value_line_tv_vs);
        tv.setText(act.getVs());
        tv = item.findViewById(R.id.item_update_value_line_tv_result);
        // Home score always comes first: home 102 and visitor 98 show as 102-98.
        tv.setText(act.getHome_score() + "-" + act.getVisitor_score());

        // The shield is set by rival id through the shared ImageDownloader singleton.
        ImageDownloader.getInstance().getDownloaderDecorator()
                .setImage((ImageView) item.findViewById(R.id.item_update_value_line_iv_shield), act.getRival(), true);

        // Games and totals grow on every call, so each game's row must be bound only once to keep
        // the totals right.
        playerInfo.games++;
        // The stats are copied into floats for display and formatted with Functions.formatNumber.
        // The offseason strategy uses String.valueOf instead.
        float pts = act.getPts();
        float reb = act.getReb();
        float ast = act.getAst();
        float stl = act.getStl();
        float blk = act.getBlk();

        playerInfo.pts += act.getPts();
        playerInfo.reb += act.getReb();
        playerInfo.ast += act.getAst();
        playerInfo.stl += act.getStl();
        playerInfo.blk += act.getBlk();

        //stats
        tv = item.findViewById(R.id.item_update_value_line_tv_stat1);
        tv.setText(Functions.formatNumber(pts));
        tv = item.findViewById(R.id.item_update_value_line_tv_stat2);
        tv.setText(Functions.formatNumber(reb));
        tv = item.findViewById(R.id.item_update_value_line_tv_stat3);
        tv.setText(Functions.formatNumber(ast));
        tv = item.findViewById(R.id.item_update_value_line_tv_stat4);
        tv.setText(Functions.formatNumber(stl));
        tv = item.findViewById(R.id.item_update_value_line_tv_stat5);
        tv.setText(Functions.formatNumber(blk));
    }
}
