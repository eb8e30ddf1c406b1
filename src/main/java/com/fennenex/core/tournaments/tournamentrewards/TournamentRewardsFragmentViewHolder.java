/*
 * Looks up the reward overlay's child views once, in the constructor, and keeps them in
 * package-private fields that the fragment reads directly. The equipment card inside
 * llEquipmentItem gets its own nested holder. The opt-in block is wrapped in an OptinViewHolder.
 * findViewById results are not checked, so a missing id shows up only later, as a
 * NullPointerException when the fragment touches that field.
 */
package com.fennenex.core.tournaments.tournamentrewards;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.core.Jobs.OptinViewHolder;
import com.fennenex.nbamanager15.R;

class TournamentRewardsFragmentViewHolder {
    View itemView;
    TextView tvTitle2;
    TextView tvTitle3;

    //Reward
    LinearLayout llReward;
    TextView tvRewardPosition;
    TextView tvRewardDescription;
    ImageView ivRewardCup;

    //Rewards types
    LinearLayout llExperienceItem;
    LinearLayout llCoinsItem;
    LinearLayout llCashItem;
    TextView tvExperienceItem;
    TextView tvCoinsItem;
    ImageView ivCoinsItem;
    TextView tvCashItem;
    /**
     * Built from the first child of llEquipmentItem, so it depends on that container being looked
     * up first.
     */
    EquipmentViewHolder equipmentViewHolder;
    LinearLayout llRenewalDaysItem;
    TextView tvRenewalDaysItem;
    ImageView ivRenewalDaysItem;

    //Equipment
    LinearLayout llEquipmentItem;

    //Collect button
    LinearLayout llCollectButton;
    TextView tvCollectButton;

    //OptIn
    OptinViewHolder optinViewHolder;

    /**
     * Each id is searched within the given overlay view and its descendants only.
     */
    TournamentRewardsFragmentViewHolder(View v) {
        itemView = v;
        tvTitle2 = v.findViewById(R.id.inc_recompensa_torneo_tv_titulo2);
        tvTitle3 = v.findViewById(R.id.inc_recompensa_torneo_tv_titulo3);
        llCollectButton = v.findViewById(R.id.inc_recompensa_torneo_ll_recoger);
        tvCollectButton = v.findViewById(R.id.inc_recompensa_torneo_tv_recoger);
        llEquipmentItem = v.findViewById(R.id.item_torneo_recompensa_ll_equipamiento);
        llReward = v.findViewById(R.id.item_torneo_recompensa_ll_recompensa);
        tvRewardPosition = v.findViewById(R.id.item_torneo_recompensa_tv_pos);
        tvRewardDescription = v.findViewById(R.id.item_torneo_recompensa_tv_descripcion);
        ivRewardCup = v.findViewById(R.id.item_torneo_recompensa_iv_copa);
        llExperienceItem = v.findViewById(R.id.item_torneo_recompensa_ll_exp);
        llCoinsItem = v.findViewById(R.id.item_torneo_recompensa_ll_coins);
        llCashItem = v.findViewById(R.id.item_torneo_recompensa_ll_cash);
        tvExperienceItem = v.findViewById(R.id.item_torneo_recompensa_tv_exp);
        tvCoinsItem = v.findViewById(R.id.item_torneo_recompensa_tv_coins);
        ivCoinsItem = v.findViewById(R.id.item_torneo_recompensa_iv_coins);
        llRenewalDaysItem = v.findViewById(R.id.item_torneo_recompensa_ll_renewal_days);
        tvRenewalDaysItem = v.findViewById(R.id.item_torneo_recompensa_tv_renewal_days);
        ivRenewalDaysItem = v.findViewById(R.id.item_torneo_recompensa_iv_renewal_days);
        tvCashItem = v.findViewById(R.id.item_torneo_recompensa_tv_cash);
        // Requires llEquipmentItem to be assigned already and to have at least one child;
        // getChildAt(0) returns null otherwise, and the nested constructor then throws
        // NullPointerException.
        equipmentViewHolder = new EquipmentViewHolder(llEquipmentItem.getChildAt(0));
        // The cast throws ClassCastException if the opt-in view is not a ConstraintLayout.
        optinViewHolder = new OptinViewHolder((ConstraintLayout) v.findViewById(R.id.inc_torneo_recompensa_overlay_cl_optin));
    }

    /**
     * As an inner class, each instance keeps a reference to its enclosing
     * TournamentRewardsFragmentViewHolder.
     */
    class EquipmentViewHolder {
        View itemView;
        TextView tvName;
        TextView tvTeamValue;
        TextView tvDuration;
        ImageView ivPosition;
        ImageView ivImage;

        /**
         * The lookups are confined to the card view, so these ids are resolved within the card
         * rather than across the whole overlay.
         */
        EquipmentViewHolder (View v) {
            itemView = v;
            tvName = v.findViewById(R.id.item_daily_equipamientos_tv_nombre);
            tvTeamValue = v.findViewById(R.id.item_daily_equipamientos_tv_team_value);
            tvDuration = v.findViewById(R.id.item_daily_equipamientos_tv_duracion);
            ivPosition = v.findViewById(R.id.item_daily_equipamientos_iv_pos);
            ivImage = v.findViewById(R.id.item_daily_equipamientos_iv);
        }
    }
}
