/*
 * Looks up the views of the negotiation layout once and keeps the references in package-private
 * fields, which the fragment in the same package reads and changes directly.
 */
package com.fennenex.core.playertransaction.negotiation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennenex.commons.ResizableHeightImageView;
import com.fennenex.core.draft.customviews.playercard.PlayerCard;
import com.fennenex.core.playertransaction.negotiation.customviews.PlayerTransactionPointsBarView;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.PlayerView;

/**
 * Holds no logic of its own. onCreateView makes a new one each time, so the references match the
 * layout inflated last.
 */
class PlayerTransactionNegotiationFragmentViewHolder {

    /**
     * Header texts for the section title and for the player's name and team.
     */
    TextView tvSectionTitle;
    TextView tvPlayerName;
    TextView tvTeamName;
    View vTitleBackground;
    TextView tvPlayerPosition;
    AppCompatTextView tvExchange;
    AppCompatTextView tvTimerDescription;
    TextView tvTimer;
    TextView tvExchangeTitle;
    AppCompatTextView tvAddRemove;
    TextView tvFlapText;
    /**
     * Target of the fold animation: FlapBackgroundListener rewrites this view's layout height on
     * every frame.
     */
    View vFlapBackground;
    /**
     * Horizontal list of the user's team, filled by UserTeamAdapter and scrolled by the fragment
     * after each render.
     */
    RecyclerView recyclerView;
    ImageView ivLeftArrow;
    ImageView ivRightArrow;
    /**
     * Background that acts as the add/remove button; setAddRemoveButtonColor changes its color.
     */
    View vAddRemoteBackground;
    TextView tvExchangeCounter;
    PlayerTransactionPointsBarView pointsBarView;
    /**
     * The exchange button, which the fragment dims and disables as a whole.
     */
    View vExchangeBackground;
    /**
     * A ConstraintLayout Group, so one visibility change shows or hides all the views it
     * references together.
     */
    Group groupCurrencyInfo;
    AppCompatTextView tvMainHelp;
    TextView tvCoins;
    TextView tvCash;
    TextView tvInfo;
    ImageView ivInfo;
    ImageView ivLevel;
    ResizableHeightImageView ivShield;
    ImageView ivPlayer;
    /**
     * Pager whose pages come from GridPagerAdapter; its page changes are reported to the
     * presenter.
     */
    ViewPager gridViewPager;
    ImageView ivBackground;
    ImageView ivPlayerBackground;
    /**
     * playerView and playerCard are alternatives to the ivPlayer photo, and the fragment switches
     * visibility among them.
     */
    PlayerView playerView;
    PlayerCard playerCard;

    /**
     * findViewById yields null for an id that is not in the inflated view, so each id here has to
     * exist in the layout that onCreateView inflates.
     */
    PlayerTransactionNegotiationFragmentViewHolder(View view) {
        // This title id sits outside the player_transaction_negotiation prefix, but it still has
        // to be inside the inflated view.
        tvSectionTitle = view.findViewById(R.id.cabecera_02_tv_titulo);
        tvPlayerName = view.findViewById(R.id.player_transaction_negotiation_tv_name);
        tvTeamName = view.findViewById(R.id.player_transaction_negotiation_tv_team_name);
        vTitleBackground = view.findViewById(R.id.player_transaction_negotiation_v_title_background);
        tvPlayerPosition = view.findViewById(R.id.item_player_transaction_tv_position);
        tvExchange = view.findViewById(R.id.item_player_transaction_tv_negotiate);
        tvTimerDescription = view.findViewById(R.id.player_transaction_negotiation_aftv_timer_description);
        tvTimer = view.findViewById(R.id.player_transaction_negotiation_tv_timer);
        tvExchangeTitle = view.findViewById(R.id.player_transaction_negotiation_tv_exchange_title);
        tvAddRemove = view.findViewById(R.id.item_player_transaction_tv_add_remove);
        tvFlapText = view.findViewById(R.id.player_transaction_negotiation_tv_flap_text);
        vFlapBackground = view.findViewById(R.id.player_transaction_negotiation_v_flap_background);
        recyclerView = view.findViewById(R.id.player_transaction_negotiation_rv_team);
        ivLeftArrow = view.findViewById(R.id.player_transaction_negotiation_iv_arrow_left);
        ivRightArrow = view.findViewById(R.id.player_transaction_negotiation_iv_arrow_right);
        vAddRemoteBackground = view.findViewById(R.id.item_player_transaction_v_add_remove_background);
        tvExchangeCounter = view.findViewById(R.id.player_transaction_negotiation_tv_exchange_counter);
        pointsBarView = view.findViewById(R.id.player_transaction_negotiation_points_bar_view);
        vExchangeBackground = view.findViewById(R.id.item_player_transaction_v_negotiate_background);
        groupCurrencyInfo = view.findViewById(R.id.player_transaction_negotiation_group_currency_info);
        // tvMainHelp is bound to this id as it stands. The fragment uses it for the main help text
        // and colors it together with the currency texts.
        tvMainHelp = view.findViewById(R.id.item_player_transaction_tv_name);
        tvCoins = view.findViewById(R.id.player_transaction_negotiation_tv_coins);
        tvCash = view.findViewById(R.id.player_transaction_negotiation_tv_cash);
        tvInfo = view.findViewById(R.id.player_transaction_negotiation_tv_info);
        ivInfo = view.findViewById(R.id.player_transaction_negotiation_iv_info);
        ivLevel = view.findViewById(R.id.item_player_transaction_iv_level);
        ivShield = view.findViewById(R.id.player_transaction_negotiation_iv_shield);
        ivPlayer = view.findViewById(R.id.item_player_transaction_iv_player_transaction);
        gridViewPager = view.findViewById(R.id.player_transaction_negotiation_grid_viewpager);
        ivBackground = view.findViewById(R.id.player_transaction_main_iv_background);
        ivPlayerBackground = view.findViewById(R.id.item_player_transaction_iv_background);
        playerView = view.findViewById(R.id.item_player_transaction_player_view);
        playerCard = view.findViewById(R.id.item_player_transaction_player_card);
    }
}
