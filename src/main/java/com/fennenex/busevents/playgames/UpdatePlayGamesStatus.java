/*
 * Carries one int status code, meant to be one of the four constants, fixed at construction.
 */
package com.fennenex.busevents.playgames;

public class UpdatePlayGamesStatus {

    /**
     * The codes run 0 to 3 but are declared out of numeric order.
     */
    public static final int ON_SIGNIN_FAILED = 2;
    public static final int ON_USER_SIGNIN_SUCCEEDED = 1;
    public static final int ON_SIGNIN_SUCCEEDED = 0;
    public static final int ON_LOGGED_OUT = 3;

    private int type;

    /**
     * No range check is made, so any int is stored as given.
     */
    public UpdatePlayGamesStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
