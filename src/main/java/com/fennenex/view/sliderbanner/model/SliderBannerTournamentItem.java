package com.fennenex.view.sliderbanner.model;

/**
 * Banner of a tournament pack, with the seconds left until it ends.
 */
public class SliderBannerTournamentItem extends SliderBannerItem {

    private long countdown;
    private boolean isClickable;

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    /**
     * Each call lowers the stored countdown by one and returns the new value.
     */
    public long getCountdownDecreased() {
        return countdown -= 1L;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }
}
