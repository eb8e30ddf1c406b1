/*
 * Carries only the inherited "tipo" code and "cantidad" amount.
 */
package com.fennenex.core.ranking.rankingrewards.model.giftbonus;

public class RenewalsDaysGiftBonus extends GiftBonus {
}
