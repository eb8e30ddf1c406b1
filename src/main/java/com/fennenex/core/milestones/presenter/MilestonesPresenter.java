/*
 * User actions on the milestone screen: collecting the reward, or opting into the bonus video.
 */
package com.fennenex.core.milestones.presenter;

import com.fennenex.presenter.BasePresenter;

public interface MilestonesPresenter extends BasePresenter {
    void onCollectPressed();

    void onOptinPressed();
}
