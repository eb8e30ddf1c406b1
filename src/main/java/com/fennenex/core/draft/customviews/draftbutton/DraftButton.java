/*
 * A home-screen widget that shows the draft's state and opens the draft screen when tapped. It
 * inflates its own layout. On each attach to the window it registers on EventBus and builds a
 * fresh presenter, which drives the widget through DraftButtonView. Detaching unregisters, stops
 * the timer and tears the presenter down. While a countdown is shown, a one-second Timer posts
 * ticks to the presenter on the UI thread. Loading, error and level-up calls are forwarded to the
 * fragment the activity was showing when this view was built.
 */
package com.fennenex.core.draft.customviews.draftbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.analytics.AnalyticsManager;
import com.fennenex.busevents.UpdateButtons;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.MainActivity;
import com.fennenex.core.draft.customviews.draftbutton.presenter.DraftButtonPresenter;
import com.fennenex.core.draft.customviews.draftbutton.presenter.DraftButtonPresenterImpl;
import com.fennenex.core.draft.customviews.draftbutton.presenter.DraftButtonView;
import com.fennenex.core.draft.main.DraftMainFragment;
import com.fennenex.data.Jugador;
import com.fennenex.nbamanager15.R;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class DraftButton extends ConstraintLayout implements DraftButtonView {

    private DraftButtonViewHolder viewHolder;
    private DraftButtonPresenter presenter;
    /**
     * Captured once, at construction, from the activity's current fragment. The delegating methods
     * below keep using this fragment even if another one is shown later.
     */
    private CommonFragment hostFragment;
    /**
     * Stays null until the first startTimer call. After stopTimer it still holds the cancelled
     * Timer, which cannot be rescheduled, so startTimer always creates a new one.
     */
    private Timer timer;

    public DraftButton(Context context) {
        super(context);
        initializeView();
    }

    public DraftButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public DraftButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    private void initializeView() {
        // In the layout editor the context is not a MainActivity, so the cast is skipped and
        // hostFragment stays null.
        if (!isInEditMode()) {
            MainActivity mainActivity = (MainActivity) getContext();
            hostFragment = (CommonFragment) mainActivity.getCurrentFragment();
        }
        inflateViews();
    }

    private void inflateViews() {
        // Inflates the layout when there are no children yet or no holder has been built.
        if (getChildCount() <= 0 || viewHolder == null) {
            LayoutInflater.from(getContext()).inflate(
                R.layout.draft_button,
                this,
                true
            );

            viewHolder = new DraftButtonViewHolder(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) return;

        // The isRegistered check stops a re-attach from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A new presenter is built on every attach, so nothing carries over from an earlier
        // attachment. initialize sets the widget's state before the click listener is hooked.
        presenter = new DraftButtonPresenterImpl();
        presenter.setView(this);
        presenter.initialize();
        hookListeners();
    }

    private void hookListeners() {
        viewHolder.vDraftButton.setOnClickListener(v -> presenter.onDraftButtonClick());
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cancelling the timer first means no further ticks are scheduled for the presenter after
        // it is destroyed.
        stopTimer();
        presenter.onDestroyView();
        super.onDetachedFromWindow();
    }

    @Override
    public void loadBackground(@DrawableRes int backgroundResId) {
        viewHolder.ivBackground.setImageResource(backgroundResId);
    }

    @Override
    public void setStatusText(String statusText) {
        viewHolder.tvTitle.setText(statusText);
    }

    @Override
    public void startTimer() {
        // Cancels any running timer first, so repeated starts from the presenter never leave two
        // timers ticking.
        stopTimer();

        timer = new Timer();
        // The first tick fires at once, then every 1000 ms, on the Timer's background thread. Each
        // tick is posted to the UI thread because the presenter updates views.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((MainActivity) getContext()).runOnUiThread(presenter::onTimerUpdate);
            }
        }, 0, 1000);
    }

    @Override
    public void stopTimer() {
        // Calling cancel on a Timer that is already cancelled does nothing, so this is safe to
        // call repeatedly.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void showStatusTimer() {
        viewHolder.spaceCountdown.setVisibility(VISIBLE);
    }

    @Override
    public void hideStatusTimer() {
        viewHolder.spaceCountdown.setVisibility(GONE);
    }

    @Override
    public void launchDraft() {
        MainActivity mainActivity = (MainActivity) getContext();
        mainActivity.cambiarDeFragment(DraftMainFragment.newInstance());
    }

    /**
     * EventBus calls this on the main thread for each posted UpdateButtons event. The presenter
     * then re-runs its full initialization from the current user data.
     */
    public void onEventMainThread(UpdateButtons updateButtons) {
        presenter.onButtonUpdate();
    }

    /********************************************************************************************
     * REGION COMMON FRAGMENT METHODS
     ********************************************************************************************/

    @Override
    public void launchPlanetLevelUp() {
        // This and the following delegating methods pass the call to the fragment captured in
        // initializeView.
        hostFragment.launchPlanetLevelUp();
    }

    @Override
    public void launchPlayerPlanetUp(Jugador j) {
        hostFragment.launchPlayerPlanetUp(j);
    }

    @Override
    public void showNoConnectionDialog(String msg) {
        hostFragment.showNoConnectionDialog(msg);
    }

    @Override
    public void showLoading() {
        hostFragment.showLoading();
    }

    @Override
    public void hideLoading() {
        hostFragment.hideLoading();
    }

    @Override
    public AnalyticsManager getAnalyticsManager() {
        return hostFragment.getAnalyticsManager();
    }

    @Override
    public void processServerError(Integer errCode, String errTitle, String errDesc) {
        hostFragment.processServerError(errCode, errTitle, errDesc);
    }

    @Override
    public void showLevelUp() {
        hostFragment.showLevelUp();
    }

    @Override
    public void activeWidget() {
        // Together with disableWidget this shows or removes the whole widget. GONE also takes it
        // out of the layout, not just out of sight.
        setVisibility(VISIBLE);
    }

    @Override
    public void disableWidget() {
        setVisibility(GONE);
    }
}
