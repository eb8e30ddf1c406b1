/*
 * Banner item for an offer, carrying the offer notification and an integer offer type; it has no
 * countdown, so its row shows the plain subtitle and is always clickable.
 */
package com.fennenex.view.sliderbanner.model;

import com.fennenex.data.notification.NotificationOffer;

public class SliderBannerOfferItem extends SliderBannerItem {

    /**
     * Named values for offerType; setOfferType does not check its argument against them.
     */
    public static final int SUBSCRIPTION = 0;
    public static final int STARTER_PACK = 1;
    private NotificationOffer notificationOffer;
    private int offerType;

    public NotificationOffer getNotificationOffer() {
        return notificationOffer;
    }

    public void setNotificationOffer(NotificationOffer notificationOffer) {
        this.notificationOffer = notificationOffer;
    }

    public int getOfferType() {
        return offerType;
    }

    public void setOfferType(int offerType) {
        this.offerType = offerType;
    }
}
