package com.fennenex.ads.model.entities.adsoptin;

/**
 * Reward values of one opt-in video section; each AdOptinType has its own subclass.
 */
public abstract class AdOptinSection {
}
