/*
 * Holds one points info row and fills its title and description, painting the title background in
 * the colour of the current user's planet.
 */
package com.fennenex.core.ranking.rankingpointsinfo.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.core.ranking.rankingpointsinfo.model.PointsInfoData;
import com.fennenex.data.Config;
import com.fennenex.data.Usuario;
import com.fennenex.nbamanager15.R;

public class RankingPointsInfoAdapterViewHolder extends RecyclerView.ViewHolder {

    private TextView tvTitle;
    private TextView tvDescription;
    private int planetColor;

    RankingPointsInfoAdapterViewHolder(@NonNull View itemView) {
        super(itemView);
        this.tvTitle = itemView.findViewById(R.id.item_ranking_points_info_tv_title);
        this.tvDescription = itemView.findViewById(R.id.item_ranking_points_info_tv_description);
        // The colour is read once when the holder is created, so recycled holders keep it even if
        // the user's planet changes later.
        this.planetColor = Config.planetsManager.getPlanet(Usuario.getInstance().getPlanetId()).getColor();
    }

    public void fillDataInViews(PointsInfoData pointsInfoData) {
        // Only this stored colour carries over between binds; title and description come from each
        // bound entry.
        tvTitle.setBackgroundColor(this.planetColor);
        tvTitle.setText(pointsInfoData.getTitle());
        tvDescription.setText(pointsInfoData.getDescription());
    }
}
