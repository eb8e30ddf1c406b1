/*
 * Guides the player to the save button on the line-up screen. When the activity exists, the
 * presenter asks this view to find that screen's root and to place the tutorial icon and a finger
 * animation over the save button. Touches on the icon are replayed on the real button, and a
 * release inside the icon reports to the presenter whether the button consumed it. A missing
 * fragment or fragment view goes to onTutorialException.
 */
package com.fennenex.core.tutorial.tutoriallineup;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.fennenex.core.Alignment;
import com.fennenex.core.tutorial.tutorialbase.TutorialBaseFragment;
import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenter;
import com.fennenex.core.tutorial.tutoriallineup.presenter.TutorialLineUpFragmentPresenter;
import com.fennenex.core.tutorial.tutoriallineup.presenter.TutorialLineUpFragmentPresenterImpl;
import com.fennenex.core.tutorial.tutoriallineup.presenter.TutorialLineUpFragmentView;
import com.fennenex.nbamanager15.R;

public class TutorialLineUpFragment extends TutorialBaseFragment implements TutorialLineUpFragmentView{
    private TutorialLineUpFragmentPresenter presenter;

    public static TutorialLineUpFragment newInstance() {
        return new TutorialLineUpFragment();
    }

    /**
     * presenter is assigned only in createPresenter, which therefore has to run before this
     * method.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.initialize();
    }

    @Override
    protected TutorialBaseFragmentPresenter createPresenter() {
        presenter = new TutorialLineUpFragmentPresenterImpl();
        presenter.setView(this);
        return presenter;
    }

    @Override
    public void moveArrowToSaveButton() {
        Alignment lineUpFragment = (Alignment) miInterfaz.getFragmentByTag(Alignment.class.getName());
        View root = lineUpFragment == null ? null : lineUpFragment.getView();
        if (root == null) {
            presenter.onTutorialException();
            return;
        }

        // Posted to the UI thread's queue so the button is located after onActivityCreated
        // finishes.
        root.post(() -> {
            View saveButton = root.findViewById(R.id.alineacion_tv_guardar);
            placeButtonItem(saveButton);
            startFingerAnimation(saveButton, 0.75f);
            configSaveButton(saveButton);
        });
    }

    private void configSaveButton(View saveButton) {
        hookSaveButtonListener(viewHolder.ivButton, saveButton);
    }

    // Forwards touches on the tutorial icon to the real button underneath
    private void hookSaveButtonListener(View buttonIcon, View saveButton) {
        buttonIcon.setOnTouchListener((v, event) -> {
           // The real button receives the whole gesture, so its own pressed state and click
           // handling still run beneath the icon.
           boolean consumeEvents = saveButton.dispatchTouchEvent(event);
           if (event.getAction() == MotionEvent.ACTION_UP) {
               Rect iconRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
               // A release is counted only when the lift point, turned into parent coordinates by
               // adding left and top, lies inside the icon; dragging off the icon before lifting
               // reports nothing.
               if (iconRect.contains(v.getLeft() + (int) event.getX(),
                       v.getTop() + (int) event.getY())) {
                   presenter.onSaveButtonClick(consumeEvents);
                   v.performClick();
               }
           }
           return true;
        });
    }
}
