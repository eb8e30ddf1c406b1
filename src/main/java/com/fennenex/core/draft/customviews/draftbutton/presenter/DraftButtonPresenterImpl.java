/*
 * Decides what the draft button shows, based on the user's stored draft data. initialize hides the
 * widget when the draft is disabled. Otherwise it loads the data and chooses one of three states:
 * finished, waiting with a countdown, or live. Each state has its own background, text and timer
 * behaviour. Timer ticks rewrite the title with the remaining time until it reaches zero, and then
 * the state is worked out again.
 */
package com.fennenex.core.draft.customviews.draftbutton.presenter;

import androidx.annotation.DrawableRes;

import com.fennenex.core.draft.model.DraftButtonData;
import com.fennenex.core.draft.model.DraftStatus;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.nbamanager15.R;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;
import com.fennenex.tools.Functions;

public class DraftButtonPresenterImpl extends BasePresenterImpl implements DraftButtonPresenter {

    private DraftButtonView view;
    private DraftButtonData data;

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        // Keeps a typed reference to the view, so the draft-specific view methods can be called.
        this.view = (DraftButtonView) view;
    }

    @Override
    public void initialize() {
        Usuario usuario = Usuario.getInstance();
        // When the draft is disabled, the widget is removed and data is not loaded or refreshed.
        if (!usuario.isDraftEnabled()) {
            view.disableWidget();
            return;
        }
        view.activeWidget();
        loadData();
        refreshButton();
    }

    private void refreshButton() {
        @DrawableRes int backgroundResId;
        String statusText;

        // A mock draft uses the pre-draft name and the mock-draft backgrounds. Any other status
        // uses the regular draft images.
        boolean isMockDraft = DraftStatus.MOCK_DRAFT == data.getStatus();

        // Finished is checked before waiting, and a draft that is neither counts as live. Only the
        // waiting state keeps the timer running.
        if (data.isFinish()) {
            String draftName = isMockDraft ? Lang.get("draft", "pre_draft") : Lang.get("draft", "draft");
            backgroundResId = R.drawable.btn_nba_draft_home_finalizado;
            statusText = Lang.get("draft", "finished", draftName);

            view.hideStatusTimer();
            view.stopTimer();
        } else if (data.isWaiting()) {
            backgroundResId = isMockDraft ? R.drawable.btn_nba_mockdraft_home_countdown :
                                            R.drawable.btn_nba_draft_home_countdown;
            statusText = Lang.get("draft", "starts_in");

            setStatusTimerText(data.getCountdown());
            view.showStatusTimer();
            view.startTimer();
        } else {
            backgroundResId = isMockDraft ? R.drawable.btn_nba_mockdraft_home_activo :
                                            R.drawable.btn_nba_draft_home_activo;
            statusText = Lang.get("draft", "live");

            view.hideStatusTimer();
            view.stopTimer();
        }

        view.loadBackground(backgroundResId);
        view.setStatusText(statusText);
    }

    private void loadData() {
        Usuario usuario = Usuario.getInstance();
        data = usuario.getDraftButtonData();
    }

    private void setStatusTimerText(int secondsLeft) {
        String timerStr = Functions.getFormattedTextFromSecs(secondsLeft, true);
        view.setStatusText(timerStr);
    }

    @Override
    public void onDraftButtonClick() {
        view.launchDraft();
    }

    @Override
    public void onTimerUpdate() {
        // The presenter keeps no counter of its own; each tick reads the remaining seconds from
        // the data object.
        int secondsLeft = data.getCountdown();

        // At zero or below the ticking stops, and refreshButton re-checks isFinish and isWaiting
        // to move the button to its next state.
        if (secondsLeft <= 0) {
            view.stopTimer();
            refreshButton();
        } else {
            setStatusTimerText(secondsLeft);
        }
    }

    @Override
    public void onButtonUpdate() {
        // A refresh re-reads the user's data from the start, so it can also remove or show the
        // whole widget.
        initialize();
    }
}
