package com.fennenex.libftbads.config;

/**
 * MoPub settings: only the shared enable switch.
 */
public class MoPubConfig extends AbstractAdsConfig {
}
