/*
 * Shows two pages in a ViewPager, each inflated from the same layout that holds a grid of ten
 * player cells in two rows of five. instantiateItem inflates a page, attaches it to the container
 * and stores a GridPagerAdapterViewHolder under the page position. destroyItem detaches the page
 * and drops that holder. Callers reach a page's cells through getViewHolder, which returns a
 * holder only while that page is instantiated. The inflated page view itself is the key object
 * that the ViewPager passes back.
 */
package com.fennenex.core.playertransaction.negotiation.adapter.grid;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.fennenex.core.playertransaction.negotiation.adapter.userteam.PlayerUserTeamViewHolder;
import com.fennenex.nbamanager15.R;

public class GridPagerAdapter extends PagerAdapter {

    // region PRIVATE ATTRIBUTES
    // =============================================================================================
    private SparseArray<GridPagerAdapterViewHolder> pageViewHoldersMap;
    // endregion PRIVATE ATTRIBUTES


    // region CONSTRUCTORS
    // =============================================================================================
    public GridPagerAdapter() {
        // Keyed by page position (0 or 1); it holds entries only for pages that are currently
        // instantiated.
        this.pageViewHoldersMap = new SparseArray<>();
    }
    // endregion CONSTRUCTORS


    // region OVERRIDE
    // =============================================================================================
    @Override
    public int getCount() {
        // The page count is fixed, so instantiateItem and destroyItem only ever see positions 0
        // and 1.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // The layout is inflated without attaching it, so inflate returns the page root and not
        // the container; it is then added explicitly on the next step.
        View view = inflater.inflate(
                R.layout.item_top_players_negotiation_viewpager, container, false
        );

        container.addView(view);

        // A new holder replaces any earlier one stored for the same position, so cells always
        // point at the views of the live page.
        pageViewHoldersMap.put(position, new GridPagerAdapterViewHolder(view));

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
        // From here on getViewHolder returns null for this position until the page is instantiated
        // again.
        pageViewHoldersMap.remove(position);
    }
    // endregion OVERRIDE


    // region BUSINESS LOGIC
    // =============================================================================================
    @Nullable
    public GridPagerAdapterViewHolder getViewHolder(int position) {
        // Returns null when the page at this position has not been instantiated yet or has already
        // been destroyed, so callers must check for it.
        return pageViewHoldersMap.get(position);
    }
    // endregion BUSINESS LOGIC


    // region METHODS
    // =============================================================================================
    public static class GridPagerAdapterViewHolder {

        // region PRIVATE ATTRIBUTES
        // =========================================================================================
        private PlayerUserTeamViewHolder[] gridViewHolders;
        // endregion PRIVATE ATTRIBUTES

        // region CONSTRUCTORS
        // =========================================================================================
        GridPagerAdapterViewHolder(View rootView) {
            // Cells are stored row by row: indices 0–4 are row 1, columns 1–5, and indices 5–9 are
            // row 2, columns 1–5. For example, index 7 is row 2, column 3.
            this.gridViewHolders = new PlayerUserTeamViewHolder[10];
            gridViewHolders[0] = new PlayerUserTeamViewHolder(
                    rootView.findViewById(R.id.top_players_negotiation_grid_r1_c1)
            );
            gridViewHolders[1] = new PlayerUserTeamViewHolder(
                    rootView.findViewById(R.id.top_players_negotiation_grid_r1_c2)
            );
            gridViewHolders[2] = new PlayerUserTeamViewHolder(
                    rootView.findViewById(R.id.top_players_negotiation_grid_r1_c3)
            );
            gridViewHolders[3] = new PlayerUserTeamViewHolder(
                    rootView.findViewById(R.id.top_players_negotiation_grid_r1_c4)
            );
            gridViewHolders[4] = new PlayerUserTeamViewHolder(
                    rootView.findViewById(R.id.top_players_negotiation_grid_r1_c5)
            );
            gridViewHolders[5] = new PlayerUserTeamViewHolder(
                    rootView.findViewById(R.id.top_players_negotiation_grid_r2_c1)
            );
            gridViewHolders[6] = new PlayerUserTeamViewHolder(
                    rootView.findViewById(R.id.top_players_negotiation_grid_r2_c2)
            );
            gridViewHolders[7] = new PlayerUserTeamViewHolder(
                    rootView.findViewById(R.id.top_players_negotiation_grid_r2_c3)
            );
            gridViewHolders[8] = new PlayerUserTeamViewHolder(
                    rootView.findViewById(R.id.top_players_negotiation_grid_r2_c4)
            );
            gridViewHolders[9] = new PlayerUserTeamViewHolder(
                    rootView.findViewById(R.id.top_players_negotiation_grid_r2_c5)
            );
        }
        // endregion CONSTRUCTORS

        // region GETTERS AND SETTERS
        // =========================================================================================
        public PlayerUserTeamViewHolder getPlayerUserTeamViewHolder(int position) {
            // The position must be between 0 and 9; any other value throws
            // ArrayIndexOutOfBoundsException.
            return gridViewHolders[position];
        }
        // endregion GETTERS AND SETTERS
    }
    // endregion METHODS
}
