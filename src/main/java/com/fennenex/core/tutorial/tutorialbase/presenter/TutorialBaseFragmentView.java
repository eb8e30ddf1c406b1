/*
 * View contract that lets presenters dismiss the tutorial overlay.
 */
package com.fennenex.core.tutorial.tutorialbase.presenter;

import com.fennenex.presenter.BaseView;

public interface TutorialBaseFragmentView extends BaseView {
    void closeFragment();
}
