/*
 * Screen operations the locker presenter drives: render the shirt list, apply an equipped shirt,
 * open the after-purchase screen, and show or hide the shirt popup.
 */
package com.fennenex.core.locker.presenter;

import com.fennenex.commons.commonfragment.presenter.CommonFragmentView;
import com.fennenex.core.locker.model.LockerShirtData;

import java.util.List;

public interface LockerView extends CommonFragmentView {
    void showShirts(List<LockerShirtData> shirtDatas);
    void changeShirt(LockerShirtData shirtData);
    void goToLockerPostBuy(LockerShirtData shirtData);
    void showPopup();
    void hidePopup();
}
