package com.fennenex.ads.adscapping.model;

import java.util.Map;

/**
 * A capping block: a global end time (seconds) and, optionally, an end time (seconds) per
 * placement, keyed by AdAction or VideoLocation.
 */
public class Capping {
    private long timeToBlock;
    private Map<Enum<?>, Long> placements;

    public Capping() { }

    public Capping(long timeToBlock, Map<Enum<?>, Long> placements) {
        this.timeToBlock = timeToBlock;
        this.placements = placements;
    }

    public long getTimeToBlock() {
        return timeToBlock;
    }

    /**
     * Null when the server sent no placements.
     */
    public Map<Enum<?>, Long> getPlacements() {
        return placements;
    }
}
