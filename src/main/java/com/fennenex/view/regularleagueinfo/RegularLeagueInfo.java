/*
 * Shows regular league info as a ConstraintLayout whose content is driven by a presenter created
 * in every constructor. The host calls initialize with a Callback, which starts the presenter; the
 * presenter then calls back through the RegularLeagueInfoView methods, pushing each state to
 * loadState and relaying clicks. loadState hands the state to a view holder chosen by league type,
 * and clicks are forwarded to the Callback. resume starts the presenter again, pause releases only
 * the view holder, and onDestroyView releases both.
 */
package com.fennenex.view.regularleagueinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.nbamanager15.R;
import com.fennenex.view.regularleagueinfo.model.RegularLeagueInfoState;
import com.fennenex.view.regularleagueinfo.presenter.RegularLeagueInfoPresenter;
import com.fennenex.view.regularleagueinfo.presenter.RegularLeagueInfoPresenterImpl;
import com.fennenex.view.regularleagueinfo.presenter.RegularLeagueInfoView;
import com.fennenex.view.regularleagueinfo.viewholder.RegularLeagueInfoStateViewHolder;
import com.fennenex.view.regularleagueinfo.viewholder.RegularLeagueInfoViewHolderFactory;

public class RegularLeagueInfo extends ConstraintLayout implements RegularLeagueInfoView {
    //Attributes
    private RegularLeagueInfoPresenter presenter;
    private RegularLeagueInfoStateViewHolder viewHolder;
    private Callback callback;

    //Vars
    private int lastType = -1;

    public RegularLeagueInfo(Context context) {
        super(context);
        init(context);
    }

    public RegularLeagueInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RegularLeagueInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Only the layout editor preview inflates the waiting layout here; the presenter is
        // created in both cases.
        if (isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.regular_league_info_waiting, this, true);
        }

        presenter = new RegularLeagueInfoPresenterImpl(this);
    }

    public void initialize(Callback callback) {
        this.callback = callback;
        presenter.initialize();
    }

    @Override
    public void loadState(int regularLeagueType, RegularLeagueInfoState state, boolean forceNewInstance) {
        // A view holder is rebuilt only when none exists, the caller forces it, or the league type
        // differs from the last one. For example, two calls with type 1 share one holder and only
        // its state changes, while a following call with type 2 builds a new holder.
        if(viewHolder == null || forceNewInstance || lastType != regularLeagueType) {
            viewHolder = RegularLeagueInfoViewHolderFactory.getViewHolder(this, regularLeagueType, presenter);
        }
        viewHolder.setState(state);

        // Stored after rendering so the next call can compare against it.
        lastType = regularLeagueType;
    }

    @Override
    public void onRegularLeagueInfoBackgroundClick() {
        // The callback is set only by initialize, so initialize must run before any click is
        // forwarded.
        callback.onRegularLeagueInfoBackgroundClick();
    }

    @Override
    public void onTeamValueClick() {
        callback.onTeamValueClick();
    }

    @Override
    public void onUserClick() {
        callback.onUserClick();
    }

    public void resume() {
        // Keeps the existing callback; only the presenter starts again.
        presenter.initialize();
    }

    public void pause() {
        if(viewHolder == null) return;

        viewHolder.onDestroyView();
    }

    /**
     * Like pause, this can run before any loadState, so a missing view holder is allowed.
     */
    public void onDestroyView() {
        presenter.onDestroy();
        if(viewHolder != null) viewHolder.onDestroyView();
    }

    //Callback
    public interface Callback {
        void onRegularLeagueInfoBackgroundClick();
        void onTeamValueClick();
        void onUserClick();
    }
}
