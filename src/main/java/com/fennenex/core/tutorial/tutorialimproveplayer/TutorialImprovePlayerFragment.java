/*
 * Guides the player to the first gap on the improve-player screen. When the activity exists, the
 * presenter asks this view to find that screen's root and to place the tutorial icon and a finger
 * animation over the first gap view. Touches on the icon are replayed on the gap, and a release
 * inside the icon is reported to the presenter. A missing fragment or fragment view ends in
 * onTutorialException.
 */
package com.fennenex.core.tutorial.tutorialimproveplayer;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.fennenex.core.improveplayer.ImprovePlayer;
import com.fennenex.core.tutorial.tutorialbase.TutorialBaseFragment;
import com.fennenex.core.tutorial.tutorialimproveplayer.presenter.TutorialImprovePlayerFragmentPresenter;
import com.fennenex.core.tutorial.tutorialimproveplayer.presenter.TutorialImprovePlayerFragmentPresenterImpl;
import com.fennenex.core.tutorial.tutorialimproveplayer.presenter.TutorialImprovePlayerFragmentView;
import com.fennenex.nbamanager15.R;

public class TutorialImprovePlayerFragment extends TutorialBaseFragment
        implements TutorialImprovePlayerFragmentView {
    private TutorialImprovePlayerFragmentPresenter presenter;

    public static TutorialImprovePlayerFragment newInstance() {
        return new TutorialImprovePlayerFragment();
    }

    /**
     * Relies on createPresenter having already assigned presenter, the only place the field is
     * set.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.initialize();
    }

    @Override
    protected TutorialImprovePlayerFragmentPresenter createPresenter() {
        presenter = new TutorialImprovePlayerFragmentPresenterImpl();
        presenter.setView(this);
        return presenter;
    }

    @Override
    public void moveArrowToFirstGap() {
        ImprovePlayer improvePlayerFragment = (ImprovePlayer) miInterfaz.getFragmentByTag(ImprovePlayer.class.getName());
        View root = improvePlayerFragment == null ? null : improvePlayerFragment.getView();
        if (root == null) {
            presenter.onTutorialException();
            return;
        }

        // The lookup is posted to the UI thread's queue so it runs after onActivityCreated
        // returns, not during it.
        root.post(() -> {
            View firstGap = root.findViewById(R.id.mejorar_jugador_ll_hueco01);
            placeButtonItem(firstGap);
            startFingerAnimation(firstGap, 0.7f);
            configFirstGapButton(firstGap);
        });
    }

    private void configFirstGapButton(View firstGap) {
        View upgradeIconView = viewHolder.ivButton;
        hookFirstGapButtonListener(upgradeIconView, firstGap);
    }

    // Forwards touches on the tutorial icon to the real gap view underneath
    private void hookFirstGapButtonListener(View buttonIcon, View firstGap) {
        buttonIcon.setOnTouchListener((v, event) -> {
            // Every event, from down to up, is replayed on the gap view; only the value returned
            // for the up event decides whether the presenter closes the tutorial.
            boolean consumeEvents = firstGap.dispatchTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Rect iconRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                if (iconRect.contains(v.getLeft() + (int) event.getX(),
                        v.getTop() + (int) event.getY())) {
                    presenter.onFirstGapButtonClick(consumeEvents);
                    v.performClick();
                }
            }
            // Returning true claims the down event, which Android requires for the rest of the
            // gesture to reach this listener.
            return true;
        });
    }
}
