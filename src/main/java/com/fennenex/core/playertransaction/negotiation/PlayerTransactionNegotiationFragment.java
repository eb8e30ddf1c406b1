/*
 * Abstract screen for negotiating a player transaction. It reads a serialized PlayerTransaction
 * from its arguments, gets a presenter from the subclass and then acts as that presenter's passive
 * view. Clicks on arrows, buttons, the grid pager and the player image are forwarded to the
 * presenter, which answers through the setters and render methods here. A java.util.Timer ticks
 * once per second from onActivityCreated until onDestroyView, and each tick is moved onto the UI
 * thread before it reaches the presenter. Subclasses also supply the confirmation fragment that
 * follows a negotiation.
 */
package com.fennenex.core.playertransaction.negotiation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.fennenex.busevents.topplayers.OnPlayerTransactionCloseNegotiation;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.playerprofile.PlayerProfile;
import com.fennenex.core.playertransaction.confirmation.PlayerTransactionConfirmationFragment;
import com.fennenex.core.playertransaction.confirmation.model.NegotiationData;
import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.core.playertransaction.model.OnPlayerTransactionRequirementsError;
import com.fennenex.core.playertransaction.negotiation.adapter.grid.GridPagerAdapter;
import com.fennenex.core.playertransaction.negotiation.adapter.userteam.PlayerUserTeamViewHolder;
import com.fennenex.core.playertransaction.negotiation.adapter.userteam.UserTeamAdapter;
import com.fennenex.core.playertransaction.negotiation.model.ExchangeDataItem;
import com.fennenex.core.playertransaction.negotiation.model.exchangedataitem.PlayerExchangeDataItem;
import com.fennenex.core.playertransaction.negotiation.presenter.PlayerTransactionNegotiationFragmentPresenter;
import com.fennenex.core.playertransaction.negotiation.presenter.PlayerTransactionNegotiationFragmentView;
import com.fennenex.data.Jugador;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Adapter and grid clicks reach this class through the implemented callbacks and are passed
 * straight on to the presenter.
 */
public abstract class PlayerTransactionNegotiationFragment extends CommonFragment
        implements PlayerTransactionNegotiationFragmentView, UserTeamAdapter.Callback, PlayerUserTeamViewHolder.GridCallback {

    /**
     * Argument key for the serialized PlayerTransaction that obtainPlayerTransaction reads. It is
     * protected so subclasses can use the same key.
     */
    protected static final String KEY_TOP_PLAYER = "key_top_player";

    /**
     * Runs the one-second tick. startTimer replaces it and stopTimer cancels it.
     */
    private Timer timer;

    private PlayerTransactionNegotiationFragmentViewHolder viewHolder;
    private PlayerTransactionNegotiationFragmentPresenter presenter;

    private UserTeamAdapter userTeamAdapter;
    private LinearLayoutManager layoutManager;
    private GridPagerAdapter gridPagerAdapter;
    /**
     * Kept as a field because openFlap, called by the presenter, must drive the same listener that
     * handles clicks on the flap.
     */
    private FlapBackgroundListener flapBackgroundListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.player_transaction_negotiation, container, false);
        // Built right after inflation, so every view reference the setters use exists before the
        // presenter is created in onActivityCreated.
        viewHolder = new PlayerTransactionNegotiationFragmentViewHolder(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come first. presenter is null until initializeFragment assigns it, and the adapters
        // and listeners have to exist before the presenter starts pushing data.
        initializeFragment();
        presenter.initialize();
    }

    private void initializeFragment(){
        // The transaction may be null when the fragment has no arguments, and the subclass
        // receives it as it is.
        presenter = obtainPresenter(obtainPlayerTransaction());
        presenter.setView(this);
        initializeAdapter();
        initializeGridViewPager();
        hookListeners();
        // Started last, because its first tick runs at once and calls into the presenter.
        startTimer();
    }

    private void initializeGridViewPager() {
        gridPagerAdapter = new GridPagerAdapter();
        viewHolder.gridViewPager.setAdapter(gridPagerAdapter);
        gridPagerAdapter.notifyDataSetChanged();
    }

    private void initializeAdapter() {
        Context context = getContext();
        // Without a context the method stops here and leaves userTeamAdapter and layoutManager
        // unset.
        if (context == null){
            return;
        }
        userTeamAdapter = new UserTeamAdapter(this);
        viewHolder.recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        // The divider is a transparent square whose side is the _4dp dimension, so it only adds a
        // fixed gap between the horizontal items.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), layoutManager.getOrientation());
        GradientDrawable transparent = new GradientDrawable();
        transparent.setShape(GradientDrawable.RECTANGLE);
        transparent.setColor(context.getColor(R.color.transparente));
        int width = (int) context.getResources().getDimension(com.fennenex.lib.R.dimen._4dp);
        transparent.setSize(width, width);
        dividerItemDecoration.setDrawable(transparent);
        viewHolder.recyclerView.addItemDecoration(dividerItemDecoration);

        viewHolder.recyclerView.setLayoutManager(layoutManager);
        viewHolder.recyclerView.setAdapter(userTeamAdapter);
    }

    private void startTimer() {
        // Cancels any previous timer first, so two timers never tick at the same time.
        stopTimer();

        timer = new Timer();
        // A delay of 0 and a period of 1000 ms: the first tick runs immediately, then once per
        // second.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's background thread. Once the fragment is detached,
                // getActivity returns null and the tick is skipped.
                final Activity activity = getActivity();
                if (activity == null){
                    return;
                }
                // Views may only be changed on the UI thread, so the presenter's update is posted
                // there.
                activity.runOnUiThread(presenter::onTimerUpdate);
            }
        }, 0, 1000);
    }

    private void stopTimer() {
        if (timer == null){
            return;
        }
        // The field keeps the cancelled timer. Calling cancel on a Timer more than once has no
        // further effect, so later calls change nothing.
        timer.cancel();
    }

    private PlayerTransaction obtainPlayerTransaction() {
        // Returns null when there are no arguments. getSerializable also gives null when the key
        // is absent.
        if (getArguments() == null) {
            return null;
        }
        return (PlayerTransaction) getArguments().getSerializable(KEY_TOP_PLAYER);
    }


    private void hookListeners() {
        // Without a context no listener is attached, and flapBackgroundListener stays null.
        if (getContext() == null){
            return;
        }
        flapBackgroundListener = new FlapBackgroundListener(viewHolder.vFlapBackground);
        viewHolder.vFlapBackground.setOnClickListener(flapBackgroundListener);
        viewHolder.ivLeftArrow.setOnClickListener(view -> presenter.onLeftArrowButtonClick());
        viewHolder.ivRightArrow.setOnClickListener(view -> presenter.onRightArrowButtonClick());
        viewHolder.vAddRemoteBackground.setOnClickListener(view -> presenter.onAddRemoveButtonClick());
        // The info text, the points bar and the info icon all lead to the same presenter call.
        viewHolder.tvInfo.setOnClickListener(v -> presenter.onInfoButtonClick());
        viewHolder.pointsBarView.setOnClickListener(v -> presenter.onInfoButtonClick());
        viewHolder.ivInfo.setOnClickListener(v -> presenter.onInfoButtonClick());
        viewHolder.vExchangeBackground.setOnClickListener(view -> presenter.onExchangeButtonClick());
        // Only page selection is forwarded; the scroll callbacks are left empty.
        viewHolder.gridViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                presenter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The photo, the player view and the player card all open the player's profile.
        viewHolder.ivPlayer.setOnClickListener(v -> presenter.onPlayerTransactionProfileButtonClick());
        viewHolder.playerView.setOnClickListener(v -> presenter.onPlayerTransactionProfileButtonClick());
        viewHolder.playerCard.setOnClickListener(v -> presenter.onPlayerTransactionProfileButtonClick());
    }

    @Override
    public void setSectionTitleText(String text) {
        viewHolder.tvSectionTitle.setText(text);
    }

    @Override
    public void setPlayerName(String text) {
        viewHolder.tvPlayerName.setText(text);
    }

    @Override
    public void setTeamName(String text) {
        viewHolder.tvTeamName.setText(text);
    }

    @Override
    public void setTitleBackgroundColor(int color) {
        viewHolder.vTitleBackground.setBackgroundColor(color);
    }

    @Override
    public void setPlayerPositionColor(int color) {
        viewHolder.tvPlayerPosition.setBackgroundColor(color);
    }

    @Override
    public void setBarColor(int color) {
        viewHolder.pointsBarView.setBarColor(color);
    }

    @Override
    public void setPlayerInfoTextsColor(int color) {
        viewHolder.tvCash.setTextColor(color);
        viewHolder.tvCoins.setTextColor(color);
        viewHolder.tvMainHelp.setTextColor(color);
    }

    @Override
    public void setPlayerPositionText(String text) {
        viewHolder.tvPlayerPosition.setText(text);
    }

    @Override
    public void setExchangeButtonText(String exchange) {
        viewHolder.tvExchange.setText(exchange);
    }

    @Override
    public void setTimerDescriptionText(String text) {
        viewHolder.tvTimerDescription.setText(text);
    }

    @Override
    public void setTimerText(String text) {
        viewHolder.tvTimer.setText(text);
    }

    @Override
    public void setExchangeTitleText(String text) {
        viewHolder.tvExchangeTitle.setText(text);
    }

    @Override
    public void setAddRemoveText(String text) {
        viewHolder.tvAddRemove.setText(text);
    }

    @Override
    public void setFlapText(String text) {
        viewHolder.tvFlapText.setText(text);
    }

    @Override
    public void onDestroyView() {
        // Stopped before super, so no further tick reaches the presenter once the view is gone.
        stopTimer();
        super.onDestroyView();
    }

    @Override
    public void closeFragment() {
        miInterfaz.finishFragment();
    }

    @Override
    public void renderExchangeDataItems(List<ExchangeDataItem> exchangeDataItems) {
        userTeamAdapter.renderItems(exchangeDataItems);
        // Posted so the scroll runs after the RecyclerView has taken in the new items.
        viewHolder.recyclerView.post(() -> {
            // Scroll to the first item of type 0
            int scrollTo = 0;
            // scrollTo counts the items before the first one of type 0. For example, types 1, 1,
            // 0, 1 give 2.
            for (int i = 0; i < exchangeDataItems.size(); i++) {
                if (exchangeDataItems.get(i).getType() == 0){
                    break;
                }
                scrollTo++;
            }
            // The fragment may have detached while this task waited in the view's queue.
            if (getContext() == null){
                return;
            }
            StartSmoothScroller smoothScroller = new StartSmoothScroller(getContext());
            // If no item has type 0, scrollTo ends equal to the size, and the modulo turns it into
            // 0, the first item.
            smoothScroller.setTargetPosition(scrollTo % exchangeDataItems.size());
            layoutManager.startSmoothScroll(smoothScroller);
        });
    }

    @Override
    public void onExchangeDataItemButtonClick(ExchangeDataItem exchangeDataItem) {
        presenter.onExchangeDataItemButtonClick(exchangeDataItem);
    }

    @Override
    public void renderSelectedExchangeDataItem(@Nullable PlayerExchangeDataItem exchangeDataItem, int page, int position, boolean isNegotiable) {
        // When the grid adapter has no view holder for that page, nothing is drawn.
        if (gridPagerAdapter.getViewHolder(page) == null) {
            return;
        }
        // position picks the slot within the page's holder, and this fragment is passed in as the
        // grid callback.
        gridPagerAdapter.getViewHolder(page).getPlayerUserTeamViewHolder(position).setGridEmptyPlayer(isNegotiable, exchangeDataItem, position, this);
    }

    @Override
    public void hideLeftArrow() {
        viewHolder.ivLeftArrow.setVisibility(View.GONE);
    }

    @Override
    public void showRightArrow() {
        viewHolder.ivRightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRightArrow() {
        viewHolder.ivRightArrow.setVisibility(View.GONE);
    }

    @Override
    public void showLeftArrow() {
        viewHolder.ivLeftArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGridButtonClick(PlayerExchangeDataItem playerExchangeDataItem) {
        presenter.onGridButtonClick(playerExchangeDataItem);
    }

    @Override
    public void openFlap() {
        // Delegates to the click listener, whose own checks decide whether an animation starts.
        flapBackgroundListener.openFlap();
    }

    @Override
    public void onGridDeleteButtonClick(PlayerExchangeDataItem playerExchangeDataItem, int position) {
        presenter.onGridDeleteButtonClick(playerExchangeDataItem, position);
    }

    @Override
    public void setAddRemoveButtonColor(int color) {
        viewHolder.vAddRemoteBackground.setBackgroundColor(color);
    }

    @Override
    public void setSelectedPlayersCounterText(String text) {
        viewHolder.tvExchangeCounter.setText(text);
    }

    @Override
    public void renderPointsBar(float totalPoints, PlayerTransaction playerTransaction) {
        viewHolder.pointsBarView.setPoints(totalPoints, playerTransaction);
    }

    @Override
    public void disableExchangeButton() {
        // The alpha only dims the look. setEnabled(false) on the background is what stops its
        // clicks, while tvExchange is only dimmed.
        viewHolder.vExchangeBackground.setAlpha(0.5f);
        viewHolder.vExchangeBackground.setEnabled(false);
        viewHolder.tvExchange.setAlpha(0.5f);
    }

    @Override
    public void enableExchangeButton() {
        viewHolder.vExchangeBackground.setAlpha(1);
        viewHolder.vExchangeBackground.setEnabled(true);
        viewHolder.tvExchange.setAlpha(1);
    }

    @Override
    public void hideCurrencyInfo() {
        viewHolder.groupCurrencyInfo.setVisibility(View.GONE);
    }

    @Override
    public void showMainHelpText() {
        viewHolder.tvMainHelp.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMainHelpText(String text) {
        viewHolder.tvMainHelp.setText(text);
    }

    @Override
    public void showCurrencyInfo() {
        viewHolder.groupCurrencyInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMainHelpText() {
        viewHolder.tvMainHelp.setVisibility(View.GONE);
    }

    @Override
    public void setCoinsText(String text) {
        viewHolder.tvCoins.setText(text);
    }

    @Override
    public void setCashText(String text) {
        viewHolder.tvCash.setText(text);
    }

    @Override
    public void showPointsLimitReachedError(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        // The presenter is told before the framework's own pause handling runs.
        presenter.onPause();
        super.onPause();
    }

    @Override
    public boolean isInfoTextVisible() {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return viewHolder.tvInfo.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideInfoText() {
        viewHolder.tvInfo.setVisibility(View.GONE);
    }

    @Override
    public void showInfoText() {
        viewHolder.tvInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void setInfoText(String text) {
        viewHolder.tvInfo.setText(text);
    }

    @Override
    public void launchNegotiationConfirmation(NegotiationData negotiationData) {
        // The next screen comes from the subclass through obtainConfirmationFragment.
        miInterfaz.cambiarDeFragment(obtainConfirmationFragment(negotiationData));
    }

    protected abstract PlayerTransactionConfirmationFragment obtainConfirmationFragment(NegotiationData negotiationData);

    @Override
    public void loadLevelImage(int id_division) {
        ImageDownloader.getInstance().getDownloaderLevel().setImage(viewHolder.ivLevel, id_division);
    }

    @Override
    public void loadBackgroundImage(int imageId) {
        viewHolder.ivBackground.setImageResource(imageId);
    }

    @Override
    public void loadPlayerBackgroundImage(int imageId) {
        viewHolder.ivPlayerBackground.setImageResource(imageId);
    }

    @Override
    public void loadShieldImage(String url) {
        ImageLoader.getInstance().displayImage(url, viewHolder.ivShield);
    }

    /**
     * Nothing here calls this method directly. It is found by its name and event type, which is
     * why the unused warning is suppressed.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(OnPlayerTransactionCloseNegotiation event) {
        presenter.onPlayerTransactionCloseNegotiation();
    }

    @Override
    public void loadPlayerImage(String playerImage) {
        // Showing the photo hides playerView, so only one of the two is visible.
        viewHolder.ivPlayer.setVisibility(View.VISIBLE);
        viewHolder.playerView.setVisibility(View.GONE);
        ImageDownloader.getInstance().setImageCache(playerImage, viewHolder.ivPlayer);
    }

    @Override
    public void loadPlayerView(Jugador jugador) {
        // Hides the photo and shows playerCard. playerView's visibility is left as it was.
        viewHolder.ivPlayer.setVisibility(View.GONE);
        viewHolder.playerCard.setVisibility(View.VISIBLE);
        viewHolder.playerCard.loadPlayer(jugador);
    }

    @Override
    public void switchToPage(int page) {
        // Animated switch. If the page changes, the page change listener forwards it to the
        // presenter through onPageSelected.
        viewHolder.gridViewPager.setCurrentItem(page, true);
    }

    @Override
    public void launchPlayerProfile(PlayerTransaction playerTransaction) {
        // Opens the profile with this transaction, null as the second argument, its real team id
        // and PlayerProfile.DEFAULT.
        miInterfaz.cambiarDeFragment(PlayerProfile.newInstance(playerTransaction, null, playerTransaction.getId_equipo_real(), PlayerProfile.DEFAULT));
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OnPlayerTransactionRequirementsError event) {
        presenter.onPlayerTransactionRequirementsError();
    }

    /**
     * Called once, from initializeFragment, with the possibly null transaction read from the
     * arguments.
     */
    protected abstract PlayerTransactionNegotiationFragmentPresenter obtainPresenter(PlayerTransaction playerTransaction);
}
