/*
 * Backs the ranking RecyclerView with a list of UserRanking rows plus two shared values, the
 * ranking tab type and the user's last position. Each row is bound by RankingAdapterViewHolder,
 * and renderRanking swaps all three at once.
 */
package com.fennenex.core.ranking.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.core.ranking.main.model.TabRankingType;
import com.fennenex.core.ranking.main.model.UserRanking;
import com.fennenex.nbamanager15.R;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter<RankingAdapterViewHolder> {

    private List<UserRanking> rankingList;
    private TabRankingType tabRankingType;
    private int lastUserPosition;

    /**
     * Defaults give an empty list, so getItemCount is 0 until the first renderRanking call.
     */
    public RankingAdapter() {
        rankingList = new ArrayList<>();
        tabRankingType = TabRankingType.GLOBAL;
        lastUserPosition = 0;
    }

    @NonNull
    @Override
    public RankingAdapterViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(
                parent.getContext()).inflate(R.layout.item_ranking, parent, false);
        return new RankingAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RankingAdapterViewHolder holder, int position) {
        // Passes a 1-based row number, so the first row receives 1; the holder uses it for
        // top-three highlighting and row striping.
        holder.fillDataInViews(
                tabRankingType, rankingList.get(position), lastUserPosition, position + 1);
    }

    @Override
    public int getItemCount() {
        return rankingList.size();
    }

    public void renderRanking(
            TabRankingType tabRanking, int lastUserPosition, List<UserRanking> rankingList) {
        // Keeps the given list itself rather than a copy, and the whole data set is refreshed
        // instead of individual rows.
        this.rankingList = rankingList;
        this.tabRankingType = tabRanking;
        this.lastUserPosition = lastUserPosition;
        this.notifyDataSetChanged();
    }
}
