/*
 * Compound view that inflates the recent_games_bar layout into itself. It passes each load call to
 * a view holder, which sets a title, a value text and a progress bar. The MAX_ constants are
 * public; nothing in this class reads them.
 */
package com.fennenex.view.recentgamesbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.nbamanager15.R;

public class RecentGamesBar extends ConstraintLayout
{
    public static final int MAX_PTS = 40;
    public static final int MAX_REB = 15;
    public static final int MAX_AST = 15;
    public static final int MAX_STL = 5;
    public static final int MAX_TAP = 5;
    private RecentGamesBarViewHolder viewHolder;

    public RecentGamesBar(Context context)
    {
        super(context);
        init(context);
    }

    public RecentGamesBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public RecentGamesBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context)
    {
        final View v = LayoutInflater
                .from(context)
                .inflate(R.layout.recent_games_bar, this, true);

        viewHolder = new RecentGamesBarViewHolder(v);

        if(isInEditMode())
        {
            // Preview sample for the layout editor: progress 75 of 100, using style type 2.
            viewHolder.initialize("Pts", 75d, 100, "34,9", 2);
        }
    }

    public void load(final String title,
                     final double currentValue,
                     final int maxValue,
                     final String previousValue,
                     final int percentageType)
    {
        // Each call overwrites whatever the previous load set.
        viewHolder.initialize(title, currentValue, maxValue, previousValue, percentageType);
    }
}
