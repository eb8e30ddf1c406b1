/*
 * Looks up the views of the daily bonus layout once, in the constructor, starting from the given
 * root. It keeps the references in package-private fields, so code in this package reads them
 * directly instead of searching the hierarchy again. The fields fall into three groups: the daily
 * reward panel, a pair of opt-in buttons, and a VIP reward layer with its own texts and continue
 * button.
 */
package com.fennenex.core.dailybonus;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.lib.views.AutofitTextView;
import com.fennenex.lib.views.AutofitTextViewPulsado;
import com.fennenex.lib.views.FontTextView;
import com.fennenex.nbamanager15.R;

class DailyBonusFragmentViewHolder{
    /**
     * The view that every lookup below searches; it is kept so the inflated layout stays reachable
     * from the holder.
     */
    View root;

    RelativeLayout rlDailybonusCartel;
    AutofitTextView atvDailybonusNumDays;
    AutofitTextView atvDailybonusTextDays;
    TextView tvDailybonusTitle;
    FontTextView tvDailybonusCongratulations;
    RelativeLayout rlDailybonusCollectNow;
    FontTextView ftvDailybonusCollect;
    RelativeLayout rlDailybonusContinue;
    LinearLayout llDailybonusPrize;
    AutofitTextView atvDailybonusDesc;
    RelativeLayout rlDailybonusRow;

    /**
     * Both opt-in buttons are AutofitTextViewPulsado. tvNoOptin is bound to the
     * inc_dailybonus_tv_continuar id rather than to an id matching its own name.
     */
    AutofitTextViewPulsado tvOptin;
    AutofitTextViewPulsado tvNoOptin;

    /**
     * From here on most ids carry a vip part. The exceptions are rlDailyRewards,
     * llCongratulations, ivStamp and tvRibbon, which are still looked up in the same root.
     */
    RelativeLayout rlDailyRewards;
    ConstraintLayout clVipRewards;
    TextView tvVipCongratulations;
    TextView tvVipDescription;
    TextView tvVipBoosterTitle;
    TextView tvVipBoosterDescription;
    TextView tvVipCashDescription;
    TextView tvVipCoinsDescription;
    LinearLayout llCongratulations;
    TextView tvCashTitle;
    TextView tvCoinsTitle;
    ImageView ivStamp;
    AutofitTextViewPulsado tvVipContinue;
    AutofitTextView tvRibbon;

    /**
     * Bound to the contract days title and description ids of the VIP layer.
     */
    TextView tvVipContractDays;

    TextView tvVipContractDaysDescription;

    /**
     * findViewById searches the whole hierarchy under root, so each id must exist somewhere in
     * that layout. A missing id leaves its field null. A view whose class does not match the
     * field's type throws ClassCastException here rather than on later use.
     */
    DailyBonusFragmentViewHolder(View root){
        this.root = root;
        rlDailybonusCartel = root.findViewById(R.id.inc_dailybonus_cartel);
        atvDailybonusNumDays = root.findViewById(R.id.inc_dailybonus_tv_num_days);
        atvDailybonusTextDays = root.findViewById(R.id.inc_dailybonus_tv_text_days);
        tvDailybonusTitle = root.findViewById(R.id.inc_dailybonus_tv_titulo);
        tvDailybonusCongratulations = root.findViewById(R.id.inc_dailybonus_enhorabuena);
        rlDailybonusCollectNow = root.findViewById(R.id.inc_dailybonus_recoger_ahora);
        ftvDailybonusCollect = root.findViewById(R.id.inc_dailybonus_tv_recoge);
        rlDailybonusContinue = root.findViewById(R.id.inc_dailybonus_rl_continuar);
        llDailybonusPrize = root.findViewById(R.id.inc_dailybonus_ll_premio);
        atvDailybonusDesc = root.findViewById(R.id.inc_dailybonus_desc);
        rlDailybonusRow = root.findViewById(R.id.inc_dailybonus_row);

        tvOptin = root.findViewById(R.id.inc_dailybonus_tv_optin);
        tvNoOptin = root.findViewById(R.id.inc_dailybonus_tv_continuar);

        rlDailyRewards = root.findViewById(R.id.inc_dailybonus_rl_daily_rewards);
        clVipRewards = root.findViewById(R.id.inc_dailybonus_cl_vip_layer);
        tvVipCongratulations = root.findViewById(R.id.inc_dailybonus_vip_tv_congratulations);
        tvVipDescription = root.findViewById(R.id.inc_dailybonus_vip_tv_description);
        tvVipBoosterTitle = root.findViewById(R.id.inc_dailybonus_vip_tv_booster_title);
        tvVipBoosterDescription = root.findViewById(R.id.inc_dailybonus_vip_tv_booster_description);
        tvVipCashDescription = root.findViewById(R.id.inc_dailybonus_vip_tv_cash_description);
        tvVipCoinsDescription = root.findViewById(R.id.inc_dailybonus_vip_tv_coins_description);
        llCongratulations = root.findViewById(R.id.inc_dailybonus_ll_congratulations);
        tvCashTitle = root.findViewById(R.id.inc_dailybonus_vip_tv_cash_title);
        tvCoinsTitle = root.findViewById(R.id.inc_dailybonus_vip_tv_coins_title);
        ivStamp = root.findViewById(R.id.inc_dailybonus_recogido);
        tvVipContinue = root.findViewById(R.id.inc_dailybonus_vip_tv_continue);
        tvRibbon = root.findViewById(R.id.inc_dailybonus_tv_ribbon);

        tvVipContractDays = root.findViewById(R.id.inc_dailybonus_vip_tv_contract_days_title);
        tvVipContractDaysDescription = root.findViewById(R.id.inc_dailybonus_vip_tv_contract_days_description);
    }
}
