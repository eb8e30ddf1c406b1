/*
 * Finds the bar's root, title, value and progress views once. Each initialize call then fills them
 * and picks the progress drawable from percentageType.
 */
package com.fennenex.view.recentgamesbar;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.fennenex.nbamanager15.R;

class RecentGamesBarViewHolder
{
    private ConstraintLayout clRoot;
    private TextView tvTitle;
    private TextView tvValue;
    private ProgressBar progressBar;

    RecentGamesBarViewHolder(final View v)
    {
        this.clRoot = v.findViewById(R.id.recent_games_bar_cl_root);
        this.tvTitle = v.findViewById(R.id.recent_games_bar_tv_title);
        this.tvValue = v.findViewById(R.id.recent_games_bar_tv_value);
        this.progressBar = v.findViewById(R.id.recent_games_bar_pb_bar);
    }

    void initialize(final String title,
                    final double currentValue,
                    final int maxValue,
                    final String previousValue,
                    final int percentageType)
    {
        final Drawable progressDrawable;

        tvTitle.setText(title);
        // The text shows previousValue as given, while the bar is driven by currentValue.
        tvValue.setText(previousValue);
        progressBar.setMax(maxValue);
        // currentValue is rounded up before the int cast, so 74.2 shows as 75 out of maxValue.
        // ProgressBar clamps any value above maxValue to maxValue.
        progressBar.setProgress((int) Math.ceil(currentValue));

        // Types 2 and 3 each pick their own background. Any other value, including 0 or 1, uses
        // item_subasta_puja_g_background.
        switch(percentageType)
        {
            case 2:
                progressDrawable = ContextCompat.getDrawable(
                        clRoot.getContext(),
                        R.drawable.item_subasta_puja_f_background
                );
                progressBar.setProgressDrawable(progressDrawable);
                break;
            case 3:
                progressDrawable = ContextCompat.getDrawable(
                        clRoot.getContext(),
                        R.drawable.item_subasta_puja_c_background
                );
                progressBar.setProgressDrawable(progressDrawable);
                break;
            default:
                progressDrawable = ContextCompat.getDrawable(
                        clRoot.getContext(),
                        R.drawable.item_subasta_puja_g_background
                );
                progressBar.setProgressDrawable(progressDrawable);
                break;
        }
    }
}
