/*
 * Fragment that shows the ranking rewards list. It inflates the real ranking_rewards layout
 * itself, gives it an id from LayoutIds and registers it as a layer with miInterfaz. It hands the
 * fragment system only an empty "vacio" layout, and onDestroyView removes the layer again by the
 * same id. Once the activity exists, it builds the adapter, creates the presenter and attaches
 * itself as its view, runs initialize, and then hooks the close button. The view methods apply
 * border colours, pass items to the adapter, and close the fragment through miInterfaz.
 */
package com.fennenex.core.ranking.rankingrewards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.ranking.rankingrewards.adapter.RankingRewardsAdapter;
import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.RankingRewardData;
import com.fennenex.core.ranking.rankingrewards.presenter.RankingRewardsFragmentPresenter;
import com.fennenex.core.ranking.rankingrewards.presenter.RankingRewardsFragmentPresenterImpl;
import com.fennenex.core.ranking.rankingrewards.presenter.RankingRewardsFragmentView;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;

import java.util.List;

public class RankingRewardsFragment extends CommonFragment implements RankingRewardsFragmentView {

    private RankingRewardsFragmentViewHolder viewHolder;
    private RankingRewardsFragmentPresenter presenter;

    private RankingRewardsAdapter adapter;

    /**
     * Id given to the inflated layer. Both getLayerById and removeLayerById look the layer up with
     * this value, so it must match the id set on the layer's root.
     */
    private int safeLayoutId;

    public static RankingRewardsFragment newInstance() {
        return new RankingRewardsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The id comes from LayoutIds for this layout resource and is written onto the root view
        // below, so the layer can later be found by it.
        safeLayoutId = LayoutIds.getInstance().getSafeLayoutId(R.layout.ranking_rewards);
        // The layer is inflated without being attached, and the view holder binds to it rather
        // than to the view this method returns.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.ranking_rewards, container, false);
        layout.setId(safeLayoutId);
        viewHolder = new RankingRewardsFragmentViewHolder(layout);
        miInterfaz.setLayer(layout);
        // Only this empty placeholder is hosted by the fragment manager; the visible content lives
        // in the layer.
        return inflater.inflate(R.layout.vacio, container, false);
    }

    @Override
    public boolean isFullScreenFragment() {
        // Reports full screen only while the layer is still registered under safeLayoutId.
        return miInterfaz.getLayerById(safeLayoutId) != null;
    }

    @Override
    public void onDestroyView() {
        // The layer is removed before the superclass runs, so it does not stay on screen after the
        // fragment's view is destroyed.
        miInterfaz.removeLayerById(safeLayoutId);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initializeFragment must come first because it creates the adapter and presenter that
        // initialize relies on; reversing the order would call initialize on a null presenter.
        initializeFragment();
        presenter.initialize();
        // The listener is hooked last, so a click always finds a presenter that has already been
        // initialized.
        hookListeners();
    }

    private void initializeFragment() {
        // The adapter is built before the presenter exists, so any renderItems call made while the
        // presenter starts up finds it ready.
        initializeAdapter();

        presenter = new RankingRewardsFragmentPresenterImpl();
        presenter.setView(this);
    }

    private void hookListeners() {
        viewHolder.ivClose.setOnClickListener(view -> presenter.onCloseButtonClick());
    }

    @Override
    public void closeFragment() {
        miInterfaz.finishFragment();
    }

    @Override
    public void setUpperBorderColor(@ColorInt int planetColor) {
        viewHolder.vUpperBorder.setBackgroundColor(planetColor);
    }

    @Override
    public void setLowerBorderColor(@ColorInt int planetColor) {
        viewHolder.vLowerBorder.setBackgroundColor(planetColor);
    }

    @Override
    public void renderItems(List<RankingRewardData> rankingRewardDataList) {
        adapter.renderItems(rankingRewardDataList);
    }

    private void initializeAdapter() {
        adapter = new RankingRewardsAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        // The divider follows the layout manager's vertical orientation and is drawn with the
        // basic_item_divider drawable.
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        mDividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.basic_item_divider));
        viewHolder.recyclerView.addItemDecoration(mDividerItemDecoration);
        viewHolder.recyclerView.setLayoutManager(layoutManager);
        viewHolder.recyclerView.setAdapter(adapter);
    }
}
