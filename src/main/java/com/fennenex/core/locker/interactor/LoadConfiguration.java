/*
 * Contract for the interactor that fetches the locker configuration and hands it back through
 * onConfigurationLoaded.
 */
package com.fennenex.core.locker.interactor;

import com.fennenex.core.locker.model.LockerConfiguration;
import com.fennenex.executor.Interactor;

public interface LoadConfiguration extends Interactor{

    public interface LoadConfigurationCallback extends Callback{
        void onConfigurationLoaded(LockerConfiguration lockerConfiguration);
    }

    public void execute(LoadConfigurationCallback callback);
}
