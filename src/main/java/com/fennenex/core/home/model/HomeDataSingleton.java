/*
 * Keeps one shared HomeData for the process, created on the first getInstance call; its only state
 * is a UserEventsEntity that callers set and read.
 */
package com.fennenex.core.home.model;

public class HomeDataSingleton {

    private HomeDataSingleton() {
    }

    private static HomeData homeData;

    /**
     * Creates the HomeData on the first call and returns that same object on every later call.
     */
    public static HomeData getInstance() {
        if ( homeData == null )
            homeData = new HomeData();
        return homeData;
    }


    public static final class HomeData {

        private UserEventsEntity userEventsEntity;

        public UserEventsEntity getUserEventsEntity() {
            return userEventsEntity;
        }

        public void setUserEventsEntity( UserEventsEntity userEventsEntity ) {
            this.userEventsEntity = userEventsEntity;
        }

    }
}
