/*
 * Coordinates the locker screen with three interactors. initialize loads the shirt configuration,
 * and equip and buy start server operations with this object as the callback. Results return
 * through onConfigurationLoaded, onBuy and onEquip, and each of these hides the loading indicator.
 * The view field is assigned in initialize, so nothing else may run before it. Errors pass through
 * the base class handling and then bring the popup back.
 */
package com.fennenex.core.locker.presenter;

import com.fennenex.commons.commonfragment.presenter.CommonFragmentPresenterImpl;
import com.fennenex.connect.ServerResponse;
import com.fennenex.core.locker.interactor.LoadConfiguration;
import com.fennenex.core.locker.interactor.LoadConfigurationImpl;
import com.fennenex.core.locker.interactor.LockerBuyImpl;
import com.fennenex.core.locker.interactor.LockerEquipImpl;
import com.fennenex.core.locker.interactor.LockerOp;
import com.fennenex.core.locker.model.LockerConfiguration;
import com.fennenex.core.locker.model.LockerShirtData;

public class LockerPresenterImpl extends CommonFragmentPresenterImpl implements LockerPresenter,
        LoadConfiguration.LoadConfigurationCallback, LockerOp.LockerOpCallback {
    private LockerView lockerView;

    @Override
    public void equip(LockerShirtData shirtData) {
        // The popup is hidden during the request and shown again by onEquip or by the error
        // handlers.
        lockerView.hidePopup();
        lockerView.showLoading();
        new LockerEquipImpl().execute(shirtData, this);
    }

    @Override
    public void buy(LockerShirtData shirtData) {
        lockerView.hidePopup();
        lockerView.showLoading();
        new LockerBuyImpl().execute(shirtData, this);
    }

    @Override
    public void loadConfiguration() {
        lockerView.showLoading();
        new LoadConfigurationImpl().execute(this);
    }

    @Override
    public void initialize() {
        lockerView = (LockerView) this.view;
        loadConfiguration();
    }

    @Override
    public void onConfigurationLoaded(LockerConfiguration configuration) {
        lockerView.hideLoading();
        lockerView.showShirts(configuration.getShirts());
    }

    @Override
    public void onBuy(LockerShirtData shirtData) {
        lockerView.hideLoading();
        lockerView.goToLockerPostBuy(shirtData);
    }

    @Override
    public void onEquip(LockerShirtData shirtData) {
        lockerView.showPopup();
        lockerView.hideLoading();
        lockerView.changeShirt(shirtData);
    }

    @Override
    public void onConnectionError(boolean firstCallError, String lastCommand) {
        super.onConnectionError(firstCallError, lastCommand);
        // Re-shows the popup hidden by equip or buy so the user can act on it again.
        lockerView.showPopup();
    }

    @Override
    public void onStatusServerError(ServerResponse response) {
        super.onStatusServerError(response);
        lockerView.showPopup();
    }
}
