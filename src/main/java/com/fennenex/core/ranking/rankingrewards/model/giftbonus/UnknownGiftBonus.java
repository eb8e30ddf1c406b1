/*
 * Declares no fields; reads just GiftBonus's "tipo" and "cantidad".
 */
package com.fennenex.core.ranking.rankingrewards.model.giftbonus;

public class UnknownGiftBonus extends GiftBonus {
}
