/*
 * Looks up the views of the player selector layout once, so code in the same package can reach
 * them through package-private fields.
 */
package com.fennenex.core.playerselector;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fennenex.nbamanager15.R;

/**
 * Agrupa los distintos componentes del PlayerSelector y proporciona acceso a los mismos de manera
 * sencilla
 */

public class PlayerSelectorViewHolder {
    ImageView ivPlayerSelectorBackground;
    TextView tvPlayeSelectorTitle;
    LinearLayout llPlayerSelectorFilters;
    ImageView ivPlayerSelectorFilterGuard;
    ImageView ivPlayerSelectorFilterForguard;
    ImageView ivPlayerSelectorFilterCenter;
    LinearLayout llPlayerSelectorPlayers;
    ImageView ivPlayerSelectorArrowLeft;
    ImageView ivPlayerSelectorArrowRight;
    TextView tvPlayeSelectorSubtitle;
    ViewPager vpPagerSelectorPager;

    /**
     * Each field is resolved from the given layout with findViewById, which yields null for any id
     * the layout lacks. The argument must therefore be the inflated player selector view.
     */
    PlayerSelectorViewHolder(View layout) {
        ivPlayerSelectorBackground = layout.findViewById(R.id.player_selector_iv_bg);
        tvPlayeSelectorTitle = layout.findViewById(R.id.player_selector_tv_title);
        llPlayerSelectorFilters = layout.findViewById(R.id.player_selector_ll_filters);
        ivPlayerSelectorFilterGuard = layout.findViewById(R.id.player_selector_iv_filter_guard);
        ivPlayerSelectorFilterForguard = layout.findViewById(R.id.player_selector_iv_filter_forguard);
        ivPlayerSelectorFilterCenter = layout.findViewById(R.id.player_selector_iv_filter_center);
        llPlayerSelectorPlayers = layout.findViewById(R.id.player_selector_ll_players);
        ivPlayerSelectorArrowLeft = layout.findViewById(R.id.player_selector_iv_arrowleft);
        ivPlayerSelectorArrowRight = layout.findViewById(R.id.player_selector_iv_arrowright);
        tvPlayeSelectorSubtitle = layout.findViewById(R.id.player_selector_tv_subtitle);
        vpPagerSelectorPager = layout.findViewById(R.id.player_selector_pager);
    }
}
