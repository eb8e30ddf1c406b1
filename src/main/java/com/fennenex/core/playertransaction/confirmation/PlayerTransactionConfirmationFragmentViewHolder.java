/*
 * Holds the views of the negotiation confirmation layout, found once by id, so
 * PlayerTransactionConfirmationFragment can fill them through package-private fields.
 */
package com.fennenex.core.playertransaction.confirmation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.core.draft.customviews.playercard.PlayerCard;
import com.fennenex.lib.views.TextViewPulsado;
import com.fennenex.nbamanager15.R;

class PlayerTransactionConfirmationFragmentViewHolder {

    ImageView ivClose;
    ImageView ivBackground;
    TextView tvPlayerName;
    PlayerCard playerCard;
    TextView tvTitle;
    ImageView ivShield;
    ImageView ivAgent;
    /**
     * Each of the three cost rows (players, cash, coins) has a currency icon, an amount and a text
     * label.
     */
    ImageView ivPlayersView;
    TextView tvPlayersAmount;
    TextView tvPlayersText;
    ImageView ivCashView;
    TextView tvCashAmount;
    TextView tvCashText;
    ImageView ivCoinsView;
    TextView tvCoinsAmount;
    TextView tvCoinsText;
    /**
     * Cancel and confirm are TextViewPulsado views; the fragment gives them their click listeners
     * and text.
     */
    TextViewPulsado tvpCancel;
    TextViewPulsado tvpConfirm;
    ImageView ivHeaderRight;
    /**
     * These plain views are only coloured by the fragment: the header bar, the separator in the
     * coins row and the confirm button background.
     */
    View vHeader;
    View vCoinsSeparator;
    View vConfirmBackground;

    /**
     * rootLayout must be the inflated negotiation_confirmation layout. findViewById returns null
     * for any id it lacks, and the fragment's setters would then fail on that null.
     */
    PlayerTransactionConfirmationFragmentViewHolder(View rootLayout) {
        ivClose = rootLayout.findViewById(R.id.negotiation_confirmation_iv_close);
        ivBackground = rootLayout.findViewById(R.id.negotiation_confirmation_iv_background_base);
        tvPlayerName = rootLayout.findViewById(R.id.negotiation_confirmation_tv_player_name);
        playerCard = rootLayout.findViewById(R.id.negotiation_confirmation_player_card);
        tvTitle = rootLayout.findViewById(R.id.negotiation_confirmation_tv_title);
        ivShield = rootLayout.findViewById(R.id.negotiation_confirmation_iv_shield);
        ivAgent = rootLayout.findViewById(R.id.negotiation_confirmation_iv_agent);
        ivPlayersView = rootLayout.findViewById(R.id.negotiation_confirmation_iv_players_currency_type);
        tvPlayersAmount = rootLayout.findViewById(R.id.negotiation_confirmation_tv_players_amount);
        tvPlayersText = rootLayout.findViewById(R.id.negotiation_confirmation_tv_players_text);
        ivCashView = rootLayout.findViewById(R.id.negotiation_confirmation_iv_cash_currency_type);
        tvCashAmount = rootLayout.findViewById(R.id.negotiation_confirmation_tv_cash_amount);
        tvCashText = rootLayout.findViewById(R.id.negotiation_confirmation_tv_cash_text);
        ivCoinsView = rootLayout.findViewById(R.id.negotiation_confirmation_iv_coins_currency_type);
        tvCoinsAmount = rootLayout.findViewById(R.id.negotiation_confirmation_tv_coins_amount);
        tvCoinsText = rootLayout.findViewById(R.id.negotiation_confirmation_tv_coins_text);
        tvpCancel = rootLayout.findViewById(R.id.negotiation_confirmation_tvp_cancel_2);
        tvpConfirm = rootLayout.findViewById(R.id.negotiation_confirmation_tvp_confirm_2);
        ivHeaderRight = rootLayout.findViewById(R.id.negotiation_confirmation_iv_header_right);
        vHeader = rootLayout.findViewById(R.id.negotiation_confirmation_v_header);
        vCoinsSeparator = rootLayout.findViewById(R.id.negotiation_confirmation_v_coins_separator);
        vConfirmBackground = rootLayout.findViewById(R.id.negotiation_confirmation_v_confirm_2_background);
    }
}
