/*
 * Locker actions a view can request: equip or buy a shirt, or reload the shirt list from the
 * server.
 */
package com.fennenex.core.locker.presenter;

import com.fennenex.commons.commonfragment.presenter.CommonFragmentPresenter;
import com.fennenex.core.locker.model.LockerShirtData;

public interface LockerPresenter extends CommonFragmentPresenter {
    void equip(LockerShirtData shirtData);
    void buy(LockerShirtData shirtData);
    void loadConfiguration();
}
