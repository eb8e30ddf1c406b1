/*
 * Carries the data for the play-off variant of the league info state. It holds the same text, team
 * value and rival fields as the live variant, plus a playsAt number, a next match text and the two
 * positions as strings. Instances come only from the nested Builder, because the constructor is
 * private. build copies each Builder field into a new PlayOffState, so a Builder can be reused,
 * and states already built do not change when it is. Rival objects are shared by reference. Fields
 * never set stay null, 0 or false, except the home team icon, which is an empty string.
 */
package com.fennenex.view.regularleagueinfo.model;

import com.fennenex.data.RegularLeague.RivalRegularLeague;

/**
 * Exposes getters only, so a built state keeps the values the Builder gave it; only the referenced
 * rival objects could change afterwards.
 */
public class PlayOffState extends RegularLeagueInfoState {
    //Attributes
    private String title;
    private String matchDay;
    /**
     * Stored as a long and passed through unchanged; it is 0 unless setPlaysAt is called.
     */
    private long playsAt;
    private boolean isUserLocal;
    private float teamValue;
    private String teamValueText;
    private String detailsText;
    private RivalRegularLeague userLocal;
    private RivalRegularLeague userAway;
    private String nextMatchText;
    /**
     * Positions are held as strings rather than numbers, so any formatting has to happen before
     * the Builder receives them.
     */
    private String localPosition;
    private String awayPosition;
    private String backgroundUrl;
    private String iconTeamHomeUri;

    private PlayOffState() {
    }

    public String getTitle() {
        return title;
    }

    public String getMatchDay() {
        return matchDay;
    }

    public long getPlaysAt() {
        return playsAt;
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

    public String getNextMatchText() {
        return nextMatchText;
    }

    public String getLocalPosition() {
        return localPosition;
    }

    public String getAwayPosition() {
        return awayPosition;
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
        private long playsAt;
        private boolean isUserLocal;
        private float teamValue;
        private String teamValueText;
        private String detailsText;
        private RivalRegularLeague userLocal;
        private RivalRegularLeague userAway;
        private String nextMatchText;
        private String localPosition;
        private String awayPosition;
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

        public Builder setPlaysAt(long playsAt) {
            this.playsAt = playsAt;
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

        public Builder setNextMatchText(String nextMatchText) {
            this.nextMatchText = nextMatchText;
            return this;
        }

        public Builder setLocalPosition(String localPosition) {
            this.localPosition = localPosition;
            return this;
        }

        public Builder setAwayPosition(String awayPosition) {
            this.awayPosition = awayPosition;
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
         * Copies all fourteen Builder fields into a new instance on each call, so repeated calls
         * return distinct states.
         */
        public PlayOffState build() {
            PlayOffState playOffState = new PlayOffState();
            playOffState.title = title;
            playOffState.matchDay = matchDay;
            playOffState.playsAt = playsAt;
            playOffState.isUserLocal = isUserLocal;
            playOffState.teamValue = teamValue;
            playOffState.teamValueText = teamValueText;
            playOffState.detailsText = detailsText;
            playOffState.userLocal = userLocal;
            playOffState.userAway = userAway;
            playOffState.nextMatchText = nextMatchText;
            playOffState.localPosition = localPosition;
            playOffState.awayPosition = awayPosition;
            playOffState.backgroundUrl = backgroundUrl;
            playOffState.iconTeamHomeUri = iconTeamHomeUri;

            return playOffState;
        }
    }
}
