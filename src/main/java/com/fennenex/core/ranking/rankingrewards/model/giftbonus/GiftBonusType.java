package com.fennenex.core.ranking.rankingrewards.model.giftbonus;

/**
 * Prize kinds by the server's "tipo" code (the same codes as league and road-to-the-ring prizes).
 */
public enum GiftBonusType {
    COINS(1),
    CASH(2),
    EQUIPMENT(4),
    PLAYER(9),
    RENEWALS_DAYS(16),
    UNKNOWN(-1);

    private final int code;

    GiftBonusType(int code) {
        this.code = code;
    }

    public static GiftBonusType getType(int code) {
        for (GiftBonusType type : values()) {
            if (type.code == code) return type;
        }
        return UNKNOWN;
    }
}
