/*
 * Source-retained int constants telling the tournament tutorial which of two buttons to point at.
 */
package com.fennenex.core.tutorial.tutorialtournaments.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TutorialTournamentType {

    int TOURNAMENT = 0;
    int TOURNAMENT_MAP = 1;
}
