/*
 * Works out how long remains before the next rewarded video is allowed and pushes that wait to the
 * view as countdown text. The item list, the actual selector and the current tab are fixed at
 * construction. setView must run before onCountdownTimerUpdate, because each update calls back
 * into the view. Once the wait has passed and the current tab is 1, the view is told to reload its
 * free items.
 */
package com.fennenex.core.shop.CoinsCashShopFragment.presenter;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.FreeItemEntity;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;
import com.fennenex.tools.Functions;

import java.util.List;

public class CoinsCashShopPresenterImpl extends BasePresenterImpl implements CoinsCashShopPresenter {

    private int actual, currentTab;
    private List<? extends FreeItemEntity> freeItemEntities;
    private CoinsCashShopFragmentView view;

    public CoinsCashShopPresenterImpl(int actual, int currentTab, List<? extends FreeItemEntity> freeItemEntities) {
        this.actual = actual;
        this.currentTab = currentTab;
        this.freeItemEntities = freeItemEntities;
    }

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = (CoinsCashShopFragmentView) view;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void onCountdownTimerUpdate() {
        // With a null list the update does nothing at all, not even stopping the timer.
        if (null == freeItemEntities) {
            return;
        }

        if (freeItemEntities.size() == 0) {
            view.stopCountdownTimer();
            return;
        }

        long timeToEndCapping;
        long time = System.currentTimeMillis() / 1000L;
        // actual 1 reads the FREE_COINS capping, and any other value reads FREE_CASH.
        if (actual == 1) {
            timeToEndCapping = AdsCappingManager.getInstance().getTimeToEndCapping(VideoLocation.FREE_COINS);
        } else {
            timeToEndCapping = AdsCappingManager.getInstance().getTimeToEndCapping(VideoLocation.FREE_CASH);
        }
        // The capping end is treated as epoch seconds. If it ends at 1000 and now is 940, the wait
        // is 60. Once now passes the end, the wait goes negative.
        long timeToNextVideoSecs = timeToEndCapping - time;

        view.setTextCountdown(Functions.getFormattedTextFromSecsChrono(timeToNextVideoSecs));
        if ((timeToNextVideoSecs < 0) && (1 == currentTab)) {
            view.loadFreeItems();
        }
    }
}
