/*
 * Looks up the card's child views once and keeps references to them, so the PlayerCard setters can
 * write to them without repeated findViewById calls. The holder has to be built after the
 * player_card layout is inflated into the root. If it is built earlier, every lookup returns null
 * and the later setters throw.
 */
package com.fennenex.core.draft.customviews.playercard;

import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.fennenex.nbamanager15.R;

class PlayerCardViewHolder {
    ImageView ivBackground;
    ImageView ivPlayer;
    AppCompatTextView tvPoints;
    AppCompatTextView tvFantasyText;
    AppCompatTextView tvPointsText;
    AppCompatTextView tvPosition;
    AppCompatTextView tvTeam;
    ImageView ivTeamFlag;
    AppCompatTextView tvName;

    //player info
    AppCompatTextView tvPlayerPoints;
    AppCompatTextView tvAst;
    AppCompatTextView tvReb;
    AppCompatTextView tvSlt;
    AppCompatTextView tvTap;

    PlayerCardViewHolder(PlayerCard root){
        ivBackground = root.findViewById(R.id.player_card_iv_background);
        ivPlayer = root.findViewById(R.id.player_card_iv_player);
        tvPoints = root.findViewById(R.id.player_card_tv_points);
        tvFantasyText = root.findViewById(R.id.player_card_tv_fantasy_text);
        tvPointsText = root.findViewById(R.id.player_card_tv_points_text);
        tvPosition = root.findViewById(R.id.player_card_tv_position);
        tvTeam = root.findViewById(R.id.player_card_tv_team);
        ivTeamFlag = root.findViewById(R.id.player_card_iv_team_flag);
        tvName = root.findViewById(R.id.player_card_tv_name);

        //player info
        tvPlayerPoints = root.findViewById(R.id.player_card_tv_points_player);
        tvAst = root.findViewById(R.id.player_card_tv_ast);
        tvReb = root.findViewById(R.id.player_card_tv_reb);
        tvSlt = root.findViewById(R.id.player_card_tv_slt);
        tvTap = root.findViewById(R.id.player_card_tv_tap);
    }
}
