/*
 * View contract for the shop tutorial step, adding a request to point at equipment.
 */
package com.fennenex.core.tutorial.tutorialshop.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentView;

public interface TutorialShopFragmentView extends TutorialBaseFragmentView {

    void moveArrowToEquipment();
}
