/*
 * Declares what the home presenter needs from its screen: setting up and refreshing sliders from
 * banner item lists, section titles, notification click targets, navigation to offers,
 * subscriptions, events and tournaments, video loading and errors, and the builder for free-item
 * actions.
 */
package com.fennenex.core.home.presenter;

import com.fennenex.ads.mainads.VideoCallback;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.commons.commonfragment.presenter.CommonFragmentView;
import com.fennenex.core.home.freeitemscallback.FreeItemsCallbackFactory;
import com.fennenex.data.Jugador;
import com.fennenex.data.notification.NotificationPromotion;
import com.fennenex.view.sliderbanner.model.SliderBannerEventItem;
import com.fennenex.view.sliderbanner.model.SliderBannerItem;
import com.fennenex.view.sliderbanner.model.SliderBannerTournamentItem;

import java.util.List;

/**
 * Interface de la vista del fragmento principal (HomeFragment)
 */
public interface HomeFragmentView extends CommonFragmentView {
    /**
     * The int argument is the slider type code the presenter passes: 3 for events, 1 for offers, 2
     * for video rewards, the same codes its banner items carry.
     */
    void initializeEvents( int typeSpecialEvents, List<SliderBannerItem> items );

    void initializeOffers( int typeOffer, List<SliderBannerItem> items );

    void initializeVideoRewards( int typeVideoReward, List<SliderBannerItem> items );

    void setRankingSubtitleText( String rankingSubtitle );

    void onNotificationMissionClick();

    void onNotificationImprovePlayerClick( Jugador jugador );

    void onNotificationSupportClick();

    void onNotificationDailyTaskClick();

    void onNotificationMessagesClick();

    void onNotificationPromotionClick( NotificationPromotion notificationPromotion );

    void setTournamentsTitle( String tournamentsTitle );

    void setMatchesTitle( String matchesTitle );

    void setRankingTitle( String rankingTitle );

    void goToStarterPack();

    void goToSubscriptions();

    void goToRoadToRing( SliderBannerEventItem sliderBannerEvent );

    void loadVideo( VideoLocation videoLocation, VideoCallback videoCallback );

    void updateNotifications();

    void refreshSliderBannerOffers( List<SliderBannerItem> offers );

    void refreshSliderBannerVideoRewards( List<SliderBannerItem> offers );

    void refreshSliderBannerEvents( List<SliderBannerItem> ronda );

    void goToTournament( SliderBannerTournamentItem sliderBannerTournamentItem );

    /**
     * The presenter takes this builder on each video-reward click, adds video, offer and survey
     * actions, and builds a factory keyed by free-item type.
     */
    FreeItemsCallbackFactory.Builder getFreeItemsCallbackFactoryBuilder();

    void showVideoError();
}
