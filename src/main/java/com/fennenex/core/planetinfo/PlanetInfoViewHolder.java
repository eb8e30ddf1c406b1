/*
 * Gathers references to the views of the planet info layout in one place. The constructor looks
 * each one up by id in the given root and casts it to its widget type. The package-private fields
 * then give direct access without repeated lookups.
 */
package com.fennenex.core.planetinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennenex.core.planetinfo.customviews.CircleImageView;
import com.fennenex.nbamanager15.R;

public class PlanetInfoViewHolder {
    View vPlanetInfoBackground;
    ImageView ivPlanetInfoBackground;
    /**
     * Both circles are the custom CircleImageView, the type on which PlanetInfo sets a planet
     * color.
     */
    CircleImageView civPlanetInfoBig, civPlanetInfoSmall;
    TextView tvPlanetInfoName;
    ImageView ivPlanetInfoClose;
    LinearLayout llPlanetInfoInfo;
    LinearLayout llPlanetInfoPlanets;
    TextView tvPlanetInfoNext;
    TextView tvPlanetInfoNextPlanetName;
    ScrollView svPlanetInfoRequeriments;
    LinearLayout llPlanetInfoRequerimentsContainer;
    TextView tvPlanetInfoPlayerMultiplier;

    /**
     * ll must be the root of the planet info layout. An id that is missing leaves its field null,
     * and an id bound to another widget type throws ClassCastException at the cast.
     */
    PlanetInfoViewHolder(View ll) {
        vPlanetInfoBackground = ll.findViewById(R.id.planet_info_background);
        ivPlanetInfoBackground = (ImageView) ll.findViewById(R.id.planet_info_iv_background);
        civPlanetInfoBig = (CircleImageView) ll.findViewById(R.id.planet_info_civ_big);
        civPlanetInfoSmall = (CircleImageView) ll.findViewById(R.id.planet_info_civ_small);
        tvPlanetInfoName = (TextView) ll.findViewById(R.id.planet_info_tv_name);
        ivPlanetInfoClose = (ImageView) ll.findViewById(R.id.iv_close);
        llPlanetInfoInfo = (LinearLayout) ll.findViewById(R.id.planet_info_ll_info);
        llPlanetInfoPlanets = (LinearLayout) ll.findViewById(R.id.planet_info_ll_planets);
        tvPlanetInfoNext = (TextView) ll.findViewById(R.id.planet_info_tv_next);
        tvPlanetInfoNextPlanetName = (TextView) ll.findViewById(R.id.planet_info_tv_next_planet_name);
        svPlanetInfoRequeriments = (ScrollView) ll.findViewById(R.id.planet_info_sv_requeriments);
        llPlanetInfoRequerimentsContainer = (LinearLayout) ll.findViewById(R.id.planet_info_ll_requeriments_container);
        tvPlanetInfoPlayerMultiplier = (TextView) ll.findViewById(R.id.planet_info_tv_player_multiplier);
        tvPlanetInfoPlayerMultiplier = (TextView) ll.findViewById(R.id.planet_info_tv_player_multiplier);
    }
}
