/*
 * Common base the factory returns: setState binds a state, onDestroyView releases running
 * animations or timers.
 */
package com.fennenex.view.regularleagueinfo.viewholder;

import com.fennenex.view.regularleagueinfo.model.RegularLeagueInfoState;

public abstract class RegularLeagueInfoStateViewHolder {
    public abstract void setState(RegularLeagueInfoState state);

    public abstract void onDestroyView();
}
