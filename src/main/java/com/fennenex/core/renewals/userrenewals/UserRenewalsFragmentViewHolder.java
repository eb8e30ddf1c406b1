/*
 * Looks up the renewal screen's widgets once from the inflated layout and keeps them in
 * package-private fields. The fragment reads these fields directly to set texts, images and
 * listeners and to attach the list adapter.
 */
package com.fennenex.core.renewals.userrenewals;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennenex.nbamanager15.R;

/**
 * The fields are set only in the constructor and point into the layout given there.
 */
class UserRenewalsFragmentViewHolder {

    /** Find Rootview views **/
    View vBackground;
    TextView tvTitle;
    ImageView ivClose;
    TextView tvAccDaysValue;
    TextView tvAccDays;
    ImageView ivFilterCenter;
    ImageView ivFilterForward;
    ImageView ivFilterGuard;
    ImageView ivShield;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    TextView tvNoPlayers;

    /**
     * rootView must be the userrenewals layout; any id missing from it leaves its field null,
     * because findViewById returns null for ids it cannot find.
     */
    UserRenewalsFragmentViewHolder(View rootView) {
        // The background needs only View methods, so it is kept without a cast.
        vBackground = rootView.findViewById(R.id.userrenewals_v_background);
        tvTitle = (TextView) rootView.findViewById(R.id.userrenewals_tv_title);
        ivClose = (ImageView) rootView.findViewById(R.id.userrenewals_iv_close);
        tvAccDaysValue = (TextView) rootView.findViewById(R.id.userrenewals_tv_acc_days_left);
        tvAccDays = (TextView) rootView.findViewById(R.id.userrenewals_tv_acc_days);
        ivFilterCenter = (ImageView) rootView.findViewById(R.id.userrenewals_iv_filter_center);
        ivFilterForward = (ImageView) rootView.findViewById(R.id.userrenewals_iv_filter_forward);
        ivFilterGuard = (ImageView) rootView.findViewById(R.id.userrenewals_iv_filter_guard);
        ivShield = (ImageView) rootView.findViewById(R.id.userrenewals_iv_shield);
        // The swipe layout provides both the pull-to-refresh gesture and the spinner used for
        // loading.
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.userrenewals_srl);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.userrenewals_recyclerview);
        tvNoPlayers = (TextView) rootView.findViewById(R.id.userrenewals_tv_no_players);

    }
}
