/*
 * Adds nothing, so only the inherited "tipo" and "cantidad" are read.
 */
package com.fennenex.core.ranking.rankingrewards.model.giftbonus;

public class CoinsGiftBonus extends GiftBonus {
}
