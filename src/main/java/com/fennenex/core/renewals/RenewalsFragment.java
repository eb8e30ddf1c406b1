/*
 * Shows the contract renewals screen as the passive view of a presenter. The fragment builds the
 * list, swipe refresh and ad, and hands each user action and bus event to
 * RenewalsFragmentPresenter. The presenter calls back through the RenewalsFragmentView methods to
 * set texts, show or hide views and open other screens. Two timers run here: the list's own timer,
 * kept going only while there are players and the fragment is resumed, and feedsTimer, which asks
 * the presenter every three seconds to move the feed line on. initializeFragment creates the
 * presenter after the adapter and before the listeners that call it, and initialize comes last.
 */
package com.fennenex.core.renewals;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fennenex.ads.model.AdLocation;
import com.fennenex.busevents.renewals.OnAddContractDays;
import com.fennenex.busevents.renewals.OnRenewalsNotification;
import com.fennenex.busevents.renewals.OnRenewalsUpdate;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.playerprofile.PlayerProfile;
import com.fennenex.core.renewals.adapter.RenewalsAdapter;
import com.fennenex.core.renewals.presentation.RenewalsFragmentPresenter;
import com.fennenex.core.renewals.presentation.RenewalsFragmentPresenterImpl;
import com.fennenex.core.renewals.presentation.RenewalsFragmentView;
import com.fennenex.core.renewals.renegotiate.RenegotiateFragment;
import com.fennenex.core.renewals.userrenewals.UserRenewalsFragment;
import com.fennenex.data.Jugador;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.FMBanner;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RenewalsFragment extends CommonFragment implements RenewalsFragmentView, RenewalsAdapter.Callback{

    private RenewalsFragmentViewHolder    viewHolder;
    private RenewalsFragmentPresenter     presenter;
    private RenewalsAdapter               adapter;
    /**
     * Cancelled but not cleared by stopFeedsTimer; startFeedsTimer then replaces it with a new
     * Timer.
     */
    private Timer feedsTimer;

    public static RenewalsFragment newInstance(){
        return new RenewalsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view holder is built here, before onActivityCreated, because every setup step reads
        // its views.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.renewals, container, false);
        viewHolder = new RenewalsFragmentViewHolder(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs first so the adapter, presenter view and listeners exist before the presenter
        // is initialized.
        initializeFragment();
        presenter.initialize();
    }

    private void initializeFragment(){
        initializeAdapter();
        presenter = new RenewalsFragmentPresenterImpl();
        presenter.setView(this);
        hookListeners();
        loadAd();
    }

    private void initializeAdapter(){
        // With no activity no adapter is made and the list is left without one.
        if(getActivity() == null) return;
        adapter = new RenewalsAdapter(this);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        final DividerItemDecoration divider = new DividerItemDecoration(getActivity(), linearLayoutManager.getOrientation());
        divider.setDrawable(getResources().getDrawable(R.drawable.basic_item_divider));
        viewHolder.recyclerView.addItemDecoration(divider);
        viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
        viewHolder.recyclerView.setAdapter(adapter);
        // The list's own callback stops its timer and refreshes by the same presenter path as a
        // swipe. presenter is read only when the callback fires, so creating it after this line
        // works.
        viewHolder.recyclerView.setCallback(() -> {
            viewHolder.recyclerView.stopTimer();
            presenter.onSwipeRefresh();
        });
    }

    private void hookListeners(){
        viewHolder.swipeRefreshLayout.setOnRefreshListener(() -> presenter.onSwipeRefresh());
        viewHolder.clUserRenewals.setOnClickListener(v -> presenter.onUserRenewalsButtonClick());
    }

    @Override
    public void setSectionTitleText(String title) {
        viewHolder.tvSectionTitle.setText(title);
    }

    @Override
    public void loadBackgroundImage(String backgroundUrl) {
        ImageLoader.getInstance().displayImage(backgroundUrl, viewHolder.ivBackground);
    }

    @Override
    public void onGetRenewals(List<Jugador> players) {
        // An empty result stops the list timer and a non-empty one starts it, and then the items
        // are replaced.
        if(players.size() == 0){
            viewHolder.recyclerView.stopTimer();
        }
        else{
            viewHolder.recyclerView.startTimer();
        }
        adapter.refreshItems(players);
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
    public void stopFeedsTimer() {
        if(feedsTimer != null) {
            feedsTimer.cancel();
        }
    }

    @Override
    public void startFeedsTimer() {
        // Cancelling first keeps a single feeds timer even if the presenter starts it twice.
        stopFeedsTimer();
        feedsTimer = new Timer();
        // Fires at once and then every 3000 ms off the main thread. The presenter update is posted
        // to the UI thread and skipped once there is no activity.
        feedsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final Activity activity = getActivity();
                if(activity == null) return;
                activity.runOnUiThread(presenter::onFeedsTimerUpdate);
            }
        }, 0, 3000L);
    }

    @Override
    public void setDaysLeftText(String days) {
        viewHolder.tvAccDays.setText(days);
    }

    @Override
    public void setFeedPlayerName(String playerName) {
        viewHolder.tvAccDescription.setText(playerName);
    }

    @Override
    public void onDestroyView() {
        // Stopped before the view is torn down so no more feed updates are posted for it.
        stopFeedsTimer();
        super.onDestroyView();
    }

    @Override
    public void onRenegotiateButtonClick(Jugador player) {
        presenter.onRenegotiateButtonClick(player);
    }

    @Override
    public void onPlayerButtonClick(Jugador player) {
        presenter.onPlayerButtonClick(player);
    }

    @Override
    public void launchRenegotiate(Jugador player) {
        miInterfaz.cambiarDeFragment(RenegotiateFragment.newInstance(player));
    }

    /**
     * Each onEventMainThread handler takes one bus event type and forwards it to the presenter;
     * this one passes both the player list and the feed players.
     */
    public void onEventMainThread(OnRenewalsUpdate event){
        presenter.onRenewalUpdate(event.getPlayers(), event.getFeedPlayers());
    }

    @Override
    public void onPause() {
        // The list timer pauses with the fragment, and onResume restarts it only when the adapter
        // holds items.
        viewHolder.recyclerView.stopTimer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adapter != null && adapter.getItemCount() > 0){
            viewHolder.recyclerView.startTimer();
        }
    }

    @Override
    public void launchUserRenewals() {
        miInterfaz.cambiarDeFragment(UserRenewalsFragment.newInstance());
    }

    public void onEventMainThread(OnAddContractDays event){
        presenter.onAddContractDays();
    }

    @Override
    public void showFeedPlayers() {
        viewHolder.clUserRenewals.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFeedPlayers() {
        viewHolder.clUserRenewals.setVisibility(View.GONE);
    }

    public void onEventMainThread(OnRenewalsNotification event){
        presenter.onRenewalNotification();
    }

    /**
     * The ad loads only when both the view and its banner exist.
     */
    private void loadAd(){
        if(getView() == null) return;
        final FMBanner adView = (FMBanner) getView().findViewById(R.id.adview);
        if(adView == null) return;
        adView.loadAd(AdLocation.RENEWALS);
    }

    @Override
    public void launchPlayerProfile(Jugador player) {
        miInterfaz.cambiarDeFragment(PlayerProfile.newInstance(player, null, player.getId_equipo_real(), PlayerProfile.DEFAULT));
    }

    @Override
    public void setNoPlayersText(String noPlayers) {
        viewHolder.tvNoPlayers.setText(noPlayers);
    }

    @Override
    public void hideNoPlayersText() {
        viewHolder.tvNoPlayers.setVisibility(View.GONE);
    }

    @Override
    public void showNoPlayersText() {
        viewHolder.tvNoPlayers.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPlayers() {
        viewHolder.recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePlayers() {
        viewHolder.recyclerView.setVisibility(View.GONE);
    }
}
