/*
 * Shows ranking reward tiers in a RecyclerView, with one or two reward slots per row.
 * getItemViewType packs three things into one int of bit flags: the row's reward types, whether it
 * is row 0, and whether its first listed reward has the lowest flag. onCreateViewHolder decodes
 * that int and inflates one slot layout per flag into the row's container. It then wraps a base
 * holder in one decorator per reward type. onBindViewHolder hands the row to the outermost
 * decorator, and each layer reads the reward at its own slot index.
 */
package com.fennenex.core.ranking.rankingrewards.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.core.ranking.rankingrewards.model.giftbonus.GiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.RankingRewardData;
import com.fennenex.nbamanager15.R;

import java.util.ArrayList;
import java.util.List;

public class RankingRewardsAdapter extends RecyclerView.Adapter<RankingRewardsAdapterViewHolder> {
    /**
     * Replaced by reference in renderItems; it starts empty so getItemCount is 0 before the first
     * render.
     */
    private List<RankingRewardData> rewards;

    public RankingRewardsAdapter(){
        this.rewards = new ArrayList<>();
    }

    @NonNull
    @Override
    public RankingRewardsAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View containerRewardView;
        RankingRewardsAdapterViewHolder result;
        // Row 0 gets the full layout and every other row the normal one.
        if ((viewType & ViewType.FIRST_ITEM) == ViewType.FIRST_ITEM)
            containerRewardView = inflater.inflate(R.layout.item_ranking_reward_full, parent, false);
        else
            containerRewardView = inflater.inflate(R.layout.item_ranking_reward_normal, parent, false);
        boolean isSmallItemFirst = (viewType & ViewType.IS_SMALL_ITEM_FIRST) == ViewType.IS_SMALL_ITEM_FIRST;
        result = new BasicRankingRewardsAdapterViewHolder(containerRewardView);
        // Stays true until a slot has been placed; together with isSmallItemFirst it decides
        // whether the next type goes to slot 0 or slot 1.
        boolean first = true;
        if ((viewType & ViewType.COINS) == ViewType.COINS) {
            // COINS has the lowest flag, so when present it is always the smallest type; it takes
            // slot 0 exactly when the first reward in the data is coins.
            int position = isSmallItemFirst? 0 : 1;
            attachLayout(
                    position,
                    inflater.inflate(R.layout.item_ranking_reward_basic, result.getContainer(), false),
                    result.getContainer()
            );
            // attachLayout must run before wrapping, because each decorator's constructor finds
            // its views through getContainer().getChildAt(position).
            result = new CoinsRankingRewardsAdapterViewHolder(position, result);
            first = false;
        }

        if ((viewType & ViewType.CASH) == ViewType.CASH) {
            // If no type has been placed yet, this takes slot 0 when the smallest type is listed
            // first, else slot 1; once one is placed, it takes the other side. Example [PLAYER,
            // CASH]: there is no IS_SMALL_ITEM_FIRST, so CASH goes to slot 1 and PLAYER to slot 0,
            // matching the data order the decorators index with.
            int position = first == isSmallItemFirst? 0 : 1;
            attachLayout(
                    position,
                    inflater.inflate(R.layout.item_ranking_reward_basic, result.getContainer(), false),
                    result.getContainer()
            );
            result = new CashRankingRewardsAdapterViewHolder(position, result);
            first = false;
        }

        if ((viewType & ViewType.EQUIPMENT) == ViewType.EQUIPMENT) {
            int position = first == isSmallItemFirst? 0 : 1;
            attachLayout(
                    position,
                    inflater.inflate(R.layout.item_ranking_reward_basic, result.getContainer(), false),
                    result.getContainer()
            );
            result = new EquipmentRankingRewardsAdapterViewHolder(position, result);
            first = false;
        }

        if ((viewType & ViewType.PLAYER) == ViewType.PLAYER) {
            int position = first == isSmallItemFirst? 0 : 1;
            attachLayout(
                    position,
                    inflater.inflate(R.layout.item_ranking_reward_player, result.getContainer(), false),
                    result.getContainer()
            );
            result = new PlayerRankingRewardsAdapterViewHolder(position, result);
            first = false;
        }

        if ((viewType & ViewType.RENEWALS_DAYS) == ViewType.RENEWALS_DAYS) {
            int position = first == isSmallItemFirst? 0 : 1;
            attachLayout(
                    position,
                    inflater.inflate(R.layout.item_ranking_reward_basic, result.getContainer(), false),
                    result.getContainer()
            );
            result = new RenewalsDaysRankingRewardsViewHolder(position, result);
        }

        return result;
    }

    /**
     * Keeps each slot index equal to its child index. For slot 1 on an empty container, a Space
     * fills index 0 first, and a later slot 0 view replaces it once two children exist. Example:
     * CASH at 1 gives [Space, cash], then PLAYER at 0 removes the Space and gives [player, cash].
     */
    private void attachLayout(int position, View viewToAdd, LinearLayout container) {
        int childCount = container.getChildCount();
        if (position == 0) {
            if (childCount >= 2) container.removeViewAt(0);
            container.addView(viewToAdd, 0);
        } else {
            if (childCount == 0) container.addView(new Space(container.getContext()), 0);
            container.addView(viewToAdd, 1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RankingRewardsAdapterViewHolder holder, int position) {
        // Each decorator calls super.fillDataInViews before filling its own slot, so this one call
        // binds the whole chain.
        holder.fillDataInViews(rewards.get(position));
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    public void renderItems(List<RankingRewardData> rewards) {
        this.rewards = rewards;
        // Full refresh: view types are recomputed for every row, since they depend on each row's
        // rewards and on which row is at position 0.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        RankingRewardData rankingRewardsEntity = rewards.get(position);
        int resultViewType = 0;
        // Lowest flag value among the row's reward types; it stays Integer.MAX_VALUE if no listed
        // type occurs and then never matches in obtainIsSmallItemFirst.
        int smallerViewType = Integer.MAX_VALUE;
        if (position == 0) resultViewType |= ViewType.FIRST_ITEM;
        // Several rewards of one type set the same bit and so share one flag; types not in the
        // switch add no bit.
        for (int i = 0; i < rankingRewardsEntity.getRewards().size(); i++) {
            GiftBonus giftBonus = rankingRewardsEntity.getRewards().get(i);
            switch (giftBonus.getType()) {
                case COINS:
                    resultViewType |= ViewType.COINS;
                    if (smallerViewType > ViewType.COINS) smallerViewType = ViewType.COINS;
                    break;
                case CASH:
                    resultViewType |= ViewType.CASH;
                    if (smallerViewType > ViewType.CASH) smallerViewType = ViewType.CASH;
                    break;
                case EQUIPMENT:
                    resultViewType |= ViewType.EQUIPMENT;
                    if (smallerViewType > ViewType.EQUIPMENT) smallerViewType = ViewType.EQUIPMENT;
                    break;
                case PLAYER:
                    resultViewType |= ViewType.PLAYER;
                    if (smallerViewType > ViewType.PLAYER) smallerViewType = ViewType.PLAYER;
                    break;
                case RENEWALS_DAYS:
                    resultViewType |= ViewType.RENEWALS_DAYS;
                    if (smallerViewType > ViewType.RENEWALS_DAYS) smallerViewType = ViewType.RENEWALS_DAYS;
                    break;
            }
        }
        // Reads get(0), so every row needs at least one reward or this throws
        // IndexOutOfBoundsException.
        return obtainIsSmallItemFirst(
                smallerViewType,
                resultViewType,
                rankingRewardsEntity.getRewards().get(0));
    }

    /**
     * Adds IS_SMALL_ITEM_FIRST when the first listed reward has the lowest flag present. A
     * single-reward row always gets it, so its only slot is 0; [EQUIPMENT, COINS] does not,
     * because COINS is smaller.
     */
    private int obtainIsSmallItemFirst(int smallerViewType, int resultViewType,
                                       GiftBonus referenceItemValue) {
        switch (referenceItemValue.getType()) {
            case COINS:
                if (smallerViewType == ViewType.COINS) resultViewType |= ViewType.IS_SMALL_ITEM_FIRST;
                break;
            case CASH:
                if (smallerViewType == ViewType.CASH) resultViewType |= ViewType.IS_SMALL_ITEM_FIRST;
                break;
            case EQUIPMENT:
                if (smallerViewType == ViewType.EQUIPMENT) resultViewType |= ViewType.IS_SMALL_ITEM_FIRST;
                break;
            case PLAYER:
                if (smallerViewType == ViewType.PLAYER) resultViewType |= ViewType.IS_SMALL_ITEM_FIRST;
                break;
            case RENEWALS_DAYS:
                if (smallerViewType == ViewType.RENEWALS_DAYS) resultViewType |= ViewType.IS_SMALL_ITEM_FIRST;
                break;
        }
        return resultViewType;
    }

    /**
     * One bit per value so flags combine with |; the bit order COINS < CASH < EQUIPMENT < PLAYER <
     * RENEWALS_DAYS defines "smaller" above. FIRST_ITEM and IS_SMALL_ITEM_FIRST are layout flags,
     * not reward types.
     */
    private class ViewType {
        static final int COINS = 1;
        static final int CASH = 1 << 1;
        static final int EQUIPMENT = 1 << 2;
        static final int PLAYER = 1 << 3;
        static final int RENEWALS_DAYS = 1 << 4;
        static final int FIRST_ITEM = 1 << 5;
        static final int IS_SMALL_ITEM_FIRST = 1 << 6;
    }
}
