/*
 * Fragment that lists the user's players for contract renewal, with position filters,
 * pull-to-refresh and a close button. The real layout is inflated into a separate layer owned by
 * miInterfaz, while the fragment itself returns an empty view. It builds the list adapter and a
 * presenter, sends every click and refresh to the presenter, and carries out the presenter's view
 * commands on widgets reached through a view holder.
 */
package com.fennenex.core.renewals.userrenewals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.renewals.userrenewals.adapter.UserRenewalsAdapter;
import com.fennenex.core.renewals.userrenewals.presenter.UserRenewalsFragmentPresenter;
import com.fennenex.core.renewals.userrenewals.presenter.UserRenewalsFragmentPresenterImpl;
import com.fennenex.core.renewals.userrenewals.presenter.UserRenewalsFragmentView;
import com.fennenex.data.Jugador;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Also acts as the adapter's callback, so row button clicks reach the presenter through this
 * fragment.
 */
public class UserRenewalsFragment extends CommonFragment implements UserRenewalsFragmentView, UserRenewalsAdapter.Callback {

    /** Views **/
    private UserRenewalsFragmentViewHolder viewHolder;

    /** Data **/
    private int safeLayoutId;

    /** Others **/
    private UserRenewalsAdapter adapter;
    /**
     * Created in onActivityCreated, so it is null until then and no listener can fire before it
     * exists.
     */
    private UserRenewalsFragmentPresenter presenter;

    /** Static **/
    public static UserRenewalsFragment newInstance(){
        return new UserRenewalsFragment();
    }

    /** CommonFragment interface **/
    @Override
    public boolean isFullScreenFragment() {
        // Counts as full screen only while the layer added in onCreateView is still attached under
        // its id.
        return miInterfaz.getLayerById(safeLayoutId) != null;
    }

    /** Fragment lifecycle **/
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The id from LayoutIds is set on the inflated root so the layer can later be found and
        // removed by that id.
        safeLayoutId = LayoutIds.getInstance().getSafeLayoutId(R.layout.userrenewals);

        View rootView = inflater.inflate(R.layout.userrenewals, container, false);
        rootView.setId(safeLayoutId);
        viewHolder = new UserRenewalsFragmentViewHolder(rootView);
        // The real content goes to miInterfaz as a layer instead of being returned as the
        // fragment's view.
        miInterfaz.setLayer(rootView);

        // The fragment's own view is an empty layout; all visible content lives in the layer
        // above.
        return inflater.inflate(R.layout.vacio, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and presenter must exist, and the view must be attached, before initialize
        // lets the presenter push data and styles.
        initializeFragment();
        presenter.initialize();
    }

    /** CommonFragment lifecycle **/
    private void initializeFragment() {
        initializeAdapter();
        presenter = new UserRenewalsFragmentPresenterImpl();
        presenter.setView(this);
        hookListener();
    }

    private void initializeAdapter() {
        // Without an activity, no adapter, divider or layout manager is set on the list.
        if(getActivity() == null) return;

        adapter = new UserRenewalsAdapter(this);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), llm.getOrientation());
        // The divider uses the app's own drawable instead of DividerItemDecoration's default.
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.basic_item_divider));

        viewHolder.recyclerView.addItemDecoration(itemDecoration);
        viewHolder.recyclerView.setLayoutManager(llm);
        viewHolder.recyclerView.setAdapter(adapter);
    }

    private void hookListener() {
        viewHolder.ivClose.setOnClickListener(view -> presenter.onCloseButtonClick());
        // Pulling to refresh goes straight to the presenter, which then controls the spinner
        // through showLoading and hideLoading.
        viewHolder.swipeRefreshLayout.setOnRefreshListener(presenter::onSwipeRefresh);
        viewHolder.ivFilterCenter.setOnClickListener(view -> presenter.onFilterCenterButtonClick());
        viewHolder.ivFilterForward.setOnClickListener(view -> presenter.onFilterForwardButtonClick());
        viewHolder.ivFilterGuard.setOnClickListener(view -> presenter.onFilterGuardButtonClick());
    }

    @Override
    public void onDestroyView() {
        // The layer added in onCreateView is removed by its id, or it would stay on screen after
        // the fragment goes away.
        miInterfaz.removeLayerById(safeLayoutId);
        super.onDestroyView();
    }

    /** UserRenewalsFragmentView interface **/
    @Override
    public void loadBackgroundColor(int color) {
        viewHolder.vBackground.setBackgroundColor(color);
    }

    @Override
    public void loadShieldImage(String shieldUrl) {
        ImageLoader image = ImageLoader.getInstance();
        image.displayImage(shieldUrl, viewHolder.ivShield);
    }

    @Override
    public void setTitleText(String s) {
        viewHolder.tvTitle.setText(s);
    }

    @Override
    public void setAccDaysText(String text) {
        viewHolder.tvAccDays.setText(text);
    }

    @Override
    public void setAccDaysValue(String text) {
        viewHolder.tvAccDaysValue.setText(text);
    }

    @Override
    public void closeFragment() {
        miInterfaz.finishFragment();
    }

    @Override
    public void showLoading() {
        // Loading is shown with the swipe layout's own refresh spinner rather than a separate
        // indicator.
        viewHolder.swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        viewHolder.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setFilterCenterEnabled() {
        // Each filter button shows its state by swapping between its on and off drawables; the
        // presenter decides which filters are on.
        viewHolder.ivFilterCenter.setImageResource(R.drawable.free_agents_center_btn_on);
    }

    @Override
    public void setFilterCenterDisabled() {
        viewHolder.ivFilterCenter.setImageResource(R.drawable.free_agents_center_btn_off);
    }

    @Override
    public void setFilterForwardEnabled() {
        viewHolder.ivFilterForward.setImageResource(R.drawable.free_agents_forward_btn_on);
    }

    @Override
    public void setFilterForwardDisabled() {
        viewHolder.ivFilterForward.setImageResource(R.drawable.free_agents_forward_btn_off);
    }

    @Override
    public void setFilterGuardEnabled() {
        viewHolder.ivFilterGuard.setImageResource(R.drawable.free_agents_guard_btn_on);
    }

    @Override
    public void setFilterGuardDisabled() {
        viewHolder.ivFilterGuard.setImageResource(R.drawable.free_agents_guard_btn_off);
    }

    /** UserRenewalsAdapter Callback interface **/
    @Override
    public void onRenegotiateButtonClick(int position, Jugador player) {
        presenter.onRenegotiateButtonClick(position, player);
    }

    /** Receives a list of Player objects and assigns it to the adapter.
     * @param players Players to show.
     */
    @Override
    public void refreshPlayers(List<Jugador> players) {
        adapter.refreshPlayers(players);
    }

    @Override
    public void showSuccessRenewedMessage(String message) {
        // Shown as a long toast, separate from the list.
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showNoPlayerToRenewal() {
        // The empty-list text is shown and hidden only by the presenter; nothing here ties it to
        // the adapter's item count.
        viewHolder.tvNoPlayers.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoPlayerToRenewal() {
        viewHolder.tvNoPlayers.setVisibility(View.GONE);
    }

    @Override
    public void setNoPlayerToRenewalText(String s) {
        viewHolder.tvNoPlayers.setText(s);
    }
}
