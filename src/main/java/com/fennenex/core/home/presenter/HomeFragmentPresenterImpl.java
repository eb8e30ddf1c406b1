/*
 * Presents the home screen: it turns user offers, ad-manager free items, sprint rounds and special
 * tournament packs into slider banner items for the HomeFragmentView, and routes banner and
 * notification clicks back to view navigation. Banner items carry an integer type that links
 * creation to click handling: 1 offers, 2 video rewards, 3 events, 4 tournaments, and
 * onSliderBannerItemClick casts by that type. setView must come before initialize, which uses the
 * view without a null check; onDestroyView clears the view, so later refreshes and video callbacks
 * return early.
 */
package com.fennenex.core.home.presenter;

import com.fennenex.ads.mainads.VideoCallback;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.DesktopFreeCoins;
import com.fennenex.ads.model.entities.DesktopFreeItem;
import com.fennenex.ads.model.entities.DesktopFreeItemType;
import com.fennenex.commons.commonfragment.presenter.CommonFragmentPresenterImpl;
import com.fennenex.core.home.freeitemscallback.SurveysItemCommand;
import com.fennenex.core.home.model.UserEventsEntity;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.notification.NotificationBase;
import com.fennenex.data.notification.NotificationOffer;
import com.fennenex.data.notification.NotificationPlayerUpgrading;
import com.fennenex.data.notification.NotificationPromotion;
import com.fennenex.data.promotions.Promo;
import com.fennenex.data.sprints.Ronda;
import com.fennenex.data.sprints.SprintsResponse;
import com.fennenex.data.tournaments.TorneoPack;
import com.fennenex.data.tournaments.TorneoWorld;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.presenter.BaseView;
import com.fennenex.view.sliderbanner.model.SliderBannerEventItem;
import com.fennenex.view.sliderbanner.model.SliderBannerItem;
import com.fennenex.view.sliderbanner.model.SliderBannerOfferItem;
import com.fennenex.view.sliderbanner.model.SliderBannerTournamentItem;
import com.fennenex.view.sliderbanner.model.SliderBannerVideoRewardItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Implementación del presentador del fragmento principal (HomeFragment)
 */
public class HomeFragmentPresenterImpl extends CommonFragmentPresenterImpl implements HomeFragmentPresenter, VideoCallback {

    /**
     * Typed reference to the view given to setView; null before that and after onDestroyView,
     * which the refresh methods and video callbacks check.
     */
    private HomeFragmentView view; //vista

    /**
     * Only stored and returned through setNews and getNews.
     */
    private JSONArray news = null;
    private SprintsResponse sprintsResponse = null;

    //OVERRIDES

    @Override
    public void setView( BaseView view ) {
        super.setView( view );
        // The cast requires the view to implement HomeFragmentView; any other BaseView throws
        // ClassCastException here.
        this.view = ((HomeFragmentView)view);
    }

    /**
     * Fills the offer and video-reward sliders, then the section texts; both steps call the view
     * directly, so setView must have run first.
     */
    @Override
    public void initialize() {

        //load resources
        loadResources();

        //carga y pinta los textos de la vista
        loadTexts();
    }

    /**
     * Builds the events slider from one item per sprint round, followed by one item per pack of
     * each special tournament world; null and non-special worlds are skipped.
     */
    @Override
    public void initializeRoadToRing( UserEventsEntity entity ) {

        // Returns early once onDestroyView has cleared the view.
        if ( view == null ) return;

        List<SliderBannerItem> list = new ArrayList<>();

        for ( Ronda ronda : entity.getSprintEvents() ) {
            list.add( loadEventItem( ronda ) );
        }
        for ( TorneoWorld torneoWorld : entity.getTournaments() ) {
            if ( torneoWorld == null || !torneoWorld.isSpecial() ) continue;
            for ( TorneoPack pack : torneoWorld.getPacks() ) {
                list.add( loadSliderBannerTournamentItem( pack ) );
            }
        }

        // An empty result, for example no rounds and no special worlds, is replaced by a single
        // non-clickable placeholder, so the slider never gets an empty list.
        if ( list.size() == 0 ) {
            SliderBannerEventItem item = new SliderBannerEventItem();
            item.setType( 3 );
            item.setBackgroundUrl( String.format( "drawable://%s", R.drawable.banner_events_off ) );
            item.setClickable( false );
            list.add( item );
        }

        // Type 3 marks the slider as events; tournament items inside it keep their own type 4,
        // which onSliderBannerItemClick routes to goToTournament.
        view.initializeEvents( 3, list );

    }

    /**
     * A countdown of zero or less, for example 0, adds the finished subtitle; a positive countdown
     * leaves the subtitle unset.
     */
    private SliderBannerTournamentItem loadSliderBannerTournamentItem( TorneoPack pack ) {
        SliderBannerTournamentItem item = new SliderBannerTournamentItem();
        item.setType( 4 );
        item.setTitle( pack.getDivisionName() );
        item.setClickable( true );
        long countdown = pack.getCountdown();
        item.setCountdown( countdown );

        if ( countdown <= 0 )
            item.setSubtitle( Lang.get( "comun", "finalizado" ) );

        // The remote image name is built from the downloader's base URL and the pack id, so pack 7
        // gives the base URL followed by .tournaments_pack_7.png.
        item.setBackgroundUrl( String.format( "%s.tournaments_pack_%s.png", ImageDownloader.getInstance().getUrl(), pack.getId() ) );
        return item;
    }

    /**
     * Video rewards use slider type 2 and offers type 1, the same codes the item builders below
     * give their items.
     */
    private void loadResources() {
        view.initializeVideoRewards( 2, getSliderBannerVideoRewardItems() );
        view.initializeOffers( 1, getSliderBannerOfferItems() );

    }

    /**
     * Builds one offer item per user offer and always appends the subscription item last, so the
     * list is never empty; for example, two offers give three items.
     */
    private List<SliderBannerItem> getSliderBannerOfferItems() {

        List<SliderBannerItem> newList = new ArrayList<>();

        if ( Usuario.getInstance().getOffers() != null && Usuario.getInstance().getOffers().size() > 0 )
            for ( NotificationOffer notificationOffer : Usuario.getInstance().getOffers() ) {

                SliderBannerOfferItem sliderBannerItem = new SliderBannerOfferItem();
                sliderBannerItem.setType( 1 );
                sliderBannerItem.setOfferType( 1 );
                sliderBannerItem.setNotificationOffer( notificationOffer );
                // Uses the promo's top-left image on the remote image host when it is non-null and
                // non-empty, and a bundled drawable otherwise.
                sliderBannerItem.setBackgroundUrl( notificationOffer.getPromo().getImageTopLeft() != null && !notificationOffer.getPromo().getImageTopLeft().isEmpty() ? String.format( "%s.%s", ImageDownloader.getInstance().getUrl(), notificationOffer.getPromo().getImageTopLeft() ) : String.format( "drawable://%s", R.drawable.offers_imagen_notificacion ) );
                sliderBannerItem.setTitle( notificationOffer.getPromo().getName() );

                newList.add( sliderBannerItem );
            }

        newList.add( createSubscriptionItem() );

        return newList;
    }

    /**
     * Offer type 0 is what sends a click on this item to goToSubscriptions instead of the starter
     * pack.
     */
    private SliderBannerOfferItem createSubscriptionItem() {
        SliderBannerOfferItem extraPack = new SliderBannerOfferItem();
        extraPack.setType( 1 );
        extraPack.setOfferType( 0 );
        extraPack.setBackgroundUrl( String.format( "drawable://%s", R.drawable.banner_pack ) );
        extraPack.setTitle( Lang.get( "subscriptions", "tab_availables" ) );
        return extraPack;
    }

    /**
     * Keeps the round on the item so that goToRoadToRing receives it with the click.
     */
    private SliderBannerEventItem loadEventItem( Ronda ronda ) {

        SliderBannerEventItem eventItem = new SliderBannerEventItem();
        eventItem.setRound( ronda );
        eventItem.setType( 3 );
        eventItem.setTitle( ronda.getNombre() );
        eventItem.setClickable( true );
        eventItem.setCountdown( ronda.getCountdown() );

        // The image name depends on the franchise id from Config, not on the round.
        eventItem.setBackgroundUrl( String.format( "%s.banner_events_%s.png", ImageDownloader.getInstance().getUrl(), Config.id_franquicia ) );

        // Users below the minimum league level get a non-clickable item with the bundled off
        // image, which overrides the values set above; the status subtitles apply only at or above
        // that level.
        if ( Usuario.getInstance().getNivel() < Config.config_min_nivel_ligas ) {
            eventItem.setClickable( false );
            eventItem.setBackgroundUrl( String.format( "%s%s", "drawable://", R.drawable.banner_events_off ) );
        } else {
            if ( ronda.getStatus() == Ronda.STATE_FINISH_TO_COLLECT )
                eventItem.setSubtitle( Lang.get( "liga", "recoger_premio" ) );
            else if ( ronda.getStatus() == Ronda.STATE_FINISH )
                eventItem.setSubtitle( Lang.get( "comun", "finalizado" ) );
        }

        return eventItem;
    }

    /**
     * Collects the six free-item sources from the ads manager; any of them may be null or
     * disabled.
     */
    private List<SliderBannerItem> getSliderBannerVideoRewardItems() {

        List<SliderBannerItem> newItem = new ArrayList<>();

        List<DesktopFreeItem> desktopFreeItems = new ArrayList<>();
        desktopFreeItems.add( AdsManagerSingleton.getInstance().getDesktopFreeCash() );
        desktopFreeItems.add( AdsManagerSingleton.getInstance().getDesktopFreeCoins() );
        desktopFreeItems.add( AdsManagerSingleton.getInstance().getDesktopOfferwall() );
        desktopFreeItems.add( AdsManagerSingleton.getInstance().getDesktopTapResearch() );
        desktopFreeItems.add( AdsManagerSingleton.getInstance().getDesktopVideos() );
        desktopFreeItems.add( AdsManagerSingleton.getInstance().getDesktopVideosCash() );

        // When none of them is enabled, returns a single free-coins item backed by a new
        // DesktopFreeCoins, so the slider still has content.
        if ( !hasEnabledItem( desktopFreeItems ) ) {
            //Add dafult item if no item is enabled
            SliderBannerVideoRewardItem videoReward2 = new SliderBannerVideoRewardItem();
            videoReward2.setType( 2 );

            videoReward2.setBackgroundUrl( String.format( "drawable://%s", R.drawable.banner_offer ) );
            videoReward2.setTitle( Lang.get( "free_coins", "free_coins" ) );
            videoReward2.setVideoLocation( VideoLocation.FREE_COINS );
            videoReward2.setDesktopFreeItem( new DesktopFreeCoins() );

            newItem.add( videoReward2 );

            return newItem;
        }

        List<DesktopFreeItem> filteredList = new ArrayList<>();
        if ( desktopFreeItems.size() == 0 ) return newItem;

        // Null and disabled entries are gathered first and removed in a second pass, because
        // removing from the list while iterating it would throw ConcurrentModificationException;
        // if only cash and videos are enabled, four entries go and two items are built.
        for ( DesktopFreeItem item : desktopFreeItems ) {
            if ( item == null || !item.isEnable() )
                filteredList.add( item );
        }

        for ( DesktopFreeItem item : filteredList ) {
            desktopFreeItems.remove( item );
        }

        for ( DesktopFreeItem desktopFreeItem : desktopFreeItems ) {
            SliderBannerVideoRewardItem videoReward = new SliderBannerVideoRewardItem();
            videoReward.setType( 2 );

            videoReward.setBackgroundUrl( String.format( "drawable://%s", desktopFreeItem.getIcon() ) );
            videoReward.setTitle( getDesktopFreeItemTitle( desktopFreeItem.getType() ) );
            videoReward.setVideoLocation( desktopFreeItem.getVideoLocation() );
            videoReward.setDesktopFreeItem( desktopFreeItem );

            newItem.add( videoReward );
        }


        return newItem;
    }

    /**
     * Returns true at the first non-null entry whose isEnable is true; an empty list gives false.
     */
    private boolean hasEnabledItem( List<DesktopFreeItem> items ) {
        for ( DesktopFreeItem item : items ) {
            if ( item != null && item.isEnable() ) return true;
        }
        return false;
    }

    /**
     * Coins, offerwall and videos share the free-coins title, cash and videos-cash share the
     * free-cash title, and surveys get their own; any other type falls back to free coins.
     */
    private String getDesktopFreeItemTitle( DesktopFreeItemType type ) {
        switch ( type ) {
            case FREE_COINS:
            case OFFERWALL:
            case VIDEOS:
                return Lang.get( "free_coins", "free_coins" );
            case FREE_CASH:
            case VIDEOS_CASH:
                return Lang.get( "free_cash", "free_cash" );
            case TAP_RESEARCH:
                return Lang.get( "free_coins", "take_survey" );

            default:
                return Lang.get( "free_coins", "free_coins" );
        }
    }

    private void loadTexts() {

        view.setTournamentsTitle( Lang.get( R.string.section_tournaments ) );
        view.setMatchesTitle( Lang.get( R.string.section_playGame ) );

        view.setRankingTitle( Lang.get( "ranking", "button" ) );
        // Ranking points are shown with locale grouping separators, so 1234567 appears as
        // 1,234,567 in an English locale.
        view.setRankingSubtitleText( String.format( Locale.getDefault(), "%,d", Usuario.getInstance().getRankingPoints() ) );

    }

    /**
     * Dispatches on the notification tipo code; types 2 and 6 are cast to their subclasses, so the
     * tipo must match the object's class. Codes not listed, such as 5 or 7, do nothing.
     */
    @Override
    public void onNotificationItemClick( NotificationBase notification ) {

        switch ( notification.getTipo() ) {
            case 3:
                view.onNotificationMissionClick();
                break;
            case 2:

                NotificationPlayerUpgrading playerUpgrading = ( NotificationPlayerUpgrading ) notification;
                Jugador jugador = playerUpgrading.getJugador();
                view.onNotificationImprovePlayerClick( jugador );

                break;
            case 4:
                view.onNotificationSupportClick();
                break;
            case 8:
                view.onNotificationDailyTaskClick();
                break;
            case 1:
                view.onNotificationMessagesClick();
                break;
            case 6:
                view.onNotificationPromotionClick( ( NotificationPromotion ) notification );
                break;

        }
    }

    @Override
    public JSONArray getNews() {
        return news;
    }

    @Override
    public void setNews( JSONArray news ) {
        this.news = news;
    }

    /**
     * Casts each item, by its type code, to the class the builders above create for that code;
     * unknown types are ignored.
     */
    @Override
    public void onSliderBannerItemClick( SliderBannerItem item ) {

        switch ( item.getType() ) {
            case 1:
                onOfferClick( ( SliderBannerOfferItem ) item );
                break;
            case 3:
                onSpecialEventsClick( ( SliderBannerEventItem ) item );
                break;

            case 2:
                onVideoRewardedItemClick( ( SliderBannerVideoRewardItem ) item );
                break;

            case 4:
                onSpecialTournamentClick( ( SliderBannerTournamentItem ) item );
                break;

        }

    }

    /**
     * Rebuilds the offers slider from the current user offers, then lets the view refresh its
     * notifications.
     */
    @Override
    public void updateNotifications() {

        if ( view == null ) return;

        view.initializeOffers( 1, getSliderBannerOfferItems() );
        view.updateNotifications();

    }

    /**
     * Refreshes the offers and video-reward sliders in place and leaves the events slider as it
     * is.
     */
    @Override
    public void updateSliderBanners() {

        if ( view == null ) return;

        view.refreshSliderBannerOffers( getSliderBannerOfferItems() );
        view.refreshSliderBannerVideoRewards( getSliderBannerVideoRewardItems() );

    }

    /**
     * Offer type 1 items load their offer JSON into the Promo singleton before going to the
     * starter pack; other types, such as the subscription item with type 0, open subscriptions.
     */
    private void onOfferClick( SliderBannerOfferItem item ) {

        //open offer detail
        if ( item.getOfferType() == 1 ) {

            Promo.getInstance().updatePromo( item.getNotificationOffer().getjNotificationOffer() );
            view.goToStarterPack();

        } else {
            //open subscriptions
            view.goToSubscriptions();
        }

    }

    private void onSpecialEventsClick( SliderBannerEventItem item ) {
        view.goToRoadToRing( item );
    }

    private void onSpecialTournamentClick( SliderBannerTournamentItem sliderBannerTournamentItem ) {
        view.goToTournament( sliderBannerTournamentItem );
    }

    /**
     * Builds a factory from the view's builder with video, offer and survey actions, looks up the
     * action for the free item's type and runs it on that item; the video location comes from the
     * clicked banner.
     */
    private void onVideoRewardedItemClick( SliderBannerVideoRewardItem sliderBannerVideoRewardItem ) {

        //create factory and run the action designated for the item type
        view.getFreeItemsCallbackFactoryBuilder().
                addVideos( sliderBannerVideoRewardItem.getVideoLocation() ).
                addOffers().
                addSurveys( new SurveysItemCommand() ).
                build().
                get( sliderBannerVideoRewardItem.getDesktopFreeItem().getType() ).
                execute( sliderBannerVideoRewardItem.getDesktopFreeItem() );

    }

    /**
     * Clearing the view after the base teardown makes later refreshes and video callbacks return
     * without effect.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
    }

    /**
     * VideoCallback hook, ignored once the view has been cleared.
     */
    @Override
    public void onVideoLoaded() {
        if ( view == null ) return;
        view.hideLoading();
    }

    /**
     * Hides the loading indicator before reporting the video error.
     */
    @Override
    public void onError() {
        if ( view == null ) return;
        view.hideLoading();
        view.showVideoError();
    }

}
