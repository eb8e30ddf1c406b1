/*
 * Looks up each view of the inc_levelup layout once, by id, so LevelUpFragment can fill and
 * animate them through plain fields instead of calling findViewById again.
 */
package com.fennenex.core.levelup;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.core.Jobs.OptinViewHolder;
import com.fennenex.nbamanager15.R;

/**
 * Fields are package-private and set only in the constructor; a view whose id is not found in the
 * given layout stays null.
 */
class LevelUpFragmentViewHolder {
    RelativeLayout rlLevelUpRoot;
    ImageView ivLevelUpBackground;
    ImageView ivLevelUpBackgroundOver;
    ImageView ivLevelUpSpotlight1;
    ImageView ivLevelUpSpotlight2;
    RelativeLayout rlLevelUp;
    ImageView ivLevelUp;
    ImageView ivLevelUpOver;
    TextView tvLevelUpLevel;
    LinearLayout llLevelUpUnlocked;
    TextView tvLevelUpUnlockedText;
    TextView tvLevelUpUnlocked;
    ConstraintLayout clLevelUpContinue;
    TextView tvLevelUpContinue;
    LinearLayout llLevelUpReward;
    TextView tvLevelUpRewardText;
    /**
     * Row for coin, cash and renewal-day prizes; LevelUpFragment swaps it with llLevelUpPowerUp
     * depending on the bonus type.
     */
    RelativeLayout rlLevelUpCashCoins;
    TextView tvLevelUpCashCoins;
    ImageView ivLevelUpCashCoins;
    LinearLayout llLevelUpPowerUp;
    /**
     * Opt-in button container; optinViewHolder wraps this same view to reach its title, subtitle,
     * video text and image.
     */
    ConstraintLayout clLevelUpOptin;
    OptinViewHolder optinViewHolder;

    /**
     * Takes the inflated inc_levelup root; LevelUpFragment builds the holder right after inflating
     * it, before the layer is added.
     */
    LevelUpFragmentViewHolder(View view) {
        rlLevelUpRoot = view.findViewById(R.id.inc_levelup_rl_root);
        ivLevelUpBackground = view.findViewById(R.id.inc_levelup_iv_background);
        ivLevelUpBackgroundOver = view.findViewById(R.id.inc_levelup_iv_background_over);
        ivLevelUpSpotlight1 = view.findViewById(R.id.inc_levelup_iv_spotlight1);
        ivLevelUpSpotlight2 = view.findViewById(R.id.inc_levelup_iv_spotlight2);
        rlLevelUp = view.findViewById(R.id.inc_levelup_rl_levelup);
        ivLevelUp = view.findViewById(R.id.inc_levelup_iv_levelup);
        ivLevelUpOver = view.findViewById(R.id.inc_levelup_iv_levelup_over);
        tvLevelUpLevel = view.findViewById(R.id.inc_levelup_tv_level);
        llLevelUpUnlocked = view.findViewById(R.id.inc_levelup_ll_unlocked);
        tvLevelUpUnlockedText = view.findViewById(R.id.inc_levelup_tv_unlocked_text);
        tvLevelUpUnlocked = view.findViewById(R.id.inc_levelup_tv_unlocked);
        clLevelUpContinue = view.findViewById(R.id.inc_levelup_cl_continue);
        tvLevelUpContinue = view.findViewById(R.id.inc_levelup_tv_continue);
        llLevelUpReward = view.findViewById(R.id.inc_levelup_ll_reward);
        tvLevelUpRewardText = view.findViewById(R.id.inc_levelup_tv_reward_text);
        rlLevelUpCashCoins = view.findViewById(R.id.inc_levelup_ll_cash_coins);
        tvLevelUpCashCoins = view.findViewById(R.id.inc_levelup_tv_cash_coins);
        ivLevelUpCashCoins = view.findViewById(R.id.inc_levelup_iv_cash_coins);
        llLevelUpPowerUp =view.findViewById(R.id.inc_levelup_ll_powerup);
        clLevelUpOptin = view.findViewById(R.id.inc_level_up_overlay_cl_optin);
        // Looks up the same id as clLevelUpOptin and casts it to ConstraintLayout, the type
        // OptinViewHolder is given.
        optinViewHolder = new OptinViewHolder((ConstraintLayout) view.findViewById(R.id.inc_level_up_overlay_cl_optin));
    }
}
