/*
 * Subclass with no fields; only GiftBonus's "tipo" and "cantidad" apply.
 */
package com.fennenex.core.ranking.rankingrewards.model.giftbonus;

public class CashGiftBonus extends GiftBonus {
}
