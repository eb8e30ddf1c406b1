/*
 * Binds a list of points info entries to item_ranking_points_info rows, one row per entry in list
 * order.
 */
package com.fennenex.core.ranking.rankingpointsinfo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.core.ranking.rankingpointsinfo.model.PointsInfoData;
import com.fennenex.nbamanager15.R;

import java.util.ArrayList;
import java.util.List;

public class RankingPointsInfoAdapter extends RecyclerView.Adapter<RankingPointsInfoAdapterViewHolder> {

    private List<PointsInfoData> pointsInfoDataList;

    public RankingPointsInfoAdapter() {
        // Starts empty so getItemCount returns 0 before renderItems is called.
        this.pointsInfoDataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public RankingPointsInfoAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflatedLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking_points_info, parent, false);

        return new RankingPointsInfoAdapterViewHolder(inflatedLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull RankingPointsInfoAdapterViewHolder holder, int position) {
        // Position comes from RecyclerView and stays below getItemCount, the current list size.
        PointsInfoData pointsInfoData = pointsInfoDataList.get(position);
        holder.fillDataInViews(pointsInfoData);
    }

    @Override
    public int getItemCount() {
        return pointsInfoDataList.size();
    }

    public void renderItems(List<PointsInfoData> pointsInfoDataList) {
        // Keeps the caller's list itself rather than a copy, so later changes show up on the next
        // bind; it must not be null, since getItemCount calls size on it. notifyDataSetChanged
        // then rebinds every row.
        this.pointsInfoDataList = pointsInfoDataList;
        notifyDataSetChanged();
    }
}
