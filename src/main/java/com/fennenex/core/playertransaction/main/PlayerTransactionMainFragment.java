/*
 * Lists player transactions in a swipe-to-refresh recycler and forwards every user action to a
 * subclass-supplied presenter. Two timers run here: the recycler's own countdown, whose expiry
 * callback stops it and notifies the presenter, and a one-second Timer that posts presenter ticks
 * to the UI thread. Both are stopped when the view goes away. Bus events about negotiations being
 * opened or closed are relayed to the presenter. Negotiation, profile and dialog navigation go
 * through the host interface.
 */
package com.fennenex.core.playertransaction.main;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.ads.mainads.MainAds;
import com.fennenex.ads.model.AdLocation;
import com.fennenex.busevents.topplayers.OnPlayerTransactionCloseNegotiation;
import com.fennenex.busevents.topplayers.OnTopPlayerOpenNegotiation;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.MainActivity;
import com.fennenex.core.dialogs.ConfirmationDialog;
import com.fennenex.core.playerprofile.PlayerProfile;
import com.fennenex.core.playertransaction.main.adapter.PlayerTransactionMainAdapter;
import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.core.playertransaction.main.presenter.PlayerTransactionMainFragmentPresenter;
import com.fennenex.core.playertransaction.main.presenter.PlayerTransactionMainFragmentView;
import com.fennenex.core.playertransaction.negotiation.PlayerTransactionNegotiationFragment;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The presenter and adapter come from abstract hooks, so each subclass decides which
 * implementations back this screen.
 */
public abstract class PlayerTransactionMainFragment extends CommonFragment implements PlayerTransactionMainFragmentView, PlayerTransactionMainAdapter.Callback {

    private PlayerTransactionMainFragmentViewHolder viewHolder;
    private PlayerTransactionMainFragmentPresenter presenter;
    private PlayerTransactionMainAdapter adapter;
    private Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.top_players_main, container, false);
        // The holder is built here because onActivityCreated and every view method below read its
        // fields.
        viewHolder = new PlayerTransactionMainFragmentViewHolder(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created and bound inside initializeFragment, so it exists before
        // initialize is called on it.
        initializeFragment();
        presenter.initialize();
    }

    @Override
    public void onPause() {
        // Only the recycler countdown is paused here. onResume restarts it only when the adapter
        // exists and holds items.
        viewHolder.recyclerView.stopTimer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null && adapter.getItemCount() > 0)
            viewHolder.recyclerView.startTimer();
    }

    private void initializeFragment() {
        // The presenter must exist before hookListeners, because the method reference
        // presenter::onSwipeRefresh evaluates presenter immediately and would throw if it were
        // null.
        presenter = obtainPresenter(obtainMainAds());
        presenter.setView(this);
        initializeAdapter();
        hookListeners();
        loadAd();
    }

    private MainAds obtainMainAds() {
        // Assumes the host interface is a MainActivity.
        return ((MainActivity) miInterfaz).getMainAds();
    }

    private void hookListeners() {
        viewHolder.swipeRefreshLayout.setOnRefreshListener(presenter::onSwipeRefresh);
    }

    private void initializeAdapter() {
        // Without an activity no adapter is created, which leaves adapter null; onResume checks
        // for that.
        if(getActivity() == null) return;

        adapter = obtainAdapter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                layoutManager.getOrientation());

        Drawable dividerDrawable = getResources().getDrawable(R.drawable.basic_item_divider, null);
        dividerItemDecoration.setDrawable(dividerDrawable);

        viewHolder.recyclerView.addItemDecoration(dividerItemDecoration);
        viewHolder.recyclerView.setLayoutManager(layoutManager);
        viewHolder.recyclerView.setAdapter(adapter);
        // When an item's time runs out, the recycler countdown is stopped first and then the
        // presenter is told, so the expiry does not keep firing.
        viewHolder.recyclerView.setCallback(() -> {
            viewHolder.recyclerView.stopTimer();
            presenter.onItemTimeRunningOut();
        });
    }

    @Override
    public void setSectionTitleText(String text) {
        viewHolder.tvSectionTitle.setText(text);
    }

    private void loadAd() {
        // Skipped when the view is gone or the layout has no banner, which is when findViewById
        // returned null.
        if (getView() == null || viewHolder.fmBanner == null) return;
        viewHolder.fmBanner.loadAd(getAdLocation());
    }

    @Override
    public void renderItems(List<PlayerTransaction> items) {
        // An empty list stops the recycler countdown and a non-empty one starts it, before the
        // adapter receives the items.
        if(items.size() == 0) viewHolder.recyclerView.stopTimer();
        else viewHolder.recyclerView.startTimer();
        adapter.renderItems(items);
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
    public void setNoTopPlayersText(String text) {
        viewHolder.tvNoTopPlayers.setText(text);
    }

    @Override
    public void showNoPlayersTransactionLayer() {
        viewHolder.groupNoPlayers.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTipsAccText(String text) {
        viewHolder.tvTipsAcc.setText(text);
    }

    @Override
    public void setTipsDescriptionText(String text) {
        viewHolder.tvTipsDescription.setText(text);
    }

    @Override
    public void hideNoPlayersTransactionLayer() {
        viewHolder.groupNoPlayers.setVisibility(View.GONE);
    }

    @Override
    public void onPlayerTransactionNegotiateButtonClick(PlayerTransaction item) {
        presenter.onPlayerTransactionNegotiateButtonClick(item);
    }

    @Override
    public void onPlayerTransactionOptinButtonClick(PlayerTransaction item) {
        presenter.onPlayerTransactionOptinButtonClick(item);
    }

    @Override
    public void launchTopPlayersNegotiation(final PlayerTransaction item) {
        miInterfaz.cambiarDeFragment(obtainNegotiationFragment(item));
    }

    @Override
    public void launchTopPlayersNegotiationDialog(final PlayerTransaction item, String message) {
        String title = Lang.get("top_players", "sign_agree");
        // The dialog's accept action calls back to the presenter with the same item.
        new ConfirmationDialog.ConfirmationDialogBuilder(
                miInterfaz,
                0,
                () -> presenter.onNegotiationDialogAcceptClick(item)
        ).setTitle(title).setDescription(message).build().show();
    }

    /**
     * greenrobot EventBus delivers events to methods with this name on the main thread, so the
     * presenter is called on the UI thread.
     */
    public void onEventMainThread(OnPlayerTransactionCloseNegotiation event) {
        presenter.onPlayerTransactionCloseNegotiation();
    }

    @Override
    public void onPlayerTransactionProfileButtonClick(PlayerTransaction playerTransaction) {
        presenter.onPlayerTransactionProfileButtonClick(playerTransaction);
    }

    @Override
    public void launchPlayerProfile(PlayerTransaction playerTransaction) {
        miInterfaz.cambiarDeFragment(
                PlayerProfile.newInstance(
                        playerTransaction,
                        null,
                        playerTransaction.getId_equipo_real(), PlayerProfile.DEFAULT
                )
        );
    }

    /**
     * Same main-thread delivery, for the event raised when a negotiation is opened.
     */
    public void onEventMainThread(OnTopPlayerOpenNegotiation event) {
        presenter.onPlayerTransactionOpenNegotiation();
    }

    @Override
    public void loadBackground(int backgroundResId) {
        viewHolder.ivBackground.setImageResource(backgroundResId);
    }

    @Override
    public void stopTimer() {
        // A cancelled Timer cannot be rescheduled, so startTimer always creates a new one.
        if(timer != null) timer.cancel();
    }

    @Override
    public void startTimer() {
        // Cancelling first ensures that repeated starts leave only one Timer ticking.
        stopTimer();
        timer = new Timer();
        // Fires immediately and then every 1000 ms on the Timer's background thread. Each tick is
        // posted to the UI thread, and ticks are skipped once the presenter or activity is missing
        // or the fragment is being removed.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                final Activity activity = getActivity();
                if (presenter == null || activity == null || isRemoving()) return;
                activity.runOnUiThread(presenter::onTimerUpdate);
            }
        }, 0, 1000);
    }

    @Override
    public void onDestroyView() {
        // The Timer is stopped before the presenter is torn down, so no tick reaches it
        // afterwards.
        stopTimer();
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void setTimerText(String formattedString) {
        viewHolder.tvTimer.setText(formattedString);
    }

    @Override
    public void hideTipsImage() {
        viewHolder.ivDraft.setVisibility(View.GONE);
    }

    @Override
    public void showTipsAccText() {
        viewHolder.tvTipsAcc.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTipsImage() {
        viewHolder.ivDraft.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTipsAccText() {
        viewHolder.tvTipsAcc.setVisibility(View.GONE);
    }

    @Override
    public void loadTipsResImage(int id) {
        viewHolder.ivDraft.setImageResource(id);
    }

    @Override
    public void showInfoText() {
        viewHolder.tvInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideInfoText() {
        viewHolder.tvInfo.setVisibility(View.GONE);
    }

    @Override
    public void setInfoText(String text) {
        viewHolder.tvInfo.setText(text);
    }

    @Override
    public void loadTipsLogoImage(String secondaryImage) {
        ImageDownloader.getInstance().setImageCache(
                secondaryImage, viewHolder.ivTipsLogo
        );
    }

    @Override
    public void showErrorDialog(String text) {
        // Information-only dialog: the accept action does nothing and the cancel button is hidden.
        new ConfirmationDialog.ConfirmationDialogBuilder(
                miInterfaz,
                0,
                () -> {}
        ).setDescription(text).showCancelButton(false).build().show();
    }

    @Override
    public void showDialogOnRewardedVideoFailedToLoad() {
        // The alert is placed as a layer through the host interface rather than shown as a dialog.
        View dialog = Dialogs.createViewAlert(miInterfaz,
                Lang.get("shieldcash", "videos_no_disponibles"), "",
                0, Lang.get("comun", "btn_aceptar"), null);
        miInterfaz.setLayer(dialog);
    }

    protected abstract PlayerTransactionMainFragmentPresenter obtainPresenter(MainAds mainAds);
    protected abstract PlayerTransactionMainAdapter obtainAdapter(PlayerTransactionMainAdapter.Callback callback);
    protected abstract AdLocation getAdLocation();
    protected abstract PlayerTransactionNegotiationFragment obtainNegotiationFragment(PlayerTransaction item);

}
