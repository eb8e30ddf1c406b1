package com.fennenex.busevents.topplayers;

/**
 * Posted after the top players list loads, carrying how many top players are available.
 */
public class OnAvailableTopPlayersUpdate {

    private final int availableTopPlayers;

    public OnAvailableTopPlayersUpdate(int availableTopPlayers) {
        this.availableTopPlayers = availableTopPlayers;
    }

    public int getAvailableTopPlayers() {
        return availableTopPlayers;
    }
}
