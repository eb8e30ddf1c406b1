/*
 * Contract shared by the buy and equip interactors: execute takes one shirt and a callback, and
 * the matching callback method reports success.
 */
package com.fennenex.core.locker.interactor;

import com.fennenex.core.locker.model.LockerShirtData;
import com.fennenex.executor.Interactor;

public interface LockerOp extends Interactor {

    public interface LockerOpCallback extends Callback{
        public void onBuy(LockerShirtData shirt);
        public void onEquip(LockerShirtData shirt);
    }

    public void execute(LockerShirtData shirt, LockerOpCallback callback);
}
