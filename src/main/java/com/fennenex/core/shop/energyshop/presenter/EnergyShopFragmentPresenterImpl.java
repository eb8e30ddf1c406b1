/*
 * Presenter for the energy shop tabs. initialize opens the tab given to the constructor, and each
 * tab handler records tabType, shows its section and recolours both tab buttons. The buy tab
 * renders the cached energies and fetches the shop through GetShop while that cache is empty. The
 * free tab starts the fragment's countdown and loads free items from AdsManagerSingleton while its
 * cache is empty. Each countdown tick shows the seconds left until FREE_ENERGY capping ends.
 * setView must run before initialize, because every path dereferences the view.
 */
package com.fennenex.core.shop.energyshop.presenter;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.core.shop.energyshop.model.EnergyFreeItem;
import com.fennenex.core.shop.interactor.GetShop;
import com.fennenex.core.shop.interactor.GetShopImpl;
import com.fennenex.core.shop.model.ShopData;
import com.fennenex.data.Equipamiento;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EnergyShopFragmentPresenterImpl extends BasePresenterImpl
        implements EnergyShopFragmentPresenter, GetShop.Callback {

    /**
     * ARGB tab colours: the active tab is white with dark text, and the inactive tab uses the
     * inverse.
     */
    private final static class TabColor {
        final static int BACKGROUND_DISABLED = 0xff2f2f2f;
        final static int BACKGROUND_ENABLED = 0xffffffff;
        final static int TEXT_DISABLED = 0xffffffff;
        final static int TEXT_ENABLED = 0xff2f2f2f;
    }

    private EnergyShopFragmentView view;
    private GetShop getShop;
    private List<Equipamiento> energies;

    @EnergyTabType
    private int tabType;

    public EnergyShopFragmentPresenterImpl(@EnergyTabType int tabType) {
        getShop = new GetShopImpl();
        energies = new ArrayList<>();
        this.tabType = tabType;
    }

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = (EnergyShopFragmentView) view;
    }

    @Override
    public void initialize() {
        if (EnergyTabType.FREE == tabType) {
            onFreeEnergyTabButtonClick();
        } else {
            onBuyEnergyTabButtonClick();
        }
    }

    private void updateEquipmentsIfNeeded() {
        // A fetch that returns no energies leaves this list empty, so every later buy-tab click
        // fetches again.
        if (0 < energies.size()) {
            return;
        }
        fetchEquipments();
    }

    private void fetchEquipments() {
        view.showLoading();
        getShop.execute(this);
    }

    @Override
    public void onGetShopSuccess(ShopData shopData) {
        energies = shopData.getEnergies();
        // A null list from the shop is replaced with an empty one so that the sort and the render
        // cannot fail. The next buy-tab visit then fetches again.
        if (energies == null) {
            energies = new ArrayList<>();
        }
        Collections.sort(energies, new Equipamiento.ComparadorEquipamientos());
        view.hideLoading();
        view.renderItems(energies);
    }

    @Override
    public void onFreeEnergyTabButtonClick() {
        tabType = EnergyTabType.FREE;
        view.showFreeSection();
        view.setBuyTabBackgroundColor(TabColor.BACKGROUND_DISABLED);
        view.setBuyTabTextColor(TabColor.TEXT_DISABLED);
        view.setFreeTabBackgroundColor(TabColor.BACKGROUND_ENABLED);
        view.setFreeTabTextColor(TabColor.TEXT_ENABLED);

        // The first tick is posted to the UI thread, so it runs after this method returns and sees
        // the items loaded below. If the list is still empty, that tick stops the timer.
        view.startCountdownTimer();

        // Free items are loaded once and cached. An empty result is fetched again on the next
        // free-tab click.
        if (freeEnergyItems.isEmpty()) {
            fetchFreeEnergyItems();
        } else {
            view.renderFreeEnergyItems(freeEnergyItems);
        }
    }

    private List<EnergyFreeItem> freeEnergyItems = new ArrayList<>();

    private void fetchFreeEnergyItems() {
        freeEnergyItems = AdsManagerSingleton.getInstance().getFreeEnergyItems();
        view.renderFreeEnergyItems(freeEnergyItems);
    }

    @Override
    public void onBuyEnergyTabButtonClick() {
        tabType = EnergyTabType.BUY;
        view.showBuySection();
        view.setBuyTabBackgroundColor(TabColor.BACKGROUND_ENABLED);
        view.setBuyTabTextColor(TabColor.TEXT_ENABLED);
        view.setFreeTabBackgroundColor(TabColor.BACKGROUND_DISABLED);
        view.setFreeTabTextColor(TabColor.TEXT_DISABLED);

        // Renders the cache first, which is empty on the first visit, so the grid shows something
        // before the asynchronous fetch completes.
        view.renderItems(energies);
        updateEquipmentsIfNeeded();
    }

    @Override
    public void onCountdownTimerUpdate() {

        // The timer keeps ticking after a switch to the buy tab, and the countdown text is still
        // updated. Only the rerender below is limited to the free tab.
        if (freeEnergyItems.size() == 0) {
            view.stopCountdownTimer();
            return;
        }

        // Both values are in seconds. For example, with a capping end of 1000 and a current time
        // of 970, 30 seconds are shown. At 1001 the result is -1.
        long currTime = System.currentTimeMillis() / 1000L;
        long endRefreshingTime = AdsCappingManager.getInstance().getTimeToEndCapping(VideoLocation.FREE_ENERGY);
        long timeLeft = endRefreshingTime - currTime;

        view.setTextCountdown(Functions.getFormattedTextFromSecsChrono(timeLeft));

        // Once capping has passed, the free items are rerendered on every tick while the free tab
        // is showing.
        if (timeLeft < 0 && EnergyTabType.FREE == tabType) {
            view.renderFreeEnergyItems(freeEnergyItems);
        }
    }
}
