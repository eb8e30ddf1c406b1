/*
 * Holds one inflated requirement row and its title and progress text views, found by id once in
 * the constructor so PlanetInfo can set them by row index.
 */
package com.fennenex.core.planetinfo;

import android.view.View;
import android.widget.TextView;

import com.fennenex.lib.core.Views;
import com.fennenex.nbamanager15.R;

public class PlanetRequirementViewHolder {
    View view;
    TextView tvTitle;
    TextView tvProgress;

    public PlanetRequirementViewHolder(View view) {
        this.view = view;
        Views vw = new Views(view);
        tvTitle = (TextView) vw.get(R.id.planet_info_requirement_tv_title);
        tvProgress = (TextView) vw.get(R.id.planet_info_requirement_tv_progress);
    }
}
