/*
 * Banner item for a round-based event, holding a countdown in seconds, a flag that decides whether
 * taps do anything, and the related round.
 */
package com.fennenex.view.sliderbanner.model;

import com.fennenex.data.sprints.Ronda;

public class SliderBannerEventItem extends SliderBannerItem {

    private long countdown;
    private boolean isClickable;
    private Ronda round;

    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    /**
     * Despite its name this getter changes state: it lowers the countdown by one and returns the
     * new value, so each bind uses up one second; from 1 it returns 0.
     */
    public long getCountdownDecrease() {
        return countdown -= 1L;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

    public Ronda getRound() {
        return round;
    }

    public void setRound(Ronda round) {
        this.round = round;
    }
}
