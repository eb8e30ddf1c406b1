/*
 * Declares the background operation that saves the user's VIP visibility type and reports success
 * through its Callback.
 */
package com.fennenex.core.vip.vipmanagement.interactor;

import com.fennenex.executor.Interactor;

public interface SaveVipVisibility extends Interactor {
    interface Callback extends Interactor.Callback {
        void onSaveVipVisibilitySuccess();
    }

    void execute(int vipVisibilityType, Callback callback);
}
