package com.fennenex.view.sliderbanner.model;

/**
 * One banner of a slider: its type (1 offer, 2 video reward, 3 event, 4 tournament), texts and
 * background image URL.
 */
public class SliderBannerItem {

    private int type;
    private String title;
    private String subtitle;
    private String backgroundUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }
}
