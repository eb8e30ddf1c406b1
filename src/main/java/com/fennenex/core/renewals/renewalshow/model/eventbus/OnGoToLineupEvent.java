package com.fennenex.core.renewals.renewalshow.model.eventbus;

/**
 * Posted when the player accepts to go to the lineup after signing a player.
 */
public class OnGoToLineupEvent {
}
