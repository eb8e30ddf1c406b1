/*
 * User actions on the player-improvement preview: closing it and requesting the opt-in video.
 */
package com.fennenex.core.improveplayer.improveplayerpreview.presenter;

import com.fennenex.presenter.BasePresenter;

public interface ImprovePlayerPreviewPresenter extends BasePresenter {
    void onImprovePlayerPreviewClose();

    void onOptinButtonClick();
}
