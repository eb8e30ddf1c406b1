/*
 * Decorator that fills one player reward cell on top of the wrapped holder. It binds the
 * item_ranking_reward_player views of the container child at the given index. On fill, it runs the
 * wrapped behaviour, draws the player from the reward at the same index, shows getNombreReducido
 * as the title, and shows the "jugador" text from the "mercado" section.
 */
package com.fennenex.core.ranking.rankingrewards.adapter;

import android.view.View;
import android.widget.TextView;

import com.fennenex.core.ranking.rankingrewards.model.giftbonus.PlayerGiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.RankingRewardData;
import com.fennenex.data.Lang;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.PlayerView;

public class PlayerRankingRewardsAdapterViewHolder extends RankingRewardsAdapterViewHolderDecorator {


    private PlayerView playerView;
    private TextView tvTitle;
    private TextView tvDescription;

    private int rewardPosition;

    PlayerRankingRewardsAdapterViewHolder(int position, RankingRewardsAdapterViewHolder apaterViewHolder) {
        super(apaterViewHolder);
        this.rewardPosition = position;
        // This child must contain the player ids, not the basic item ids the other reward cells
        // use, or the lookups give null.
        View layout = apaterViewHolder.getContainer().getChildAt(rewardPosition);
        this.playerView = layout.findViewById(R.id.item_ranking_reward_player_playerview);
        View ivPlus = layout.findViewById(R.id.item_ranking_reward_player_iv_plus);
        // The plus sign is hidden only on the first reward in the row.
        ivPlus.setVisibility(rewardPosition == 0 ? View.GONE : View.VISIBLE);
        this.tvTitle = layout.findViewById(R.id.item_ranking_reward_player_tv_title);
        this.tvDescription = layout.findViewById(R.id.item_ranking_reward_player_tv_description);

    }

    @Override
    public void fillDataInViews(RankingRewardData rankingRewardData) {
        super.fillDataInViews(rankingRewardData);

        // The reward at this index must be a PlayerGiftBonus, and the same player object feeds
        // both the drawing and the title.
        PlayerGiftBonus playerGiftBonus = (PlayerGiftBonus) rankingRewardData.getRewards().get(rewardPosition);
        playerView.drawPlayer(playerGiftBonus.getPlayer());

        this.tvTitle.setText(playerGiftBonus.getPlayer().getNombreReducido());

        this.tvDescription.setText(Lang.get("mercado", "jugador"));
    }
}
