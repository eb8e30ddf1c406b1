/*
 * Declares the home screen presenter operations: setup, refreshing the notification and slider
 * banners, handling clicks on banners and notifications, and holding a news JSON array.
 */
package com.fennenex.core.home.presenter;

import com.fennenex.commons.commonfragment.presenter.CommonFragmentPresenter;
import com.fennenex.core.home.model.UserEventsEntity;
import com.fennenex.data.notification.NotificationBase;
import com.fennenex.view.sliderbanner.model.SliderBannerItem;

import org.json.JSONArray;

public interface HomeFragmentPresenter extends CommonFragmentPresenter {

    void updateNotifications();

    void initialize();

    /**
     * Builds the events slider from the given entity's rounds and special tournaments.
     */
    void initializeRoadToRing( UserEventsEntity entity );

    void updateSliderBanners();

    void onNotificationItemClick( NotificationBase notification );

    JSONArray getNews();

    void setNews( JSONArray news );

    void onSliderBannerItemClick( SliderBannerItem item );

}
