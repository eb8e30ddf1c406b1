/*
 * Energy reward registration, with no arguments beyond the base execute.
 */
package com.fennenex.ads.interactor;

public interface EnergyRegisterOptinVideoReward extends RegisterOptinVideoReward {
}
