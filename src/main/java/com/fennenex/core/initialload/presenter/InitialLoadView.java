/*
 * Callbacks the initial-load presenter uses to show download progress and leave loading.
 */
package com.fennenex.core.initialload.presenter;

import com.fennenex.commons.commonfragment.presenter.CommonFragmentView;

public interface InitialLoadView extends CommonFragmentView {
    void updateProgress(float progress);
    void goToWelcome();
}
