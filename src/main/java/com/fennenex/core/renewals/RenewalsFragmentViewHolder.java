/*
 * Looks up the renewals screen's views once from the inflated layout, so RenewalsFragment can
 * reach them as plain fields.
 */
package com.fennenex.core.renewals;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennenex.core.renewals.adapter.RenewalsRecyclerView;
import com.fennenex.nbamanager15.R;

import me.grantland.widget.AutofitTextView;

/**
 * Package-private holder that RenewalsFragment creates once per inflated view in onCreateView.
 */
class RenewalsFragmentViewHolder {
    TextView                tvSectionTitle;
    ImageView               ivBackground;
    SwipeRefreshLayout      swipeRefreshLayout;
    RenewalsRecyclerView    recyclerView;
    ConstraintLayout        clUserRenewals;
    AutofitTextView         tvAccDays;
    AutofitTextView         tvAccDescription;
    TextView                tvNoPlayers;

    /**
     * Each field is cast to the type the layout holds for its id. A missing id leaves the field
     * null, and a different widget type fails the cast right here.
     */
    RenewalsFragmentViewHolder(View v){
        tvSectionTitle     = (TextView)   v.findViewById(R.id.cabecera_02_tv_titulo);
        ivBackground       = (ImageView)  v.findViewById(R.id.renewals_iv_background);
        tvAccDays          = (AutofitTextView) v.findViewById(R.id.inc_renewals_acc_days_tv_acc);
        tvAccDescription   = (AutofitTextView) v.findViewById(R.id.inc_renewals_acc_days_tv_description);
        recyclerView       = (RenewalsRecyclerView)  v.findViewById(R.id.renewals_recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.renewals_srl);
        clUserRenewals     = (ConstraintLayout) v.findViewById(R.id.inc_renewals_acc_days_cl_root);
        tvNoPlayers        = (TextView)          v.findViewById(R.id.renewals_tv_no_players);
    }
}
