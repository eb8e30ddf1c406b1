/*
 * Runs the free agents tutorial. When the activity is created, the presenter's initialize calls
 * moveArrowToFirstPlayer. That method finds the free agents fragment, waits for a posted frame,
 * cuts the overlay hole around the first list row and animates the finger toward it. Touches on
 * the overlay's touch image are relayed to that row. Any failed lookup routes through
 * presenter.onTutorialException, which closes the tutorial and opens free agents without it.
 */
package com.fennenex.core.tutorial.tutorialfreeagents;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fennenex.core.freeagents.FreeAgents;
import com.fennenex.core.tutorial.tutorialbase.TutorialBaseFragment;
import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenter;
import com.fennenex.core.tutorial.tutorialfreeagents.presenter.TutorialFreeAgentsFragmentPresenter;
import com.fennenex.core.tutorial.tutorialfreeagents.presenter.TutorialFreeAgentsFragmentPresenterImpl;
import com.fennenex.core.tutorial.tutorialfreeagents.presenter.TutorialFreeAgentsFragmentView;
import com.fennenex.data.Lang;
import com.fennenex.nbamanager15.R;

public class TutorialFreeAgentsFragment extends TutorialBaseFragment implements TutorialFreeAgentsFragmentView {

    private TutorialFreeAgentsFragmentPresenter presenter;

    public static TutorialFreeAgentsFragment newInstance(){
        return new TutorialFreeAgentsFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super.onActivityCreated calls createPresenter, which fills presenter, so this call must
        // stay after it.
        super.onActivityCreated(savedInstanceState);

        presenter.initialize();
    }

    @Override
    protected TutorialBaseFragmentPresenter createPresenter() {
        // The base class keeps its own untyped copy; the callbacks below use this typed field.
        presenter = new TutorialFreeAgentsFragmentPresenterImpl();
        presenter.setView(this);

        return presenter;
    }

    @Override
    public void moveArrowToFirstPlayer() {
        // Looked up by the class-name tag. A null result, like a missing view or an empty list
        // below, aborts through onTutorialException.
        FreeAgents freeAgentsFragment = (FreeAgents) miInterfaz.getFragmentByTag(FreeAgents.class.getName());
        if (freeAgentsFragment == null){
            //Cannot find FreeAgentsFragment
            presenter.onTutorialException();
            return;
        }

        final View view = freeAgentsFragment.getView();
        if (view == null){
            //Cannot find FreeAgentsFragment
            presenter.onTutorialException();
            return;
        }

        //Wait to layout done
        view.post(() -> {
            ListView lvFreeAgents = (ListView) view.findViewById(R.id.subastas_lv);
            if (lvFreeAgents.getChildCount() < 1) {
                //Fragment is created but list is empty
                presenter.onTutorialException();
                return;
            }

            //Get first free agent list view
            View firstPlayerContainer = lvFreeAgents.getChildAt(0);

            //Imitate here List styles in Free Agents button (background image)
            placeButtonItem(firstPlayerContainer);

            //Show finger animation
            startFingerAnimation(firstPlayerContainer, 0.77f);

            //Handle saved button and touch it
            configFirstPlayerButton(firstPlayerContainer);
        });
    }

    private void configFirstPlayerButton(View firstPlayerContainer) {
        hookListFirstPlayerButtonListener(viewHolder.ivButton, firstPlayerContainer);
    }

    private void hookListFirstPlayerButtonListener(final View buttonView, final View listView) {
        // The touch image has the row's size, set in placeButtonItem, so event coordinates local
        // to it hit the same point in the row. Returning true for every event keeps ACTION_MOVE
        // and ACTION_UP arriving after ACTION_DOWN and keeps them from other views.
        buttonView.setOnTouchListener((touchView, firstPlayerContainerMotionEvent) -> {
            //Relay in container touch event
            boolean eventConsumed = listView.dispatchTouchEvent(firstPlayerContainerMotionEvent);

            // eventConsumed here is the row's answer to this ACTION_UP alone. The Rect uses parent
            // coordinates and the point adds the local x and y to left and top, so the test means
            // 0 <= x < width and 0 <= y < height; releasing after sliding off the image gives no
            // click.
            if (firstPlayerContainerMotionEvent.getAction() == MotionEvent.ACTION_UP) {
                //Only do click if touch event is inside button view
                if (new Rect(touchView.getLeft(), touchView.getTop(), touchView.getRight(), touchView.getBottom()).contains(
                        touchView.getLeft() + (int) firstPlayerContainerMotionEvent.getX(),
                        touchView.getTop() + (int) firstPlayerContainerMotionEvent.getY())) {

                    presenter.onFirstPlayerButtonClick(eventConsumed);

                    //Improves accessibility => this is some kind of click
                    touchView.performClick();
                }
            }

            //Consume touch events
            return true;
        });
    }

    @Override
    public void goToFreeAgentsWithoutTutorial() {
        // Clears the fragment stack before opening a fresh free agents screen, so the user skips
        // the tutorial.
        miInterfaz.finishAllFragments();
        miInterfaz.cambiarDeFragment(FreeAgents.newInstance(
                true,
                true,
                Lang.get("seccion", "compra_directa")));
    }
}
