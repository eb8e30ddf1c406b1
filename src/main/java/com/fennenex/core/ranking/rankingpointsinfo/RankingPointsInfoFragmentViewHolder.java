/*
 * Looks up the points info screen's title, close icon, two border views and list once from the
 * given layout; fields are package-private for the fragment's direct use, and each is null if its
 * id is absent.
 */
package com.fennenex.core.ranking.rankingpointsinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.nbamanager15.R;

class RankingPointsInfoFragmentViewHolder {

    TextView tvTitle;
    ImageView ivClose;
    View vUpperBorder;
    View vLowerBorder;
    RecyclerView recyclerView;

    RankingPointsInfoFragmentViewHolder(View view) {
        tvTitle = view.findViewById(R.id.ranking_points_info_tv_title);
        ivClose = view.findViewById(R.id.ranking_points_info_iv_close);
        vUpperBorder = view.findViewById(R.id.ranking_points_info_v_upper_border);
        vLowerBorder = view.findViewById(R.id.ranking_points_info_v_lower_border);
        recyclerView = view.findViewById(R.id.ranking_points_info_recyclerview);
    }
}
