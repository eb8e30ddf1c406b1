/*
 * Shows ranking points info as a full-screen layer over the host interface instead of inside the
 * fragment's own view. onCreateView inflates the real layout, gives it a safe id and hands it to
 * miInterfaz, returning an empty layout; onDestroyView removes that layer by the same id. Once the
 * activity exists, the list adapter and presenter are set up, the presenter fills title, borders
 * and items through the view methods, and the close icon asks the presenter to close.
 */
package com.fennenex.core.ranking.rankingpointsinfo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.ranking.rankingpointsinfo.adapter.RankingPointsInfoAdapter;
import com.fennenex.core.ranking.rankingpointsinfo.model.PointsInfoData;
import com.fennenex.core.ranking.rankingpointsinfo.presenter.RankingPointsInfoFragmentPresenter;
import com.fennenex.core.ranking.rankingpointsinfo.presenter.RankingPointsInfoFragmentPresenterImpl;
import com.fennenex.core.ranking.rankingpointsinfo.presenter.RankingPointsInfoFragmentView;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;

import java.util.List;

public class RankingPointsInfoFragment extends CommonFragment implements RankingPointsInfoFragmentView {

    private RankingPointsInfoFragmentViewHolder viewHolder;
    private RankingPointsInfoFragmentPresenter presenter;
    /**
     * Id given to the inflated layer so it can be looked up and removed later.
     */
    private int safeLayoutId;
    private RankingPointsInfoAdapter adapter;

    public static RankingPointsInfoFragment newInstance() {
        return new RankingPointsInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.safeLayoutId = LayoutIds.getInstance().getSafeLayoutId(R.layout.ranking_points_info);
        // The view holder wraps this layer, not the returned view, so all UI updates land on the
        // layer.
        View fragmentLayout = LayoutInflater.from(getContext()).inflate(R.layout.ranking_points_info, container, false);
        fragmentLayout.setId(this.safeLayoutId);
        this.viewHolder = new RankingPointsInfoFragmentViewHolder(fragmentLayout);

        miInterfaz.setLayer(fragmentLayout);
        // The fragment's own view is an empty layout; the visible content is the layer.
        return inflater.inflate(R.layout.vacio, container, false);
    }

    @Override
    public boolean isFullScreenFragment() {
        View fragmentLayout = miInterfaz.getLayerById(safeLayoutId);
        // True while miInterfaz still finds the layer by its id.
        return fragmentLayout != null;
    }

    @Override
    public void onDestroyView() {
        // The layer is removed before the base teardown so it does not outlive the fragment.
        miInterfaz.removeLayerById(this.safeLayoutId);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the adapter must exist before initialize may call renderItems, and
        // listeners are hooked last, once presenter is set.
        initializeFragment();
        presenter.initialize();
        hookListeners();
    }

    private void initializeFragment() {
        initializeAdapter();

        presenter = new RankingPointsInfoFragmentPresenterImpl();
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
    public void setUpperBorderColor(int color) {
        viewHolder.vUpperBorder.setBackgroundColor(color);
    }

    @Override
    public void setLowerBorderColor(int color) {
        viewHolder.vLowerBorder.setBackgroundColor(color);
    }

    @Override
    public void setTitleText(String titleText) {
        viewHolder.tvTitle.setText(titleText);
    }

    @Override
    public void renderItems(List<PointsInfoData> pointsInfoDataList) {
        adapter.renderItems(pointsInfoDataList);
    }

    private void initializeAdapter() {
        adapter = new RankingPointsInfoAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        // Divider orientation is taken from the layout manager so both stay vertical.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        Drawable divider = getResources().getDrawable(R.drawable.basic_item_divider);
        dividerItemDecoration.setDrawable(divider);
        viewHolder.recyclerView.addItemDecoration(dividerItemDecoration);
        viewHolder.recyclerView.setLayoutManager(layoutManager);
        viewHolder.recyclerView.setAdapter(adapter);
    }
}
