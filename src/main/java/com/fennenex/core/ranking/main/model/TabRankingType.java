package com.fennenex.core.ranking.main.model;

/**
 * Ranking tabs; declaration order is the tab order.
 */
public enum TabRankingType {
    GLOBAL,
    COUNTRY,
    PLANET
}
