/*
 * Shows the matches tutorial step as an overlay over the Retos screen. Once the activity exists,
 * the presenter's initialize calls back moveArrowToSingleMatch. That method finds the Retos
 * fragment by its class-name tag, waits for the UI thread, and highlights the rival area of the
 * second list row with the finger animation. It then makes the overlay button forward touches to
 * that area. A release inside the overlay hands the forwarded result to the presenter, which
 * decides whether to close. A missing fragment, view or row is reported through
 * onTutorialException instead.
 */
package com.fennenex.core.tutorial.tutorialmatches;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fennenex.core.Retos;
import com.fennenex.core.tutorial.tutorialbase.TutorialBaseFragment;
import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenter;
import com.fennenex.core.tutorial.tutorialmatches.presenter.TutorialMatchesFragmentPresenter;
import com.fennenex.core.tutorial.tutorialmatches.presenter.TutorialMatchesFragmentPresenterImpl;
import com.fennenex.core.tutorial.tutorialmatches.presenter.TutorialMatchesFragmentView;
import com.fennenex.nbamanager15.R;

public class TutorialMatchesFragment extends TutorialBaseFragment implements TutorialMatchesFragmentView {

    private TutorialMatchesFragmentPresenter presenter;

    public static TutorialMatchesFragment newInstance() {
        return new TutorialMatchesFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on createPresenter having already assigned presenter; if it has not, this call
        // throws NullPointerException.
        presenter.initialize();
    }

    @Override
    protected TutorialBaseFragmentPresenter createPresenter() {
        presenter = new TutorialMatchesFragmentPresenterImpl();
        // Registering this fragment lets the presenter's cast to TutorialMatchesFragmentView
        // succeed and route callbacks back here.
        presenter.setView(this);

        return presenter;
    }

    @Override
    public void moveArrowToSingleMatch() {
        Retos fragment = (Retos) miInterfaz.getFragmentByTag(Retos.class.getName());
        View fragmentView = fragment == null ? null : fragment.getView();

        if (fragmentView == null) {
            presenter.onTutorialException();
            return;
        }

        // post runs the lookup later on the UI thread; rows still missing at that point are caught
        // by the child-count check.
        fragmentView.post(() -> {
            ListView lvMatches = fragmentView.findViewById(R.id.retos_lv);

            // Index 1 is read below, so at least two child rows are needed; with 0 or 1 the step
            // aborts through onTutorialException.
            if (lvMatches.getChildCount() < 2) {
                presenter.onTutorialException();
                return;
            }

            View matchRoot = lvMatches.getChildAt(1);
            View rootClRival = matchRoot.findViewById(R.id.item_rival_cl_root);
            placeButtonItem(rootClRival);
            startFingerAnimation(rootClRival, 0.88f);
            configPlaySingleMatchButton(rootClRival);
        });
    }

    private void configPlaySingleMatchButton(View playSingleMatchButton) {
        hookListMatchesButtonListener(viewHolder.ivButton, playSingleMatchButton);
    }

    // Forwards every touch on the tutorial overlay to the highlighted view and
    // reports a release that ends inside the overlay button.
    private void hookListMatchesButtonListener(View tutorialView, View clickableView) {
        tutorialView.setOnTouchListener((v, event) -> {
            // Every action, including down and move, is dispatched so the highlighted view sees a
            // whole gesture; only the result of the ACTION_UP dispatch reaches the presenter.
            boolean eventConsumed = clickableView.dispatchTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_UP) {
                Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                // getX and getY are relative to v, so adding v's left and top moves them into the
                // same coordinates as rect; e.g. left 100 and x 30 give 130, inside a rect
                // spanning 100 to 200.
                if (rect.contains(v.getLeft() + ((int) event.getX()), v.getTop() + ((int) event.getY()))) {
                    presenter.onPlaySingleMatchButtonClick(eventConsumed);
                    v.performClick();
                }
            }
            // Returning true claims every event for the overlay, so views beneath it never receive
            // touches directly.
            return true;
        });
    }
}
