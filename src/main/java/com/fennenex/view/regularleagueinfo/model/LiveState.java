/*
 * Holds the text, team value and rival data for the live variant of the league info state, as a
 * value object filled only through its nested Builder. Because the constructor is private, build
 * is the only way to get an instance. build copies every Builder field into a new LiveState, so
 * one Builder can produce several states, and later setter calls leave states already built
 * untouched. The two RivalRegularLeague sides are passed by reference, not copied. Fields never
 * set keep Java defaults (null, 0, false), except the home team icon, which starts as an empty
 * string.
 */
package com.fennenex.view.regularleagueinfo.model;

import com.fennenex.data.RegularLeague.RivalRegularLeague;

/**
 * Read-only from outside: every field has a getter and none has a setter.
 */
public class LiveState extends RegularLeagueInfoState {
    //Attributes
    private String title;
    private String matchDay;
    private boolean isUserLocal;
    private float teamValue;
    private String teamValueText;
    private String detailsText;
    private RivalRegularLeague userLocal;
    private RivalRegularLeague userAway;
    private String backgroundUrl;
    private String iconTeamHomeUri;

    private LiveState() {
    }

    public String getTitle() {
        return title;
    }

    public String getMatchDay() {
        return matchDay;
    }

    public boolean isUserLocal() {
        return isUserLocal;
    }

    public float getTeamValue() {
        return teamValue;
    }

    public String getTeamValueText() {
        return teamValueText;
    }

    public String getDetailsText() {
        return detailsText;
    }

    public RivalRegularLeague getUserLocal() {
        return userLocal;
    }

    public RivalRegularLeague getUserAway() {
        return userAway;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getIconTeamHomeUri() {
        return iconTeamHomeUri;
    }

    public static class Builder {
        //Attributes
        private String title;
        private String matchDay;
        private boolean isUserLocal;
        private float teamValue;
        private String teamValueText;
        private String detailsText;
        private RivalRegularLeague userLocal;
        private RivalRegularLeague userAway;
        private String backgroundUrl;
        /**
         * Starts empty, so build hands out a null icon only if setIconTeamHomeUri(null) is called.
         */
        private String iconTeamHomeUri = "";

        public Builder() { }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMatchDay(String matchDay) {
            this.matchDay = matchDay;
            return this;
        }

        public Builder setIsUserLocal(boolean isUserLocal) {
            this.isUserLocal = isUserLocal;
            return this;
        }

        public Builder setTeamValue(float teamValue) {
            this.teamValue = teamValue;
            return this;
        }

        public Builder setTeamValueText(String teamValueText) {
            this.teamValueText = teamValueText;
            return this;
        }

        public Builder setDetailsText(String detailsText) {
            this.detailsText = detailsText;
            return this;
        }

        public Builder setUserLocal(RivalRegularLeague userLocal) {
            this.userLocal = userLocal;
            return this;
        }

        public Builder setUserAway(RivalRegularLeague userAway) {
            this.userAway = userAway;
            return this;
        }

        public Builder setBackgroundUrl(String backgroundUrl) {
            this.backgroundUrl = backgroundUrl;
            return this;
        }

        public Builder setIconTeamHomeUri(String iconTeamHomeUri) {
            this.iconTeamHomeUri = iconTeamHomeUri;
            return this;
        }

        /**
         * Each call copies all ten Builder fields into a fresh instance. Calling it twice gives
         * two separate objects with the same field values.
         */
        public LiveState build() {
            LiveState liveState = new LiveState();
            liveState.title = title;
            liveState.matchDay = matchDay;
            liveState.isUserLocal = isUserLocal;
            liveState.teamValue = teamValue;
            liveState.teamValueText = teamValueText;
            liveState.detailsText = detailsText;
            liveState.userLocal = userLocal;
            liveState.userAway = userAway;
            liveState.backgroundUrl = backgroundUrl;
            liveState.iconTeamHomeUri = iconTeamHomeUri;

            return liveState;
        }
    }
}
