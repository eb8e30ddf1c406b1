/*
 * Decorator that fills one equipment reward cell. While binding the container child at the given
 * index, the constructor also resizes its image to a fixed 40dp square through a ConstraintSet.
 * fillDataInViews runs the wrapped behaviour first. It then loads the equipment image through
 * ImageDownloader and shows the valid-match count and the equipment name from the reward at the
 * same index.
 */
package com.fennenex.core.ranking.rankingrewards.adapter;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.fennenex.core.ranking.rankingrewards.model.giftbonus.EquipmentGiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.RankingRewardData;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;

import java.util.Locale;

public class EquipmentRankingRewardsAdapterViewHolder extends RankingRewardsAdapterViewHolderDecorator {


    private ImageView ivReward;
    private TextView tvTitle;
    private TextView tvDescription;

    private int rewardPosition;

    EquipmentRankingRewardsAdapterViewHolder(int position, RankingRewardsAdapterViewHolder apaterViewHolder) {
        super(apaterViewHolder);
        this.rewardPosition = position;
        // The child is cast to ConstraintLayout because the ConstraintSet steps below need one; a
        // child of another type throws ClassCastException here.
        ConstraintLayout itemView = (ConstraintLayout) apaterViewHolder.getContainer().getChildAt(rewardPosition);
        this.ivReward = itemView.findViewById(R.id.item_ranking_reward_basic_iv_image);
        View ivPlus = itemView.findViewById(R.id.item_ranking_reward_basic_iv_plus);
        ivPlus.setVisibility(rewardPosition == 0 ? View.GONE : View.VISIBLE);
        this.tvTitle = itemView.findViewById(R.id.item_ranking_reward_basic_tv_title);
        this.tvDescription = itemView.findViewById(R.id.item_ranking_reward_basic_tv_description);

        // The item is a ConstraintLayout, so the image widget is sized to 40dp through a ConstraintSet
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning copies the child's current constraints, so applyTo changes only the width and
        // height instead of dropping the rest.
        constraintSet.clone(itemView);

        // Converts 40dp to pixels with the screen density. For example, a density of 2.0 gives 80,
        // and a density of 1.33 gives 53.2, which the int casts below cut to 53.
        float imageSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                40.0f,
                ivReward.getResources().getDisplayMetrics()
        );

        constraintSet.constrainWidth(ivReward.getId(), (int) imageSize);
        constraintSet.constrainHeight(ivReward.getId(), (int) imageSize);

        constraintSet.applyTo(itemView);
    }

    @Override
    public void fillDataInViews(RankingRewardData rankingRewardData) {
        super.fillDataInViews(rankingRewardData);

        // The reward at this index must be an EquipmentGiftBonus for the cast to succeed.
        EquipmentGiftBonus equipmentGiftBonus = (EquipmentGiftBonus) rankingRewardData.getRewards().get(rewardPosition);

        // The image address is the downloader's base from getUrl(false), a dot, and the
        // equipment's image name; the result is set into ivReward through the downloader's cache.
        ImageDownloader.getInstance().setImageCache(
                ImageDownloader.getInstance().getUrl(false) + "." + equipmentGiftBonus.getData().getImage(),
                ivReward
        );

        int validMatches = equipmentGiftBonus.getData().getValidMatches();
        // "x%,d" puts an "x" before the grouped count. For example, 3 gives "x3" and 1200 gives
        // "x1,200" in an English locale. The "%s" format on the next line leaves this string
        // unchanged.
        String equipmentRankingTitle = String.format(Locale.getDefault(), "x%,d", validMatches);

        this.tvTitle.setText(String.format(Locale.getDefault(), "%s", equipmentRankingTitle));

        this.tvDescription.setText(equipmentGiftBonus.getData().getName());
    }
}
