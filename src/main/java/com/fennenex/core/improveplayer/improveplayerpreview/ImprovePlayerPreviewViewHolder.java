/*
 * Looks up every view of the player-improvement preview layout once by id and keeps the references
 * in package-private fields that the fragment reads and writes directly. It must be built from the
 * inflated root view; an id that the layout lacks leaves its field null. The opt-in container is
 * also wrapped in an OptinViewHolder, which gives access to that block's title, subtitle, video
 * text and image.
 */
package com.fennenex.core.improveplayer.improveplayerpreview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.core.Jobs.OptinViewHolder;
import com.fennenex.lib.views.AutofitTextView;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.PlayerView;

class ImprovePlayerPreviewViewHolder {
    RelativeLayout rlImprovePlayerPreviewContent;
    TextView tvImprovePlayerPreviewName;
    TextView tvImprovePlayerPreviewTime;
    LinearLayout llImprovePlayerPreviewBefore;
    AppCompatTextView tvImprovePlayerPreviewPercenBefore;
    AutofitTextView tvImprovePlayerPreviewBefore;
    /**
     * The fragment's loadResources fetches the same view again by id through getView() instead of
     * using this field.
     */
    PlayerView pvImprovePlayerPreviewPlayer;
    LinearLayout llImprovePlayerPreviewAfter;
    AppCompatTextView tvImprovePlayerPreviewPercentAfter;
    AutofitTextView tvImprovePlayerPreviewAfter;
    LinearLayout llImprovePlayerPreviewLevel;
    ImageView ivImprovePlayerPreviewNowLevel;
    ImageView ivImprovePlayerPreviewAfterLevel;
    RelativeLayout rlImprovePlayerPreviewOptin;
    /**
     * The same view is wrapped by optinViewHolder. Changing visibility through this field
     * therefore shows or hides the whole opt-in block that the holder controls.
     */
    ConstraintLayout clImprovePlayerPreviewImproveOptin;
    RelativeLayout rlImprovePlayerPreviewImprove;
    ImageView ivImprovePlayerPreviewImprove;
    ImageView ivImprovePlayerPreviewTypeImprove;
    TextView tvImprovePlayerPreviewImprove;
    AppCompatTextView tvImprovePlayerPreviewCost;
    ImageView ivImprovePlayerPreviewClose;
    ImageView ivImprovePlayerPreviewClock;
    /**
     * Gives access to the opt-in block's inner views. The fragment's opt-in setters all go through
     * it, never through fields of this class.
     */
    OptinViewHolder optinViewHolder;

    /**
     * Each lookup is a plain findViewById on rootView. Field types must match the view classes in
     * the layout, or the generic assignment fails with a ClassCastException at run time.
     */
    ImprovePlayerPreviewViewHolder(View rootView) {
        rlImprovePlayerPreviewContent = rootView.findViewById(R.id.mejorar_jugador_preview_content);
        tvImprovePlayerPreviewName = rootView.findViewById(R.id.mejorar_jugador_preview_tv_nombre);
        tvImprovePlayerPreviewTime = rootView.findViewById(R.id.mejorar_jugador_preview_tv_tiempo);
        llImprovePlayerPreviewBefore = rootView.findViewById(R.id.mejorar_jugador_preview_ll_antes);
        tvImprovePlayerPreviewPercenBefore = rootView.findViewById(R.id.mejorar_jugador_preview_tv_antes_percent);
        tvImprovePlayerPreviewBefore = rootView.findViewById(R.id.mejorar_jugador_preview_tv_antes);
        pvImprovePlayerPreviewPlayer = rootView.findViewById(R.id.mejorar_jugador_preview_pv_player);
        llImprovePlayerPreviewAfter = rootView.findViewById(R.id.mejorar_jugador_preview_ll_despues);
        tvImprovePlayerPreviewPercentAfter = rootView.findViewById(R.id.mejorar_jugador_preview_tv_despues_percent);
        tvImprovePlayerPreviewAfter = rootView.findViewById(R.id.mejorar_jugador_preview_tv_despues);
        llImprovePlayerPreviewLevel = rootView.findViewById(R.id.mejor_jugador_preview_ll_nivel);
        ivImprovePlayerPreviewNowLevel = rootView.findViewById(R.id.mejorar_jugador_preview_iv_level_ahora);
        ivImprovePlayerPreviewAfterLevel = rootView.findViewById(R.id.mejorar_jugador_preview_iv_level_despues);
        rlImprovePlayerPreviewOptin = rootView.findViewById(R.id.inc_improve_player_preview_rl_optin);
        clImprovePlayerPreviewImproveOptin = rootView.findViewById(R.id.inc_improve_player_cl_optin);
        rlImprovePlayerPreviewImprove = rootView.findViewById(R.id.mejorar_jugador_preview_rl_mejorar);
        ivImprovePlayerPreviewImprove = rootView.findViewById(R.id.mejorar_jugador_preview_iv_mejorar);
        ivImprovePlayerPreviewTypeImprove = rootView.findViewById(R.id.mejorar_jugador_preview_iv_mejorar_type);
        tvImprovePlayerPreviewImprove = rootView.findViewById(R.id.mejorar_jugador_preview_tv_mejorar);
        tvImprovePlayerPreviewCost = rootView.findViewById(R.id.mejorar_jugador_preview_tv_coste_mejorar);
        ivImprovePlayerPreviewClose = rootView.findViewById(R.id.mejorar_jugador_preview_iv_close);
        ivImprovePlayerPreviewClock = rootView.findViewById(R.id.inc_improve_player_preview_iv_clock);

        // Uses the same id as clImprovePlayerPreviewImproveOptin, so both references point at one
        // ConstraintLayout. The explicit cast picks the constructor's parameter type for the
        // generic findViewById call.
        optinViewHolder = new OptinViewHolder((ConstraintLayout) rootView.findViewById(R.id.inc_improve_player_cl_optin));
    }
}
