package com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata;

/**
 * How a prize row names its places: by positions ("1", "2-10") or by top percentage.
 */
public enum RankingRewardDataType {
    POSITION(1),
    PERCENTAGE(2),
    UNKNOWN(-1);

    private final int code;

    RankingRewardDataType(int code) {
        this.code = code;
    }

    public static RankingRewardDataType getType(int code) {
        for (RankingRewardDataType type : values()) {
            if (type.code == code) return type;
        }
        return UNKNOWN;
    }
}
