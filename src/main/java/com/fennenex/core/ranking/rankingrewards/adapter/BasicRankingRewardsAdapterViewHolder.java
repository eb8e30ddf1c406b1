/*
 * Base view holder for one ranking reward row. It writes which places earn the reward into the
 * title, tinted with the user's planet colour. It also exposes its LinearLayout container, whose
 * children the reward decorators bind to by index.
 */
package com.fennenex.core.ranking.rankingrewards.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.PercentageRankingRewardData;
import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.PositionRankingRewardData;
import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.RankingRewardData;
import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.RankingRewardDataType;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.nbamanager15.R;

public class BasicRankingRewardsAdapterViewHolder extends RankingRewardsAdapterViewHolder {


    private LinearLayout llContainer;
    private TextView tvTitle;

    /**
     * Read once when the holder is built; a holder that already exists keeps this colour.
     */
    private int planetColor;

    BasicRankingRewardsAdapterViewHolder(View itemView) {
        super(itemView);
        this.llContainer = itemView.findViewById(R.id.item_ranking_reward_ll_container);
        this.tvTitle = itemView.findViewById(R.id.item_ranking_reward_tv_title);
        this.planetColor = Config.planetsManager.getPlanet(Usuario.getInstance().getPlanetId()).getColor();
    }

    @Override
    public void fillDataInViews(RankingRewardData rankingRewardData) {
        String text;
        // A POSITION type is cast to PositionRankingRewardData, and its positions string replaces
        // "$$$" in the "places" text. Every other type is cast to PercentageRankingRewardData, so
        // a type that is neither throws ClassCastException.
        if (RankingRewardDataType.POSITION == rankingRewardData.getType()) {
            text = Lang.get("ranking", "places");
            text = text.replace("$$$", ((PositionRankingRewardData)rankingRewardData).getPositions());
        } else {
            // "%s%%" appends a literal percent sign. For example, a percentage of 10 gives "10%",
            // which then replaces "$$$" in the "places_percentage" text.
            String percentage = String.format("%s%%", ((PercentageRankingRewardData)rankingRewardData).getPercentage());
            text = Lang.get("ranking", "places_percentage");
            text = text.replace("$$$", percentage);
        }
        this.tvTitle.setText(text);
        this.tvTitle.setBackgroundColor(this.planetColor);
    }

    @Override
    LinearLayout getContainer() {
        return llContainer;
    }
}
