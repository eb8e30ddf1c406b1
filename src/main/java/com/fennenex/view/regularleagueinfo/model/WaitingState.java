/*
 * Carries the data for the waiting variant of the league info state. It holds title and status
 * texts, league and VIP int values, the user's id, name and team value, background and icon
 * addresses, and whether a league prize applies along with its image. As with the other state
 * variants, the constructor is private and the nested Builder is the only way to create one; build
 * copies all thirteen fields into a new instance. Ints and the team value default to 0, the prize
 * flag to false and the strings to null, except the home team icon, which starts empty.
 */
package com.fennenex.view.regularleagueinfo.model;

public class WaitingState extends RegularLeagueInfoState {
    //Attributes
    private String title;
    private String assignText;
    private String blockedLevelText;
    /**
     * Held as a plain int and passed through as given; it is 0 unless setLeagueImage is called.
     */
    private int leagueImage;
    private int vipVisibilityType;
    private int userId;
    private String userName;
    private float teamValue;
    private String teamValueText;
    private String backgroundUrl;
    private String iconTeamHomeUri;
    private boolean hasLeaguePrize;
    private String leaguePrizeImageUri;

    private WaitingState() {
    }

    public String getTitle() {
        return title;
    }

    public String getAssignText() {
        return assignText;
    }

    public String getBlockedLevelText() {
        return blockedLevelText;
    }

    public int getLeagueImage() {
        return leagueImage;
    }

    public int getVipVisibilityType() {
        return vipVisibilityType;
    }

    public int getUserId() {
        return userId;
    }

    public float getTeamValue() {
        return teamValue;
    }

    public String getTeamValueText() {
        return teamValueText;
    }

    public String getUserName() {
        return userName;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getIconTeamHomeUri() {
        return iconTeamHomeUri;
    }

    /**
     * This getter has no get/is prefix. It pairs with getLeaguePrizeImageUri, which returns null
     * unless the Builder set an image.
     */
    public boolean hasLeaguePrize() {
        return hasLeaguePrize;
    }

    public String getLeaguePrizeImageUri() {
        return leaguePrizeImageUri;
    }

    public static class Builder {
        //Attributes
        private String title;
        private String assignText;
        private String blockedLevelText;
        private int leagueImage;
        private int vipVisibilityType;
        private int userId;
        private String userName;
        private float teamValue;
        private String teamValueText;
        private String backgroundUrl;
        /**
         * Empty rather than null by default, unlike the other strings in this Builder.
         */
        private String iconTeamHomeUri = "";
        private boolean hasLeaguePrize;
        private String leaguePrizeImageUri;

        public Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setAssignText(String assignText) {
            this.assignText = assignText;
            return this;
        }

        public Builder setBlockedLevelText(String blockedLevelText) {
            this.blockedLevelText = blockedLevelText;
            return this;
        }

        public Builder setLeagueImage(int leagueImage) {
            this.leagueImage = leagueImage;
            return this;
        }

        /**
         * The setter name drops the Type suffix but fills vipVisibilityType.
         */
        public Builder setVipVisibility(int vipVisibilityType) {
            this.vipVisibilityType = vipVisibilityType;
            return this;
        }

        public Builder setUserId(int userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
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

        public Builder setBackgroundUrl(String backgroundUrl) {
            this.backgroundUrl = backgroundUrl;
            return this;
        }

        public Builder setIconTeamHomeUri(String iconTeamHomeUri) {
            this.iconTeamHomeUri = iconTeamHomeUri;
            return this;
        }

        public Builder setHasLeaguePrize(boolean hasLeaguePrize) {
            this.hasLeaguePrize = hasLeaguePrize;
            return this;
        }

        public Builder setLeaguePrizeImageUri(String leaguePrizeImageUri) {
            this.leaguePrizeImageUri = leaguePrizeImageUri;
            return this;
        }

        /**
         * Each call yields a new WaitingState holding the Builder's current values, so the Builder
         * can keep being changed and reused without affecting states already built.
         */
        public WaitingState build() {
            WaitingState regularLeagueAssignedState = new WaitingState();
            regularLeagueAssignedState.title = title;
            regularLeagueAssignedState.assignText = assignText;
            regularLeagueAssignedState.blockedLevelText = blockedLevelText;
            regularLeagueAssignedState.leagueImage = leagueImage;
            regularLeagueAssignedState.vipVisibilityType = vipVisibilityType;
            regularLeagueAssignedState.userId = userId;
            regularLeagueAssignedState.userName = userName;
            regularLeagueAssignedState.teamValue = teamValue;
            regularLeagueAssignedState.teamValueText = teamValueText;
            regularLeagueAssignedState.backgroundUrl = backgroundUrl;
            regularLeagueAssignedState.iconTeamHomeUri = iconTeamHomeUri;
            regularLeagueAssignedState.hasLeaguePrize = hasLeaguePrize;
            regularLeagueAssignedState.leaguePrizeImageUri = leaguePrizeImageUri;

            return regularLeagueAssignedState;
        }
    }
}
