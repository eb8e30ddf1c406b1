/*
 * Shows a ranking screen as a passive view that a presenter drives. The fragment inflates the
 * layout, wraps it in a view holder, and creates the list adapter and the presenter. It then sends
 * clicks and refresh gestures to the presenter and applies whatever the presenter pushes back
 * through the view interface. Rows go to RankingAdapter, while headers, toggles, timer text and
 * the rewards button go straight to the holder's views. A java.util.Timer ticks once per second
 * and relays each tick to the presenter on the UI thread, and it is stopped in onDestroyView.
 */
package com.fennenex.core.ranking.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.ranking.main.adapter.RankingAdapter;
import com.fennenex.core.ranking.main.model.TabRankingType;
import com.fennenex.core.ranking.main.model.UserRanking;
import com.fennenex.core.ranking.main.presenter.RankingFragmentPresenter;
import com.fennenex.core.ranking.main.presenter.RankingFragmentPresenterImpl;
import com.fennenex.core.ranking.main.presenter.RankingFragmentView;
import com.fennenex.core.ranking.rankingpointsinfo.RankingPointsInfoFragment;
import com.fennenex.core.ranking.rankingrewards.RankingRewardsFragment;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.toggletab.ToggleTab;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RankingFragment extends CommonFragment implements
        RankingFragmentView {

    /**
     * Assigned in onCreateView; every view callback below dereferences it, so none of them may run
     * before the view exists.
     */
    private RankingFragmentViewHolder viewHolder;
    private RankingFragmentPresenter presenter;
    /**
     * Null until the first startTimer. A cancelled Timer cannot be scheduled again, which is why
     * startTimer builds a new instance each time.
     */
    private Timer timer;
    private RankingAdapter adapter;

    public static RankingFragment newInstance() {
        return new RankingFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  LayoutInflater.from(getContext()).inflate(R.layout.ranking_fragment,
                container, false);
        viewHolder = new RankingFragmentViewHolder(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adapter and presenter must exist before presenter.initialize(), because the view
        // callbacks it may invoke, such as renderRanking, dereference adapter and presenter.
        initializeFragment();
        presenter.initialize();
        // Registered last so no click or refresh can reach a null presenter.
        hookListeners();
    }

    private void hookListeners() {
        viewHolder.rankingRewardsButton.setOnClickListener(view ->
                presenter.onRewardsButtonClick());
        viewHolder.swipeRefreshLayout.setOnRefreshListener(() ->
                presenter.onRefresh());
        viewHolder.llTablePoints.setOnClickListener(view ->
                presenter.onPointsButtonClick());
    }

    private void initializeFragment() {
        initializeAdapter();
        presenter = new RankingFragmentPresenterImpl();
        presenter.setView(this);
    }

    private void initializeAdapter() {
        adapter = new RankingAdapter();
        // Vertical and not reversed, so the first list entry is drawn at the top.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        viewHolder.recyclerView.setLayoutManager(manager);
        viewHolder.recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadRankingTypeToggleData(ToggleTab.ToggleData toggleData) {
        viewHolder.ttRankingType.setToggleData(toggleData);
    }

    @Override
    public void loadFilterRankingToggleData(ToggleTab.ToggleData toggleData) {
        viewHolder.ttFilterRankingType.setToggleData(toggleData);
    }

    @Override
    public void setRewardsButtonText(String rewardsButtonText) {
        viewHolder.rankingRewardsButton.setText(rewardsButtonText);
    }

    @Override
    public void setTableHeaderPosText(String text) {
        viewHolder.tvTableHeaderPos.setText(text);

    }

    @Override
    public void setTableHeaderGeneralManagerText(String text) {
        viewHolder.tvTableHeaderGeneralManager.setText(text);
    }

    @Override
    public void setTableHeaderPointsText(String text) {
        viewHolder.tvTableHeaderPoints.setText(text);
    }

    @Override
    public void loadTableHeaderBorderColor(int color) {
        viewHolder.vTableHeaderBorder.setBackgroundColor(color);
    }

    @Override
    public void showLoading() {
        viewHolder.swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        viewHolder.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void renderRanking(
            TabRankingType tabRanking, int lastUserPosition, List<UserRanking> rankingList) {
        // Replaces the adapter's data wholesale; the adapter then rebinds every row.
        adapter.renderRanking(tabRanking, lastUserPosition, rankingList);
    }

    @Override
    public void startTimer() {
        // Cancels any running timer first, so repeated calls never leave two timers ticking in
        // parallel.
        stopTimer();
        timer = new Timer();
        // The first run fires immediately and then every 1000 ms, on the Timer's own background
        // thread rather than the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Activity activity = getActivity();
                // getActivity() returns null once the fragment is detached; that tick is skipped
                // instead of crashing.
                if (activity == null) {
                    return;
                }
                // Marshalled to the main thread because the presenter's response, such as
                // setTimerText, touches views.
                activity.runOnUiThread(() -> presenter.onTimerUpdate());
            }
        }, 0, 1000);
    }

    @Override
    public void stopTimer() {
        if (timer != null) {
            // The field keeps the cancelled instance; calling cancel again on it has no effect, so
            // stopTimer can be called repeatedly.
            timer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks once the view is gone, so no further timer updates try to write into
        // destroyed views.
        stopTimer();
    }

    @Override
    public void setTimerText(String timerText) {
        viewHolder.tvTimer.setText(timerText);
    }

    @Override
    public void launchRankingPointsInfo() {
        miInterfaz.cambiarDeFragment(RankingPointsInfoFragment.newInstance());
    }

    @Override
    public void setRewardsButtonEnabled() {
        viewHolder.rankingRewardsButton.setEnabled(true);
        // Full opacity pairs with the enabled state; setRewardsButtonDisabled dims to half.
        viewHolder.rankingRewardsButton.setAlpha(1f);
    }

    @Override
    public void setRewardsButtonDisabled() {
        viewHolder.rankingRewardsButton.setEnabled(false);
        viewHolder.rankingRewardsButton.setAlpha(0.5f);
    }

    @Override
    public void launchRankingRewards() {
        miInterfaz.cambiarDeFragment(RankingRewardsFragment.newInstance());
    }

    @Override
    public void setSectionText(String text) {
        viewHolder.tvSectionTitle.setText(text);
    }
}
