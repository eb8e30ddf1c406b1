/*
 * Guides the player to the hire button on the employee-hiring screen. Once the activity exists,
 * the presenter asks this view to find that screen's pager, place the tutorial icon over the
 * button on its second page and animate a finger there. Touches on the icon are replayed on the
 * real button, and a release inside the icon reports back to the presenter. A missing screen, view
 * or page is passed to onTutorialException instead.
 */
package com.fennenex.core.tutorial.tutorialhireemployee;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.fennenex.core.hireemployee.HireEmployee;
import com.fennenex.core.tutorial.tutorialbase.TutorialBaseFragment;
import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenter;
import com.fennenex.core.tutorial.tutorialhireemployee.presenter.TutorialHireEmployeeFragmentPresenter;
import com.fennenex.core.tutorial.tutorialhireemployee.presenter.TutorialHireEmployeeFragmentPresenterImpl;
import com.fennenex.core.tutorial.tutorialhireemployee.presenter.TutorialHireEmployeeFragmentView;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.HorizontalPager;

public class TutorialHireEmployeeFragment extends TutorialBaseFragment implements TutorialHireEmployeeFragmentView{
    private TutorialHireEmployeeFragmentPresenter presenter;

    public static TutorialHireEmployeeFragment newInstance() {
        return new TutorialHireEmployeeFragment();
    }

    /**
     * presenter is only assigned in createPresenter, so that call must come before this one or
     * initialize hits a null field.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.initialize();
    }

    @Override
    protected TutorialBaseFragmentPresenter createPresenter() {
        presenter = new TutorialHireEmployeeFragmentPresenterImpl();
        presenter.setView(this);
        return presenter;
    }

    @Override
    public void moveArrowToHireButton() {
        HireEmployee hireEmployeeFragment = (HireEmployee) miInterfaz.getFragmentByTag(HireEmployee.class.getName());
        View root = hireEmployeeFragment == null ? null : hireEmployeeFragment.getView();
        if (root == null) {
            presenter.onTutorialException();
            return;
        }

        // Posting defers the lookup to the UI thread's queue, so it runs after the current work
        // rather than inside onActivityCreated and the found views can be measured by
        // placeButtonItem.
        root.post(() -> {
            HorizontalPager horizontalPager = (HorizontalPager) root.findViewById(R.id.contratar_empleado_hp);
            // Index 1 is the pager's second page; with fewer than two children it does not exist,
            // so the tutorial is aborted.
            if (horizontalPager.getChildCount() < 2) {
                presenter.onTutorialException();
                return;
            }

            View hireButton = horizontalPager.getChildAt(1).
                    findViewById(R.id.item_contratar_empleado_tv_contratar);
            placeButtonItem(hireButton);
            startFingerAnimation(hireButton, 0.75f);
            configHireButton(hireButton);
        });
    }

    private void configHireButton(View hireButton) {
        hookHireButtonListener(viewHolder.ivButton, hireButton);
    }

    // Forwards touches on the tutorial icon to the real button underneath
    private void hookHireButtonListener(View buttonIcon, View hireButton) {
        buttonIcon.setOnTouchListener((v, event) -> {
            boolean consumeEvents = hireButton.dispatchTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Rect iconRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                // Event coordinates are relative to the icon while its bounds are in the parent's,
                // so left and top are added. With bounds 100,200 to 180,260, a release at 30,40
                // maps to 130,240 and counts; a release at -10,40 maps to 90,240 and is ignored.
                if (iconRect.contains(v.getLeft() + (int) event.getX(),
                        v.getTop() + (int) event.getY())) {
                    presenter.onHireButtonClick(consumeEvents);
                    v.performClick();
                }
            }
            return true;
        });
    }
}
