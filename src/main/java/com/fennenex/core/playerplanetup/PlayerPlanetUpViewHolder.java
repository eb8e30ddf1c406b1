/*
 * Holds references to the views of the player planet up layout, each looked up once in the
 * constructor so PlayerPlanetUp's setters and PlayerPlanetUpAnimator can work with fields instead
 * of repeated lookups. The fields are package-private and are read directly by classes in the same
 * package. They fall into a header (background and name), frame A with the old and normal planet
 * rows and two player views, frame B with the new planet, the new player and the line-up button,
 * and finally the shine view and the close icon.
 */
package com.fennenex.core.playerplanetup;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.commons.ImageViewPulsado;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.PlayerView;
import com.fennenex.view.button.Button;

public class PlayerPlanetUpViewHolder {

    //region Properties
    View view;

    /**
     * Fields are assigned only in the constructor; none of them is reassigned in this class.
     */
    ImageView ivBackground;
    TextView tvName;

    RelativeLayout rlFrameA;
    ImageView ivSky;
    TextView tvOldPlanet;

    /**
     * The three PlayerValue fields of a row are an icon, a label and a value text; the icon is
     * tinted by PlayerPlanetUp through ImageLoader.
     */
    ImageView ivOldPlayerValue;
    TextView tvOldPlayerValue;
    TextView tvOldPlayerValueValue;

    ImageView ivOldLevel;
    TextView tvOldLevel;
    TextView tvOldLevelValue;

    /**
     * The anchor views get only a background colour from the fragment.
     */
    View oldAnchor;

    TextView tvNormalPlanet;

    ImageView ivNormalPlayerValue;
    TextView tvNormalPlayerValue;
    TextView tvNormalPlayerValueValue;

    ImageView ivNormalLevel;
    TextView tvNormalLevel;
    TextView tvNormalLevelValue;

    View normalAnchor;

    /**
     * Each player block is a container, a PlayerView drawn with a Jugador and an image for that
     * Jugador's planet.
     */
    RelativeLayout rlPlayerA;
    PlayerView pvPlayerA;
    ImageView ivPlayerAPlanet;

    RelativeLayout rlPlayerB;
    PlayerView pvPlayerB;
    ImageView ivPlayerBPlanet;

    TextView tvNewPlayer;

    RelativeLayout rlFrameB;
    ImageView ivNewPlanet;

    TextView tvNewName;
    TextView tvNewPlanet;

    View newAnchor;

    ImageView ivNewPlayerValue;
    TextView tvNewPlayerValue;

    ImageView ivNewLevel;
    TextView tvNewLevel;

    TextView tvNewPlayerValueValue;
    TextView tvNewLevelValue;

    PlayerView pvNewPlayer;
    TextView tvPlayerNewPlayer;
    ImageView ivNewPlayerLevel;

    Button btLineUp;

    /**
     * Typed as a plain View, so any view type in the layout fits here.
     */
    View vShine;

    /**
     * Typed as ImageViewPulsado; PlayerPlanetUp widens its touch area and sets its click listener.
     */
    ImageViewPulsado ivClose;
    //endregion

    //region Constructor
    public PlayerPlanetUpViewHolder (View view){

        // The root is kept so PlayerPlanetUp can post the animation runnable on it.
        this.view = view;

        // Each lookup searches only below this root; an id that is absent gives null, and a view
        // of another type makes the cast throw ClassCastException here, at construction.
        ivBackground = (ImageView) view.findViewById(R.id.player_planet_up_iv_background);
        tvName = (TextView) view.findViewById(R.id.player_planet_up_tv_name);

        rlFrameA = (RelativeLayout) view.findViewById(R.id.player_planet_up_rl_frame_a);
        ivSky = (ImageView) view.findViewById(R.id.player_planet_up_iv_sky);
        tvOldPlanet = (TextView) view.findViewById(R.id.player_planet_up_tv_old_planet);

        // The PlayerValue fields read views whose ids contain team_value; the field and id names
        // differ but refer to the same views.
        ivOldPlayerValue = (ImageView) view.findViewById(R.id.player_planet_up_frame_a_iv_old_team_value);
        tvOldPlayerValue = (TextView) view.findViewById(R.id.player_planet_up_frame_a_tv_old_team_value);
        tvOldPlayerValueValue = (TextView) view.findViewById(R.id.player_planet_up_frame_a_tv_old_team_value_value);

        ivOldLevel = (ImageView) view.findViewById(R.id.player_planet_up_frame_a_iv_old_level);
        tvOldLevel = (TextView) view.findViewById(R.id.player_planet_up_frame_a_tv_old_level);
        tvOldLevelValue = (TextView) view.findViewById(R.id.player_planet_up_frame_a_tv_old_level_value);


        oldAnchor = view.findViewById(R.id.player_planet_up_anchor_a_old);

        tvNormalPlanet = (TextView) view.findViewById(R.id.player_planet_up_tv_normal_planet);

        ivNormalPlayerValue = (ImageView) view.findViewById(R.id.player_planet_up_frame_a_iv_normal_team_value);
        tvNormalPlayerValue = (TextView) view.findViewById(R.id.player_planet_up_frame_a_tv_normal_team_value);
        tvNormalPlayerValueValue = (TextView) view.findViewById(R.id.player_planet_up_frame_a_tv_normal_team_value_value);

        ivNormalLevel = (ImageView) view.findViewById(R.id.player_planet_up_frame_a_iv_normal_level);
        tvNormalLevel = (TextView) view.findViewById(R.id.player_planet_up_frame_a_tv_normal_level);
        tvNormalLevelValue = (TextView) view.findViewById(R.id.player_planet_up_frame_a_tv_normal_level_value);


        normalAnchor = view.findViewById(R.id.player_planet_up_anchor_a_normal);

        rlPlayerA = (RelativeLayout) view.findViewById(R.id.player_planet_up_frame_a_player_a);
        pvPlayerA = (PlayerView) view.findViewById(R.id.player_planet_up_frame_a_player_a_pv_player);
        ivPlayerAPlanet = (ImageView) view.findViewById(R.id.player_planet_up_frame_a_player_a_planet);

        rlPlayerB = (RelativeLayout) view.findViewById(R.id.player_planet_up_frame_a_player_b);
        pvPlayerB = (PlayerView) view.findViewById(R.id.player_planet_up_frame_a_player_b_pv_player);
        ivPlayerBPlanet = (ImageView) view.findViewById(R.id.player_planet_up_frame_a_player_b_planet);

        tvNewPlayer = (TextView) view.findViewById(R.id.player_planet_up_tv_normal_new_player);

        // Frame B views are looked up together with frame A's, so both frames exist as fields
        // before any animation starts.
        rlFrameB = (RelativeLayout) view.findViewById(R.id.player_planet_up_rl_frame_b);
        ivNewPlanet = (ImageView) view.findViewById(R.id.player_planet_up_frame_b_planet);

        tvNewName = (TextView) view.findViewById(R.id.player_planet_up_frame_b_tv_name);
        tvNewPlanet = (TextView) view.findViewById(R.id.player_planet_up_tv_new_planet);

        newAnchor = view.findViewById(R.id.player_planet_up_new_anchor);

        ivNewPlayerValue = (ImageView) view.findViewById(R.id.player_planet_up_frame_b_iv_new_team_value);
        tvNewPlayerValue = (TextView) view.findViewById(R.id.player_planet_up_frame_b_tv_new_team_value);

        ivNewLevel = (ImageView) view.findViewById(R.id.player_planet_up_frame_b_iv_new_level);
        tvNewLevel = (TextView) view.findViewById(R.id.player_planet_up_frame_b_tv_new_level);

        tvNewPlayerValueValue = (TextView) view.findViewById(R.id.player_planet_up_frame_b_tv_new_team_value_value);
        tvNewLevelValue = (TextView) view.findViewById(R.id.player_planet_up_frame_b_tv_new_level_value);


        pvNewPlayer = (PlayerView) view.findViewById(R.id.player_planet_up_frame_b_player_pv_player);
        tvPlayerNewPlayer = (TextView) view.findViewById(R.id.player_planet_up_frame_b_tv_new_player);
        ivNewPlayerLevel = (ImageView) view.findViewById(R.id.player_planet_up_frame_b_player_level);

        // The line-up button is the project's own Button class; PlayerPlanetUp sets both its text
        // and its click listener.
        btLineUp = (Button) view.findViewById(R.id.player_planet_up_frame_b_bt_lineup);

        vShine = view.findViewById(R.id.player_planet_up_iv_shine);

        // Unlike the other ids, this one has no player_planet_up prefix; findViewById returns the
        // first match found below this root.
        ivClose = (ImageViewPulsado) view.findViewById(R.id.iv_close);
    }
    //endregion
}
