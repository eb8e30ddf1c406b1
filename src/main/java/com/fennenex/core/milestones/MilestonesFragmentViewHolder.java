/*
 * Looks up the views of the inc_hito milestone layout once. MilestonesFragment then sets texts,
 * image and visibility directly through these package-private fields.
 */
package com.fennenex.core.milestones;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.core.Jobs.OptinViewHolder;
import com.fennenex.nbamanager15.R;

class MilestonesFragmentViewHolder {

    TextView tvMilestoneTitle;
    TextView tvMilestoneCompleted;
    ImageView ivMilestoneMilestone;
    TextView tvMilestoneDescription;
    TextView tvMilestoneTextReward;
    TextView tvMilestoneReward;
    TextView tvMilestoneCollect;
    ConstraintLayout clMilestoneOptin;
    OptinViewHolder optinViewHolder;

    MilestonesFragmentViewHolder(View view) {
        tvMilestoneCompleted = view.findViewById(R.id.inc_hito_tv_completado);
        ivMilestoneMilestone = view.findViewById(R.id.inc_hito_iv_hito);
        tvMilestoneTitle = view.findViewById(R.id.inc_hito_tv_titulo);
        tvMilestoneDescription = view.findViewById(R.id.inc_hito_tv_descripcion);
        tvMilestoneTextReward = view.findViewById(R.id.inc_hito_tv_recompensa_texto);
        tvMilestoneReward = view.findViewById(R.id.inc_hito_tv_recompensa);
        tvMilestoneCollect = view.findViewById(R.id.inc_hito_tv_recoger);
        // The opt-in container is found twice. This reference toggles its visibility, while
        // OptinViewHolder wraps the same view to reach its title, subtitle, video text and image.
        clMilestoneOptin = view.findViewById(R.id.inc_hito_recompensa_overlay_cl_optin);
        optinViewHolder = new OptinViewHolder(view.findViewById(R.id.inc_hito_recompensa_overlay_cl_optin));
    }
}
