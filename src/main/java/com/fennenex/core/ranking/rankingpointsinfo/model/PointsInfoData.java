/*
 * Immutable title and description pair, rendered as a list through
 * RankingPointsInfoFragmentView.renderItems; null values are kept as given.
 */
package com.fennenex.core.ranking.rankingpointsinfo.model;

/**
 * One row of the ranking points info list.
 */
public class PointsInfoData {
    private final String title;
    private final String description;

    public PointsInfoData(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
