/*
 * Clears the container, inflates the layout chosen by type into it and returns the holder that
 * binds that layout. 0 selects waiting, 1 selects live, and every other value selects play-off.
 */
package com.fennenex.view.regularleagueinfo.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fennenex.nbamanager15.R;
import com.fennenex.view.regularleagueinfo.presenter.RegularLeagueInfoPresenter;

public class RegularLeagueInfoViewHolderFactory {
    public static RegularLeagueInfoStateViewHolder getViewHolder(ViewGroup container, int type, RegularLeagueInfoPresenter presenter) {
        // Clearing first leaves only one state layout in the container, so the new holder's
        // lookups cannot hit views from an earlier layout.
        container.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(container.getContext());

        switch (type) {
            case 1:
                // With attachToRoot true, inflate returns the container itself, so the holder
                // searches for its ids inside the container.
                return new RegularLeagueInfoLiveViewHolder(inflater.inflate(R.layout.regular_league_info_live, container, true), presenter);
            case 0:
                return new RegularLeagueInfoWaitingViewHolder(inflater.inflate(R.layout.regular_league_info_waiting, container, true), presenter);
            // 4 and any value other than 0 or 1 fall through to the play-off holder.
            case 4:
            default:
                return new RegularLeagueInfoPlayOffViewHolder(inflater.inflate(R.layout.regular_league_info_play_off, container, true), presenter);
        }
    }
}
