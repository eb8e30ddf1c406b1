/*
 * Keeps the attached view cast to the tutorial view type, so setView must come before
 * onTutorialException; a view of another type fails the cast with ClassCastException.
 */
package com.fennenex.core.tutorial.tutorialbase.presenter;

import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;

public abstract class TutorialBaseFragmentPresenterImpl extends BasePresenterImpl implements TutorialBaseFragmentPresenter {

    private TutorialBaseFragmentView view;
    @Override
    public void setView(BaseView view) {
        super.setView(view);

        this.view = (TutorialBaseFragmentView) view;
    }

    @Override
    public void onTutorialException() {
        view.closeFragment();
    }
}
