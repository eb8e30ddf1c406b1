/*
 * Looks up, once per inflated layout, every view the main player-transaction fragment touches, and
 * exposes them as package-visible fields. The fragment builds it in onCreateView and reads these
 * fields in all of its view methods.
 */
package com.fennenex.core.playertransaction.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennenex.core.playertransaction.main.adapter.PlayerTransactionRecyclerView;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.FMBanner;

class PlayerTransactionMainFragmentViewHolder {

    TextView tvSectionTitle;
    /**
     * Custom recycler that runs its own countdown and calls back when an item's time expires.
     */
    PlayerTransactionRecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView tvNoTopPlayers;
    AppCompatTextView tvTipsAcc;
    AppCompatTextView tvTipsDescription;
    ImageView ivBackground;
    AppCompatTextView tvTimer;
    /**
     * A constraint-layout Group, so a single visibility change shows or hides every view in the
     * no-players layer together.
     */
    Group groupNoPlayers;
    TextView tvInfo;
    ImageView ivDraft;
    ImageView ivTipsLogo;
    /**
     * May be null if the layout has no banner with this id; the fragment checks for that before
     * loading an ad.
     */
    FMBanner fmBanner;

    /**
     * Each lookup yields null when the inflated layout lacks that id, so a field is only as
     * present as the layout makes it.
     */
    PlayerTransactionMainFragmentViewHolder(View view) {
        tvSectionTitle = view.findViewById(R.id.cabecera_02_tv_titulo);
        recyclerView = view.findViewById(R.id.top_players_main_recyclerview);
        swipeRefreshLayout = view.findViewById(R.id.top_players_main_srl);
        tvNoTopPlayers = view.findViewById(R.id.top_players_main_tv_no_players);
        tvTipsAcc = view.findViewById(R.id.inc_top_players_main_tips_tv_acc);
        tvTipsDescription = view.findViewById(R.id.inc_top_players_main_tips_tv_description);
        ivBackground = view.findViewById(R.id.top_players_main_iv_background);
        tvTimer = view.findViewById(R.id.top_players_main_tv_no_players_timer);
        groupNoPlayers = view.findViewById(R.id.top_players_main_group_no_players);
        tvInfo = view.findViewById(R.id.top_players_main_tv_info);
        ivDraft = view.findViewById(R.id.inc_top_players_main_tips_iv_draft);
        ivTipsLogo = view.findViewById(R.id.inc_top_players_main_tips_iv_logo);
        fmBanner = view.findViewById(R.id.adview);
    }
}
