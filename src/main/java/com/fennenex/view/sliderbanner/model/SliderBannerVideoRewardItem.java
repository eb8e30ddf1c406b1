/*
 * Banner item pairing a video location with a desktop free item; it has no countdown, so the view
 * holder shows its plain subtitle and always makes it clickable.
 */
package com.fennenex.view.sliderbanner.model;

import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.DesktopFreeItem;

public class SliderBannerVideoRewardItem extends SliderBannerItem {

    private VideoLocation videoLocation;
    private DesktopFreeItem desktopFreeItem;

    public VideoLocation getVideoLocation() {
        return videoLocation;
    }

    public void setVideoLocation(VideoLocation videoLocation) {
        this.videoLocation = videoLocation;
    }

    public DesktopFreeItem getDesktopFreeItem() {
        return desktopFreeItem;
    }

    public void setDesktopFreeItem(DesktopFreeItem desktopFreeItem) {
        this.desktopFreeItem = desktopFreeItem;
    }
}
