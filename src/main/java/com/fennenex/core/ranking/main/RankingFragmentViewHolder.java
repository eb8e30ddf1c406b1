/*
 * Looks up every view of the ranking fragment layout once and keeps the references, so
 * RankingFragment can update views without repeated searches. The fields are package-private and
 * read directly by the fragment.
 */
package com.fennenex.core.ranking.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennenex.core.ranking.main.customviews.RankingRewardsButton;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.toggletab.ToggleTab;

class RankingFragmentViewHolder {

    ToggleTab ttRankingType;
    ToggleTab ttFilterRankingType;
    RankingRewardsButton rankingRewardsButton;
    TextView tvTableHeaderPos;
    TextView tvTableHeaderGeneralManager;
    TextView tvTableHeaderPoints;
    View vTableHeaderBorder;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView tvTimer;
    LinearLayout llTablePoints;
    TextView tvSectionTitle;

    /**
     * Each lookup returns null if the inflated layout lacks that id, and the fragment would then
     * fail when it first uses that field.
     */
    RankingFragmentViewHolder(View rootView) {
        ttRankingType = rootView.findViewById(R.id.ranking_fragment_ranking_type_tt);
        ttFilterRankingType = rootView.findViewById(R.id.ranking_fragment_ranking_filter_tt);
        rankingRewardsButton = rootView.findViewById(R.id.ranking_fragment_bt_rewards);
        tvTableHeaderPos = rootView.findViewById(R.id.ranking_fragment_tv_table_pos);
        tvTableHeaderGeneralManager = rootView.findViewById(R.id.ranking_fragment_tv_table_title);
        tvTableHeaderPoints = rootView.findViewById(R.id.ranking_fragment_tv_table_points);
        vTableHeaderBorder = rootView.findViewById(R.id.ranking_fragment_v_border);
        recyclerView = rootView.findViewById(R.id.ranking_fragment_recyclerview);
        swipeRefreshLayout = rootView.findViewById(R.id.ranking_fragment_srl);
        tvTimer = rootView.findViewById(R.id.ranking_fragment_tv_timer);
        llTablePoints = rootView.findViewById(R.id.ranking_fragment_ll_table_points);
        // This id follows a different naming pattern from the others but is looked up in the same
        // root view.
        tvSectionTitle = rootView.findViewById(R.id.cabecera_02_tv_titulo);
    }
}
